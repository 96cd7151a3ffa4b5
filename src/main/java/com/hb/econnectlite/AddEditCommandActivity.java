/*
 * Form screen that creates a new Command record or edits one passed in as the serializable
 * "command" extra, storing it through DataBaseHelper. onCreate reads the extra before
 * initComponents so the title shows the right mode, and it loads the user accounts before setData,
 * which pre-fills the fields in edit mode and finds the matching positions in the item, account
 * and command lists. Account, command and item are chosen from single-choice dialogs that start on
 * those positions, and the voice command text comes from the speech recognizer's first result.
 * Saving validates the form, copies the chosen account's credentials, rejects duplicates via
 * checkCommandExistByName, then inserts or updates, and a success dialog closes the screen.
 */
package com.hb.econnectlite;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.database.Command;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.UserList;
import com.hb.econnectlite.databinding.ActivityAddCommandBinding;
import com.master.permissionhelper.PermissionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddEditCommandActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the recognizer launch so onActivityResult only handles its own result.
     */
    private final static int REQ_CODE_SPEECH_INPUT = 100; // Define Recognition Code
    private TextView txtTitle;
    private String[] item;
    /**
     * Fixed choices for the command dialog; in edit mode the stored command text is matched
     * against these, ignoring case.
     */
    private String[] commandString = {"Enable Output", "Disable Output", "Lights On", "Lights Off", "Camera On", "Camera Off"};
    private ActivityAddCommandBinding binding;
    private ImageView imgMenu, imgLogo;
    private List<UserList> userList;
    private String[] userNameList;
    /**
     * ITEM_COUNT sets how many item labels are built; a position of -1 means nothing is chosen and
     * is passed to the dialogs as the pre-checked row.
     */
    private int ITEM_COUNT = 30, itemSelectedPosition = -1, userSelectedPosition = -1, commandSelectedPosition = -1;
    private Command command;
    private DataBaseHelper databaseHelper;

    /**
     * One instance is reused across save taps and refilled from the form each time.
     */
    Command commandDb =new Command();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_command);
        // The extra's presence alone switches the screen into edit mode.
        if (getIntent() != null && getIntent().getSerializableExtra("command") != null) {
            command = (Command) getIntent().getSerializableExtra("command");
        }
        initComponents();
        databaseHelper = new DataBaseHelper(AddEditCommandActivity.this);
        userList = databaseHelper.getAllUserAccounts();
        // Sized to match userList; setData fills it in the same order, so a dialog index maps to
        // the same account in both.
        userNameList = new String[userList.size()];
        setData();
    }

    private void setReferences() {
        txtTitle = findViewById(R.id.txtTitle);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);

        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(AddEditCommandActivity.this);

        if (command != null) {
            txtTitle.setText(R.string.edit_command);
        } else {
            txtTitle.setText(getString(R.string.add_command));
        }
    }

    private void setData() {
        if (command != null) {
            binding.edtActionName.setText(command.getActionName());
            binding.edtVoiceCommand.setText(command.getVoiceCommand());
            binding.edtCommand.setText(command.getCommand());
            binding.edtItem.setText(command.getItem());
            binding.edtAccount.setText(command.getUsername());
        }

        // String.format("%02d", i + 1) gives "01" for i = 0 up to "30" for i = 29; a stored item
        // of "05" matches at i = 4, so itemSelectedPosition becomes 4.
        item = new String[ITEM_COUNT];
        for (int i = 0; i < ITEM_COUNT; i++) {
            item[i] = String.format("%02d", (i + 1));
            // In edit mode the stored item, username and command are dereferenced in these loops,
            // so they must be non-null.
            if (command != null && command.getItem().equalsIgnoreCase(item[i])) {
                itemSelectedPosition = i;
            }
        }

        for (int i = 0; i < userList.size(); i++) {
            // If several accounts share a name, the last match wins; if none matches,
            // userSelectedPosition stays -1 and checkValidation refuses to save until an account
            // is chosen again.
            if (command != null && command.getUsername().equalsIgnoreCase(userList.get(i).getUsername())) {
                userSelectedPosition = i;
            }
            userNameList[i] = userList.get(i).getUsername();
        }

        for (int i = 0; i < commandString.length; i++) {
            if (command != null && command.getCommand().equalsIgnoreCase(commandString[i])) {
                commandSelectedPosition = i;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with GeneralUtils each time it returns to the foreground.
        GeneralUtils.setCurrentContext(this);
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
    }

    private void setClickListeners() {
        // These fields are not focusable, so a tap never opens the keyboard; the account, command
        // and item fields take the tap as a click and open their dialogs. The voice command field
        // gets no listener, so only the microphone result or the edit-mode pre-fill sets it.
        binding.edtVoiceCommand.setFocusable(false);
        binding.edtAccount.setClickable(true);
        binding.edtAccount.setFocusable(false);
        binding.edtCommand.setFocusable(false);
        binding.edtCommand.setClickable(true);
        binding.edtItem.setFocusable(false);
        binding.edtItem.setClickable(true);
        imgLogo.setOnClickListener(this);
        binding.imgVoice.setOnClickListener(this);
        binding.edtAccount.setOnClickListener(this);
        binding.edtCommand.setOnClickListener(this);
        binding.edtItem.setOnClickListener(this);
        binding.txtBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLogo:
                finish();
                break;
            case R.id.imgVoice:
                checkRecordAudioPermission();
                break;
            case R.id.edtAccount:
                showSelectUserDialog();
                break;
            case R.id.edtCommand:
                showCommandSelectionDialog();
                break;
            case R.id.edtItem:
                showItemSelectionDialog();
                break;
            case R.id.txtBtnSave:
                saveButtonClicked();
                break;
        }
    }

    private void saveButtonClicked() {
        if (checkValidation()) {
            commandDb.setActionName(binding.edtActionName.getText().toString().trim());
            commandDb.setVoiceCommand(binding.edtVoiceCommand.getText().toString().trim());
            commandDb.setCommand(binding.edtCommand.getText().toString().trim());
            commandDb.setItem(binding.edtItem.getText().toString().trim());
            // Credentials come from the chosen UserList entry, not from the form text;
            // checkValidation has already made sure userSelectedPosition is not negative.
            commandDb.setUsername(userList.get(userSelectedPosition).getUsername());
            commandDb.setPassword(userList.get(userSelectedPosition).getPassword());
            commandDb.setDomain(userList.get(userSelectedPosition).getDomain());
            commandDb.setUserType(userList.get(userSelectedPosition).getUserType());

            if (command == null) {
                // A new command is checked with id 0, and an edit at 269 with its own id; a
                // positive count stops the save and leaves the form open.
                if (databaseHelper.checkCommandExistByName(commandDb, 0) > 0) {
                    showDialog(getString(R.string.this_command_already_exist), false);
                    return;
                }

                // Only an insert id above 0 counts as success, and only then does the dialog close
                // the screen.
                long insertId = databaseHelper.addCommand(commandDb);
                if (insertId > 0) {
                    showDialog(getString(R.string.add_command_successfully), true);
                } else {
                    showDialog(getString(R.string.failed_to_add_command), false);
                }
            } else {
                // The original id and creation time are carried into commandDb before it is handed
                // to the duplicate check and updateCommand.
                commandDb.setId(command.getId());
                commandDb.setCreatedAt(command.getCreatedAt());
                if (databaseHelper.checkCommandExistByName(commandDb, command.getId()) > 0) {
                    showDialog(getString(R.string.this_command_already_exist), false);
                    return;
                }

                // A positive count from updateCommand is treated as success; zero or less shows
                // the failure message and keeps the form open.
                int updateId = databaseHelper.updateCommand(commandDb);
                if (updateId > 0) {
                    showDialog(getString(R.string.update_command_successfully), true);
                } else {
                    showDialog(getString(R.string.failed_to_update_command), false);
                }
            }
        }
    }

    private void showDialog(String message, boolean isFinish) {
        // Success messages pass isFinish true, so the dialog's button closes the activity; failure
        // messages leave it open for corrections.
        GeneralUtils.showDialog(this, getString(R.string.ok), message, true, getString(R.string.app_name), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFinish) {
                    finish();
                }
            }
        });
    }

    private void checkRecordAudioPermission() {
        // If permission is already held, recognition starts at once; otherwise it starts from the
        // grant callback. A plain denial does nothing, and a denial reported by the system opens
        // the app's settings page.
        if (permissionHelper.checkSelfPermission(new String[]{Manifest.permission.RECORD_AUDIO})) {
            startVoiceInput();
        } else {
            permissionHelper.request(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    startVoiceInput();
                }

                @Override
                public void onPermissionDenied() {

                }

                @Override
                public void onPermissionDeniedBySystem() {
                    permissionHelper.openAppDetailsActivity();
                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {

                }
            });
        }
    }

    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition language comes from the saved setting in StorageClass.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new StorageClass(this).getLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.hello_how_can_i_help_you));
        // Without a speech recognizer the ActivityNotFoundException is swallowed, so the tap has
        // no visible effect.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void showItemSelectionDialog() {
        // The dialog opens on the current selection, and the chosen row index is stored so the
        // next opening starts there too.
        GeneralUtils.showSelectDialog(this, getString(R.string.select_item), item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemSelectedPosition = which;
                binding.edtItem.setText(item[which]);
            }
        }, itemSelectedPosition);
    }

    private void showSelectUserDialog() {
        // With no saved accounts a toast appears instead of an empty dialog.
        if (userList != null && userList.size() > 0) {
            GeneralUtils.showSelectDialog(this, getString(R.string.select_user), userNameList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userSelectedPosition = which;
                    binding.edtAccount.setText(userNameList[which]);
                }
            }, userSelectedPosition);
        } else {
            Toast.makeText(this, getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void showCommandSelectionDialog() {
        GeneralUtils.showSelectDialog(this, getString(R.string.select_command), commandString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commandSelectedPosition = which;
                binding.edtCommand.setText(commandString[which]);
            }
        }, commandSelectedPosition);
    }

    private boolean checkValidation() {
        // The checks run in field order, and only the first failing message is shown. The method
        // returns true only when all five fields are non-blank after trimming and the account is
        // one from userList (an edited command's stored account may match none).
        if (binding.edtActionName.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_enter_action_name), true, getString(R.string.app_name));
        } else if (binding.edtVoiceCommand.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_enter_voice_command), true, getString(R.string.app_name));
        } else if (binding.edtAccount.getText().toString().trim().length() == 0 || userSelectedPosition < 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_user), true, getString(R.string.app_name));
        } else if (binding.edtCommand.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_command), true, getString(R.string.app_name));
        } else if (binding.edtItem.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_item), true, getString(R.string.app_name));
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same lock rule as on other screens: when the overlay is showing, backing out closes the
        // rest of the task too.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are needed: this request code, a RESULT_OK outcome and non-null
        // data; a cancelled recognition leaves the field unchanged.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Every alternative is joined with newlines only for the log; the field takes the
            // first one, so results ["lights on", "light son"] set "lights on".
            Iterator<String> resultIterator = result.iterator(); //Iterating the list
            String wordList = "";
            while (resultIterator.hasNext()) {
                wordList = wordList + resultIterator.next() + "\n";
            }
            Log.e("voice", wordList);
            binding.edtVoiceCommand.setText(result.get(0));
        }
    }
}
