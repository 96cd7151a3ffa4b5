/*
 * Tests EditProfileImageActivity opened with a stored DVR under "dvrData": choosing a preset,
 * picking a colour, cropping a gallery photo, and saving. Saving writes a PNG through
 * GeneralUtils.saveToInternalStorage, stores its path, the preset id and the colour on the DVR,
 * and reports the result in an alert that message() reads. The colour is stored as a hex string on
 * creation but as the decimal value of the ARGB int after a save. One test replaces
 * saveToInternalStorage with a failing version to cover the error path. find() walks a dialog's
 * view tree to reach the colour picker's field and OK button.
 */
package com.hb.econnectlite;

import static com.hb.econnectlite.StartApp.alert;
import static com.hb.econnectlite.TestSupport.clickPopupItem;
import static com.hb.econnectlite.TestSupport.dvr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The DVR image screen (job 6): EditProfileImageActivity with "dvrData", as the DVR lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileImageActivityTest {

    private Application app;
    private DataBaseHelper db;
    private EditProfileImageActivity screen;
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(app);
        DvrList garage = dvr("Garage", "4", 8000);
        // The starting colour is a hex string; the failed-save test expects this exact value to
        // survive unchanged.
        garage.setDvrColor("#E91E63");
        id = (int) db.addDVR(garage);
        // getAllDvr(id) reads the row back, so the screen receives the DVR as the database holds
        // it.
        Intent intent = new Intent(app, EditProfileImageActivity.class).putExtra("dvrData", db.getAllDvr(id));
        screen = Robolectric.buildActivity(EditProfileImageActivity.class, intent).setup().get();
    }

    @Test
    public void presetOnAPickedColourIsSavedToAFileAndTheDvr() {
        screen.findViewById(R.id.txtSetBackground).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) find(picker.getWindow().getDecorView(), EditText.class, null)).setText("#FF336699");
        find(picker.getWindow().getDecorView(), Button.class, app.getString(android.R.string.ok)).performClick();

        GridView grid = screen.findViewById(R.id.gridView);
        // The preset at grid position 2 is chosen, and the saved image id is expected to be that
        // position as a string.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        screen.findViewById(R.id.txtBtnSave).performClick();

        assertEquals(app.getString(R.string.dvr_image_updated_successfully), message());
        DvrList saved = db.getAllDvr(id);
        assertEquals("2", saved.getDvrImageID());
        // The colour is stored as the decimal string of the int: Color.parseColor("#FF336699") is
        // 0xFF336699, stored as "-13408615".
        assertEquals(String.valueOf(Color.parseColor("#FF336699")), saved.getDvrColor());
        assertTrue(new File(saved.getDvrImage()).isFile());
        // The stored path must be a real file that decodes as an image.
        assertTrue(BitmapFactory.decodeFile(saved.getDvrImage()) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedColourShowsAroundAPresetSoTwoColoursSaveTwoImages() throws Exception {
        GridView grid = screen.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        for (int color : new int[]{Color.GREEN, Color.YELLOW}) {
            // onColorChanged is called directly, as the picker's callback would, before each save.
            screen.onColorChanged(color);
            screen.findViewById(R.id.txtBtnSave).performClick();
            // The path is read again after each save, so each colour is checked in the file that
            // save produced.
            byte[] png = Files.readAllBytes(new File(db.getAllDvr(id).getDvrImage()).toPath());
            Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
            // Above the preset's shape, on the disc painted in the picked colour.
            assertEquals(color, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 8));
        }
    }

    @Test
    public void galleryImageIsCroppedSquareAndACancelledPickChangesNothing() throws Exception {
        // A 300x200 photo in the media store, as the gallery hands it back.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "photo.png");
        photo.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        // The media store insert gives a URI, and its DATA column gives the file path. The test
        // writes a real 300x200 PNG at that path so the screen can decode what it picks.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        File file;
        try (Cursor row = app.getContentResolver().query(picked, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Write permission is granted before the gallery item is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        screen.findViewById(R.id.imgEdit).performClick();
        clickPopupItem(R.id.item_gallery_image);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must leave the cropper hidden.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, screen.findViewById(R.id.rlCropperLayout).getVisibility());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCropperLayout).getVisibility());
        // Saving the crop with its default frame gives a square as large as the shorter side:
        // 300x200 becomes 200x200.
        screen.findViewById(R.id.txtSaveCropp).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rlCropperLayout).getVisibility());
        screen.findViewById(R.id.txtBtnSave).performClick();

        assertEquals(app.getString(R.string.dvr_image_updated_successfully), message());
        Bitmap saved = BitmapFactory.decodeFile(db.getAllDvr(id).getDvrImage());
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void aColourSavedAsANumberWithoutAnImageOpensAgain() {
        DvrList shed = dvr("Shed", "4", 8001);
        // The colour is stored as a decimal int string, with no image; reopening must still show
        // that colour as the background.
        shed.setDvrColor(String.valueOf(Color.GREEN));
        int shedId = (int) db.addDVR(shed);
        Intent intent = new Intent(app, EditProfileImageActivity.class).putExtra("dvrData", db.getAllDvr(shedId));
        EditProfileImageActivity reopened = Robolectric.buildActivity(EditProfileImageActivity.class, intent).setup().get();
        assertEquals(Color.GREEN, ((ColorDrawable) reopened.findViewById(R.id.imgBackgroundView).getBackground()).getColor());
    }

    @Test
    @Config(shadows = FullStorage.class, instrumentedPackages = "com.hb.econnectlite.Utils")
    public void anImageThatCannotBeWrittenIsReportedAndLeavesTheDvr() {
        // Saving with the starting image makes the shadowed call throw; the screen must show
        // unable_to_edit_dvr and leave the stored colour as it was.
        screen.findViewById(R.id.txtBtnSave).performClick();
        assertEquals(app.getString(R.string.unable_to_edit_dvr), message());
        assertEquals("#E91E63", db.getAllDvr(id).getDvrColor());
    }

    /** Internal storage that can't take the image file. */
    @Implements(GeneralUtils.class)
    public static class FullStorage {
        @Implementation
        protected static String saveToInternalStorage(Context context, Bitmap bitmap) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    private static String message() {
        return ((TextView) alert().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** The first view of this type, with this text when one is given. */
    private static View find(View view, Class<?> type, String text) {
        // The text is compared only when one is given, and then the view is cast to TextView;
        // Button and EditText are both TextViews.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return view;
        // The search is depth-first, taking children in order, so the first match in layout order
        // is returned and null means none was found.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
