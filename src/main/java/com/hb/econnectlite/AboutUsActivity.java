/*
 * Shows the app name with the installed version and a set of license links, over the lock overlay
 * that BaseActivity manages. The logo closes the screen, and every link view opens the same Apache
 * License 2.0 page through an ACTION_VIEW intent, so the system picks the viewer. The inherited
 * relativeLock view is looked up here and read again on back press to decide whether the whole
 * task closes.
 */
package com.hb.econnectlite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgLogo, imgMenu;
    private TextView txtVersionName, txtApacheLink, txtApacheLink1, txtApacheLink2, txtApacheLink3, txtApacheLink4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus);

        txtVersionName = findViewById(R.id.txtVersionName);
        txtApacheLink = findViewById(R.id.txtApacheLink);
        txtApacheLink1 = findViewById(R.id.txtApacheLink1);
        txtApacheLink2 = findViewById(R.id.txtApacheLink2);
        txtApacheLink3 = findViewById(R.id.txtApacheLink3);
        txtApacheLink4 = findViewById(R.id.txtApacheLink4);
        imgMenu = findViewById(R.id.imgMenu);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setOnClickListener(this);
        txtApacheLink.setOnClickListener(this);
        txtApacheLink1.setOnClickListener(this);
        txtApacheLink2.setOnClickListener(this);
        txtApacheLink3.setOnClickListener(this);
        txtApacheLink4.setOnClickListener(this);
        imgLogo.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);

        try {
            // Flags 0 reads the app's own package record; a versionName of "1.2" gives "<app name>
            // v1.2". On NameNotFoundException the error is only logged and the text keeps its
            // layout value.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersionName.setText(getString(R.string.app_name) + " v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // relativeLock is a BaseActivity field; it must be assigned here for the visibility check
        // in onBackPressed to run.
        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(AboutUsActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLogo:
                finish();
                break;
            case R.id.txtApacheLink:
            case R.id.txtApacheLink1:
            case R.id.txtApacheLink2:
            case R.id.txtApacheLink3:
            case R.id.txtApacheLink4:
                // All five link views share this one URL.
                openWebView("http://www.apache.org/licenses/LICENSE-2.0");
                break;
        }
    }

    private void openWebView(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first; when the lock overlay is visible,
        // finishAffinity also closes the activities below it in the task.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }
    }
}
