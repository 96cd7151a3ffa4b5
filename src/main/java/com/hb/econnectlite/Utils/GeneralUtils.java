/*
 * Static helpers for an Android app: a connectivity check, custom and list dialogs, bitmap
 * conversion, resizing, EXIF-based rotation and saving, an appended log file, conversions between
 * date-string formats, URL query parsing, whole-entry checks of model names against fixed lists,
 * and lookups in JSON stored through StorageClass. Shared state lives in public static fields:
 * commonAppInfo replaces the 720x1280 screen-size defaults, callers set progressDialog and
 * hideProgressBar dismisses it, and a context slot has a getter and a setter. Image decoding
 * starts in getResizeImage. It reads the file's bounds and picks target sizes. Then it either
 * decodes the file directly and hands it to setSelectedImage and rotateBitmap, or scales it
 * through ScalingUtilities, with optional rotation from getCameraPhotoOrientation. The date
 * helpers chain through a 14-digit yyyyMMddHHmmss form: convertToParseFormat produces it,
 * getEndDate parses it, and getDate writes it back out.
 */
package com.hb.econnectlite.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.imageprocess.ScalingUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtils {

    /**
     * Check if internet available
     *
     * @param currentActivity
     * @return
     */
    public static boolean checkInternetConnection(Context currentActivity) {
        boolean bConnected = false;
        ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which leaves the result
        // false; otherwise a network that is still connecting already counts as connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            bConnected = netInfo.isConnectedOrConnecting();
        }
        return bConnected;
    }

    /**
     * This method is used to current date and time.
     *
     * @return current date and time
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        // The pattern uses dots and an underscore instead of slashes or colons, so a time of
        // 09:05:07 prints its time part as 09.05.07; HH is the 24-hour clock.
        return new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(calendar.getTime());
    }

    /**
     * Defaults that stay in effect until commonAppInfo overwrites both with the default display's
     * pixel size.
     */
    public static int SCREEN_WIDTH = 720;
    public static int SCREEN_HEIGHT = 1280;
    /**
     * Type value that makes getResizeImage use the fixed square PROFILE_IMAGE target instead of
     * the aspect-preserving post sizing.
     */
    public static final int IMAGE_PROFILE = 1;
    /**
     * Side length in pixels of the square target used for profile images.
     */
    public static final int PROFILE_IMAGE = 400;
    public static String ERROR = "Error";
    public static String SUCCESS = "Success";
    public static String IN_PROGRESS = "InProgress";
    public static String COMPLETED = "COMPLETED";
    public static String ALL = "ALL";

    public static String BRAND = "elmo";
    public static String alias = "OPQR678STUVWXYZ9";
    public static String LOCAL = "local";
    public static String CLOUD = "cloud";
    public static int DVR_WIDTH = 720;
    public static int DVR_HEIGHT = 1280;
    /**
     * Resolved once when the class loads. The trailing slash lets bitmapToFile append a file name
     * directly.
     */
    public static String GALLERY_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/eConnectGallery/";
    /**
     * Target length in pixels of the shorter side of a non-profile image in getResizeImage.
     */
    public final static int POST_IMAGE_SIZE = 540;
    /**
     * The two request codes differ, so the results of camera and storage permission requests can
     * be told apart.
     */
    public final static int CAMERA_PERMISSION_REQUEST_CODE = 99;
    public final static int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 88;
    /**
     * Shared by callers that show a progress dialog. hideProgressBar dismisses whatever is stored
     * here but leaves the reference in place.
     */
    public static ProgressDialog progressDialog = null;

    public static int TOTAL_CHANNEL_COUNT = 64;

    /**
     * Passed by rotateBitmap to getCameraPhotoOrientation, which notifies the content resolver
     * only when this value is non-null.
     */
    private static Uri IMAGE_CAPTURE_URI;

    /**
     * Returns whatever setCurrentContext last stored in the static slot below, or null if it was
     * never called.
     */
    public static Context getCurrentContext() {
        return CurrentContext;
    }

    public static void setCurrentContext(Context currentContext) {
        CurrentContext = currentContext;
    }

    private static Context CurrentContext;

    public static void changeStatusBarColor(Activity currentActivity, int statusBarColor) {
        Window window = currentActivity.getWindow();

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the method does nothing. The flag lets the window draw the system bar
            // background, which setStatusBarColor needs before it has any visible effect.
            // statusBarColor is a color value, not a resource id.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(statusBarColor);
        }
    }

    public static void hideKeyboard(Activity currentActivity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) currentActivity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view has focus. The resulting exception, like
            // any other here, is caught and ignored, so the call then does nothing.
            inputManager.hideSoftInputFromWindow(currentActivity
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static boolean isValidEmail(String target) {
        // Below API 8 a local regex decides; from API 8 on, the platform email pattern does. A
        // null target throws in either branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return target.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+") && target.length() > 0;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void commonAppInfo(Activity mActivity) {

        // GET APP DEVICE SCREEN DIMENSION
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Writes the default display's pixel size into the shared statics, then persists both
        // values as strings through StorageClass.
        SCREEN_WIDTH = displaymetrics.widthPixels;
        SCREEN_HEIGHT = displaymetrics.heightPixels;

        // SAVE VALUES TO STORAGE
        new StorageClass(mActivity).setScreenWidth(SCREEN_WIDTH + "");
        new StorageClass(mActivity).setScreenHeight(SCREEN_HEIGHT + "");

    }

    //show alert dialog with one button
    public static void showDialog(Context currentActivity, String okButtonTitle, String message, boolean isSingleButton, String title) {
        // The four overloads all delegate to the eight-argument version with no cancel callback.
        // The two without a cancel title pass null, which matters only when isSingleButton is
        // false: the cancel view then shows empty text.
        showDialog(currentActivity, okButtonTitle, null, message, isSingleButton, title, null, null);
    }

    //show alert dialog with one button
    public static void showDialog(Context currentActivity, String okButtonTitle, String message, boolean isSingleButton, String title, View.OnClickListener onOkClick) {
        showDialog(currentActivity, okButtonTitle, null, message, isSingleButton, title, onOkClick, null);
    }

    //show alert dialog with two button
    public static void showDialog(Context currentActivity, String okButtonTitle, String cancleButtonTitle, String message, boolean isSingleButton, String title, View.OnClickListener onOkClick) {
        showDialog(currentActivity, okButtonTitle, cancleButtonTitle, message, isSingleButton, title, onOkClick, null);
    }

    //show alert dialog with two button
    public static void showDialog(Context currentActivity, String okButtonTitle, String cancleButtonTitle, String message, boolean isSingleButton, String title) {
        showDialog(currentActivity, okButtonTitle, cancleButtonTitle, message, isSingleButton, title, null, null);
    }

    /**
     * Callback for SingleChoices that receives the index picked from the array.
     */
    public interface SpinnerCallBack {
        void onItemSelected(int postion);
    }

    public static void SingleChoices(String strtitle, final Context context, final TextView txtView, final String[] mStringArray, final SpinnerCallBack mCallBack) {
        int checkedItem = -1;
        try {
            // The tag holds the index chosen last time. A missing or non-integer tag makes the
            // cast throw, and the catch leaves checkedItem at -1, which shows the list with
            // nothing preselected.
            checkedItem = (int) txtView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(mStringArray, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Storing the index back into the tag makes the next call preselect it. mCallBack
                // must be non-null, or this click throws.
                txtView.setTag(item);
                txtView.setText(mStringArray[item]);
                mCallBack.onItemSelected(item);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This common dialog is used to display all app specific dialogs
     *
     * @param currentActivity : {@link Context}
     * @param okButtonTitle   : button 1 title
     * @param cancleDialog    : button 2 title
     * @param message         : message String
     * @param isSingleButton: button click action
     * @param title           : dialog title text
     * @param onOkClick
     * @param onCancleClick
     */
    public static void showDialog(Context currentActivity, String okButtonTitle, String cancleDialog, String message, boolean isSingleButton, String title, View.OnClickListener onOkClick, View.OnClickListener onCancleClick) {
        final Dialog alertDialog = new Dialog(currentActivity, R.style.AlertDialogCustom);

        // With a non-cancelable dialog, back presses and outside touches do not close it, so only
        // its buttons dismiss it.
        alertDialog.setCancelable(false);
        // The title feature has to be removed before setContentView, or the platform throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);
        TextView txtTitle = alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        // Starting from a copy of the current attributes keeps the other window settings, while
        // the width is widened to the screen and the height follows the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //set title and message
        if (title != null) {
            // A null title leaves whatever text the layout defines. The message, by contrast, is
            // always applied.
            txtTitle.setText(title);
        }
        txtMessage.setText(message);

        if (isSingleButton) {

            LinearLayout alert_Layout = alertDialog.findViewById(R.id.alert_llButtons);

            TextView txtDialogCancel = alertDialog.findViewById(R.id.txtCancel);
            txtDialogCancel.setVisibility(View.GONE);

            TextView txtDialogOK = alertDialog.findViewById(R.id.txtOK);
            txtDialogOK.setVisibility(View.VISIBLE);
            // okButtonTitle must be non-null here. An empty title keeps the layout's own button
            // text.
            if (okButtonTitle.length() > 0) {
                txtDialogOK.setText(okButtonTitle);
            }

            txtDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the optional callback runs, so the callback
                    // can open another dialog without this one still on screen.
                    alertDialog.dismiss();
                    if (onOkClick != null) {
                        onOkClick.onClick(v);
                    }
                }
            });
        } else {
            TextView txtOk = alertDialog.findViewById(R.id.txtOK);
            // In the two-button branch both titles are applied as given, so a null title shows
            // empty text instead of the layout default.
            txtOk.setText(okButtonTitle);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (onOkClick != null) {
                        onOkClick.onClick(v);
                    }

                }
            });
            TextView txtCancle = alertDialog.findViewById(R.id.txtCancel);
            txtCancle.setText(cancleDialog);
            txtCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel follows the same order as OK: dismiss first, then run onCancleClick
                    // only if one was supplied.
                    alertDialog.dismiss();
                    if (onCancleClick != null) {
                        onCancleClick.onClick(v);
                    }
                }
            });
        }


        // show dialog
        alertDialog.show();
    }

    /**
     * This common dialog is used to display all app specific dialogs
     *
     * @param currentActivity : {@link Context}
     * @param okButtonTitle   : button 1 title
     * @param cancleDialog    : button 2 title
     * @param message         : message String
     * @param isSingleButton: button click action
     * @param title           : dialog title text
     * @param onOkClick
     */
    public static void showDeleteDialog(Context currentActivity, String okButtonTitle, String cancleDialog, String message, boolean isSingleButton, String title, View.OnClickListener onOkClick) {
        // Delegates with no cancel callback, so the cancel button only dismisses.
        showDeleteDialog(currentActivity, okButtonTitle, cancleDialog, message, isSingleButton, title, onOkClick, null);
    }

    /**
     * This common dialog is used to display all app specific dialogs
     *
     * @param currentActivity : {@link Context}
     * @param okButtonTitle   : button 1 title
     * @param cancleDialog    : button 2 title
     * @param message         : message String
     * @param isSingleButton: button click action
     * @param title           : dialog title text
     * @param onOkClick
     * @param onCancleClick
     */
    public static void showDeleteDialog(Context currentActivity, String okButtonTitle, String cancleDialog, String message, boolean isSingleButton, String title, View.OnClickListener onOkClick, View.OnClickListener onCancleClick) {
        // Same flow as the eight-argument showDialog, including the non-cancelable window and the
        // dismiss-then-callback order. Only the inflated layout differs, so both layouts need the
        // same view ids, or findViewById returns null and the setup throws.
        final Dialog alertDialog = new Dialog(currentActivity, R.style.AlertDialogCustom);

        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert_delete);
        TextView txtTitle = alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //set title and message
        if (title != null) {
            txtTitle.setText(title);
        }
        txtMessage.setText(message);

        if (isSingleButton) {

            LinearLayout alert_Layout = alertDialog.findViewById(R.id.alert_llButtons);

            TextView txtDialogCancel = alertDialog.findViewById(R.id.txtCancel);
            txtDialogCancel.setVisibility(View.GONE);

            TextView txtDialogOK = alertDialog.findViewById(R.id.txtOK);
            txtDialogOK.setVisibility(View.VISIBLE);
            if (okButtonTitle.length() > 0) {
                txtDialogOK.setText(okButtonTitle);
            }

            txtDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (onOkClick != null) {
                        onOkClick.onClick(v);
                    }
                }
            });
        } else {
            TextView txtOk = alertDialog.findViewById(R.id.txtOK);
            txtOk.setText(okButtonTitle);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (onOkClick != null) {
                        onOkClick.onClick(v);
                    }

                }
            });
            TextView txtCancle = alertDialog.findViewById(R.id.txtCancel);
            txtCancle.setText(cancleDialog);
            txtCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (onCancleClick != null) {
                        onCancleClick.onClick(v);
                    }
                }
            });
        }


        // show dialog
        alertDialog.show();
    }

    public static final void showSelectDialog(final Context context, final String title, final String[] items, final DialogInterface.OnClickListener onClick, int checkedItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an item closes the dialog with cancel() and then forwards the dialog and
                // the index; a null onClick just closes it. A checkedItem of -1 preselects
                // nothing.
                dialog.cancel();
                if (onClick != null) {
                    onClick.onClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This method is used to convert the drawable to bitmap.
     *
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                // A bitmap-backed drawable hands back its own bitmap instead of drawing into a new
                // one. A BitmapDrawable without a bitmap falls through to drawing.
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables without an intrinsic size are drawn into a 1x1 bitmap
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap,
        // including the 1x1 case.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * This method is used to covert the bitmap into file
     *
     * @param bitmap
     * @return file
     */
    public static File bitmapToFile(Bitmap bitmap) {
        File file = null;
        try {
            long currentTimeInMillis = System.currentTimeMillis();
            File dir = new File(GALLERY_FOLDER_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Re-checking after mkdirs catches a directory that could not be created; the method
            // then returns null.
            if (dir.exists()) {
                // Names come from the current time in milliseconds. Two calls in the same
                // millisecond pick the same name, and the delete plus createNewFile then replaces
                // the earlier file.
                file = new File(GALLERY_FOLDER_PATH + currentTimeInMillis + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    // JPEG at quality 100. The finally closes the stream even if compressing or
                    // flushing throws, and the outer catch turns any failure into a null return.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
            } else {
                file = null;
            }
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * This method is used to set the rounded image in drop down
     *
     * @param mContext
     * @param colorId  : color of circular drawable
     * @param imageId  : image id
     * @return Bitmap
     */
    public static Bitmap setRoundedImage(Context mContext, int colorId, int imageId) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        // colorId is used directly as a color value; it is not resolved as a resource.
        oval.getPaint().setColor(colorId);
        oval.getPaint().setStyle(Paint.Style.FILL);
        oval.getPaint().setAntiAlias(true);
        // The oval's 1x1 intrinsic size is smaller than any real image, so LayerDrawable takes its
        // size from the image layer. The oval is stretched over the same bounds as a filled circle
        // behind the image.
        oval.setIntrinsicWidth(1);
        oval.setIntrinsicHeight(1);
        Drawable[] layers = new Drawable[2];
        layers[0] = oval;
        layers[1] = mContext.getResources().getDrawable(imageId);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        return drawableToBitmap(layerDrawable);
    }

    /**
     * This method is used to set the rounded image in drop down
     *
     * @param mContext
     * @return Bitmap
     */
    public static Bitmap setRoundedImage(Context mContext) {
        // With only the 1x1 oval and no color set, drawableToBitmap produces a 1x1 bitmap filled
        // with the paint's default color.
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setStyle(Paint.Style.FILL);
        oval.getPaint().setAntiAlias(true);
        oval.setIntrinsicWidth(1);
        oval.setIntrinsicHeight(1);
        Drawable[] layers = new Drawable[1];
        layers[0] = oval;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        return drawableToBitmap(layerDrawable);
    }


    /**
     * This method is used to save bitmap
     *
     * @param mContext
     * @param bitmap
     * @return fullpath of image, or null when it could not be written
     * @throws IOException
     */
    public static String saveToInternalStorage(Context mContext, Bitmap bitmap) throws IOException {
        FileOutputStream fos = null;
        File file = null;
        try {
            long currentTimeInMillis = System.currentTimeMillis();
            // getDir creates the named directory inside the app's private data when it is absent,
            // and returns it either way.
            ContextWrapper cw = new ContextWrapper(mContext);
            // private app directory "app_imageDir"
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            // image file inside imageDir
            file = new File(directory, currentTimeInMillis + ".jpg");

            // Failures while opening or compressing return null. The finally still closes the
            // stream, and only a failing close escapes as IOException.
            fos = new FileOutputStream(file);
            // Use the compress method on the BitMap object to write image to the
            // OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null)
                fos.close();
        }
        return file.getAbsolutePath();
    }

    //load image from fullpath
    public static Bitmap loadImageFromStorage(String path) {

        Bitmap b = null;
        try {
            File f = new File(path);
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // returns null. decodeStream itself also returns null for data it cannot decode.
            FileInputStream stream = new FileInputStream(f);
            b = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * This generate resize bitmap
     *
     * @param mContext
     * @param mScalingLogic
     * @param isRotate      use this when you want to rotate captured image from camera
     * @param filename
     * @param type
     * @return
     */
    public static Bitmap getResizeImage(Context mContext, ScalingUtilities.ScalingLogic mScalingLogic, boolean isRotate, String filename, int type) {
        Bitmap bitmap = null;
        try {
            // Read only the dimensions of the image
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. The flag is cleared right after, so the later real decode that reuses
            // options produces pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            options.inJustDecodeBounds = false;

            int targetW = POST_IMAGE_SIZE;
            int targetH = POST_IMAGE_SIZE;
            // Profile images always target 400x400, whatever their aspect ratio.
            if (type == IMAGE_PROFILE) {
                targetW = PROFILE_IMAGE;
                targetH = PROFILE_IMAGE;
            } else {
                // keep the shorter side at POST_IMAGE_SIZE and scale the longer side
                if (options.outWidth > options.outHeight) {
                    // Example for a 4000x3000 photo: the width is longer, so targetW =
                    // 4000*540/3000 = 720 and targetH stays 540. A portrait 3000x4000 photo gives
                    // targetH = 720 in the same way. Integer division truncates.
                    targetW = (options.outWidth * targetW) / options.outHeight;
                } else {
                    targetH = (options.outHeight * targetH) / options.outWidth;
                }
            }


            // Only an image smaller than the target on both sides is decoded as is, for example
            // 300x200 against targets of 810x540. Such an image skips the isRotate step and gets
            // only the manufacturer-dependent rotation in setSelectedImage.
            if (options.outWidth < targetW && options.outHeight < targetH) {
                Bitmap mDecodedBitmap = BitmapFactory.decodeFile(filename, options);
                return setSelectedImage(mDecodedBitmap, mContext, filename);
            }

            // Larger images are decoded through ScalingUtilities with the same targets and scaling
            // logic.
            Bitmap mResizedBitmap = ScalingUtilities.decodeFile(filename, targetW, targetH, mScalingLogic);
            Matrix m = new Matrix();
            if (isRotate) {
                // The angle comes from the file's EXIF orientation, or 0 when it has none.
                // Rotating before the final scale means a 90 or 270 degree turn swaps width and
                // height before createScaledBitmap fits the image to targetW by targetH.
                m.setRotate(getCameraPhotoOrientation(mContext, Uri.fromFile(new File(filename)), filename));

                mResizedBitmap = Bitmap.createBitmap(mResizedBitmap, 0, 0, mResizedBitmap.getWidth(), mResizedBitmap.getHeight(), m, false);
            }
            Bitmap mScaledBitmap = ScalingUtilities.createScaledBitmap(mResizedBitmap, targetW, targetH, mScalingLogic);
            // The intermediate bitmap is recycled after scaling. Any exception in the steps above
            // ends in a null return.
            mResizedBitmap.recycle();
            return mScaledBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap setSelectedImage(Bitmap mDecodedBitmap, Context mContext, String fileUri) {
        try {
            String manufacture = android.os.Build.MANUFACTURER;
            String model = Build.MODEL;
            // Rotation happens only when the manufacturer or the model equals this value, ignoring
            // case. Otherwise, or if rotating throws, the decoded bitmap is returned unchanged.
            if (manufacture.equalsIgnoreCase("samsung") || model.equalsIgnoreCase("samsung")) {
                mDecodedBitmap = rotateBitmap(mContext, mDecodedBitmap, fileUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDecodedBitmap;
    }

    public static Bitmap rotateBitmap(Context mContext, Bitmap source, String fileUri) {
        int angle = getCameraPhotoOrientation(mContext, IMAGE_CAPTURE_URI, fileUri);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotates by the EXIF angle. Because the matrix is passed to createBitmap, the result is
        // sized to the rotated bounds, and filter true smooths the resampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            if (imageUri != null) {
                // Notifying the resolver is best effort: a failure is logged and the EXIF read
                // still runs.
                context.getContentResolver().notifyChange(imageUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // Only the three pure rotation tags map to degrees. Normal, missing, mirrored and
            // transposed orientations all give 0, and so does a file that cannot be read.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Method used to write NotificationLog
     *
     * @param mMessage
     */
    public static void writeToFile(String mMessage) {
        File mFile = null;
        mFile = createOrOpenFile();
        if (mFile != null) {
            try {

                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                byte[] msg = null;
                if (mMessage != null) {
                    // Each entry starts with two blank lines and a 12-hour timestamp with an AM/PM
                    // marker in angle brackets, followed by the message on its own line. A null
                    // message writes only the timestamp, without the brackets.
                    msg = ("\n\n<" + sdf.format(c.getTime()) + ">## " + "\n" + mMessage).getBytes();
                } else {
                    msg = ("\n\n" + sdf.format(c.getTime()) + "## ").getBytes();
                }

                FileOutputStream stream = null;
                try {
                    // Append mode keeps earlier entries. getBytes encodes the text with the
                    // platform default charset.
                    stream = new FileOutputStream(mFile, true);
                    stream.write(msg);
                    stream.flush();
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null)
                        stream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    //create or open log file
    public static File createOrOpenFile() {
        String mfolderName = "eConnectLog";
        try {
            // The folder sits at the root of external storage, and mkdir creates only this one
            // level. Any failure is printed to standard output and returns null, which writeToFile
            // treats as nothing to write.
            File file = new File(Environment.getExternalStorageDirectory(), mfolderName);
            if (!file.exists()) {
                file.mkdir();
            }
            try {
                File logFile = new File(file, "NotificationLog.txt");

                // The file is created only when absent, so existing log contents are kept.
                if (!logFile.exists())
                    logFile.createNewFile();
                return logFile;
            } catch (Exception e) {
                System.out.println("ex: " + e);
            }
            return null;
        } catch (Exception e) {
            System.out.println("e: " + e);
        }
        return null;
    }

    /**
     * This method used generate miliseconds for Start-End date and time
     *
     * @param date
     * @return second
     */

    public static long getTimeMiliSecond(String date) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formattedDate = df.format(c.getTime());
        Date date2 = null;
        try {
            // Parses a minute-precision string in the default time zone into epoch milliseconds,
            // so seconds and milliseconds are zero. If the input does not match the pattern, date2
            // stays null and the return line throws.
            date2 = df.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date2.getTime();
    }

    public static long getCurrentTimeMiliSecond() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String formattedDate = df.format(c.getTime());
        Date date2 = null;
        try {
            // Formatting the current time to whole seconds and parsing it back drops the
            // milliseconds. A clock reading of 56.789 seconds past the minute returns the value
            // for 56.000.
            date2 = df.parse(formattedDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date2.getTime();
    }

    /**
     * This method is used to change date formate to the parse format
     *
     * @param date
     * @return parse date format
     */
    public static String convertToParseFormat(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date2 = null;
        try {
            date2 = df.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // The output is 14 digits, and the seconds are always 00 because the input carries none.
        // An input that fails to parse leaves date2 null, and format then throws.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date2);
    }

    /**
     * This method is used to get End Date from start date
     *
     * @param startdate
     * @return end date
     */
    public static String getEndDate(String startdate) {
        long enddatetime = 0;
        SimpleDateFormat inputDfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = inputDfFormat.parse(startdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        enddatetime = date.getTime();
        // 86400000 ms is 24*60*60*1000, or 24 hours. Because a fixed number of milliseconds is
        // added, a daylight-saving change in between moves the wall-clock hour of the result by
        // one.
        enddatetime = enddatetime + 86400000;

        return getDate(enddatetime, "yyyyMMddHHmmss");
    }

    public static String getProLineEndDate(String startdate) {
        long enddatetime = 0;
        SimpleDateFormat inputDfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = inputDfFormat.parse(startdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        enddatetime = date.getTime();
        // Same arithmetic as getEndDate. The int product 86,400,000 fits in an int, so it does not
        // overflow before being added to the long.
        enddatetime = enddatetime + (1000 * 60 * 60 * 24);

        return getDate(enddatetime, "yyyyMMddHHmmss");
    }

    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Formats in the default time zone and locale. dateFormat must be a valid SimpleDateFormat
        // pattern, or the constructor throws IllegalArgumentException.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static void hideProgressBar() {
        // Does nothing when no dialog was stored or the stored one is already hidden.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public static Map<String, String> getUrlParameters(String strURL) throws UnsupportedEncodingException {
        Map<String, String> urlparams = new HashMap<>();
        // Only the text between the first '?' and any second '?' is read, and a URL without '?'
        // gives an empty map. For path?a=1&b=&c&d=x=y: a maps to 1, b and c get empty values and
        // are dropped, and d keeps only x because each pair is split on every '='. A repeated key
        // keeps its last non-empty value.
        String[] params = strURL.split("\\?");
        if (params.length > 1) {
            params = params[1].split("&");
            for (String param : params) {
                String[] kv = param.split("=");
                String key = URLDecoder.decode(kv[0], "UTF-8");
                String value = "";
                if (kv.length > 1)
                    value = URLDecoder.decode(kv[1], "UTF-8");
                if (!TextUtils.isEmpty(value))
                    urlparams.put(key, value);
            }
        }
        return urlparams;
    }

    public static boolean isValidNvrModel(String dvrType) {
        boolean isvalid = false;
        // Entries are separated by commas with no spaces, which the wrapped test below depends on.
        // PRO261 is false while PRO261I is true, and a null dvrType becomes ",null," and returns
        // false without throwing.
        String validDVR = "PRODVR104LA,PRODVR108LA,PRODVR116LA,PRODVR504A1,PRODVR508A1,PRODVR516A1,PRONVR44I,PRONVR88KI,PROICF01,PROIBF07,PRO261I";
        // Matched as a whole entry of the comma-joined list, so a fragment of an entry is false.
        if (("," + validDVR + ",").contains("," + dvrType + ",")) {
            isvalid = true;
        }
        return isvalid;
    }

    public static boolean isValidFullNvrModel(String dvrType) {
        boolean isvalid = false;
        // Some entries in this list appear more than once, and a duplicate does not change the
        // result.
        String validDVR = "PRODVR104LA,PRODVR108LA,PRODVR116LA,PRODVR204A,PRODVR208A,PRODVR216A,PRODVR404A,PRODVR408A,PRODVR416A,PRODVR508A,PRODVR516A," +
                "PRO211I,PRO212I,PRO213I,PRO221I,PRO222I,PRO223I,PRO212SI,PRO313SI,PRO222SI,PRO411I,PRO511I,PRO414I2," +
                "PRO413I,PRO513I,PRO421I,PRO424I,PRO423I,PRO521I,PRO523I,PRO813I,PRO823I,PRO331I,PRO332I,PRO641I,PRONVR44KI," +
                "PRONVR88KI,PRONVR1616KI,PRONVR1616PKI,PRONVR3216KI,PRONVR32XKI,PRONVR32XPKI,PRONVR64XPKI,PRONVR44I,PRONVR88I," +
                "PRO811I,PRO821I,PRO212I1,PRO422I,PRO222I1,PRO222I2,PRO251I,PRODVR504A,PRODVR204A1,PRODVR208A1,PRODVR216A1,PRODVR504A1," +
                "PRODVR508A1,PRODVR516A1,PRODVR808A,PRODVR816A,PRO641I1,PRO521I,PRONVR32XPRKI,PRONVR64XPRKI,PRONVR8XRPKI,PRONVR88RPKI," +
                "PRONVR16XRPKI,PRONVR1616RPKI,PRONVR32XRPKI,PRONVR3216RPKI,PRONVR64XRPKI,VR808L,VR808S,VR816L,VR816S,PRO221IPT,PRO222IPT," +
                "PRO521IPT,PRO522IPT,PRO212SI1,PRO222SI1,PRO261I,PRO213FI,PRO221FI,PRO223FI,PRO522I,PRO222SI2,PRODVR804A,PRO222I3,PRO222I4,PRO221I3,PRO221I4," +
                "PRO522I1,PRO522I2,PRO521I1,PRO521I2,PRO221I1,PRO524I,PROENCODER01,PRO213SI1,PRO223SI1,PRO333I,PROIBV01,PROIBM01," +
                "PROIDM01,PROIDV01,PROIDF01,PROIBF01,PROIDM03,PRO523I1,PROIBM02,PROIDM02,PROIBF02,PROIBF03," +
                "PROIBM03,PROIBF04,PROIDM04,PROIDF02,PROIDF03,PROIDM05,PROIDM06,TT9384,TT18384,PROIMF01" +
                ",PROIDF04,PROICF01,PRONVR16XPKI,PRODVR832A,PROIPF01TC,PROIPF02TC,PROMSVR01,PROMSVR02,PROIDF01TC,PROIDF02TC,PROIBF01TC," +
                "PROIBF02TC,PROIBF03TC,PROIBF04TC,PROISM01" +
                ",PROIDF07,PRONVR32XAI,PRONVR88AI" +
                ",PROIBM04,PROIDM06,PROIDF05,PROIBF05,PROIBM07,PROIBF07,PROIDM07,PROIDM08,PROIDV08,PROIBM08,PROIDM09,PROIBM09";
        // Same whole-entry test as isValidNvrModel, run against the longer list.
        if (("," + validDVR + ",").contains("," + dvrType + ",")) {
            isvalid = true;
        }
        return isvalid;
    }

    /**
     * Null or empty input is false. Otherwise the model is tested first against the device list,
     * then against the second list, both as a whole entry.
     */
    public static boolean isValidIPCamModel(String model) {
        boolean isvalid = false;
        if (!TextUtils.isEmpty(model)) {
            String validDVR = "PRODVR104LA,PRODVR108LA,PRODVR116LA,PRODVR204A,PRODVR208A,PRODVR216A,PRODVR404A,PRODVR408A,PRODVR416A,PRODVR508A,PRODVR516A," +
                    "PRO211I,PRO212I,PRO213I,PRO221I,PRO222I,PRO223I,PRO212SI,PRO313SI,PRO222SI,PRO411I,PRO511I,PRO414I2," +
                    "PRO413I,PRO513I,PRO421I,PRO424I,PRO423I,PRO521I,PRO523I,PRO813I,PRO823I,PRO331I,PRO332I,PRO641I,PRONVR44KI," +
                    "PRONVR88KI,PRONVR1616KI,PRONVR1616PKI,PRONVR3216KI,PRONVR32XKI,PRONVR32XPKI,PRONVR64XPKI,PRONVR44I,PRONVR88I," +
                    "PRO811I,PRO821I,PRO212I1,PRO422I,PRO222I1,PRO222I2,PRO251I,PRODVR504A,PRODVR204A1,PRODVR208A1,PRODVR216A1,PRODVR504A1," +
                    "PRODVR508A1,PRODVR516A1,PRODVR808A,PRODVR816A,PRO641I1,PRO521I,PRONVR32XPRKI,PRONVR64XPRKI,PRONVR8XRPKI,PRONVR88RPKI," +
                    "PRONVR16XRPKI,PRONVR1616RPKI,PRONVR32XRPKI,PRONVR3216RPKI,PRONVR64XRPKI,VR808L,VR808S,VR816L,VR816S,PRO221IPT,PRO222IPT," +
                    "PRO521IPT,PRO522IPT,PRO212SI1,PRO222SI1,PRO261I,PRO213FI,PRO221FI,PRO223FI,PRO522I,PRO222SI2,PRODVR804A,PRO222I3,PRO222I4," +
                    "PRO221I3,PRO221I4,PRO522I1,PRO522I2,PRO521I1,PRO521I2,PRO221I1,PRO524I,PROENCODER01,PRO213SI1,PRO223SI1,PRO333I,PROIBV01,PROIBM01," +
                    "PROIDM01,PROIDV01,PROIDF01,PROIBF01,PROIDM03,PRO523I1,PROIBM02,PROIDM02,PROIBF02,PROIBF03," +
                    "PROIBM03,PROIBF04,PROIDM04,PROIDF02,PROIDF03,PROIDM05,PROIDM06,TT9384,TT18384,PROIMF01" +
                    ",PROIDF04,PROICF01,PRONVR16XPKI,PRODVR832A,PROIPF01TC,PROIPF02TC,PROMSVR01,PROMSVR02,PROIDF01TC,PROIDF02TC,PROIBF01TC,PROIBF02TC,PROIBF03TC,PROIBF04TC,PROISM01" +
                    ",PROIDF07,PRONVR32XAI,PRONVR88AI" +
                    ",PROIBM04,PROIDM06,PROIDF05,PROIBF05,PROIBM07,PROIBF07,PROIDM07,PROIDM08,PROIDV08,PROIBM08,PROIDM09,PROIBM09";
            if (("," + validDVR + ",").contains("," + model + ",")) {
                isvalid = true;
            } else {
                String validIpCam = "66004,66008,66016,67004,67008,67016,67516,67508,72137,72113,72513,72238,72313,72613,72113S,72313S,79136,79512,79236,79612,79512K,79612K,79420,79416,68116,68132,68032,68104,68108,68064,68116F,79036,72138,66004H,66008H,66016H,68064R,68032R,79036I,72513S,72613S,79236A,72238W,67516,72236,79512P,79612P,79136KM,72512LT,79512F,79612F,72109T,72118T,BTD01,BTD02,BTD03,BTD04,BTD05,BTD06,BTDFACE,BTDARM,72238WP,79424,BTDSERVER01,BTDSERVER02,79424S,79136K,79236K,79136WP,79137K,68016";
                if (("," + validIpCam + ",").contains("," + model + ",")) {
                    isvalid = true;
                } else {
                    isvalid = false;
                }
            }
        } else {
            isvalid = false;
        }
        return isvalid;
    }

    /**
     * This get dvr model color from the stored dvr models json
     * @param mContext
     * @param color_code
     * @return
     */
    public static String getDvrModelColor(Context mContext, String color_code) {
        String profileImgDefColor = "";
        String dvrModels = new StorageClass(mContext).getDvrModels();

        try {
            // Expects stored JSON shaped like
            // {"dvr":{"categories":[{"id":...,"default_color":...}]}}. The loop does not stop at a
            // match, so the last matching category wins. A missing default_color, a missing match
            // or invalid JSON all give the empty default.
            JSONObject jobj = new JSONObject(dvrModels);
            jobj = jobj.getJSONObject("dvr");
            JSONArray jArray = jobj.getJSONArray("categories");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject jsonObject = jArray.getJSONObject(k);
                // Ids are compared ignoring case. color_code must be non-null, or the comparison
                // throws.
                if (color_code.equalsIgnoreCase(jsonObject.getString("id"))) {
                    profileImgDefColor = jsonObject.optString("default_color");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileImgDefColor;
    }

    public static String saveP2PAddressAndPort(Context context){
        String result = "";
        String dvrModels = new StorageClass(context).getDvrModels();

        try {
            JSONObject jobj = new JSONObject(dvrModels);
            jobj = jobj.getJSONObject("dvr");
            JSONArray jArray = jobj.getJSONArray("categories");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject jsonObject = jArray.getJSONObject(k);
                // Only the category whose id is "4" is used. Each of the four values is stored
                // only if its key is present, so an absent key leaves the previously stored value
                // in place. Values written before a JSON error stay stored.
                if ("4".equalsIgnoreCase(jsonObject.getString("id"))) {
                    if(jsonObject.has("p2p_address"))
                        new StorageClass(context).setEconnectP2Paddress(jsonObject.getString("p2p_address"));
                    if(jsonObject.has("p2p_port"))
                        new StorageClass(context).setEconnectP2Pport(jsonObject.getString("p2p_port"));
                    if(jsonObject.has("autonat_address"))
                        new StorageClass(context).setAutonatP2Paddress(jsonObject.getString("autonat_address"));
                    if(jsonObject.has("autonat_port"))
                        new StorageClass(context).setAutonatP2Pport(jsonObject.getString("autonat_port"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkAppInstallSource(Context context) {
        return true;
    }
}
