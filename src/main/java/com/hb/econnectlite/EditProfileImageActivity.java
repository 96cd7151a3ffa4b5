/*
 * Lets the user choose the picture for either a user record or a DVR record: one of a fixed set of
 * bundled drawables drawn round on a chosen background color, or a gallery image cropped by hand.
 * getBundleData reads the record from the launching intent and picks the drawable array.
 * initComponent then restores the saved image, grid position and color, or falls back to per-type
 * defaults, before building the grid. Grid clicks, color changes and the cropper all replace
 * selectedImageBitmap, the one current image, and saveUserData writes that bitmap to internal
 * storage and updates the matching database row. getBundleData must run before initComponent,
 * because the grid and the default image both index into selectedImagesList.
 */
package com.hb.econnectlite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.CircularImageView;
import com.hb.econnectlite.Utils.FullHeightGridView;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.adapter.ImageAdapter;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.filechooser.FileUtils;
import com.hb.econnectlite.imageprocess.ScalingUtilities;
import com.isseiaoki.simplecropview.CropImageView;
import com.margaritov.preference.colorpicker.ColorPickerDialog;
import com.master.permissionhelper.PermissionHelper;

import java.io.IOException;

/**
 * Serves as click listener for its own views, item listener for the image grid and color listener
 * for the picker dialog, so all three kinds of input change the same image state.
 */
public class EditProfileImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ColorPickerDialog.OnColorChangedListener {

    private static final String TAG = EditProfileImageActivity.class.getSimpleName();
    private ImageView imgLogo, imgMenu;
    private ImageView imgContextMenu, imgEdit, imgBackgroundView;
    private TextView txtTitle, txtSetBackground, txtBtnSave, txtCancel, txtSaveCropp;
    private RelativeLayout rlCropperLayout;
    private FullHeightGridView gridView;
    private CircularImageView imgProfileImage;
    private Bitmap selectedImageBitmap;
    private Toolbar toolbar;
    private UserList editUserList;
    private ImageAdapter imageAdapter;
    private CropImageView cropImageView;
    private DvrList editDvrList;
    private DataBaseHelper dataBaseHelper;
    /**
     * Each user-type array holds five drawables, so grid positions for users run from 0 to 4.
     */
    private int[] imagesInstaller = new int[]{R.drawable.installer_1, R.drawable.installer_2, R.drawable.installer_3, R.drawable.installer_4, R.drawable.installer_5};
    private int[] imagesDistributor = new int[]{R.drawable.distributor_1, R.drawable.distributor_2, R.drawable.distributor_3, R.drawable.distributor_4, R.drawable.distributor_5};
    private int[] imagesUser = new int[]{R.drawable.user_1, R.drawable.user_2, R.drawable.user_3, R.drawable.user_4, R.drawable.user_5};
    /**
     * Ten entries for DVRs, so positions run from 0 to 9; index 5 is the first premium_line
     * drawable, which initComponent picks for model "2".
     */
    private int[] imageSmartLine = new int[]{R.drawable.smart_line_1, R.drawable.smart_line_2, R.drawable.smart_line_3, R.drawable.smart_line_4, R.drawable.smart_line_5, R.drawable.premium_line_1, R.drawable.premium_line_2, R.drawable.premium_line_3, R.drawable.premium_line_4, R.drawable.premium_line_5};
    /**
     * Assigned only in getBundleData from the record type; every drawable lookup by position reads
     * this array.
     */
    private int[] selectedImagesList;
    /**
     * Packed ARGB int used for the background view, the rounded drawable and the grid thumbnails,
     * and saved to the record as its decimal string.
     */
    private int defaultColor = -14777221;
    /**
     * Set when a stored image is restored or a gallery file is loaded; saveUserData stores the new
     * path returned by saveIntoInternalMemory instead of this value.
     */
    private String selectedImagePath = "";
    /**
     * Grid index into selectedImagesList, saved as the record's image ID and reused on color
     * changes so the same drawable is redrawn.
     */
    private int selectedImagePosition = 0;
    /**
     * True when the current bitmap came from storage or the cropper, false when it was drawn from
     * a bundled drawable.
     */
    private boolean isImageFromGallery = true;


