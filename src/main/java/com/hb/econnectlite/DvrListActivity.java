package com.hb.econnectlite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.adapter.DvrAdapter;
import com.hb.econnectlite.callback.ViewClickListener;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The class show list of added dvr by user on the screen as listview item.
 */

public class DvrListActivity extends BaseActivity implements ViewClickListener, View.OnClickListener, AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {


    private List<DvrList> dvrList;
    private DvrAdapter dvrAdapter;
    private Toolbar toolbar;
    private ImageView imgLogo, imgMenu;
    private ListView listAllDvrs;
    private TextView txtTitle, txtEmpty;
    private BaseApp baseApp;

    private DataBaseHelper dataBaseHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dvr_list);


        // Every field used by onResume and the click handlers is set only when this check passes.
        if (GeneralUtils.checkAppInstallSource(this)) {
            baseApp = new BaseApp();                                                                        //Initialized base app class.
            dataBaseHelper = new DataBaseHelper(DvrListActivity.this);                                     //Initialized dataBaseHelper class.
            GeneralUtils.changeStatusBarColor(this, getResources().getColor(R.color.titlebar_color));        //Changes status bar color.
            initComponent();                                                                                //Initialized all object.
            setOnClickListener();                                                                            //Set onClick listener on object.


        }

    }

    /**
     * Navigate to a different hierarchy.
     *
     * @param upIntent New explicit Intent for navigating to the desired location.
     */
    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        super.supportNavigateUpTo(upIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(DvrListActivity.this);
        // Reloads on each resume, so DVRs added, edited or deleted in other screens appear when
        // the user returns.
        setDvrListData();       //Load dvr list data in listview.
    }

    /**
     * The function initialized all object used in the class.
     */
    private void initComponent() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.list_of_dvr));

        listAllDvrs = findViewById(R.id.listUser);
        // The list shows this view only while the adapter has no rows.
        txtEmpty = findViewById(android.R.id.empty);                         //Set empty view to listview item whenever listview item is empty.
        listAllDvrs.setEmptyView(txtEmpty);
        txtEmpty.setText(getString(R.string.no_data_found));
        imgMenu = findViewById(R.id.imgMenu);
        dvrList = new ArrayList<DvrList>();

        // relativeLock belongs to the superclass. onBackPressed reads its visibility to decide
        // whether back closes the whole task.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(DvrListActivity.this);
    }


    /**
     * The method set the adapter to the listView, in which dvrList parameter is passed as parameter.
     */

    private void setDvrListData() {
        // Replaces the list with a fresh query. Menu and dialog positions index into this list, so
        // it is rebuilt together with the adapter.
        dvrList = dataBaseHelper.getAllDvr();

        dvrAdapter = new DvrAdapter(DvrListActivity.this, dvrList, this);

        listAllDvrs.setAdapter(dvrAdapter);
    }

    /**
     * Set onClick listeners on ui element.
     */
    private void setOnClickListener() {
        listAllDvrs.setOnItemClickListener(this);
        imgMenu.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
    }

    /**
     * Function show the popup and change the listview menu item when delete event is fired.
     *
     * @param position Selected index from list.
     */
    private void showDeletePopUp(final int position) {
        GeneralUtils.showDialog(DvrListActivity.this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.are_you_sure_delete_dvr),
                false, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean dvrDeleted;
                        // The position was captured when the menu opened and is read against
                        // dvrList only when OK is pressed. The row's database id picks what is
                        // deleted.
                        dvrDeleted = dataBaseHelper.deleteDvr(dvrList.get(position).getId());

                        if (dvrDeleted) {
                            GeneralUtils.showDialog(DvrListActivity.this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.dvr_deleted_successfully),
                                    true, getString(R.string.app_name));
                            // Reloads after a successful delete so the rows and their positions
                            // match the database again.
                            setDvrListData();
                        } else {
                            GeneralUtils.showDialog(DvrListActivity.this, getString(R.string.ok), getString(R.string.cancel), getString(R.string.dvr_deleted_unsuccessfully),
                                    true, getString(R.string.app_name));
                        }
                    }
                });

    }


    /**
     * Executes onClick event for all the UI elements.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLogo:
                finish();
                break;

            case R.id.imgMenu:
                showPopupWindow(view);
                break;
            default:
                break;
        }
    }


    /**
     * The function start AddDvrInfoActivity activity to fill the dvr information.
     *
     * @param dvrData DvrList class object.
     */

    private void navigateToAddDvrActivity(DvrList dvrData) {
        Intent intent = new Intent(DvrListActivity.this, AddDvrInfoActivity.class);
        // putExtra with an object requires DvrList to be Serializable or Parcelable. The same
        // "dvrData" key is used for the image screen.
        intent.putExtra("dvrData", dvrData);
        startActivity(intent);
    }

    /**
     * Start activity when item click event on listView.
     *
     * @param adapterView listView which calls this method.
     * @param view        Clicked item's view.
     * @param position    Position of item in listview.
     * @param id          Row id of the clicked item.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        navigateToWebVideoViewActivity(position);
    }


    /**
     * Start VideoViewActivity activity to view streaming dvr video.
     *
     * @param position ListView item position from show dvr item in list.
     */

    private void navigateToWebVideoViewActivity(int position) {

        Intent intent = new Intent(DvrListActivity.this, VideoViewActivity.class);
        // Queries the database again by the row's id instead of passing the list object. The extra
        // is whatever that overload returns.
        intent.putExtra("videoPath", dataBaseHelper.getAllDvr(dvrList.get(position).getId()));
        startActivity(intent);
    }


    /**
     * Handles a click on the list screen's popup menu.
     *
     * @param item Selected menu item from menu.
     * @return always true.
     */

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int itemId = item.getItemId();
        // Only the add entry starts a screen. Any other item is still reported as handled.
        if (itemId == R.id.menu_add_dvr_account) {
            startActivity(new Intent(DvrListActivity.this, AddDvrInfoActivity.class));

        }


        // True tells the popup that the click was consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Function shows the popup menu of the list screen.
     *
     * @param view Selected view.
     */

    private void showPopupWindow(View view) {
        PopupMenu dropDownPopUpMenu = new PopupMenu(DvrListActivity.this, view);
        dropDownPopUpMenu.getMenuInflater().inflate(R.menu.menu_dvr_list, dropDownPopUpMenu.getMenu());
        dropDownPopUpMenu.setOnMenuItemClickListener(this);
        dropDownPopUpMenu.show();

    }


    /**
     * The method is interface for the dvrAdapter class. It calls this method when a view of a listView item
     * is clicked.
     *
     * @param view     Clicked item's view.
     * @param position Listview item position.
     */
    @Override
    public void onViewClickLisetner(View view, int position) {
        int id = view.getId();
        // Only the option icon inside a row opens the edit and delete menu. Other clicks reported
        // by the adapter are ignored.
        if (id == R.id.imgOptionMenu) {
            showEditDeleteOptionMenuWindow(view, position);

        }

    }

    /**
     * The function shows a menu (action:edit,delete,set image) when menu icon is selected in dvr item on list view.
     *
     * @param view     Clicked view.
     * @param position Clicked listview item position.
     */


    private void showEditDeleteOptionMenuWindow(View view, final int position) {
        PopupMenu dropDownPopUpMenu = new PopupMenu(DvrListActivity.this, view);

        dropDownPopUpMenu.getMenuInflater().inflate(R.menu.menu_dvr, dropDownPopUpMenu.getMenu());

        // Each item is null-checked, so a menu resource without that item is left as it is.
        MenuItem menuItem = dropDownPopUpMenu.getMenu().findItem(R.id.item_edit);
        if (menuItem != null)
            menuItem.setTitle(getString(R.string.item_edit_dvr));
        menuItem = dropDownPopUpMenu.getMenu().findItem(R.id.item_delete);
        if (menuItem != null)
            menuItem.setTitle(getString(R.string.item_delete_dvr));
        menuItem = dropDownPopUpMenu.getMenu().findItem(R.id.item_edit_profile_image);

        if (menuItem != null) {
            menuItem.setTitle(getString(R.string.set_dvr_image));
            menuItem.setIcon(getResources().getDrawable(R.drawable.btn_camera));
        }
        // Force the popup to show menu icons through its internal helper.
        try {
            // Looks up a private field named "mPopup" and calls its "setForceShowIcon". If either
            // is absent, the exception below is caught and the menu shows without icons.
            Field[] fields = dropDownPopUpMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(dropDownPopUpMenu);
                    // Resolves to the same class as menuPopupHelper.getClass().
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dropDownPopUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // position is fixed when the menu opens, and dvrList is read only when an item is
                // chosen.
                switch (item.getItemId()) {
                    case R.id.item_delete:
                        showDeletePopUp(position);
                        break;
                    case R.id.item_edit:
                        navigateToAddDvrActivity(dvrList.get(position));
                        break;

                    case R.id.item_edit_profile_image:
                        navigateToEditProfileImageActivity(dvrList.get(position));
                        break;


                }
                return true;
            }
        });
        dropDownPopUpMenu.show();

    }

    /**
     * Start EditProfileImageActivity to set dvr image.
     *
     * @param dvrData Selected dvr data object.
     */
    private void navigateToEditProfileImageActivity(DvrList dvrData) {
        Intent intent = new Intent(DvrListActivity.this, EditProfileImageActivity.class);
        intent.putExtra("dvrData", dvrData);
        startActivity(intent);
    }

    /**
     * Closes the whole task when back is pressed while the lock screen is shown.
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity first. If the lock screen is visible, finishAffinity also
        // closes the other activities in the task.
        super.onBackPressed();
        if (relativeLock != null) {
            if (relativeLock.getVisibility() == View.VISIBLE) {
                ActivityCompat.finishAffinity(this);
            }
        }

    }
}
