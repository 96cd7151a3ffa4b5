/*
 * Lets someone add a new account or edit an existing one: the form is validated, the credentials
 * are checked with the server, and the account is then written to the local database. onCreate
 * builds the views only when the install-source check passes, and initComponent switches to edit
 * mode and prefills the form when the launching intent carries extras. Save runs checkValidation,
 * which calls checkUserAuth, and the server's reply arrives in SuccessResponse. SuccessResponse
 * scans all stored users and then creates, updates or rejects the account. The fields isAdd and
 * editUserList are set once in initComponent and steer every branch of that decision.
 */
package com.hb.econnectlite;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.WebCall;
import com.hb.econnectlite.WSUtils.WebCallWithHeader;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.UserList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends BaseActivity implements View.OnClickListener, IParseListener {

    private String TAG = "ADD USER";
    private DataBaseHelper dataBaseHelper;
    private EditText edtInstallerDomain, edtUserName, edtPassword;
    private TextView txtBtnSave, txtTitle;
    private RadioGroup radioGroup;
    private RadioButton radioInstaller, radioUser;
    private Toolbar toolbar;
    private ImageView imgMenu, imgLogo;
    /**
     * userList is built from the server reply in SuccessResponse; editUserList is the account
     * passed in for editing and stays null in add mode.
     */
    private UserList userList, editUserList;
    /**
     * Starts true and is cleared only in initComponent, when the intent has extras; nothing sets
     * it back.
     */
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser);
        // The database helper, views and click listeners are set up only when this check returns
        // true; otherwise the layout shows but no field here is assigned and nothing reacts to
        // clicks.
        if (GeneralUtils.checkAppInstallSource(this)) {
            dataBaseHelper = new DataBaseHelper(this);
            initComponent();
            GeneralUtils.changeStatusBarColor(this, getResources().getColor(R.color.titlebar_color));
            setOnClickListener();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after the user comes back from another screen GeneralUtils
        // again holds this activity as its current context.
        GeneralUtils.setCurrentContext(this);
    }

    private void initComponent() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtTitle = findViewById(R.id.txtTitle);
        radioGroup = findViewById(R.id.radioGroup);
        radioUser = findViewById(R.id.radioUser);
        radioInstaller = findViewById(R.id.radioInstaller);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        edtInstallerDomain = findViewById(R.id.edtInstallerDomain);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        txtBtnSave = findViewById(R.id.btnSave);
        // relativeLock is assigned before setLockScreenReference is called, and onBackPressed
        // later checks its visibility.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);
        // Any extras at all switch to edit mode; the form is prefilled only when "userData" holds
        // a UserList.
        if (getIntent().getExtras() != null) {
            isAdd = false;
            editUserList = (UserList) getIntent().getExtras().get("userData");
            if (editUserList != null) {
                edtInstallerDomain.setText(editUserList.getDomain());
                edtUserName.setText(editUserList.getUsername());
                edtPassword.setText(editUserList.getPassword());
                // Installer and distributor accounts (case ignored) hide the domain field; any
                // other type, for example "user", shows it.
                if (editUserList.getUserType().equalsIgnoreCase("installer") || editUserList.getUserType().equalsIgnoreCase("distributor")) {
                    radioInstaller.setChecked(true);
                    edtInstallerDomain.setVisibility(View.GONE);

                } else {
                    radioUser.setChecked(true);
                    edtInstallerDomain.setVisibility(View.VISIBLE);
                }

                // An account tied to imported cloud devices has its domain and username locked,
                // which leaves only the password and the type radio editable.
                if (dataBaseHelper.isAlreadyImportCloudDevice(editUserList.getDomain(), editUserList.getUsername())) {
                    edtInstallerDomain.setEnabled(false);
                    edtUserName.setEnabled(false);
                } else {
                    // A non-empty name means a DVR entry uses this account, so the same fields are
                    // locked; an empty string leaves them editable.
                    String name = dataBaseHelper.getUsedDVRUser(editUserList.getUsername(), editUserList.getUserType());
                    if (name.length() > 0) {
                        edtInstallerDomain.setEnabled(false);
                        edtUserName.setEnabled(false);
                    }
                }
            }
        }
        if (isAdd) {
            txtTitle.setText(getString(R.string.add_account));
        } else {
            txtTitle.setText(getString(R.string.edit_account));
        }

    }

    private void setOnClickListener() {
        txtBtnSave.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                checkValidation();
                break;
            // The logo works as a back button and closes the screen without saving.
            case R.id.imgLogo:
                finish();
                break;
        }
    }

    /**
     * Public with a single View parameter, which is the form Android needs for a layout onClick
     * handler; no code in this class calls it. Each switch of type clears the domain, so text
     * typed for one type never carries over to the other.
     */
    public void onRadioButtonClicked(View view) {
        ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radioInstaller:
                edtInstallerDomain.setVisibility(View.GONE);
                edtInstallerDomain.setText("");
                break;
            case R.id.radioUser:
                edtInstallerDomain.setVisibility(View.VISIBLE);
                edtInstallerDomain.setText("");
                edtInstallerDomain.requestFocus();
                break;
        }

    }

    /**
     * The checks run in order and stop at the first failure, so only one dialog shows. Values are
     * trimmed, so "   " counts as blank. The domain is required only while the user radio is
     * checked.
     */
    private void checkValidation() {
        if (edtInstallerDomain.getText().toString().trim().length() == 0 && radioUser.isChecked()) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.installer_domain_cannot_blank), true, getString(R.string.app_name));
        } else if (edtUserName.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.userName_cannot_blank), true, getString(R.string.app_name));
        } else if (edtPassword.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.password_cannot_blank), true, getString(R.string.app_name));
        } else {
            // The keyboard is hidden before the network call starts, so it does not cover the
            // progress or result dialog.
            GeneralUtils.hideKeyboard(this);
            checkUserAuth();
        }

    }

    /**
     * All three values are trimmed. For an installer the hidden domain field is still sent with
     * whatever text it holds, which is empty after a radio switch but is the stored domain when
     * editing. The reply comes back with TYPE_REQ_CODE through SuccessResponse, ErrorResponse or
     * NoNetwork.
     */
    private void checkUserAuth() {
        Bundle bundle = new Bundle();
        bundle.putString("domain", edtInstallerDomain.getText().toString().trim());
        bundle.putString("username", edtUserName.getText().toString().trim());
        bundle.putString("password", edtPassword.getText().toString().trim());
        String serverURL = new StorageClass(this).getDefaultServer() + "api/getUserType?";
        // The parameters, password among them, go in the POST body rather than the URL.
        new WebCallWithHeader(this, Webservice.TYPE_REQ_CODE, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverURL, Webservice.encodeUrl("", bundle));
    }

    @Override
    public void ErrorResponse(String msg, int requestCode) {
        // Used for every request code, so a failed delete-token call also shows up here as a long
        // toast.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void SuccessResponse(String response, int requestCode) {
        // Only the user-type reply is handled; a reply to the delete-token request falls through
        // with no effect.
        if (requestCode == Webservice.TYPE_REQ_CODE) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The value is compared as a string with case ignored, so "TRUE" passes as well. A
                // missing key makes getString throw and sends control to the catch block.
                if (jsonObject.getString("PasswordVerified").equalsIgnoreCase("true")) {
                    // The user radio accepts any type the server reports. The installer radio
                    // accepts only "installer" or "distributor": installer checked with a server
                    // type of "user" gives the mismatch dialog.
                    if (radioUser.isChecked() || (radioInstaller.isChecked() && (jsonObject.getString("UserType").equalsIgnoreCase("installer") || jsonObject.getString("UserType").equalsIgnoreCase("distributor")))) {
                        userList = new UserList();
                        // The domain comes from the server reply, while the username and password
                        // come from the trimmed form fields.
                        userList.setDomain(jsonObject.getString("Domain"));
                        userList.setUsername(edtUserName.getText().toString().trim());
                        userList.setPassword(edtPassword.getText().toString().trim());
                        userList.setUserType(jsonObject.getString("UserType"));
                        // SourceIP is optional; when the key is absent the panel IP is stored as
                        // an empty string.
                        if (jsonObject.has("SourceIP"))
                            userList.setPanelIP(jsonObject.getString("SourceIP"));
                        else
                            userList.setPanelIP("");
                        // isUserExist marks a stored account that matches the form domain, the
                        // form username and the server type, all with case ignored. isUserUpdate
                        // marks that the match is the very row being edited. The loop stops at the
                        // first match.
                        boolean isUserExist = false;
                        boolean isUserUpdate = false;
                        List<UserList> userListArrayList = dataBaseHelper.getAllUser();
                        for (int i = 0; i < userListArrayList.size(); i++) {
                            // Example: editing id 5. A stored match with id 5 sets both flags, so
                            // the row is updated; a match with id 7 sets only isUserExist, so the
                            // "already added" dialog follows.
                            if (userListArrayList.get(i).getDomain().equalsIgnoreCase(edtInstallerDomain.getText().toString().trim()) && userListArrayList.get(i).getUsername().equalsIgnoreCase(edtUserName.getText().toString().trim()) && userListArrayList.get(i).getUserType().equalsIgnoreCase(userList.getUserType())) {
                                isUserExist = true;
                                if (!isAdd && userListArrayList.get(i).getId() == editUserList.getId())
                                    isUserUpdate = true;
                                break;
                            }
                        }
                        if (!isUserExist) {
                            if (isAdd) {
                                // A return value above zero counts as success; the screen closes
                                // only after the success dialog is dismissed.
                                if (dataBaseHelper.createUser(userList) > 0) {
                                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.user_has_been_added_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AddUserActivity.this.finish();
                                        }
                                    });
                                } else {
                                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.adding_user_failed), true, getString(R.string.app_name));
                                }
                            } else {
                                if (isUserUpdate) {
                                    // The edited id is reused so that updateUser targets the same
                                    // row. The image, profile image ID and colour are copied only
                                    // when non-empty, so the picture settings survive an edit that
                                    // rebuilt the object from the reply.
                                    userList.setId(editUserList.getId());
                                    if (!TextUtils.isEmpty(editUserList.getUserImage()))
                                        userList.setUserImage(editUserList.getUserImage());
                                    if (!TextUtils.isEmpty(editUserList.getProfileImageID()))
                                        userList.setProfileImageID(editUserList.getProfileImageID());
                                    if (!TextUtils.isEmpty(editUserList.getUserImageColor()))
                                        userList.setUserImageColor(editUserList.getUserImageColor());
                                    if (dataBaseHelper.updateUser(userList) > 0) {
                                        // DVR records keyed by the old id follow the account's new
                                        // username, domain and type, and updateDvrPassword then
                                        // stores the new password for them.
                                        dataBaseHelper.updateDvrUser(String.valueOf(editUserList.getId()), userList.getUsername(), userList.getDomain(), userList.getUserType());
                                        dataBaseHelper.updateDvrPassword(userList);
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.user_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AddUserActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_user), true, getString(R.string.app_name));
                                    }
                                } else {
                                    // Edited to a new account: update it and drop the old push token
                                    userList.setId(editUserList.getId());
                                    if (!TextUtils.isEmpty(editUserList.getUserImage()))
                                        userList.setUserImage(editUserList.getUserImage());
                                    if (!TextUtils.isEmpty(editUserList.getProfileImageID()))
                                        userList.setProfileImageID(editUserList.getProfileImageID());
                                    if (!TextUtils.isEmpty(editUserList.getUserImageColor()))
                                        userList.setUserImageColor(editUserList.getUserImageColor());
                                    if (dataBaseHelper.updateUser(userList) > 0) {
                                        dataBaseHelper.updateDvrUser(String.valueOf(editUserList.getId()), userList.getUsername(), userList.getDomain(), userList.getUserType());
                                        // The token request goes out after the local update, and
                                        // the success dialog does not wait for its reply. This
                                        // path does not call updateDvrPassword.
                                        requestForDeletePushToken();
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.user_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AddUserActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_user), true, getString(R.string.app_name));
                                    }
                                }
                            }
                        } else {
                            // With a match found, only an edit of that same row goes ahead; any
                            // other case shows the duplicate dialog and closes the screen.
                            if (!isAdd) {
                                if (isUserUpdate) {
                                    userList.setId(editUserList.getId());
                                    if (!TextUtils.isEmpty(editUserList.getUserImage()))
                                        userList.setUserImage(editUserList.getUserImage());
                                    if (!TextUtils.isEmpty(editUserList.getProfileImageID()))
                                        userList.setProfileImageID(editUserList.getProfileImageID());
                                    if (!TextUtils.isEmpty(editUserList.getUserImageColor()))
                                        userList.setUserImageColor(editUserList.getUserImageColor());
                                    // Same steps as the update path above: the row is rewritten,
                                    // the DVR records follow it, and then their password is
                                    // updated.
                                    if (dataBaseHelper.updateUser(userList) > 0) {
                                        dataBaseHelper.updateDvrUser(String.valueOf(editUserList.getId()), userList.getUsername(), userList.getDomain(), userList.getUserType());
                                        dataBaseHelper.updateDvrPassword(userList);
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.user_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AddUserActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_user), true, getString(R.string.app_name));
                                    }
                                } else {
                                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.already_user_has_been_added), true, getString(R.string.app_name), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AddUserActivity.this.finish();
                                        }
                                    });
                                }
                            } else {
                                // Adding an account that already exists saves nothing; dismissing
                                // the dialog closes the screen.
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.already_user_has_been_added), true, getString(R.string.app_name), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AddUserActivity.this.finish();
                                    }
                                });
                            }
                        }
                    } else {
                        // A type mismatch shows the same message as a failed password check.
                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.username_password_does_not_match), true, getString(R.string.app_name));
                    }
                } else {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.username_password_does_not_match), true, getString(R.string.app_name));
                }
            } catch (JSONException e) {
                // A quoted message loses its quotes; a reply too short for them is shown as it is.
                GeneralUtils.showDialog(this, getString(R.string.ok), response.length() > 1 ? response.substring(1, response.length() - 1) : response, true, getString(R.string.app_name));
                e.printStackTrace();
            }
        }

    }

    @Override
    public void NoNetwork(String message, int requestCode) {
        // Shown as a dialog for any request code, using the message supplied by the web call.
        GeneralUtils.showDialog(this, getString(R.string.ok), message, true, getString(R.string.app_name));
    }

    /**
     * request for delete Push token from cloud for user
     */
    private void requestForDeletePushToken() {
        // Only accounts whose stored type is "user" (case ignored) send this request; installer
        // and distributor accounts skip it. The request uses the old domain, username and password
        // from editUserList, not the new form values.
        if (editUserList.getUserType().equalsIgnoreCase("user")) {
            Bundle bundle = new Bundle();
            bundle.putString("domain", editUserList.getDomain());
            bundle.putString("username", editUserList.getUsername());
            bundle.putString("password", editUserList.getPassword());
            bundle.putString("devicetype", "Android");
            // The device token is read from StorageClass and sent with the device type "Android".
            bundle.putString("devicetoken", new StorageClass(this).getDeviceToken());
            String serverURL = new StorageClass(this).getDefaultServer() + "api/deletePushToken?";
            // The parameters, password among them, go in the POST body rather than the URL.
            new WebCall(this, Webservice.DELETE_TOKEN_REQ_CODE, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverURL, Webservice.encodeUrl("", bundle));
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing. If relativeLock is visible,
        // finishAffinity also closes the activities below it that share its task affinity.
        super.onBackPressed();
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }
}
