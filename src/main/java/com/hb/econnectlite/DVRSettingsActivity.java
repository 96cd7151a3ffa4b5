/*
 * Settings screen for the PIN lock, a stored resolution preference and the UI language, with links
 * to the about, server and notification screens. onCreate inflates the layout and, unless the
 * install-source check fails, binds the views, mirrors the stored preferences into the switches
 * and language field, and sends every click through one onClick switch. Enabling a PIN goes from
 * showDialog to savePIN to saveCredentials, which stores the PIN encrypted. Disabling goes through
 * showDisableDialog, which decrypts the stored PIN into credential and compares it with the input.
 * A language change stores the code, applies it through BaseApp.updateLanguage and reopens this
 * screen.
 */
package com.hb.econnectlite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

public class DVRSettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgLogo, imgMenu;
    private LinearLayout llAboutUs;
    private RelativeLayout llEnableResolution;
    private RelativeLayout llenablesPIN;
    private Switch mswtEnablePIN, mswtEnableResolution;
    private EditText edtLanguage;
    /**
     * Holds the decrypted stored PIN. It is filled each time the disable dialog opens and is
     * compared in that dialog's OK handler.
     */
    private String credential = "";
    private BaseApp baseApp;
    private boolean isChangedUnifiedList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvrsettings);
        // When the check fails, onCreate returns before initComponents and setClickListeners, so
        // the screen shows its layout with no views bound and no listeners.
        if (!GeneralUtils.checkAppInstallSource(this)) {
            return;
        }

        initComponents();
        setClickListeners();
        baseApp = new BaseApp();
    }


    private void setClickListeners() {
        mswtEnableResolution.setOnClickListener(this);
        mswtEnablePIN.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        llenablesPIN.setOnClickListener(this);
        llEnableResolution.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        edtLanguage.setOnClickListener(this);
        // These two rows are looked up only to attach this listener; no field keeps them.
        findViewById(R.id.llEditServer).setOnClickListener(this);
        findViewById(R.id.llNotifications).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to GeneralUtils as the current context on every resume, not only on
        // the first start.
        GeneralUtils.setCurrentContext(this);
    }

    private void initComponents() {
        llAboutUs = findViewById(R.id.llAboutUs);
        llenablesPIN = findViewById(R.id.llenablesPIN);
        llEnableResolution = findViewById(R.id.llEnableResolution);
        imgMenu = findViewById(R.id.imgMenu);
        mswtEnableResolution = findViewById(R.id.imgEnableResolution);
        mswtEnablePIN = findViewById(R.id.imgEnablePIN);
        edtLanguage = findViewById(R.id.edtLanguage);
        // Not focusable but clickable, so a tap reaches onClick and opens the language picker
        // instead of a keyboard.
        edtLanguage.setFocusable(false);
        edtLanguage.setClickable(true);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
        // relativeLock is inherited and must be assigned here before onBackPressed reads it.
        // setLockScreenReference receives this activity right after.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);
        // Runs last because it writes into the switches and edtLanguage bound above.
        setDefaultValues();
    }


    private void setDefaultValues() {
        if (new StorageClass(this).isPINEnable()) {
            mswtEnablePIN.setChecked(true);
        } else {
            mswtEnablePIN.setChecked(false);
        }
        if (new StorageClass(this).isResolutionEnable()) {
            mswtEnableResolution.setChecked(true);
        } else {
            mswtEnableResolution.setChecked(false);
        }
        // Maps the stored code to the index of the same label in the picker array built in
        // onClick: en 0, it 1, fr 2, de 3, es 4, hr 5, nl 6. Any other stored code falls through
        // to English at 0. These indices must stay in step with that array's order.
        if (new StorageClass(this).getLanguage().equalsIgnoreCase("nl")) {
            pos = 6;
            edtLanguage.setText(getString(R.string.nederlands));
        } else if (new StorageClass(this).getLanguage().equalsIgnoreCase("hr")) {
            pos = 5;
            edtLanguage.setText(getString(R.string.hrvatski));
        } else if (new StorageClass(this).getLanguage().equalsIgnoreCase("es")) {
            pos = 4;
            edtLanguage.setText(getString(R.string.spanish));
        } else if (new StorageClass(this).getLanguage().equalsIgnoreCase("de")) {
            pos = 3;
            edtLanguage.setText(getString(R.string.deutch));
        } else if (new StorageClass(this).getLanguage().equalsIgnoreCase("fr")) {
            pos = 2;
            edtLanguage.setText(getString(R.string.french));
        } else if (new StorageClass(this).getLanguage().equalsIgnoreCase("it")) {
            pos = 1;
            edtLanguage.setText(getString(R.string.italian));
        } else {
            pos = 0;
            edtLanguage.setText(getString(R.string.english));
        }
    }

    /**
     * Index of the current language. It is passed to showSelectDialog as the preselected item and
     * is -1 until setDefaultValues sets it.
     */
    int pos = -1;

    @Override
    public void onClick(View v) {
        // Each row container and its switch go to the same handler, so tapping either one toggles
        // the setting.
        switch (v.getId()) {

            case R.id.imgLogo:
                finish();
                break;
            case R.id.llAboutUs:
                navigateToAboutUs();
                break;
            case R.id.llEditServer:
                edtserverClicked();
                break;
            case R.id.llNotifications:
                notificationsClicked();
                break;
            case R.id.llEnableResolution:
                enableResolution();
                break;
            case R.id.llenablesPIN:
                enablePINClicked();
                break;
            case R.id.imgEnableResolution:
                enableResolution();
                break;

            case R.id.imgEnablePIN:
                enablePINClicked();
                break;
            case R.id.edtLanguage:

                // The order here defines the indices that setDefaultValues assigns to pos.
                final String[] language = {getString(R.string.english), getString(R.string.italian), getString(R.string.french)
                        , getString(R.string.deutch), getString(R.string.spanish)
                        , getString(R.string.hrvatski), getString(R.string.nederlands)};
                GeneralUtils.showSelectDialog(this, getString(R.string.select_language), language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pos is updated before the code is resolved, but the activity is
                        // recreated right after, so setDefaultValues recomputes it from storage
                        // anyway.
                        pos = which;
                        edtLanguage.setText(language[which]);
                        String languageCode = null;
                        // The code comes from comparing label text, not from the index. For
                        // example, which = 3 gives the deutch label, which fails the nl, hr and es
                        // tests and matches the de branch. If two labels resolved to the same
                        // string, the earlier branch would win.
                        if (language[which].equalsIgnoreCase(getString(R.string.nederlands))) {
                            languageCode = "nl";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.hrvatski))) {
                            languageCode = "hr";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.spanish))) {
                            languageCode = "es";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.deutch))) {
                            languageCode = "de";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.french))) {
                            languageCode = "fr";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.italian))) {
                            languageCode = "it";
                        } else if (language[which].equalsIgnoreCase(getString(R.string.english))) {
                            languageCode = "en";
                        }
                        // Every label in the array matches one of the branches, so a code is
                        // always chosen before this call.
                        updateLanguage(languageCode);
                    }
                }, pos);
                break;
        }
    }

    private void navigateToAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void updateLanguage(String language) {
        // The code is stored first. BaseApp.updateLanguage writes a default code only when the
        // stored language is empty, so it keeps this choice.
        new StorageClass(this).setLanguage(language);
        BaseApp.getInstance(this).updateLanguage(this, language);
        BaseApp.getInstance(this).isChangeLanguage = true;
        // Finishing and restarting with the same intent recreates the screen, so its strings
        // reload under the new locale.
        finish();
        startActivity(getIntent());
    }

    private void edtserverClicked() {
        startActivity(new Intent(this, EditServerActivity.class));
    }

    /**
     * <p>This Method is used to open the notifications screen of the application</p>
     */
    private void notificationsClicked() {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    private void enablePINClicked() {
        // Decides from the stored flag, not from the switch. A tap on the switch has already
        // flipped it visually, and each dialog's Cancel resets it from storage.
        if (new StorageClass(this).isPINEnable()) {
            showDisableDialog(this, getString(R.string.disable_pin));
        } else {
            showDialog(this, getString(R.string.pin_setting));
        }
    }

    /**
     * Flips the stored flag and forces the switch to match. For example, if the stored value is
     * true, both become false, whatever the tap did to the switch.
     */
    private void enableResolution() {
        if (new StorageClass(this).isResolutionEnable()) {
            mswtEnableResolution.setChecked(false);
            new StorageClass(this).setResolutionEnable(false);
        } else {
            mswtEnableResolution.setChecked(true);
            new StorageClass(this).setResolutionEnable(true);
        }
    }


    public void showDialog(Context mContext, String title) {
        final Dialog alertDialog = new Dialog(mContext, R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        // The no-title feature is requested before setContentView, which the Dialog API requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_dialog_pin);

        TextView txtTitle = alertDialog.findViewById(R.id.txtTitle);
        final EditText edtReEnterPIN = alertDialog.findViewById(R.id.edtReEnterPIN);
        final EditText edtEnterPIN = alertDialog.findViewById(R.id.edtEnterPIN);

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // This animation is set on the window's own attributes. copyFrom below copies it into
        // layoutParams before setAttributes applies them.
        params.windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // The dialog spans the full width and wraps its content height.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        if (title != null) {
            txtTitle.setText(title);
        }


        TextView txtOK = alertDialog.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: first PIN empty, then confirmation empty, then fewer than 4
                // characters after trimming, then the two do not match. The first failure shows a
                // message and leaves the dialog open. For example, "123" typed twice fails the
                // length check.
                if (edtEnterPIN.getText().toString().trim().length() == 0) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), mContext.getString(R.string.please_enter_pin_number), true, mContext.getString(R.string.app_name));
                } else if (edtReEnterPIN.getText().toString().trim().length() == 0) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), getString(R.string.pelase_re_enter_your_pin_number), true, mContext.getString(R.string.app_name));
                } else if (edtEnterPIN.getText().toString().trim().length() < 4) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), getString(R.string.password_must_contain_at_least_four_characters), true, mContext.getString(R.string.app_name));
                } else if (!edtEnterPIN.getText().toString().trim().equals(edtReEnterPIN.getText().toString().trim())) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), getString(R.string.the_pins_entered_do_not_match), true, mContext.getString(R.string.app_name));
                } else {
                    alertDialog.dismiss();
                    GeneralUtils.hideKeyboard(DVRSettingsActivity.this);
                    // The trimmed text is saved, so leading or trailing spaces never become part
                    // of the PIN.
                    savePIN(edtEnterPIN.getText().toString().trim());
                }
            }
        });

        TextView txtCancel = alertDialog.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel resyncs the switch from storage because the tap that opened the dialog
                // had already flipped it.
                if (new StorageClass(DVRSettingsActivity.this).isPINEnable()) {
                    mswtEnablePIN.setChecked(true);
                } else {
                    mswtEnablePIN.setChecked(false);
                }
            }
        });


        alertDialog.show();
    }


    public void showDisableDialog(Context mContext, String title) {
        final Dialog alertDialog = new Dialog(mContext, R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_dialog_pin);

        TextView txtTitle = alertDialog.findViewById(R.id.txtTitle);
        final EditText edtReEnterPIN = alertDialog.findViewById(R.id.edtReEnterPIN);
        // Reuses the PIN layout but hides the confirmation field, since only the existing PIN is
        // asked for.
        edtReEnterPIN.setVisibility(View.GONE);
        final EditText edtEnterPIN = alertDialog.findViewById(R.id.edtEnterPIN);
        edtEnterPIN.setHint(R.string.please_enter_existing_pin);

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        if (title != null) {
            txtTitle.setText(title);
        }


        TextView txtOK = alertDialog.findViewById(R.id.txtOK);
        txtOK.setText(mContext.getString(R.string.ok));
        // Decrypts once, when the dialog opens. If decryption throws, the trace is printed and
        // credential keeps whatever value it held before.
        try {
            credential = AES256Cipher.decrypt(GeneralUtils.alias, new StorageClass(this).getPIN());
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtEnterPIN.getText().toString().trim().length() == 0) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), mContext.getString(R.string.please_enter_pin_number), true, mContext.getString(R.string.app_name));
                } else if (!edtEnterPIN.getText().toString().trim().equals(credential)) {
                    GeneralUtils.showDialog(mContext, mContext.getString(R.string.ok), getString(R.string.the_pin_entered_do_not_match), true, mContext.getString(R.string.app_name));
                } else {
                    alertDialog.dismiss();
                    GeneralUtils.hideKeyboard(DVRSettingsActivity.this);
                    // Clears the flag and then stores the encrypted form of an empty string in
                    // place of the PIN.
                    new StorageClass(DVRSettingsActivity.this).setPINEnable(false);
                    saveCredentials("");
                    mswtEnablePIN.setChecked(false);
                    Toast.makeText(DVRSettingsActivity.this, R.string.your_pin_has_been_disabled_successfully, Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView txtCancel = alertDialog.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (new StorageClass(DVRSettingsActivity.this).isPINEnable()) {
                    mswtEnablePIN.setChecked(true);
                } else {
                    mswtEnablePIN.setChecked(false);
                }
            }
        });


        alertDialog.show();
    }

    private void savePIN(String pin) {
        saveCredentials(pin);
        // saveCredentials catches its own exceptions, so this flag is set and the success toast
        // appears even when encryption throws.
        new StorageClass(this).setPINEnable(true);
        mswtEnablePIN.setChecked(true);
        Toast.makeText(this, R.string.successfully_saved_your_pin, Toast.LENGTH_LONG).show();
    }

    public void saveCredentials(String pin) {
        try {
            // The PIN is stored only in encrypted form, keyed by GeneralUtils.alias. Any exception
            // is printed and not passed to the caller.
            new StorageClass(this).setPIN(AES256Cipher.encrypt(GeneralUtils.alias, pin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen. If the lock overlay is showing, finishAffinity
        // also closes the activities below it in the task.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }

    }
}
