/*
 * Lists the manuals of one category and opens the tapped manual's URL in PdfViewNewActivity. The
 * list arrives from ManualCategoriesActivity as a serialized ManualModel list under the
 * manualsArrayList extra. getbundleData must run before setReference, because setReference hands
 * manualList to the ManualListAdapter. The logo and back key close the screen as in the category
 * list.
 */
package com.hb.econnectlite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.adapter.ManualAdapter;
import com.hb.econnectlite.adapter.ManualListAdapter;
import com.hb.econnectlite.models.ManualModel;

import java.util.ArrayList;

public class ManualsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ArrayList<ManualModel> manualList;
    private ListView listView;
    private ImageView imgLogo;
    private ManualAdapter manualAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuals);
        if (GeneralUtils.checkAppInstallSource(this)) {
            getbundleData();
            setReference();
        }
    }

    private void setReference() {

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.setOnClickListener(this);

        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);

        ManualListAdapter manualListAdapter = new ManualListAdapter(this, manualList);
        listView.setAdapter(manualListAdapter);
    }

    private void getbundleData() {

        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (mIntent.hasExtra("manualsArrayList")) {

                // The cast is unchecked: the extra is whatever ArrayList the sender serialized,
                // here the child list of a category entry.
                manualList = (ArrayList<ManualModel>) mIntent.getSerializableExtra("manualsArrayList");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Entries here are leaf manuals, so every tap goes straight to the PDF viewer with that
        // entry's manualURL.
        ManualModel manualModel = (ManualModel) parent.getAdapter().getItem(pos);

        Intent mIntent = new Intent(ManualsListActivity.this, PdfViewNewActivity.class);
        mIntent.putExtra("pdfUrl", manualModel.manualURL);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLogo:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the lock overlay is showing, back closes the whole task rather than returning to
        // the category list.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }

    }
}
