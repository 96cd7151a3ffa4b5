package com.hb.econnectlite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.WebCallBackground;
import com.hb.econnectlite.WSUtils.Webservice;

public class EditServerActivity extends BaseActivity implements View.OnClickListener, IParseListener {
    private EditText edtServer;
    private TextView txtBtnSave,txtTitle;
    private ImageView imgLogo,imgMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_server);

        if (GeneralUtils.checkAppInstallSource(this)) {
            initComponents();
        }
    }

    private void setReferences() {
        txtBtnSave = findViewById(R.id.txtBtnSave);
        txtTitle = findViewById(R.id.txtTitle);
        edtServer = findViewById(R.id.edtServer);
        // The field is prefilled with the currently stored server.
        edtServer.setText(new StorageClass(this).getDefaultServer());
        imgMenu = findViewById(R.id.imgMenu);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);
    }
    /**
     * initialise components
     */
    private void initComponents() {
        setReferences();
        setClickListeners();
    }

    private void setClickListeners() {
        txtBtnSave.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgLogo:
                finish();
                break;
            case R.id.txtBtnSave:
                btnSaveClicked();
                break;
        }
    }

    private void btnSaveClicked() {
        String server = edtServer.getText().toString().trim();
        if (!TextUtils.isEmpty(server)){
            // The input must start with the scheme.
            if (server.startsWith("http://") || server.startsWith("https://") ) {
                // An input without a final slash gets one, so appending "GetDVRTypes?" in
                // requestForDvrTypes gives a proper path.
                if (String.valueOf(server.charAt(server.length() - 1)).equals("/")) {
                    new StorageClass(EditServerActivity.this).setDefaultServer(server);

                } else {
                    server = server + "/";
                    new StorageClass(EditServerActivity.this).setDefaultServer(server);

                }
                // The request is sent before the dialog appears, and closing the dialog finishes
                // the activity whatever the request returns.
                requestForDvrTypes();
                GeneralUtils.showDialog(this, getString(R.string.ok), null,getString(R.string.server_edit_successfully), true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, null);

            }else {
                GeneralUtils.showDialog(this, getString(R.string.ok),getString(R.string.include_http_or_https_in_server),true, getString(R.string.app_name));
            }
        }else {
            GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.please_enter_proper_server),true, getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same as the profile screen: backing out while the lock overlay shows closes every
        // activity in the task.
        if (relativeLock!=null && relativeLock.getVisibility() == View.VISIBLE)
            ActivityCompat.finishAffinity(this);
    }

    @Override
    public void SuccessResponse(String response, int requestCode) {

    }

    @Override
    public void ErrorResponse(String response, int requestCode) {

    }

    @Override
    public void NoNetwork(String response, int requestCode) {

    }

    /**
     * Builds the GetDVRTypes URL from the newly saved server, with a version parameter of "5"
     * encoded from the bundle by Webservice.encodeUrl.
     */
    private void requestForDvrTypes() {
        Bundle finalBundle = new Bundle();
        finalBundle.putString("version", "5");

        // Running on THREAD_POOL_EXECUTOR keeps this call from waiting behind other AsyncTasks on
        // the default serial executor.
        new WebCallBackground(this, Webservice.REQ_CODE_GET_DVR_TYPES,
                this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Webservice
                .encodeUrl(new StorageClass(this).getDefaultServer() + "GetDVRTypes?", finalBundle));
    }
}
