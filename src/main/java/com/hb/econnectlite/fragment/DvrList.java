/*
 * Lists the DVRs stored in the local database inside a WellComeActivity and lets the user open,
 * edit, delete and configure each one. The dvrList array backs a DvrAdapter and is reloaded from
 * DataBaseHelper on resume and after each change; every row action looks up its DVR by list
 * position in it. Tapping a row opens VideoViewActivity for live view. The host's menu icon opens
 * a popup leading to add, manuals, settings and privacy screens, and each row's option icon opens
 * a second popup for image, edit, delete, default and auto-login. Deleting a DVR or switching its
 * auto-login off first logs it out through the host; switching auto-login on, for at most three
 * DVRs, registers the DVR with BaseApp and starts a port check.
 */
package com.hb.econnectlite.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.hb.econnectlite.AddDvrInfoActivity;
import com.hb.econnectlite.BaseApp;
import com.hb.econnectlite.DVRSettingsActivity;
import com.hb.econnectlite.EditProfileImageActivity;
import com.hb.econnectlite.ManualCategoriesActivity;
import com.hb.econnectlite.PrivacyPdfViewNewActivity;
import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.WellComeActivity;
import com.hb.econnectlite.adapter.DvrAdapter;
import com.hb.econnectlite.callback.ViewClickListener;
import com.hb.econnectlite.database.DataBaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import static com.hb.econnectlite.Utils.GeneralUtils.IN_PROGRESS;
import static com.hb.econnectlite.Utils.GeneralUtils.changeStatusBarColor;
import static com.hb.econnectlite.Utils.GeneralUtils.showDialog;