    /**
     * Request code for the ACTION_PICK gallery intent, matched in onActivityResult.
     */
    public static final int GALLERYCLICK = 1;
    /**
     * Request code for the ACTION_OPEN_DOCUMENT fallback, matched in onActivityResult.
     */
    public static final int GALLERY_KITKAT_INTENT_CALLED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_profile_image);
        GeneralUtils.changeStatusBarColor(this, getResources().getColor(R.color.titlebar_color));
        // All data loading and listener setup runs only when checkAppInstallSource returns true;
        // otherwise the layout is shown with nothing bound.
        if (GeneralUtils.checkAppInstallSource(this)) {
            getBundleData();
            initComponent();
            setOnClickListener();
        }

    }

    /**
     * If both extras are present, "userData" is read and "dvrData" is ignored. The user type is
     * compared without case, and any type other than installer or distributor gets the plain user
     * drawables.
     */
    private void getBundleData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("userData")) {
                editUserList = (UserList) getIntent().getExtras().get("userData");
                if (editUserList.getUserType().equalsIgnoreCase("installer")) {
                    selectedImagesList = imagesInstaller;
                } else if (editUserList.getUserType().equalsIgnoreCase("distributor")) {
                    selectedImagesList = imagesDistributor;
                } else {
                    selectedImagesList = imagesUser;
                }
            } else if (getIntent().hasExtra("dvrData")) {
                editDvrList = (DvrList) getIntent().getExtras().get("dvrData");
                selectedImagesList = imageSmartLine;
            }
        }
    }


    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        super.supportNavigateUpTo(upIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);
    }


    /**
     * Method will use to initialize the components....
     */
    private void initComponent() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        // The edit-profile title appears only for a user record with no DVR record; every other
        // case, including neither, gets the edit-DVR title.
        if (editUserList != null && editDvrList == null) {
            txtTitle.setText(R.string.edit_profile);
        } else {
            txtTitle.setText(R.string.edit_dvr);
        }
        gridView = findViewById(R.id.gridView);
        gridView.setExpanded(true);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);
        txtSetBackground = findViewById(R.id.txtSetBackground);
        txtBtnSave = findViewById(R.id.txtBtnSave);
        imgEdit = findViewById(R.id.imgEdit);
        imgBackgroundView = findViewById(R.id.imgBackgroundView);
        rlCropperLayout = findViewById(R.id.rlCropperLayout);
        txtSaveCropp = findViewById(R.id.txtSaveCropp);
        txtCancel = findViewById(R.id.txtCancel);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setHandleSizeInDp(10); // Set the size of the handle with the unit 'dp'
        cropImageView.setTouchPaddingInDp(10); // Set the touch padding with the unit 'dp'
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        imgProfileImage = findViewById(R.id.imgUser);
        dataBaseHelper = new DataBaseHelper(this);
        // relativeLock and setLockScreenReference come from BaseActivity; onBackPressed checks the
        // same view.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);

        // Three cases: a user with a stored image path, a DVR with a stored image path, or no
        // stored image. The first two reload the saved bitmap from storage; the third renders a
        // bundled drawable.
        if (editUserList != null && !TextUtils.isEmpty(editUserList.getUserImage())) {

            this.isImageFromGallery = true;
            this.selectedImagePath = editUserList.getUserImage();
            if (!TextUtils.isEmpty(editUserList.getProfileImageID())) {
                // The ID is the grid position written by saveUserData, so a stored "3" restores
                // position 3 for later color changes.
                this.selectedImagePosition = Integer.valueOf(editUserList.getProfileImageID());
            }
            selectedImageBitmap = GeneralUtils.loadImageFromStorage(selectedImagePath);
            imgProfileImage.setImageBitmap(selectedImageBitmap);
            if (!TextUtils.isEmpty(editUserList.getUserImageColor())) {
                // The color string is the decimal int that saveUserData writes, turned back into
                // the same packed ARGB value.
                defaultColor = Integer.valueOf(editUserList.getUserImageColor());
            }
            setImageViewLayout();
        } else if (editDvrList != null && !TextUtils.isEmpty(editDvrList.getDvrImage())) {

            this.isImageFromGallery = true;
            this.selectedImagePath = editDvrList.getDvrImage();
            if (!TextUtils.isEmpty(editDvrList.getDvrImageID())) {
                this.selectedImagePosition = Integer.valueOf(editDvrList.getDvrImageID());
            }
            selectedImageBitmap = GeneralUtils.loadImageFromStorage(selectedImagePath);
            imgProfileImage.setImageBitmap(selectedImageBitmap);
            // The DVR color is tried first as a decimal int, then as a Color.parseColor string
            // such as "#FF0000"; if both fail, defaultColor keeps its field value.
            if (editDvrList.getDvrColor() != null && !TextUtils.isEmpty(editDvrList.getDvrColor())) {
                try {
                    defaultColor = Integer.valueOf(editDvrList.getDvrColor());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    try {
                        defaultColor = Color.parseColor(editDvrList.getDvrColor());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            setImageViewLayout();

        } else {
            // With no stored image, the color comes from the user type, or for a DVR from its
            // stored color or its model, and the picture is drawn from the drawable array.
            isImageFromGallery = false;
            if (editUserList != null) {
                if (editUserList.getUserType().equalsIgnoreCase("installer")) {
                    defaultColor = -16735780;
                } else if (editUserList.getUserType().equalsIgnoreCase("distributor")) {
                    defaultColor = -1079552;
                } else {
                    defaultColor = -16335211;

                }
            } else {
                if (!TextUtils.isEmpty(editDvrList.getDvrColor())) {
                    // Read as saveUserData writes it, a decimal int, or else as Color.parseColor
                    // reads it.
                    try {
                        defaultColor = Integer.valueOf(editDvrList.getDvrColor());
                    } catch (NumberFormatException e) {
                        defaultColor = Color.parseColor(editDvrList.getDvrColor());
                    }
                } else {
                    // With no stored color, model "1" gets one fixed color and any other model
                    // gets another.
                    if (editDvrList.getDvrModel().equalsIgnoreCase("1")) {
                        defaultColor = -7489765;
                    } else {
                        defaultColor = -2409412;
                    }
                }
                // Model "2" starts on index 5 of imageSmartLine; every other DVR starts on index
                // 0.
                if (editDvrList.getDvrModel().equalsIgnoreCase("2")) {
                    selectedImagePosition = 5;
                }
            }
            setdefaultImage();
        }
        // The grid is built last, so the adapter receives the final defaultColor chosen by the
        // branches above.
        setGridView();

    }

    /**
     * Method will used to set the click listener
     */
    private void setOnClickListener() {
        gridView.setOnItemClickListener(this);
        imgLogo.setOnClickListener(this);
        txtSetBackground.setOnClickListener(this);
        txtBtnSave.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtSaveCropp.setOnClickListener(this);
    }

    /**
     * Method will used to set the Adapter to gridview
     */
    private void setGridView() {
        imgBackgroundView.setBackgroundColor(defaultColor);
        // The adapter is given the current color so each thumbnail shows the same background;
        // onColorChanged updates it later through setCurrentColor.
        imageAdapter = new ImageAdapter(this, defaultColor, selectedImagesList);
        gridView.setAdapter(imageAdapter);
    }

    /**
     * Method to show the color Picker Dialog
     */
    protected void showColorPickerDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, defaultColor);
        colorPickerDialog.setOnColorChangedListener(this);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(true);
        colorPickerDialog.show();
    }


    /**
     * Draws the drawable at selectedImagePosition as a rounded bitmap on defaultColor and makes it
     * the current image.
     */
    private void setdefaultImage() {

        imgBackgroundView.setBackgroundColor(defaultColor);
        selectedImageBitmap = GeneralUtils.setRoundedImage(this, defaultColor, selectedImagesList[selectedImagePosition]);
        imgProfileImage.setImageBitmap(selectedImageBitmap);
        setImageViewLayout();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSetBackground:
                showColorPickerDialog();
                break;
            case R.id.imgLogo:
                finish();
                break;
            case R.id.txtBtnSave:
                saveUserData();
                break;
            case R.id.imgEdit:
                showSelectionOptionMenuWindow(view);
                break;
            case R.id.txtCancel:
                hideCropperLayout();
                break;
            case R.id.txtSaveCropp:
                // Accepting the crop replaces the current image with the cropped region;
                // selectedImagePosition is left unchanged, so the save still records the last grid
                // position.
                isImageFromGallery = true;
                selectedImageBitmap = cropImageView.getCroppedBitmap();
                imgProfileImage.setImageBitmap(selectedImageBitmap);
                setImageViewLayout();
                hideCropperLayout();
                break;
        }
    }

    /**
     * Does nothing when no bitmap has been chosen or loaded.
     */
    private void saveUserData() {
        if (selectedImageBitmap != null) {
            // saveIntoInternalMemory returns null when the write throws IOException. Then the record
            // is not updated and the failure message is shown.
            String path = saveIntoInternalMemory(selectedImageBitmap);

            // Only one of the two records may be set; if both or neither are set, no branch runs
            // and no dialog is shown.
            if (editUserList != null & editDvrList == null) {
                // The in-memory record is changed before the write is checked, so it holds the new
                // values even when the update fails.
                editUserList.setUserImage(path);
                editUserList.setProfileImageID("" + selectedImagePosition);
                editUserList.setUserImageColor("" + defaultColor);

                // Success means the image was written and more than zero rows were updated. The
                // screen closes only when that success dialog is dismissed.
                if (path != null && dataBaseHelper.updateUser(editUserList) > 0) {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.profileImage_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_user), true, getString(R.string.app_name));
                }

            } else if (editUserList == null & editDvrList != null) {

                // Same flow as the user branch, updating the DVR row through updateDvr.
                editDvrList.setDvrImage(path);
                editDvrList.setDvrImageID("" + selectedImagePosition);
                editDvrList.setDvrColor("" + defaultColor);
                if (path != null && dataBaseHelper.updateDvr(editDvrList) > 0) {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_image_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                } else {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_dvr), true, getString(R.string.app_name));
                }
            }
        }
    }

    /**
     * Method to show the popup context menu for selecting the file...
     *
     * @param view
     */
    @SuppressLint("RestrictedApi")
    private void showSelectionOptionMenuWindow(View view) {
        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenuInflater().inflate(R.menu.menu_profile_image, menu.getMenu());

        MenuItem menuItem = menu.getMenu().findItem(R.id.item_gallery_image);
        if (menuItem != null)
            menuItem.setTitle(getString(R.string.choose_from_gallery));

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_gallery_image:
                        // If storage permission is already held, the picker opens at once;
                        // otherwise it opens only from the granted callback.
                        if (permissionHelper.checkSelfPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                            btnChooseExistClicked();
                        } else {
                            permissionHelper.request(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    Log.d(TAG, "onPermissionGranted() called");
                                    btnChooseExistClicked();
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
                                    // When the system refuses without asking, the app settings
                                    // screen is opened so the user can grant the permission there;
                                    // a denial by the user is only logged.
                                    permissionHelper.openAppDetailsActivity();
                                }
                            });
                        }


                        break;
                }
                // Returns true for every item, so the menu treats each click as handled.
                return true;
            }
        });

        menu.show();
    }


    /**
     * The position maps straight into selectedImagesList, because the adapter was built from that
     * array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isImageFromGallery = false;
        selectedImagePosition = position;
        selectedImageBitmap = GeneralUtils.setRoundedImage(this, defaultColor, selectedImagesList[position]);

        imgProfileImage.setImageBitmap(selectedImageBitmap);
        setImageViewLayout();
    }

    @Override
    public void onColorChanged(int color) {
        defaultColor = color;
        selectedImageBitmap = GeneralUtils.setRoundedImage(this, defaultColor, selectedImagesList[selectedImagePosition]);
        imgProfileImage.setImageBitmap(selectedImageBitmap);
        imgBackgroundView.setBackgroundColor(defaultColor);
        setImageViewLayout();
        // Keeps the grid thumbnails on the same color as the preview.
        imageAdapter.setCurrentColor(color);
    }

    /**
     * Returns the stored path, or null when saveToInternalStorage throws IOException.
     */
    private String saveIntoInternalMemory(Bitmap roundedImage) {
        String path = null;
        try {
            path = GeneralUtils.saveToInternalStorage(getApplicationContext(), roundedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;

    }

    /**
     * Method used to upload Existing Image
     */
    public void btnChooseExistClicked() {
        // ACTION_PICK is tried first; if starting it throws, for example because no app handles
        // it, the code falls back to the document picker.
        try {
            Intent pickIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, GALLERYCLICK);
        } catch (Exception e) {
            e.printStackTrace();

            // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older devices get just a
            // message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_dowload_gallery_app), true, getString(R.string.app_name));
            } else {
                Intent pickIntent = new Intent(
                        Intent.ACTION_OPEN_DOCUMENT);
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, GALLERY_KITKAT_INTENT_CALLED);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the current image is kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // When the request to select a file returns...
            case GALLERYCLICK:
                try {
                    // Sets the isFromGalleryImage flag inherited from BaseActivity, which is a
                    // different field from this class's isImageFromGallery.
                    isFromGalleryImage = true;
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Asks the media provider for the file path in the DATA column and
                            // reads column 0 of the first row.
                            Cursor cursor = getContentResolver()
                                    .query(uri,
                                            new String[]{MediaStore.Images.ImageColumns.DATA},
                                            null, null, null);
                            cursor.moveToFirst();

                            try {
                                String imageFilePath = cursor.getString(0);
                                if (imageFilePath != null) {
                                    // The resized image becomes the current bitmap before any
                                    // crop; txtSaveCropp replaces it with the cropped region,
                                    // while txtCancel only hides the cropper.
                                    selectedImageBitmap = GeneralUtils.getResizeImage(this, ScalingUtilities.ScalingLogic.CROP, true, imageFilePath, GeneralUtils.IMAGE_PROFILE);
                                    showCropperLayout(selectedImageBitmap);
                                    selectedImagePath = imageFilePath;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cursor.close();

                        }
                        // When data is present, this returns at once and skips the break below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case GALLERY_KITKAT_INTENT_CALLED:
                if (data == null) {
                    break;
                }

                isFromGalleryImage = true;
                Uri uriKitkat = data.getData();
                try {
                    // FileUtils.getPath turns the document URI into a file path; when it returns
                    // null, the result is ignored.
                    String currentFilePath = FileUtils.getPath(this, uriKitkat);
                    if (currentFilePath != null) {
                        selectedImageBitmap = GeneralUtils.getResizeImage(this, ScalingUtilities.ScalingLogic.CROP, true, currentFilePath, GeneralUtils.IMAGE_PROFILE);
                        showCropperLayout(selectedImageBitmap);
                        selectedImagePath = currentFilePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the crop overlay with the crop view sized as a square, GeneralUtils.SCREEN_WIDTH
     * pixels on each side, read after commonAppInfo runs, centered and padded by space_large.
     */
    private void showCropperLayout(Bitmap bitmap) {
        GeneralUtils.commonAppInfo(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GeneralUtils.SCREEN_WIDTH, GeneralUtils.SCREEN_WIDTH);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropImageView.setLayoutParams(layoutParams);
        int padding = getResources().getDimensionPixelOffset(R.dimen.space_large);
        cropImageView.setPadding(padding, padding, padding, padding);
        cropImageView.setImageBitmap(bitmap);
        rlCropperLayout.setVisibility(View.VISIBLE);
    }

    private void hideCropperLayout() {
        rlCropperLayout.setVisibility(View.GONE);
    }

    /**
     * Applied after each image change so the preview always carries the orange border at the
     * image_border width.
     */
    private void setImageViewLayout() {
        imgProfileImage.setBorderColor(getResources().getColor(R.color.orange_btn_color));
        imgProfileImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.image_border));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After normal back handling, if the lock overlay is showing, finishAffinity closes every
        // activity in the task, so backing out of the lock screen leaves the app instead of
        // showing earlier screens.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE)
            ActivityCompat.finishAffinity(this);
    }
}
