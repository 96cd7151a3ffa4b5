/*
 * Home screen that hosts one or two DVR list pages in a swipeable pager with tabs; the
 * unified-list setting read from storage decides which. onCreate sets the page count before
 * building the adapter, then wires the tabs and the lock overlay. onResume restarts the activity
 * after a language change, and onStart asks for camera and storage permissions when launched with
 * a navigateFrom extra. Pressing back logs out every NVR session in the background and clears the
 * shared session map.
 */
package com.hb.econnectlite;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.fragment.DvrList;
import com.master.permissionhelper.PermissionHelper;
import com.sdk.interfance.BaseScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WellComeActivity extends BaseScreen {
    private static final String TAG = "WellComeActivity";

    /**
     * Field of the fragment-package DvrList type, distinct from the database DvrList rows used in
     * logoutAllDvr; refreshDvrListFragment does nothing while it is null.
     */
    public DvrList dvrListFragment;
    public ImageView imgLogo, imgMenu;
    /**
     * The number of pages shown in the pager.
     **/
    private static int NUM_PAGES = 1;
    private TabLayout tabs;
    /**
     * The pager widget that hosts the list pages.
     **/
    private ViewPager mPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     **/
    private ScreenSlidePagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        GeneralUtils.changeStatusBarColor(WellComeActivity.this, getResources().getColor(R.color.titlebar_color));

        // NUM_PAGES is static and read by getCount, so it must be set before the adapter is
        // attached; a true unified-list setting gives 1 page and false gives 2.
        setPageNumber();
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);

        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(mPager);
        tabs.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.orange_btn_color));

        // The tabs are hidden exactly when only one page exists, since the same setting decides
        // both.
        setTabVisibility();
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(WellComeActivity.this);
        // The flag is cleared before restarting; otherwise the relaunched instance would see it in
        // its own onResume and restart again.
        if (BaseApp.getInstance(WellComeActivity.this).isChangeLanguage) {
            BaseApp.getInstance(WellComeActivity.this).isChangeLanguage = false;
            finish();
            startActivity(getIntent());
        }
    }

    private void initComponent() {
        this.imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);

        this.imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.VISIBLE);

        // The lock overlay layout is looked up here and registered with the base screen;
        // onBackPressed later checks its visibility.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(WellComeActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Logout starts before super.onBackPressed finishes the screen, and the background task
        // keeps running after that.
        BaseApp.isCallLogin = false;
        logoutAllDvr();
        super.onBackPressed();

        // When the lock overlay is showing, finishAffinity closes every activity of this task, not
        // just this one.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }

    private void logoutAllDvr() {
        // Skipped once the activity is finishing, so a back press after that does not start a
        // second logout pass.
        if (!isFinishing()) {
            final DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Database reads and updates run on a pool thread, off the main thread.
                    ArrayList<com.hb.econnectlite.database.DvrList> dvrList = dataBaseHelper.getAllNvrNVRData(4);
                    if (dvrList.size() > 0) {
                        for (com.hb.econnectlite.database.DvrList dvrListObj : dvrList) {
                            // Only rows holding a live user id are touched; "-1" marks a
                            // logged-out row, and the id must be numeric for Integer.valueOf.
                            if (!TextUtils.isEmpty(dvrListObj.getNvrUserId()) && !dvrListObj.getNvrUserId().equalsIgnoreCase("-1")) {
                                logoutFromNVR(Integer.valueOf(dvrListObj.getNvrUserId()));
                                // After logout the row is reset to id "-1", zero channels, and
                                // empty firmware and allowed channels, then saved so later reads
                                // see it as logged out.
                                dvrListObj.setNvrUserId("-1");
                                dvrListObj.setNvrAvailableChannels("0");
                                dvrListObj.setNvrFirmwareVersion("");
                                dvrListObj.setAllowChannels("");

                                dataBaseHelper.updateDvr(dvrListObj);
                            }
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // onPostExecute runs on the main thread after every row is handled, so the
                    // shared map is cleared only once all logouts are done.
                    if (BaseApp.nvrHashMap != null) {
                        BaseApp.nvrHashMap.clear();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setTabVisibility() {
        StorageClass storageClass = new StorageClass(this);
        if (storageClass.isUnifiedListEnable()) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
        }
    }

    private void setPageNumber() {
        StorageClass storageClass = new StorageClass(this);
        if (storageClass.isUnifiedListEnable()) {
            NUM_PAGES = 1;
        } else {
            NUM_PAGES = 2;
        }
    }

    public void refreshDvrListFragment() {
        if (dvrListFragment != null) {
            dvrListFragment.refreshDvrList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extra is removed before requesting, so the prompt is shown at most once per launch
        // intent even though onStart runs again on every return to the screen.
        if (getIntent().hasExtra("navigateFrom") && !permissionHelper.checkSelfPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            getIntent().removeExtra("navigateFrom");
            permissionHelper.request(new PermissionHelper.PermissionCallback() {
                // All four callbacks only log; the result does not change what the screen does.
                @Override
                public void onPermissionGranted() {
                    Log.d(TAG, "onPermissionGranted() called");
                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {
                    Log.d(TAG, "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
                }

                @Override
                public void onPermissionDenied() {
                    Log.d(TAG, "onPermissionDenied() called");
                }

                @Override
                public void onPermissionDeniedBySystem() {
                    Log.d(TAG, "onPermissionDeniedBySystem() called");
                }
            });
        }
    }

    /**
     * Pager adapter that provides the DVR list page, for each of the pages that setPageNumber sets.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public FragmentManager mFragmentManager;
        /**
         * Holds the most recent fragment created for each position, which getFragment returns; it
         * is filled only when getItem runs.
         */
        private Map<Integer, Fragment> mFragmentTags;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
            this.mFragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                // Both positions get a new fragment-package DvrList page; any other position
                // yields null, which cannot happen while getCount returns 1 or 2.
                case 1:
                    Fragment dvrListFragment = Fragment.instantiate(WellComeActivity.this, DvrList.class.getName());
                    mFragmentTags.put(position, dvrListFragment);
                    return dvrListFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled with R.string.user and position 1 with R.string.dvr.
            switch (position) {
                case 0:
                    return getString(R.string.user);
                case 1:
                    return getString(R.string.dvr);
            }
            return null;
        }

        public Fragment getFragment(int position) {
            return mFragmentTags.get(position);
        }

    }
}