public class DvrList extends Fragment implements ViewClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    private ListView listAllDvrs;
    /**
     * Rows as loaded from the database. Adapter positions and popup actions index into this list,
     * so it must match what the adapter shows.
     */
    private ArrayList<com.hb.econnectlite.database.DvrList> dvrList;
    private DataBaseHelper dataBaseHelper;
    private TextView txtEmpty;
    /**
     * Last DVR opened for live view, re-read from the database by id.
     */
    private com.hb.econnectlite.database.DvrList selectedDvr;
    private DvrAdapter dvrAdapter;
    private View rootView;
    /**
     * Host activity, also used for NVR logout and port checks; the cast in onCreateView requires
     * the host to be a WellComeActivity.
     */
    private WellComeActivity wellComeActivity;
    private BaseApp baseApp;
    private ImageView imgMenu;
    /**
     * Only the per-row options popup is kept here, so onPause can dismiss it; the top menu popup
     * is not stored.
     */
    private PopupMenu popup;

    public static DvrList getInstance() {
        return new DvrList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseApp = new BaseApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.user_list, null);
        wellComeActivity = ((WellComeActivity) getActivity());
        // Registers this fragment on the host so the host holds a reference to it.
        wellComeActivity.dvrListFragment=this;
        dataBaseHelper = new DataBaseHelper(getActivity());
        changeStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.titlebar_color));
        // initComponent must run before setOnClickListener, because the latter attaches a listener
        // to the listAllDvrs view found there.
        initComponent();
        setOnClickListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the fragment returns, so rows added or edited in the
        // activities it launches appear without a manual refresh.
        setDvrListData();
    }

    private void initComponent() {
        listAllDvrs = rootView.findViewById(R.id.listUser);
        txtEmpty = rootView.findViewById(android.R.id.empty);
        // ListView shows this view whenever the adapter has no rows.
        listAllDvrs.setEmptyView(txtEmpty);
        txtEmpty.setText(getString(R.string.no_data_found));
        dvrList = new ArrayList<>();
    }

    /*Set DVR data in List*/
    private void setDvrListData() {
        // Replaces the list object and builds a fresh adapter rather than updating the old one.
        dvrList = dataBaseHelper.getAllDvr();
        dvrAdapter = new DvrAdapter(getActivity(), dvrList, this);
        listAllDvrs.setAdapter(dvrAdapter);
    }

    private void setOnClickListener() {
        listAllDvrs.setOnItemClickListener(this);

        // The menu icon lives in the host's layout, not in rootView.
        imgMenu = ((WellComeActivity) getActivity()).imgMenu;
        imgMenu.setOnClickListener(this);
    }

    /*Delete DVR PopUp*/
    private void showDeletePopUp(final int position) {
        // The delete runs only from the OK button's listener; cancelling leaves the DVR untouched.
        showDialog(getActivity(), getString(R.string.ok), getString(R.string.cancel),
                getResources().getString(R.string.are_you_sure_delete_dvr), false, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*Logout from device if already logged in*/
                        logoutDevice(dvrList.get(position).getId());
                        /*Delete DVR from database*/
                        boolean isDelete = dataBaseHelper.deleteDvr(dvrList.get(position).getId());
                        // Logout runs before the delete because logoutDevice reads the DVR row
                        // back by id. Only a successful delete reloads the list; on failure the
                        // rows stay as they were.
                        if (isDelete) {
                            showDialog(getActivity(), getString(R.string.ok), getString(R.string.cancel),
                                    getString(R.string.dvr_deleted_successfully), true, getString(R.string.app_name));
                            setDvrListData();
                        } else {
                            showDialog(getActivity(), getString(R.string.ok), getString(R.string.cancel),
                                    getString(R.string.dvr_deleted_unsuccessfully), true, getString(R.string.app_name));
                        }
                    }
                });
    }

    /*Logout from NVR */
    private void logoutDevice(int deviceID) {
        // Re-reads the row by id so the stored NVR user id is the current one.
        com.hb.econnectlite.database.DvrList nvrInfo = dataBaseHelper.getAllDvr(deviceID);
        // An empty id or "-1" means no session, so nothing is logged out. Otherwise the id is
        // parsed with Integer.valueOf, which throws NumberFormatException for non-numeric text.
        if (!TextUtils.isEmpty(nvrInfo.getNvrUserId()) && !nvrInfo.getNvrUserId().equalsIgnoreCase("-1")) {
            // Without a host reference the logout is skipped silently.
            if (wellComeActivity != null) {
                wellComeActivity.logoutFromNVR(Integer.valueOf(nvrInfo.getNvrUserId()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the host's menu icon is wired to this listener.
        switch (v.getId()) {
            case R.id.imgMenu: {
                /*Show DVR Popup*/
                showPopupWindow(v);
            }
            break;
        }
    }

    private void navigateToAddDvrActivity(com.hb.econnectlite.database.DvrList dvr) {
        Intent intent = new Intent(getActivity(), AddDvrInfoActivity.class);
        // Passes the row as the "dvrData" extra; navigateToAddDvrActivty starts the same activity
        // without it.
        intent.putExtra("dvrData", dvr);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Live view needs API 21 (Lollipop) or newer; older devices get a not-supported dialog
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            navigateToWebVideoViewActivity(position);
        } else {
            showDialog(getActivity(), getString(R.string.ok), getString(R.string.device_not_supported), true, getString(R.string.app_name));
        }
    }
    /*Navigate to Video ViewActivity for live steaming*/
    private void navigateToWebVideoViewActivity(int position) {
        // Fetches a fresh copy by id instead of passing the list row, so the video screen gets the
        // database's current values. Example: tapping position 2 reads dvrList.get(2).getId() and
        // loads that row.
        selectedDvr = dataBaseHelper.getAllDvr(dvrList.get(position).getId());
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        intent.putExtra("videoPath", selectedDvr);
        startActivity(intent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        // Unmatched ids fall through and still return true, consuming the click.
        if (id == R.id.menu_add_dvr_account) {
            navigateToAddDvrActivty();
        } else if (id == R.id.menu_manuals) {
            startActivity(new Intent(getActivity(), ManualCategoriesActivity.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(getActivity(), DVRSettingsActivity.class));
        }   else if (id == R.id.privacy) {
            startActivity(new Intent(getActivity(), PrivacyPdfViewNewActivity.class));
        }
        return true;
    }

    private void navigateToAddDvrActivty() {
        startActivity(new Intent(getActivity(), AddDvrInfoActivity.class));
    }

    /**
     * A new popup on each tap; it is not stored in the popup field, so onPause does not dismiss
     * it.
     */
    private void showPopupWindow(View v) {
        PopupMenu popUpMenu = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popUpMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_add_dvr, popUpMenu.getMenu());
        popUpMenu.setOnMenuItemClickListener(this);
        popUpMenu.show();
    }

    /*Edit Delete PopUp for DVR*/
    @Override
    public void onViewClickLisetner(View view, int position) {
        // Row callbacks from the adapter; only the option icon is handled, with the tapped row's
        // position.
        switch (view.getId()) {
            case R.id.imgOptionMenu: {
                /*Edit Profile Image, Edit DVR Details */
                showEditDeleteOptionMenuWindow(view, position);
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the row options popup so it does not stay open over the paused screen.
        if (popup != null) {
            popup.dismiss();
        }
    }

    /*Edit Profile Image, Edit DVR Details */
    private void showEditDeleteOptionMenuWindow(View v, final int position) {
        // Titles and icons below are set only for items the menu resource contains, because
        // findItem returns null otherwise.
        popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_dvr, popup.getMenu());

        MenuItem itemEdit = popup.getMenu().findItem(R.id.item_edit);
        if (itemEdit != null) {
            itemEdit.setTitle(getActivity().getString(R.string.item_edit_dvr));
        }
        MenuItem itemDelete = popup.getMenu().findItem(R.id.item_delete);
        if (itemDelete != null) {
            itemDelete.setTitle(getActivity().getString(R.string.item_delete_dvr));
        }
        MenuItem editProfileImage = popup.getMenu().findItem(R.id.item_edit_profile_image);
        if (editProfileImage != null) {
            editProfileImage.setTitle(getActivity().getString(R.string.set_dvr_image));
            editProfileImage.setIcon(getActivity().getResources().getDrawable(R.drawable.btn_camera));
        }
        MenuItem defaultDvr = popup.getMenu().findItem(R.id.item_default_dvr);
        if (defaultDvr != null) {
            // A null flag or any value other than "1" counts as not default, so the item then
            // offers to set it.
            if (dvrList.get(position).getIsDefaultDvr() != null
                    && dvrList.get(position).getIsDefaultDvr().equalsIgnoreCase("1")) {
                defaultDvr.setTitle(R.string.unset_as_default_dvr);
                defaultDvr.setIcon(R.drawable.unset_as_default_user);
            } else {
                defaultDvr.setTitle(getActivity().getString(R.string.set_as_default_dvr));
                defaultDvr.setIcon(R.drawable.set_as_default_user);
            }
        }
        MenuItem autoLogin = popup.getMenu().findItem(R.id.item_auto_login);
        if (autoLogin != null) {
            autoLogin.setTitle(getActivity().getString(R.string.auto_login));
            // Same icon for both states; the tint shows auto-login on (primary color) or off
            // (gray).
            Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_action_wifi);
            if (dvrList.get(position).getAutoLogin() != null
                    && dvrList.get(position).getAutoLogin().equalsIgnoreCase("1")) {

                Drawable tintedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(tintedDrawable, getActivity().getResources().getColor(R.color.colorPrimary));
                autoLogin.setIcon(tintedDrawable);
            } else {
                Drawable tintedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(tintedDrawable, getActivity().getResources().getColor(R.color.gray_icon));
                autoLogin.setIcon(tintedDrawable);
            }
        }
        /*Force the popup menu to show icons*/
        try {
            // PopupMenu hides icons by default. This finds its private field named mPopup and
            // calls setForceShowIcon(true) on the helper it holds. Any failure, such as a missing
            // field or method, is printed, and the popup shows without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // position is fixed when the popup opens, but dvrList is read at click time, so a reload
        // in between makes the index refer to the reloaded list.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_edit_profile_image: {
                        /*Edit Profile Image*/
                        navigateToEditProfileImageActivity(dvrList.get(position));
                    }
                    break;

                    case R.id.item_edit: {
                        /*Edit DVR data*/
                        navigateToAddDvrActivity(dvrList.get(position));
                    }
                    break;


                    case R.id.item_delete: {
                        /*Delete DVR*/
                        showDeletePopUp(position);
                    }
                    break;
                    case R.id.item_default_dvr: {
                        /*Set or unset as default DVR*/
                        setDefaultDvrEnableDisable(position);
                    }
                    break;
                    case R.id.item_auto_login: {
                        /*Enable or disable auto login*/
                        setAutoLoginDvrEnableDisable(position);
                    }
                    break;

                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Toggles auto-login for one row, keeping the row object, the BaseApp map and the database in
     * step.
     */
    private void setAutoLoginDvrEnableDisable(int position) {
        if (dvrList.get(position).getAutoLogin() != null
                && dvrList.get(position).getAutoLogin().equalsIgnoreCase("1")) {

            // While a background login is running, the switch-off is refused and the method
            // returns before refreshDvrList.
            if (BaseApp.getNvrFromID(dvrList.get(position).getId()).nvrBgStatus.equals(IN_PROGRESS)) {
                Toast.makeText(getActivity(), R.string.auto_login_process_is_in_progress, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Logs out first, then clears the session fields: user id "-1", "0" channels, and
                // empty firmware and allowed channels, so later logoutDevice calls see no session.
                logoutDevice(dvrList.get(position).getId());
                dvrList.get(position).setNvrUserId("-1");
                dvrList.get(position).setNvrAvailableChannels("0");
                dvrList.get(position).setNvrFirmwareVersion("");
                dvrList.get(position).setAllowChannels("");
                dvrList.get(position).setAutoLogin("0");
                BaseApp.updateNvrInHashMap(dvrList.get(position));
                // The database gets the "0" flag together with the already reset user id "-1".
                dataBaseHelper.updateAutoLogin(String.valueOf(dvrList.get(position).getId()),
                        "0", dvrList.get(position).getNvrUserId());

            }
        } else {
        /*Check if auto login already set 3 device*/
            int count = dataBaseHelper.getAutoLoginDvrCount();
            // At most three DVRs may auto-login. With a count of 2 this one becomes the third;
            // with 3, a toast refuses and nothing changes.
            if (count < 3) {
                dvrList.get(position).setAutoLogin("1");
                dataBaseHelper.updateAutoLogin(String.valueOf(dvrList.get(position).getId()),
                        "1", dvrList.get(position).getNvrUserId());
                // The flag is stored first; then the DVR is added to BaseApp's map and the host
                // starts a port check for it with Webservice.REQ_CODE_GET_PORT_SERVER.
                BaseApp.addNvrInHashMap(getActivity(), dvrList.get(position), true);
                wellComeActivity.checkNvrSdkPort(dvrList.get(position), Webservice.REQ_CODE_GET_PORT_SERVER);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.you_can_set_max_3_dvr_for_auto_login),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Reloads rows from the database so the flags shown match what was stored.
        refreshDvrList();
    }

    private void setDefaultDvrEnableDisable(int position) {
        // Flips the default flag: "1" becomes "0", and null or any other value becomes "1".
        if (dvrList.get(position).getIsDefaultDvr() != null &&
                dvrList.get(position).getIsDefaultDvr().equalsIgnoreCase("1")) {
            dataBaseHelper.updateDefaultDvr(String.valueOf(dvrList.get(position).getId()), "0");
        } else {
            dataBaseHelper.updateDefaultDvr(String.valueOf(dvrList.get(position).getId()), "1");
        }
        refreshDvrList();
    }

    private void navigateToEditProfileImageActivity(com.hb.econnectlite.database.DvrList dvrList) {
        Intent intent = new Intent(getActivity(), EditProfileImageActivity.class);
        intent.putExtra("dvrData", dvrList);
        startActivity(intent);
    }
    public void refreshDvrList(){
        // Does nothing before setDvrListData has built an adapter. Otherwise it reloads the rows
        // and hands the new list to the existing adapter instead of creating a new one.
        if(dvrList!=null && dvrAdapter!=null){
            dvrList.clear();
            dvrList = dataBaseHelper.getAllDvr();
            dvrAdapter.refreshDvrAdapter(dvrList);

        }

    }




}
