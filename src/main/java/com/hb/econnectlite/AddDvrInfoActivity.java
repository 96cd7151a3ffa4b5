/*
 * Lets the user add a new recorder or edit a stored one. It collects the name, connection mode,
 * address or serial, credentials, stream type, channels and model, then writes a DvrList row
 * through DataBaseHelper. onCreate builds the channel picker first. initComponent then loads any
 * record passed as the "dvrData" extra, which switches the screen to edit mode and snapshots its
 * connection values. Only after that does setDvrTypes parse the model catalogue, so the
 * preselected model can match the record's id. Records whose model id is "4" also go through
 * BaseApp.addNvrInHashMap and checkNvrSdkPort, and a panel-login reply handled in SuccessResponse
 * can add or update a record too.
 */
package com.hb.econnectlite;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.IParseListenerV2;
import com.hb.econnectlite.WSUtils.WebCallWithHeaderManualProgressBar;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.adapter.ChannelViewAdapter;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.models.ChannelModel;
import com.hb.econnectlite.models.DvrModels;
import com.master.permissionhelper.PermissionHelper;
import com.sdk.interfance.BaseScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is its own click listener, web-service listener and channel-grid item listener, so
 * every listener registered with "this" routes back into the methods below.
 */
public class AddDvrInfoActivity extends BaseScreen implements View.OnClickListener, IParseListener, IParseListenerV2 , ItemClickListener {
    /**
     * Mirrors channelType: true for "main" and false for "sub". It is set by the stream radio
     * buttons and when an edited record is loaded.
     */
    boolean isMainStream = true;

    /**
     * One-channel or four-channel selection mode. The four-channel button is enabled only while
     * the chosen model id is "4".
     */
    private RadioButton rbOneChannel, rbFourChannel;

    /**
     * The record under edit, reloaded from the database by id in initComponent. It stays null in
     * add mode, so only edit-mode paths may dereference it.
     */
    private DvrList editDvrList;
    private TextView txtBtnSave, txtTitle;
    private ImageView imgQrScan, imgLogo, imgMenu;
    private EditText edtName, edtIp, edtPort, edtChannel, edtDvrModels, edtConnectionType, edtPassword, edtDeviceSN, edtUserName;
    private LinearLayout llDeviceSN;
    private RadioButton radioMainChannel, radioSubChannel;
    private String TAG = "ADD DVR";
    /**
     * True unless the launching intent carries extras, in which case initComponent switches to
     * edit mode.
     */
    boolean isAdd = true;
    private IntentIntegrator qrScan;
    /**
     * Stored on the record as "main" or "sub" and changed only by the stream radio buttons or the
     * loaded record.
     */
    private String channelType = "main";
    /**
     * Add mode saves records with the LOCAL type. Edit mode takes the record's own type, and
     * checkDuplicateDVR skips all checks when this equals CLOUD.
     */
    private String dvrType = GeneralUtils.LOCAL;
    /**
     * Connection mode saved on the record. The code sets "No" for static IP, "P2P" for the
     * eConnect choice, and "P2P_auto" for any other non-"No" value loaded in edit mode.
     */
    private String isPanelIP = "No";

    /**
     * User type, domain and user id copied from the edited record. The type and domain are written
     * back unchanged, and uDomain is also sent as the domain parameter of the redirect login.
     */
    String uType = "", uDomain = "", uId = "";
    /**
     * Refreshed from the IP field on every Save tap, before validation, so add and edit both store
     * the current text.
     */
    public String uIP = "";
    /**
     * Model id matched against each category's "id". The default "4" makes the add screen
     * preselect that category when the catalogue contains it.
     */
    public String dvrModel = "4";
    /**
     * Default colour of the selected category. In edit mode it is applied only when the record has
     * no image.
     */
    public String dvrColor = "";
    /**
     * The selected category's show_account_fields value. Only "true" (any case) shows the username
     * and password fields.
     */
    public String dvrShowAccountFields = "";

    int pos = -1;
    /**
     * Reset to -1 whenever the connection type changes.
     */
    int userPosition = -1;
    /**
     * Index of the selected category in the parallel arrays. It is passed to showSelectDialog as
     * the current choice, and -1 means none has been chosen yet.
     */
    int dvr_type_pos = -1;
    private DvrList dvrList;
    private DataBaseHelper databaseHelper;
    private Toolbar toolbar;
    /**
     * Exactly two labels: index 0 is static IP and index 1 is eConnect P2P. connectionTypePosition
     * indexes into this array.
     */
    private String[] connectionType;

    /**
     * Sent as the password when following a panel login redirect in SuccessResponse.
     */
    private String passwordForNVRPanelIP;

    //Dvr Type
    private String[] dvrtype_id;
    /**
     * Each dvrtype_* array is filled in parallel, so index i in every array describes
     * categories[i] and matches dvrModelsList.get(i).
     */
    private String[] dvrtype_name_en;
    private String[] dvrtype_name_it;
    private String[] dvrtype_name_fr;
    private String[] dvrtype_name_de;
    private String[] dvrtype_name_es;
    private String[] dvrtype_name_hr;
    private String[] dvrtype_name_nl;
    private String[] dvrtype_main;
    private String[] dvrtype_sub;
    private String[] dvrtype_default_color;
    /**
     * Copied from the JSON only when the category has a leading_zero_in_channel key; otherwise the
     * slot holds whatever a new DvrModels starts with.
     */
    private String[] dvrtype_leading_zero_in_channel;
    private String[] dvrtype_show_account_fields;
    private String[] dvrtype_playback;
    private String[] dvrtype_playback_url;

    /**
     * One DvrModels per catalogue category, in the same order as the parallel arrays.
     */
    public List<DvrModels> dvrModelsList;

    /**
     * Overlay that hosts the channel grid and its OK and Cancel buttons. It is shown by tapping
     * the channel field and hidden by either button.
     */
    public RelativeLayout rlAllChannels;
    public AppCompatTextView txtOk;
    public AppCompatTextView txtCancel;

