/*
 * Shows the signed-in user's stored notification history and lets them open each entry as live
 * video, playback video or a web page, or delete entries one at a time or all at once. The list is
 * always reloaded from the local database by setData, which runs on resume, on pull-to-refresh,
 * after every delete and whenever a "NotificationHistoryRefresh" broadcast arrives. Item clicks
 * carry only an adapter position, which is resolved against the notificationList field filled by
 * the latest setData. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * lives exactly as long as the activity.
 */
package com.hb.econnectlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.NotificationUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.adapter.NotificationListAdapter;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.databinding.ActivityNotificationListBinding;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.NotificationData;
import com.sdk.interfance.BaseScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationListActivity extends BaseScreen implements View.OnClickListener, RecyclerViewClickListener, PopupMenu.OnMenuItemClickListener {
    private ActivityNotificationListBinding binding;
    private DataBaseHelper dataBaseHelper;
    private PopupMenu popup;
    private NotificationListAdapter adapter;
    /**
     * Snapshot from the last setData call; adapter positions passed to the click handlers index
     * into this list, so it must be replaced whenever the adapter data is.
     */
    private List<NotificationData> notificationList;
    /**
     * Stays 0 if the package lookup in initLayout fails, and is sent as the versioncode parameter
     * of the web login URL.
     */
    private int versionCode;
    /**
     * Read from the "userData" extra; setData uses its domain and username, so the activity
     * depends on that extra being present.
     */
    private UserList userData;

    /**
     * Reloads the list whenever another component sends the "NotificationHistoryRefresh"
     * broadcast, for example after a new notification has been saved.
     */
    private final BroadcastReceiver mHandleNotificationMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setData();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_list);
        // Must run before anything calls setData, because the database query needs userData.
        getBundleData();
        initLayout();
        // Registration is paired with unregisterReceiver in onDestroy; the first load happens in
        // onResume, not here.
        registerReceiver(mHandleNotificationMessageReceiver, new IntentFilter("NotificationHistoryRefresh"));

    }

    /**
     * Leaves userData null when the extra is absent.
     */
    private void getBundleData() {
        if (getIntent().getExtras() != null && getIntent().hasExtra("userData")) {
            userData = (UserList) getIntent().getExtras().get("userData");
        }
    }


    private void initLayout() {
        ImageView imgLogo = findViewById(R.id.imgLogo);
        TextView txtTitle = findViewById(R.id.txtTitle);
        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.setOnClickListener(this);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.VISIBLE);
        imgMenu.setOnClickListener(this);

        txtTitle.setText(R.string.notification);

        // relativeLock and setLockScreenReference come from BaseScreen; onBackPressed checks
        // relativeLock's visibility.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);

        dataBaseHelper = new DataBaseHelper(this);

        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationListAdapter(this);
        binding.recyclerView.setAdapter(adapter);

        // The installed version code is looked up once here rather than on each web navigation.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
    }

    /**
     * Queries notifications for the user's domain and username, hands them to the adapter, stops
     * the refresh spinner and shows either the list or the empty view. An empty result hides the
     * RecyclerView and shows emptyView.
     */
    private void setData() {
        notificationList = dataBaseHelper.getAllNotification(userData.getDomain(), userData.getUsername());
        adapter.updateData(notificationList);
        // Clears the spinner for every caller, not only swipe refresh; this has no visible effect
        // when no refresh is in progress.
        binding.swipeRefreshLayout.setRefreshing(false);
        if (notificationList.isEmpty()) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current context in GeneralUtils before the list reloads.
        GeneralUtils.setCurrentContext(this);
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLogo:
                finish();
                break;
            case R.id.imgMenu:
                showPopupWindow(view);
                break;
        }
    }

    /**
     * Builds a fresh popup on each tap from the delete-all menu; its item clicks go to this
     * activity's onMenuItemClick.
     */
    private void showPopupWindow(View view) {
        popup = new PopupMenu(NotificationListActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete_all_notification, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; when the lock overlay is showing, finishAffinity then
        // closes every activity in the task, not only this screen.
        super.onBackPressed();
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(NotificationListActivity.this);
        }
    }

    /**
     * Routes clicks from inside a list row by view id. The three video actions differ only in the
     * action string handed to VideoViewActivity.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.imgDelete:
                showDeletePopUp(position);
                break;

            case R.id.llEvent:
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK, position);
                break;

            case R.id.llFastPlayback:
                navigateToVideoViewActivity(NotificationUtils.PLAYBACK_30, position);
                break;

            case R.id.llRealTime:
                navigateToVideoViewActivity(NotificationUtils.LIVE, position);
                break;

            case R.id.txtName:
                navigateToWebViewActivity(position);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses whichever popup was shown last, so the menu does not stay on screen while the
        // activity is not in the foreground.
        if (popup != null)
            popup.dismiss();
    }

    /**
     * Per-row menu with a single delete entry, which leads to the same confirmation as the row's
     * delete icon.
     */
    private void showEditDeleteOptionMenuWindow(View anchor, final int position) {
        popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_delete_notification, popup.getMenu());
        MenuItem deleteItem = popup.getMenu().findItem(R.id.item_delete);
        if (deleteItem != null) {
            deleteItem.setTitle(getString(R.string.delete));
        }
        // Uses reflection to reach PopupMenu's private mPopup helper and call
        // setForceShowIcon(true), so that menu icons are drawn. Any failure, such as the field or
        // method not being found, is caught and only printed, and the menu then shows without
        // icons.
        try {
            final Field[] fields = popup.getClass().getDeclaredFields();
            for (final Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    final Object menuPopupHelper = field.get(popup);
                    final Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    final Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                            boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        showDeletePopUp(position);
                        break;
                }
                return true;
            }
        });
        popup.show();

    }

    /**
     * Handles the delete-all menu from showPopupWindow; every click is reported as consumed, even
     * for other items.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_delete:
                showDeleteAllPopUp();
                break;
        }
        return true;
    }

    /*
     * Delete Notification
     */
    private void showDeletePopUp(int position) {
        // Asks for confirmation first. Only on OK is the row at position deleted by its id, the
        // list reloaded and a success message shown; if the delete returns false, nothing else
        // happens.
        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.are_you_sure_you_want_to_delete_this_notification), false, getString(R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position must still match notificationList, which holds because every delete is
                // followed by setData.
                if (dataBaseHelper != null && dataBaseHelper.deleteSingleNotificationByID(Integer.valueOf(notificationList.get(position).getId()))) {
                    setData();
                    showAlertDialog(getString(R.string.notification_deleted_successfully), false);

                }
            }
        });
    }

    /*
     * Call Delete all Notification
     */
    private void showDeleteAllPopUp() {
        // No dialog is shown when the current list is empty.
        if (notificationList.size() > 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.are_you_sure_you_want_to_delete_all_notifications), false, getString(R.string.app_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the user's id, while setData loads by domain and username; the
                    // reload afterwards shows what remains.
                    if (dataBaseHelper != null && dataBaseHelper.deleteNotificationByUserId(userData.getId())) {
                        setData();
                        showAlertDialog(getString(R.string.all_notification_deleted_successfully), false);
                    }
                }
            });
        }
    }

    /**
     * Single-button message dialog; when isFinish is true, OK also closes the activity. Both
     * callers pass false.
     */
    private void showAlertDialog(String message, final boolean isFinish) {
        GeneralUtils.showDialog(this, getString(R.string.ok), message, true, getString(R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinish) {
                    finish();
                }
            }
        });
    }


    /*
     * Navigate To VideoView Activity
     */
    private void navigateToVideoViewActivity(String videoType, int position) {
        NotificationData data = notificationList.get(position);
        String username = data.getUserName();
        DvrList videoParameters = getVideoParameters(data, username);

        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("userID", data.getUserId());
        intent.putExtra("type", "1");
        intent.putExtra("videoPath", videoParameters);
        intent.putExtra("isShowPin", false);
        intent.putExtra("isFromNotificationHistory", true);
        intent.setAction(videoType);
        startActivity(intent);
    }

    /*
     * Navigate To Web View Activity
     */
    private void navigateToWebViewActivity(int position) {
        NotificationData data = notificationList.get(position);
        Intent intent = new Intent(this, WebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("domain", data.getDomain());
        bundle.putString("username", data.getUserName());
        // Takes the first stored password row for this username and domain, so at least one
        // matching user row is expected.
        bundle.putString("password", dataBaseHelper.getUserPassword(data.getUserName(), data.getDomain()).get(0).getPassword());
        bundle.putString("devicetype", "Android");
        bundle.putString("devicetoken", new StorageClass(NotificationListActivity.this).getDeviceToken());
        bundle.putString("isnotification", "1");
        bundle.putString("brand", GeneralUtils.BRAND);
        bundle.putString("isVideo", "1");
        bundle.putString("locale", new StorageClass(NotificationListActivity.this).getLanguage());
        bundle.putString("versioncode", versionCode + "");
        bundle.putString("installsource", new StorageClass(NotificationListActivity.this).getInstallSource());

        intent.putExtra("URL", Webservice.encodeUrl(new StorageClass(NotificationListActivity.this).getDefaultServer() + "MobileLogin?", bundle));
        intent.putExtra("type", "1");
        intent.putExtra("userID", data.getUserId());
        intent.putExtra("userType", data.getDomain());
        intent.putExtra("username", data.getUserName());
        intent.putExtra("isShowPin", false);
        intent.putExtra("isFromNotificationHistory", true);
        startActivity(intent);
    }

    /**
     * Chooses connection data in three steps. When the notification has no DVR index, the result
     * is null. When a cloud DVR matches the index for this username, its stored record is loaded
     * and the notification's channel, plus any non-empty event and playback values, are overlaid
     * on it. Otherwise a DvrList is built from the notification's own fields when it carries DVR
     * credentials, or a bare placeholder is returned.
     */
    public DvrList getVideoParameters(NotificationData data, String username) {
        String filterDvr;

        if (!TextUtils.isEmpty(data.getDvrIndex())) {
            filterDvr = data.getDvrIndex();
        } else {
            return null;
        }

        DvrList dvrList;
        DvrList cloudDvr = dataBaseHelper.isCloudDvrExist(filterDvr, username);
        if (cloudDvr != null) {
            // Reloads the full DVR record by the id of the matched cloud DVR, so the stored fields
            // are the base and the notification only overrides them.
            dvrList = dataBaseHelper.getAllDvr(cloudDvr.getId());
            dvrList.notificationChannel = data.getDvrChannel();
            if (!TextUtils.isEmpty(data.getDvrEvent())) {
                dvrList.dvrevent = data.getDvrEvent();
            }
            if (!TextUtils.isEmpty(data.getDvrPlayback())) {
                dvrList.dvrplayback = data.getDvrPlayback();
            }

        } else {
            if (!TextUtils.isEmpty(data.getDvrUserName()) && !TextUtils.isEmpty(data.getDvrPassword())) {
                dvrList = new DvrList();
                // Id 0 and isFromWebView mark a device built from the notification rather than
                // read from the database.
                dvrList.setId(0);
                dvrList.notificationChannel = data.getDvrChannel();
                dvrList.isFromWebView = true;

                if (!TextUtils.isEmpty(data.getDvrEvent())) {
                    dvrList.dvrevent = data.getDvrEvent();
                }
                if (!TextUtils.isEmpty(data.getDvrPlayback())) {
                    dvrList.dvrplayback = data.getDvrPlayback();
                }

                dvrList.setDvrModel(data.getDvrModel());
                dvrList.setIp(data.getDvrAddress());
                dvrList.setPort(data.getDvrPort());
                dvrList.setChannelNO(data.getDvrChannel());
                // A serial number switches the connection type to "P2P"; without one it is "No",
                // so ip and port are used. For example, an empty serial with address and port set
                // gives "No".
                if (!TextUtils.isEmpty(data.getDvrSn())) {
                    dvrList.setDeviceSN(data.getDvrSn());
                    dvrList.setIsPanelIP("P2P");
                } else {
                    dvrList.setIsPanelIP("No");
                }

                // Only a stream value of "0" picks the main stream; "1", any other value or an
                // empty value gives "sub".
                if (!TextUtils.isEmpty(data.getDvrStream()) && data.getDvrStream().equalsIgnoreCase("0")) {
                    dvrList.setChannelType("main");
                } else {
                    dvrList.setChannelType("sub");
                }
                dvrList.setDvrUserName(data.getDvrUserName());
                dvrList.setDvrPassword(data.getDvrPassword());

                // Fixed NVR defaults for a device that has no stored NVR record.
                dvrList.setNvrUserId("-1");
                dvrList.setNvrAvailableChannels("0");
                dvrList.setNvrFirmwareVersion("");
                dvrList.setAllowChannels("");
            } else {
                // Without DVR credentials, only the account username is set and
                // isAlreadyImportDevice is false; VideoViewActivity receives this object in place
                // of connection details.
                dvrList = new DvrList();
                dvrList.isAlreadyImportDevice = false;
                dvrList.setDvrAccountUsername(username);

            }
        }
        return dvrList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is final and initialized, so this check always passes; the unregister matches
        // the register in onCreate.
        if (mHandleNotificationMessageReceiver != null)
            unregisterReceiver(mHandleNotificationMessageReceiver);
    }
}