    /**
     * Selected index in connectionType, -1 until a choice is made. The connection dialog ignores a
     * pick equal to this value.
     */
    int connectionTypePosition = -1;
    /**
     * Snapshot of the edited record's connection values, taken at load time. checkIsChangeNvrData
     * compares the values about to be saved against it.
     */
    private String tempIP, tempPort, tempDeviceSN, tempUserName, tempPassword, tempNvrModelId;
    /**
     * Filled from Panel.SourceIP in a successful panel-login reply.
     */
    String sourceIP = "";

    /**
     * Chosen channel numbers as two-digit strings, e.g. "01" and "04". In edit mode it is split
     * from the stored comma-joined text.
     */
    private List<String> selectedChannel = new ArrayList<>();
    private ChannelViewAdapter channelViewAdapter;
    private ArrayList<ChannelModel> channelModels;
    /**
     * Either 1 or 4. Edit mode sets 4 when the stored channel text contains a comma.
     */
    private int channelCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dvr);

        // All setup is gated on checkAppInstallSource. When it fails the layout is shown with no
        // views bound, no listeners set and no catalogue loaded.
        if (GeneralUtils.checkAppInstallSource(this)) {
            databaseHelper = new DataBaseHelper(this);
            // The channel grid is built first because it creates channelViewAdapter, which the
            // channel field click and resetChannelList depend on.
            setChannelData(GeneralUtils.TOTAL_CHANNEL_COUNT);
            initComponent();
            GeneralUtils.changeStatusBarColor(this, getResources().getColor(R.color.titlebar_color));
            setOnClickListener();
            // Catalogue parsing runs after initComponent, so in edit mode dvrModel already holds
            // the record's model id when the matching category is preselected.
            setDvrTypes();
        }
    }

    /**
     * Makes sure StorageClass holds a catalogue, then parses {"dvr":{"categories":[...]}} into
     * dvrModelsList and the parallel arrays. It also fills the model field from the first category
     * whose id equals dvrModel.
     */
    private void setDvrTypes() {
        dvrModelsList = new ArrayList<>();

        String dvrModelsJson;
        // On first use the bundled dvr.json is copied into storage and the P2P address and port
        // defaults are saved alongside it. Later runs read only the stored copy, so an already
        // stored catalogue takes precedence over the asset.
        if (TextUtils.isEmpty(new StorageClass(AddDvrInfoActivity.this).getDvrModels())) {
            new StorageClass(AddDvrInfoActivity.this).setDvrModels(loadJSONFromAsset());
            GeneralUtils.saveP2PAddressAndPort(AddDvrInfoActivity.this);
        }

        dvrModelsJson = new StorageClass(AddDvrInfoActivity.this).getDvrModels();

        try {
            // A missing "dvr" or "categories" key lands in the catch below. If that happens before
            // the arrays are created they stay null, and the model dialogs later show "no data
            // found".
            JSONObject jsonObject = new JSONObject(dvrModelsJson);
            JSONObject dvrObject = jsonObject.getJSONObject("dvr");
            JSONArray categories = dvrObject.getJSONArray("categories");

            //Arrays Initialization
            dvrtype_id = new String[categories.length()];
            dvrtype_name_en = new String[categories.length()];
            dvrtype_name_it = new String[categories.length()];
            dvrtype_name_fr = new String[categories.length()];
            dvrtype_name_de = new String[categories.length()];
            dvrtype_name_es = new String[categories.length()];
            dvrtype_name_hr = new String[categories.length()];
            dvrtype_name_nl = new String[categories.length()];
            dvrtype_main = new String[categories.length()];
            dvrtype_sub = new String[categories.length()];
            dvrtype_show_account_fields = new String[categories.length()];
            dvrtype_playback = new String[categories.length()];
            dvrtype_playback_url = new String[categories.length()];
            dvrtype_default_color = new String[categories.length()];
            dvrtype_leading_zero_in_channel = new String[categories.length()];

            for (int i = 0; i < categories.length(); i++) {
                JSONObject dvrJsonObject = categories.getJSONObject(i);
                DvrModels dvrModels = new DvrModels();
                // optString returns "" for an absent key, so these fields hold empty strings
                // rather than null when the catalogue omits them.
                dvrModels.dvrtype_id = dvrJsonObject.optString("id");
                dvrModels.dvrtype_name_en = dvrJsonObject.optString("name_en");
                dvrModels.dvrtype_name_it = dvrJsonObject.optString("name_it");
                dvrModels.dvrtype_name_fr = dvrJsonObject.optString("name_fr");
                dvrModels.dvrtype_name_de = dvrJsonObject.optString("name_de");
                dvrModels.dvrtype_name_es = dvrJsonObject.optString("name_es");
                dvrModels.dvrtype_name_hr = dvrJsonObject.optString("name_hr");
                dvrModels.dvrtype_name_nl = dvrJsonObject.optString("name_nl");
                dvrModels.dvrtype_main = dvrJsonObject.optString("main");
                dvrModels.dvrtype_sub = dvrJsonObject.optString("sub");
                dvrModels.dvrtype_show_account_fields = dvrJsonObject.optString("show_account_fields");
                dvrModels.dvrtype_playback = dvrJsonObject.optString("playback");
                dvrModels.dvrtype_playback_url = dvrJsonObject.optString("playback_url");
                dvrModels.dvrtype_default_color = dvrJsonObject.optString("default_color");
                if (dvrJsonObject.has("leading_zero_in_channel")) {
                    dvrModels.dvrtype_leading_zero_in_channel = dvrJsonObject.optString("leading_zero_in_channel");
                }

                dvrtype_id[i] = dvrModels.dvrtype_id;
                dvrtype_name_en[i] = dvrModels.dvrtype_name_en;
                dvrtype_name_it[i] = dvrModels.dvrtype_name_it;
                dvrtype_name_fr[i] = dvrModels.dvrtype_name_fr;
                dvrtype_name_de[i] = dvrModels.dvrtype_name_de;
                dvrtype_name_es[i] = dvrModels.dvrtype_name_es;
                dvrtype_name_hr[i] = dvrModels.dvrtype_name_hr;
                dvrtype_name_nl[i] = dvrModels.dvrtype_name_nl;
                dvrtype_main[i] = dvrModels.dvrtype_main;
                dvrtype_sub[i] = dvrModels.dvrtype_sub;
                dvrtype_show_account_fields[i] = dvrModels.dvrtype_show_account_fields;
                dvrtype_playback[i] = dvrModels.dvrtype_playback;
                dvrtype_playback_url[i] = dvrModels.dvrtype_playback_url;
                dvrtype_default_color[i] = dvrModels.dvrtype_default_color;
                dvrtype_leading_zero_in_channel[i] = dvrModels.dvrtype_leading_zero_in_channel;

                dvrModelsList.add(dvrModels);

                // Preselection only happens while the model field is still empty. Once the first
                // category with a matching id fills it, later matches are skipped.
                if (!TextUtils.isEmpty(dvrModel)) {
                    if (TextUtils.isEmpty(edtDvrModels.getText().toString().trim())) {
                        if (dvrModel.equalsIgnoreCase(dvrModels.dvrtype_id)) {

                            String dvrNameType = "";
                            // Picks the name in the stored language ("it", "fr", "de", "es", "hr"
                            // or "nl"). Any other value, including English, falls back to name_en.
                            if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("it")) {
                                dvrNameType = dvrModels.dvrtype_name_it;
                            } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("fr")) {
                                dvrNameType = dvrModels.dvrtype_name_fr;
                            } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("de")) {
                                dvrNameType = dvrModels.dvrtype_name_de;
                            } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("es")) {
                                dvrNameType = dvrModels.dvrtype_name_es;
                            } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("hr")) {
                                dvrNameType = dvrModels.dvrtype_name_hr;
                            } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("nl")) {
                                dvrNameType = dvrModels.dvrtype_name_nl;
                            } else {
                                dvrNameType = dvrModels.dvrtype_name_en;
                            }
                            edtDvrModels.setText(dvrNameType);
                            dvrShowAccountFields = dvrModels.dvrtype_show_account_fields;
                            dvr_type_pos = i;


                            // The account fields become visible only for "true", compared
                            // case-insensitively; any other value, including "", hides them.
                            if (dvrShowAccountFields.equalsIgnoreCase("true")) {
                                edtUserName.setVisibility(View.VISIBLE);
                                edtPassword.setVisibility(View.VISIBLE);
                            } else {
                                edtUserName.setVisibility(View.GONE);
                                edtPassword.setVisibility(View.GONE);
                            }
                            // The model field stays disabled after preselection, so the model
                            // cannot be changed by tapping it here.
                            edtDvrModels.setEnabled(false);

                            // Model id "4" enables both channel-count buttons. Every other model
                            // allows only the one-channel button.
                            if (dvrModel.equalsIgnoreCase("4")) {
                                rbOneChannel.setEnabled(true);
                                rbFourChannel.setEnabled(true);
                            } else {
                                rbOneChannel.setEnabled(true);
                                rbFourChannel.setEnabled(false);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current context with GeneralUtils each time it returns to
        // the foreground.
        GeneralUtils.setCurrentContext(this);
    }


    private void initComponent() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The toolbar's built-in title is hidden; txtTitle shows "Add" or "Edit" instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtTitle = findViewById(R.id.txtTitle);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);

        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);

        edtName = findViewById(R.id.edtName);
        txtBtnSave = findViewById(R.id.txtBtnSave);
        edtIp = findViewById(R.id.edtIpAddress);
        edtPort = findViewById(R.id.edtPort);
        edtUserName = findViewById(R.id.edtUserName);
        edtDeviceSN = findViewById(R.id.edtDeviceSN);
        llDeviceSN = findViewById(R.id.llDeviceSN);
        imgQrScan = findViewById(R.id.imgQrScan);

        edtConnectionType = findViewById(R.id.edtConnectionType);

        // The connection-type field is clickable but not focusable, so a tap opens the selection
        // dialog instead of the keyboard.
        edtConnectionType.setOnClickListener(this);
        edtConnectionType.setClickable(true);
        edtConnectionType.setFocusable(false);

        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        edtChannel = findViewById(R.id.edtChannel);
        // The channel field is not focusable either; tapping it opens the channel overlay through
        // onClick.
        edtChannel.setFocusable(false);
        edtChannel.setClickable(true);

        edtDvrModels = findViewById(R.id.edtDvrModels);
        edtDvrModels.setFocusable(false);
        // The model field starts disabled and gets a click listener only in the non-P2P branch of
        // setDvrModel.
        edtDvrModels.setEnabled(false);

        radioMainChannel = findViewById(R.id.rd_Main);
        radioSubChannel = findViewById(R.id.rd_Sub);
        rbOneChannel = findViewById(R.id.rb_OneChannel);
        rbFourChannel = findViewById(R.id.rb_FourChannel);

        rlAllChannels = findViewById(R.id.rlAllChannels);

        relativeLock = findViewById(R.id.relativLock);
        // relativeLock is the lock overlay registered with setLockScreenReference; onBackPressed
        // checks its visibility.
        setLockScreenReference(this);


        // Scans are not locked to portrait, and their result arrives in onActivityResult.
        qrScan = new IntentIntegrator(this);
        qrScan.setOrientationLocked(false);
        qrScan.setPrompt(getString(R.string.scan_a_qr_code));


        // Any extras switch the screen to edit mode. "dvrData" must hold a DvrList, and only its
        // id is used: the record is re-read from the database so the form shows the stored values.
        if (getIntent().getExtras() != null) {
            isAdd = false;
            editDvrList = (DvrList) getIntent().getExtras().get("dvrData");
            editDvrList = databaseHelper.getAllDvr(editDvrList.getId());

            dvrModel = editDvrList.getDvrModel();
            edtName.setText(editDvrList.getName());
            uIP = editDvrList.getIp();
            uType = editDvrList.getUserType();
            uDomain = editDvrList.getDomain();
            uId = editDvrList.getUserID();
            edtIp.setText(editDvrList.getIp());
            edtPort.setText(editDvrList.getPort());
            edtDeviceSN.setText(editDvrList.getDeviceSN());
            edtUserName.setText(editDvrList.getDvrUserName());
            edtPassword.setText(editDvrList.getDvrPassword());

            edtChannel.setText(editDvrList.getChannelNO());

            isPanelIP = editDvrList.getIsPanelIP();
            dvrColor = editDvrList.getDvrColor();
            dvrType = editDvrList.getDvrType();

            // This snapshot is what checkIsChangeNvrData later compares against, to decide whether
            // saved connection details changed.
            tempIP = editDvrList.getIp();
            tempPort = editDvrList.getPort();
            tempDeviceSN = editDvrList.getDeviceSN();
            tempUserName = editDvrList.getDvrUserName();
            tempPassword = editDvrList.getDvrPassword();
            tempNvrModelId = editDvrList.getDvrModel();

            // "No" means static IP, so the IP and port fields are shown and the serial row is
            // hidden. Any other value is treated as a P2P mode with the opposite visibility.
            if (isPanelIP.equalsIgnoreCase("No")) {
                connectionTypePosition = 0;
                edtConnectionType.setText(getString(R.string.static_ip));
                edtIp.setHint("IP");
                edtIp.setOnClickListener(null);
                isPanelIP = "No";
                edtIp.setClickable(false);
                edtIp.setFocusableInTouchMode(true);
                edtIp.setFocusable(true);

                edtIp.setVisibility(View.VISIBLE);
                edtPort.setVisibility(View.VISIBLE);
                llDeviceSN.setVisibility(View.GONE);
            } else {
                connectionTypePosition = 1;
                // "P2P" keeps the eConnect label. Every other non-"No" value is shown with the
                // AutoNAT label and normalised to "P2P_auto".
                if (isPanelIP.equalsIgnoreCase("P2P"))
                    edtConnectionType.setText(R.string.econnect_p2p);
                else
                    edtConnectionType.setText(R.string.autonat_p2p);
                edtIp.setHint("IP");
                edtIp.setOnClickListener(null);
                if (isPanelIP.equalsIgnoreCase("P2P")) {
                    isPanelIP = "P2P";
                } else
                    isPanelIP = "P2P_auto";
                edtIp.setClickable(false);
                edtIp.setFocusableInTouchMode(true);
                edtIp.setFocusable(true);

                edtIp.setVisibility(View.GONE);
                edtPort.setVisibility(View.GONE);
                llDeviceSN.setVisibility(View.VISIBLE);

                // Highlights category index 3 in the model dialog for P2P records.
                dvr_type_pos = 3;
            }

            // Any stored type other than "main" is treated as "sub".
            if (editDvrList.getChannelType().equalsIgnoreCase("main")) {
                channelType = "main";
                radioMainChannel.setChecked(true);
                if (radioMainChannel.isChecked()) {
                    isMainStream = true;
                }
            } else {
                channelType = "sub";
                radioSubChannel.setChecked(true);
                if (radioSubChannel.isChecked()) {
                    isMainStream = false;
                }
            }
            // A comma means several channels were stored, so the four-channel mode is restored.
            // For example, "01,02,03,04" selects four channels and "03" selects one.
            if (editDvrList.getChannelNO().contains(",")) {
                channelCount = 4;
                rbFourChannel.setChecked(true);
            } else {
                channelCount = 1;
                rbOneChannel.setChecked(true);
            }
            selectedChannel = new ArrayList<>(Arrays.asList(editDvrList.getChannelNO().split(",")));
        }
        // Built after the edit data is loaded. connectionTypePosition 1 points at the eConnect
        // label here, even for "P2P_auto" records.
        connectionType = new String[]{getString(R.string.static_ip), getString(R.string.econnect_p2p)};

        if (isAdd)
            txtTitle.setText(getString(R.string.add_dvr));
        else
            txtTitle.setText(getString(R.string.edit_dvr));
    }

    /**
     * Handles the stream and channel-count radio buttons by view id, and takes the View as its
     * only parameter.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rd_Main:
                channelType = "main";
                if (checked)
                    isMainStream = true;
                break;
            case R.id.rd_Sub:
                channelType = "sub";
                if (checked)
                    isMainStream = false;
                break;

            case R.id.rb_OneChannel:
                // Switching the channel count clears any chosen channels, so a four-channel
                // selection cannot survive a switch to one channel and the other way round.
                if (channelCount != 1) {
                    channelCount = 1;
                    resetChannelList();
                }
                break;

            case R.id.rb_FourChannel:
                if (channelCount != 4) {
                    channelCount = 4;
                    resetChannelList();
                }
                break;
        }
    }


    /**
     * Registers the screen for Save, the logo, the channel field and the QR button. The
     * connection-type listener is set in initComponent and the model listener in setDvrModel.
     */
    private void setOnClickListener() {
        txtBtnSave.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        edtChannel.setOnClickListener(this);
        imgQrScan.setOnClickListener(this);
    }

    /**
     * Reports whether any connection detail differs from the snapshot taken when the edit screen
     * opened. IP, port and model only count when the snapshot value was non-empty. Serial,
     * username and password also count when the snapshot was empty and the new value is not. The
     * username and password compare exactly, so "Admin" to "admin" is a change; the rest ignore case.
     */
    private boolean checkIsChangeNvrData(DvrList dvrData) {
        // Each check returns on the first difference found, so the order of checks only affects
        // which difference ends the method, not the result.
        if (!TextUtils.isEmpty(tempIP)) {
            if (!tempIP.equalsIgnoreCase(dvrData.getIp())) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(tempPort)) {
            if (!tempPort.equalsIgnoreCase(dvrData.getPort())) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(tempDeviceSN)) {
            if (!tempDeviceSN.equalsIgnoreCase(dvrData.getDeviceSN())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(dvrData.getDeviceSN())) {
            return true;
        }

        if (!TextUtils.isEmpty(tempUserName)) {
            if (!tempUserName.equals(dvrData.getDvrUserName())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(dvrData.getDvrUserName())) {
            return true;
        }

        if (!TextUtils.isEmpty(tempPassword)) {
            if (!tempPassword.equals(dvrData.getDvrPassword())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(dvrData.getDvrPassword())) {
            return true;
        }

        if (!TextUtils.isEmpty(tempNvrModelId)) {
            if (!tempNvrModelId.equalsIgnoreCase(dvrData.getDvrModel())) {
                return true;
            }
        }

        return false;
    }

    private boolean checkDuplicateDVR(List<DvrList> dvrLists) {
        if (!dvrType.equalsIgnoreCase(GeneralUtils.CLOUD)) {
            for (int i = 0; i < dvrLists.size(); i++) {
                if (llDeviceSN.getVisibility() == View.VISIBLE) {
                    if (dvrLists.get(i).getDeviceSN() != null) {
                        if (dvrLists.get(i).getDeviceSN().equalsIgnoreCase(edtDeviceSN.getText().toString().trim())) {
                            return true;
                        }
                    }
                } else {
                    if (dvrLists.get(i).getName().equalsIgnoreCase(edtName.getText().toString().trim())) {
                        return true;
                    }
                    if (dvrLists.get(i).getIp().equalsIgnoreCase(edtIp.getText().toString().trim()) &&
                            dvrLists.get(i).getPort().equalsIgnoreCase(edtPort.getText().toString().trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks fields in a fixed order, and the first failure shows its dialog and returns false.
     * The IP and port checks also apply in P2P mode, where those fields are hidden but were filled
     * from the stored P2P address and port. The serial, username and password are required only
     * while they are visible.
     */
    private boolean checkValidation() {
        if (edtName.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_enter_name), true, getString(R.string.app_name));
        } else if (edtConnectionType.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_connection_type), true, getString(R.string.app_name));
        } else if (edtIp.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.enter_ip_address), true, getString(R.string.app_name));
        } else if (edtPort.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.enter_port_numver), true, getString(R.string.app_name));
        } else if (edtDeviceSN.getText().toString().trim().length() == 0 && llDeviceSN.getVisibility() == View.VISIBLE) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_enter_device_serial_number), true, getString(R.string.app_name));
            edtDeviceSN.requestFocus();
        } else if (edtChannel.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_channel_number), true, getString(R.string.app_name));
        } else if (edtDvrModels.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_select_dvr_model), true, getString(R.string.app_name));
        } else if (edtUserName.getVisibility() == View.VISIBLE && edtUserName.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.userName_cannot_blank), true, getString(R.string.app_name));
            edtUserName.requestFocus();
        } else if (edtPassword.getVisibility() == View.VISIBLE && edtPassword.getText().toString().trim().length() == 0) {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.password_cannot_blank), true, getString(R.string.app_name));
            edtPassword.requestFocus();
        } else return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Lists category names in the stored language. Choosing one updates the model id,
            // colour and account-field visibility, clears any typed credentials, and adjusts the
            // channel-count buttons.
            case R.id.edtDvrModels:
                String[] result;
                if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("it")) {
                    result = dvrtype_name_it;
                } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("fr")) {
                    result = dvrtype_name_fr;
                } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("de")) {
                    result = dvrtype_name_de;
                } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("es")) {
                    result = dvrtype_name_es;
                } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("hr")) {
                    result = dvrtype_name_hr;
                } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("nl")) {
                    result = dvrtype_name_nl;
                } else {
                    result = dvrtype_name_en;
                }
                if (result != null && result.length > 0) {
                    final String[] dvrtype_name = result;
                    GeneralUtils.showSelectDialog(this, getString(R.string.dvr_model), result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same parallel arrays as the displayed names, so
                            // every dvrtype_* lookup refers to the chosen category.
                            dvr_type_pos = which;
                            edtDvrModels.setText(dvrtype_name[which]);
                            dvrModel = dvrtype_id[which];
                            dvrColor = dvrtype_default_color[which];
                            dvrShowAccountFields = dvrtype_show_account_fields[which];

                            if (dvrShowAccountFields.equalsIgnoreCase("true")) {
                                edtUserName.setText("");
                                edtPassword.setText("");
                                edtUserName.setVisibility(View.VISIBLE);
                                edtPassword.setVisibility(View.VISIBLE);
                            } else {
                                edtUserName.setText("");
                                edtPassword.setText("");
                                edtUserName.setVisibility(View.GONE);
                                edtPassword.setVisibility(View.GONE);

                            }

                            // For models other than "4" the one-channel mode is forced.
                            // performClick checks the one-channel button and runs its click
                            // handling when it is not already checked.
                            if (dvrModel.equalsIgnoreCase("4")) {
                                rbOneChannel.setEnabled(true);
                                rbFourChannel.setEnabled(true);
                            } else {
                                rbOneChannel.setEnabled(true);
                                rbFourChannel.setEnabled(false);
                                if (!rbOneChannel.isChecked())
                                    rbOneChannel.performClick();
                            }
                        }
                    }, dvr_type_pos);
                } else {
                    Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edtConnectionType:
                showConnectionTypeDialog();

                break;


            case R.id.imgLogo:
                finish();
                break;

            // Before the overlay opens, the current selection is pushed into the adapter, so
            // reopening the picker shows the previously confirmed channels.
            case R.id.edtChannel:
                GeneralUtils.hideKeyboard(this);
                channelViewAdapter.setCurrentChannelSelection(selectedChannel);
                if (rlAllChannels.getVisibility() != View.VISIBLE)
                    rlAllChannels.setVisibility(View.VISIBLE);
                break;

            case R.id.imgQrScan:
                // Checks camera permission before scanning. A grant starts the scan, a plain
                // denial is only logged, and a denial by the system opens the app's settings page.
                if (permissionHelper.checkSelfPermission(new String[]{Manifest.permission.CAMERA})) {
                    qrScan.initiateScan();
                } else {
                    permissionHelper.request(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            Log.d(TAG, "onPermissionGranted() called");
                            qrScan.initiateScan();
                        }

                        @Override
                        public void onIndividualPermissionGranted(String[] grantedPermissions) {
                            Log.d(TAG, "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermissions) + "]");
                        }

                        @Override
                        public void onPermissionDenied() {
                            Log.d(TAG, "onPermissionDenied() called");
                        }

                        @Override
                        public void onPermissionDeniedBySystem() {
                            Log.d(TAG, "onPermissionDeniedBySystem() called");
                            permissionHelper.openAppDetailsActivity();
                        }
                    });
                }
                break;

            case R.id.txtBtnSave:
                // Read first so both the add path and the edit path store the IP text as it is at
                // the moment of the tap.
                uIP = edtIp.getText().toString().trim();
                if (isAdd) {
                    if (checkValidation()) addDvrInfo();
                } else if (checkValidation()) {
                    // Duplicates in edit mode are checked against the list getAllLocalDvr returns
                    // for this record's id.
                    List<DvrList> dvrLists = databaseHelper.getAllLocalDvr(editDvrList.getId());
                    if (!checkDuplicateDVR(dvrLists)) {
                        editDvrList.setName(edtName.getText().toString().trim());
                        editDvrList.setIp(uIP);
                        editDvrList.setPort(edtPort.getText().toString().trim());
                        editDvrList.setDeviceSN(edtDeviceSN.getText().toString().trim());
                        // Credentials are saved only when both fields are visible; otherwise the
                        // record gets empty strings, so hidden leftover text is dropped.
                        if (edtUserName.getVisibility() == View.VISIBLE && edtPassword.getVisibility() == View.VISIBLE) {
                            editDvrList.setDvrUserName(edtUserName.getText().toString().trim());
                            editDvrList.setDvrPassword(edtPassword.getText().toString().trim());
                        } else {
                            editDvrList.setDvrUserName("");
                            editDvrList.setDvrPassword("");
                        }
                        editDvrList.setChannelNO(edtChannel.getText().toString().trim());
                        editDvrList.setIsPanelIP(isPanelIP);
                        // The user id is cleared on every edit save.
                        editDvrList.setUserID("");
                        editDvrList.setChannelType(channelType);
                        editDvrList.setUserType(uType);
                        editDvrList.setDomain(uDomain);
                        editDvrList.setDvrModel(dvrModel);
                        // A record without an image takes the chosen model's default colour, while
                        // one with an image keeps its stored colour.
                        if (TextUtils.isEmpty(editDvrList.getDvrImage())) {
                            editDvrList.setDvrColor(dvrColor);
                        } else {
                            editDvrList.setDvrColor(editDvrList.getDvrColor());
                        }
                        if (editDvrList.getDvrModel().equalsIgnoreCase("4")) {
                            // Runs after the form values have been copied into editDvrList, so the
                            // snapshot taken at load time is compared against what is about to be
                            // saved.
                            if (checkIsChangeNvrData(editDvrList)) {
                                // An existing session id (non-empty and not "-1") is logged out
                                // first, because the connection details it was opened with have
                                // changed.
                                if (!TextUtils.isEmpty(editDvrList.getNvrUserId()) && !editDvrList.getNvrUserId().equalsIgnoreCase("-1")) {
                                    logoutFromNVR(Integer.valueOf(editDvrList.getNvrUserId()));
                                }
                                // Resets the session fields, with "-1" for no session and "0"
                                // available channels, before the record is re-registered and its
                                // port lookup restarted.
                                editDvrList.setNvrUserId("-1");
                                editDvrList.setNvrAvailableChannels("0");
                                editDvrList.setNvrFirmwareVersion("");
                                editDvrList.setAllowChannels("");
                                BaseApp.addNvrInHashMap(this, editDvrList, true);

                                checkNvrSdkPort(editDvrList, Webservice.REQ_CODE_GET_PORT_SERVER);
                            }
                            // updateDvr returning more than zero counts as success; the dialog's
                            // OK button then closes the screen.
                            if (databaseHelper.updateDvr(editDvrList) > 0) {
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            } else {
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_dvr), true, getString(R.string.app_name));
                            }
                        } else {
                            if (databaseHelper.updateDvr(editDvrList) > 0) {
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            } else {
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_dvr), true, getString(R.string.app_name));
                            }
                        }
                    } else {
                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.already_dvr_has_been_added), true, getString(R.string.app_name));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Resets BaseScreen's isAppWentToBg flag and unbinds the notification service before
        // handling any result.
        isAppWentToBg = false;
        unBindNotificationService();
        // parseActivityResult returns null for request codes that are not scans, and those go to
        // the superclass.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // A cancelled scan returns null contents and is ignored; parse errors are only logged.
            if (scanningResult.getContents() != null) {
                try {
                    parseXml(scanningResult.getContents());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the scanned text as XML and copies the text of the first-level fields it finds. Tag
     * names are matched ignoring case: <sn> fills the serial and <user> fills the username, and
     * all other tags are skipped. For example, "<d><sn>ABC123</sn><user>admin</user></d>" sets the
     * serial to ABC123 and the username to admin. Malformed input is logged, and fields set before
     * the error keep their values.
     */
    public void parseXml(String xml) {
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equalsIgnoreCase("sn")) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the next() below continues after the element.
                        edtDeviceSN.setText(xpp.nextText());
                    }
                    if (xpp.getName().equalsIgnoreCase("user")) {
                        edtUserName.setText(xpp.nextText());
                    }
                }
                eventType = xpp.next();
            }
            Log.d(TAG, "End document");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers static IP or eConnect P2P and reconfigures the address fields for the chosen mode.
     */
    private void showConnectionTypeDialog() {
        GeneralUtils.hideKeyboard(this);
        GeneralUtils.showSelectDialog(this, getString(R.string.connection_type), connectionType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-picking the current entry does nothing, so values already typed are kept.
                if (connectionTypePosition != which) {
                    connectionTypePosition = which;
                    edtConnectionType.setText(connectionType[which]);
                    if (connectionType[which].equals(getString(R.string.static_ip))) {
                        userPosition = -1;
                        edtIp.setOnClickListener(null);
                        edtIp.setHint("IP");
                        isPanelIP = "No";
                        // Static IP starts with empty IP, port and serial fields, and the serial
                        // row is hidden.
                        edtIp.setText("");
                        edtPort.setText("");
                        edtIp.setClickable(false);
                        edtIp.setFocusableInTouchMode(true);
                        edtIp.setFocusable(true);

                        edtDeviceSN.setText("");
                        llDeviceSN.setVisibility(View.GONE);
                        edtIp.setVisibility(View.VISIBLE);
                        edtPort.setVisibility(View.VISIBLE);
                    } else {
                        userPosition = -1;
                        // The P2P choice fills the hidden IP and port from the values in
                        // StorageClass, which checkValidation and the save paths still read.
                        edtIp.setText(new StorageClass(AddDvrInfoActivity.this).getEconnectP2Paddress());
                        edtPort.setText(new StorageClass(AddDvrInfoActivity.this).getEconnectP2Pport());
                        edtIp.setHint(R.string.connection_type);
                        edtDeviceSN.setText("");

                        edtIp.setOnClickListener(null);
                        isPanelIP = "P2P";
                        edtIp.setClickable(false);
                        edtIp.setFocusableInTouchMode(true);
                        edtIp.setFocusable(true);

                        llDeviceSN.setVisibility(View.VISIBLE);
                        edtIp.setVisibility(View.GONE);
                        edtPort.setVisibility(View.GONE);
                    }
                    // Both branches pass "P2P", so any change of connection type selects category
                    // index 3 and clears the credentials.
                    setDvrModel("P2P");
                }
            }
        }, connectionTypePosition);
    }

    /**
     * Applies a model choice driven by the connection mode; it uses the same language rule as the
     * model dialog.
     */
    private void setDvrModel(String connectionMode) {
        String[] result;
        if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("it")) {
            result = dvrtype_name_it;
        } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("fr")) {
            result = dvrtype_name_fr;
        } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("de")) {
            result = dvrtype_name_de;
        } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("es")) {
            result = dvrtype_name_es;
        } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("hr")) {
            result = dvrtype_name_hr;
        } else if (new StorageClass(AddDvrInfoActivity.this).getLanguage().equalsIgnoreCase("nl")) {
            result = dvrtype_name_nl;
        } else {
            result = dvrtype_name_en;
        }

        if (result != null && result.length > 0) {
            // The P2P mode uses the fixed category index 3 for the name, id, colour and
            // account-field setting, and the model field stays disabled.
            if (connectionMode.equalsIgnoreCase("P2P")) {
                dvr_type_pos = 3;
                edtDvrModels.setText(result[3]);
                dvrModel = dvrtype_id[3];
                dvrColor = dvrtype_default_color[3];
                dvrShowAccountFields = dvrtype_show_account_fields[3];


                if (dvrShowAccountFields.equalsIgnoreCase("true")) {
                    edtUserName.setText("");
                    edtPassword.setText("");
                    edtUserName.setVisibility(View.VISIBLE);
                    edtPassword.setVisibility(View.VISIBLE);
                } else {
                    edtUserName.setText("");
                    edtPassword.setText("");
                    edtUserName.setVisibility(View.GONE);
                    edtPassword.setVisibility(View.GONE);

                }
                edtDvrModels.setEnabled(false);
            } else {
                // Any other mode clears the model and lets the field open the model dialog, with
                // the credential fields hidden and emptied.
                dvr_type_pos = -1;
                edtDvrModels.setText("");
                edtDvrModels.setOnClickListener(this);
                edtDvrModels.setFocusable(false);

                edtUserName.setText("");
                edtPassword.setText("");
                edtUserName.setVisibility(View.GONE);
                edtPassword.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new record from the form, rejects it if it duplicates any stored DVR, and otherwise
     * inserts it and shows a dialog whose OK closes the screen.
     */
    private void addDvrInfo() {
        dvrList = new DvrList();
        dvrList.setName(edtName.getText().toString().trim());
        dvrList.setIp(uIP);
        dvrList.setPort(edtPort.getText().toString().trim());
        dvrList.setDeviceSN(edtDeviceSN.getText().toString().trim());
        // Hidden credential fields are saved as empty strings, as on the edit path.
        if (edtUserName.getVisibility() == View.VISIBLE && edtPassword.getVisibility() == View.VISIBLE) {
            dvrList.setDvrUserName(edtUserName.getText().toString().trim());
            dvrList.setDvrPassword(edtPassword.getText().toString().trim());
        } else {
            dvrList.setDvrUserName("");
            dvrList.setDvrPassword("");
        }
        dvrList.setChannelType(channelType);
        dvrList.setChannelNO(edtChannel.getText().toString().trim());
        dvrList.setIsPanelIP(isPanelIP);
        dvrList.setUserType(uType);
        dvrList.setDomain(uDomain);
        dvrList.setDvrType(dvrType);
        dvrList.setUserID("");
        dvrList.setDvrModel(dvrModel);
        dvrList.setDvrColor(dvrColor);

        // Add mode checks against every stored DVR returned by getAllDvr.
        if (!checkDuplicateDVR(databaseHelper.getAllDvr())) {

            // For model "4", the row id returned by addDVR becomes the record's id before the
            // record is registered, so the map entry and the port lookup refer to the stored row.
            if (dvrList.getDvrModel().equalsIgnoreCase("4")) {
                long status = databaseHelper.addDVR(dvrList);
                if (status > 0) {
                    dvrList.setId((int) status);
                    BaseApp.addNvrInHashMap(this, dvrList, true);
                    checkNvrSdkPort(dvrList, Webservice.REQ_CODE_GET_PORT_SERVER);
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_added_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.adding_dvr_failed), true, getString(R.string.app_name));
                }
            } else {
                long status = databaseHelper.addDVR(dvrList);
                if (status > 0) {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_added_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.adding_dvr_failed), true, getString(R.string.app_name));
                }
            }
        } else {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.already_dvr_has_been_added), true, getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first. If the lock overlay is visible, finishAffinity then closes every
        // activity in the task, not just this one.
        super.onBackPressed();
        if (relativeLock != null) {
            if (relativeLock.getVisibility() == View.VISIBLE) {
                ActivityCompat.finishAffinity(this);
            }
        }
    }

    /**
     * Reads assets/dvr.json into a buffer sized by available(), with one read, and decodes it as
     * UTF-8. It returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("dvr.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void ErrorResponse(String error, int requestCode) {
        // Hides any progress indicator and shows the error text as a long toast; the screen stays
        // open.
        GeneralUtils.hideProgressBar();
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void SuccessResponse(String response, int requestCode) {
        // Only request code 1, the panel login, is handled; replies with any other code are
        // ignored here.
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject panel = new JSONObject();

                // A reply without "Panel" leaves an empty object, so the has("SourceIP") test
                // fails and the redirect branch runs.
                if (jsonObject.has("Panel"))
                    panel = jsonObject.getJSONObject("Panel");

                if (panel.has("SourceIP")) {
                    GeneralUtils.hideProgressBar();
                    sourceIP = panel.getString("SourceIP");
                    if (isAdd) {
                        long status = databaseHelper.addDVR(dvrList);
                        if (status > 0) {
                            dvrList.setId((int) status);
                            // In add mode the panel's source IP is attached to the new record
                            // after insertion and before it is registered, so the map entry
                            // carries it.
                            dvrList.nvrPanelIp = sourceIP;
                            BaseApp.addNvrInHashMap(this, dvrList, true);
                            checkNvrSdkPort(dvrList, Webservice.REQ_CODE_GET_PORT_SERVER);

                            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_added_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            if (!isFinishing())
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.adding_dvr_failed), true, getString(R.string.app_name));
                        }
                    } else {
                        // Edit mode follows the same change check, session reset and update
                        // sequence as the Save button's model "4" path.
                        if (checkIsChangeNvrData(editDvrList)) {
                            if (!TextUtils.isEmpty(editDvrList.getNvrUserId()) && !editDvrList.getNvrUserId().equalsIgnoreCase("-1")) {
                                logoutFromNVR(Integer.valueOf(editDvrList.getNvrUserId()));
                            }
                            editDvrList.setNvrUserId("-1");
                            editDvrList.setNvrAvailableChannels("0");
                            editDvrList.setNvrFirmwareVersion("");
                            editDvrList.setAllowChannels("");
                            BaseApp.addNvrInHashMap(this, editDvrList, true);
                            checkNvrSdkPort(editDvrList, Webservice.REQ_CODE_GET_PORT_SERVER);
                        }

                        if (databaseHelper.updateDvr(editDvrList) > 0) {
                            if (!isFinishing())
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.dvr_has_been_updated_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                        } else {
                            if (!isFinishing())
                                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_edit_dvr), true, getString(R.string.app_name));
                        }
                    }
                } else {
                    // getString throws when "Redirect" is missing, which sends control to the
                    // catch block. When Redirect is "true" and RedirectTo is non-empty, the login
                    // is repeated at RedirectTo + "/api/login?" with the domain, the IP field as
                    // username and the stored password. It uses the same request code 1, so that
                    // reply returns here.
                    String redirect = jsonObject.getString("Redirect");
                    if (redirect.equalsIgnoreCase("true")) {
                        if (!TextUtils.isEmpty(jsonObject.getString("RedirectTo"))) {
                            Bundle param = new Bundle();
                            param.putString("domain", uDomain);
                            param.putString("username", edtIp.getText().toString().trim());
                            param.putString("password", passwordForNVRPanelIP.trim());
                            new WebCallWithHeaderManualProgressBar(this, 1, this, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice.encodeUrl(jsonObject.getString("RedirectTo") + "/api/login?", param));
                        } else {
                            // Without a redirect target the user is told no IP was found, and
                            // confirming closes the screen.
                            GeneralUtils.hideProgressBar();
                            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.no_ip_found_for_user), true, getString(R.string.app_name), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    } else {
                        GeneralUtils.hideProgressBar();
                        GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.no_ip_found_for_user), true, getString(R.string.app_name), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is shown without its first and last characters,
                // and confirming closes the screen. For example, the body "Wrong password" wrapped
                // in quotes is shown as Wrong password.
                GeneralUtils.hideProgressBar();
                GeneralUtils.showDialog(this, getString(R.string.ok), response.substring(1, response.length() - 1), true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                e.printStackTrace();
            }
        }
    }

    @Override
    public void NoNetwork(String message, int requestCode) {
        // Only shows the message; the form stays open so the user can retry.
        GeneralUtils.showDialog(this, getString(R.string.ok), message, true, getString(R.string.app_name));
    }

    @Override
    public void SuccessResponse(String response, int requestCode, int statusCode) {
        // Only successful replies to the save-device request are logged; nothing else happens here.
        if (requestCode == Webservice.REQ_CODE_SAVE_DEVICE && statusCode == 200) {
            Log.e("SAVE_DEVICE", "" + response);
        }
    }

    /**
     * Creates channels 1 to the given count, all marked available, in a five-column grid. For
     * example, 16 channels would fill three full rows and one row of one. It also wires the
     * overlay's OK and Cancel buttons.
     */
    private void setChannelData(int channels) {
        channelModels = new ArrayList<>();
        for (int i = 0; i < channels; i++) {
            ChannelModel channelModel = new ChannelModel();
            channelModel.channel = i + 1;
            channelModel.isAvailable = true;
            channelModels.add(channelModel);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // The activity is both the adapter's listener and its click listener, so grid taps arrive
        // in onItemClick.
        channelViewAdapter = new ChannelViewAdapter(this, channelModels, this);
        channelViewAdapter.setClickListener(this);
        recyclerView.setAdapter(channelViewAdapter);

        txtOk = findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK needs at least one chosen channel; it hides the overlay and then copies the
                // selection into the field.
                if (channelViewAdapter.getSelectedChannels().size() > 0) {
                    rlAllChannels.setVisibility(View.GONE);
                    onOkClick();
                } else {
                    Toast.makeText(AddDvrInfoActivity.this, R.string.no_channel_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtCancel = findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the overlay; selectedChannel and the channel text keep their
                // last confirmed values.
                rlAllChannels.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Replaces selectedChannel with the adapter's selection, pads each entry to two digits and
     * joins them with commas. For example, ["1", "12"] becomes "01,12". Each entry must parse as
     * an integer for the padding step.
     */
    private void onOkClick() {
        if (selectedChannel != null) {
            selectedChannel.clear();
            selectedChannel = channelViewAdapter.getSelectedChannels();

            for (int i = 0; i < selectedChannel.size(); i++) {
                selectedChannel.set(i, String.format("%02d", Integer.valueOf(selectedChannel.get(i))));
            }

            edtChannel.setText(TextUtils.join(",", selectedChannel));
        }
    }

    /**
     * Clears the confirmed channels, the field text and the adapter's selection, so the picker
     * starts empty for the new channel count.
     */
    private void resetChannelList() {
        selectedChannel.clear();
        edtChannel.setText("");
        channelViewAdapter.setCurrentChannelSelection(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the tapped view and position together with the current channelCount; the adapter
        // holds the selection state.
        channelViewAdapter.setItemSelected(view, position, channelCount);
    }
}
