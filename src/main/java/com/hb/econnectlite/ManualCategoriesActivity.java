/*
 * Fetches the user-manual catalogue from the stored default server and lists it, letting the user
 * open a category or a single manual. setReference wires the list and logo, then calls
 * requestManuals. The response arrives in SuccessResponse, which rebuilds manualList from the JSON
 * and installs a ManualAdapter on listView. A tap on a category forwards its child list to
 * ManualsListActivity, and a tap on a plain manual opens its URL in PdfViewNewActivity. The logo
 * closes the screen, and back also clears the task when the lock overlay is showing.
 */
package com.hb.econnectlite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.WSUtils.IParseListener;
import com.hb.econnectlite.WSUtils.WebCall;
import com.hb.econnectlite.WSUtils.Webservice;
import com.hb.econnectlite.adapter.ManualAdapter;
import com.hb.econnectlite.models.ManualModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualCategoriesActivity extends BaseActivity implements AdapterView.OnItemClickListener, IParseListener, View.OnClickListener {

    private ArrayList<ManualModel> manualList;
    private ListView listView;
    private ImageView imgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuals);
        // Setup, and with it the manual request, runs only when checkAppInstallSource returns
        // true; otherwise the layout is shown with no list listener, logo handler or request.
        if (GeneralUtils.checkAppInstallSource(this)) {
            setReference();
        }
    }

    private void setReference() {
        manualList = new ArrayList<>();

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.setOnClickListener(this);

        relativeLock = findViewById(R.id.relativLock);
        setLockScreenReference(this);

        // The request goes out last because SuccessResponse clears manualList and sets the adapter
        // on listView, so both must already exist.
        requestManuals();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.setCurrentContext(this);
    }

    public void requestManuals() {
        Bundle params = new Bundle();

        params.putString("locale", new StorageClass(this).getLanguage());

        // Builds the GetUserManuals address on the stored default server, with the stored language
        // passed as the locale parameter.
        String url = Webservice.encodeUrl(new StorageClass(this).getDefaultServer() + "GetUserManuals?", params);

        // The request code identifies the manual list call
        WebCall webCall = new WebCall(this, Webservice.MANUAL_PDF_CODE, this, true);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; this activity is passed in as the listener.
        webCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        ManualModel manualModel = (ManualModel) parent.getAdapter().getItem(pos);
        // Category entries carry a name and a child list; the top-level manuals parsed in
        // SuccessResponse never set categoryName, so they take the PDF branch.
        if (!TextUtils.isEmpty(manualModel.categoryName)) {
            Intent mIntent = new Intent(ManualCategoriesActivity.this, ManualsListActivity.class);
            // The child list travels as a Serializable extra and is read back under the same key
            // by ManualsListActivity, so ManualModel must stay serializable.
            mIntent.putExtra("manualsArrayList", manualModel.manualModelArrayList);
            startActivity(mIntent);

        } else {
            Intent mIntent = new Intent(ManualCategoriesActivity.this, PdfViewNewActivity.class);
            mIntent.putExtra("pdfUrl", manualModel.manualURL);
            startActivity(mIntent);
        }
    }

    @Override
    public void SuccessResponse(String response, int requestCode) {
        try {
            // A response with no '{' followed later by a '}' counts as a failed download, and the
            // dialog's OK closes this screen.
            if (response.contains("{") && response.lastIndexOf("}") > response.indexOf("{")) {

                // Clearing first keeps a repeated response from appending duplicates to the
                // entries already built.
                manualList.clear();

                // Only the text from the first '{' through the last '}' is parsed, so anything
                // around the JSON is dropped; for example x{"a":1}y parses as {"a":1}.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                if (jsonObject.has("usermanuals")) {
                    jsonObject = jsonObject.getJSONObject("usermanuals");

                    if (jsonObject.has("categories")) {
                        JSONObject categoriesObject = jsonObject.getJSONObject("categories");
                        if (categoriesObject.has("category")) {
                            JSONArray jsonArray = categoriesObject.getJSONArray("category");

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject categoryObject = jsonArray.getJSONObject(i);

                                    ManualModel manualModel = new ManualModel();
                                    // getString throws JSONException when a category has no name,
                                    // which abandons the rest of the parse and goes to the catch
                                    // block.
                                    manualModel.categoryName = categoryObject.getString("name");

                                    if (categoryObject.has("manuals")) {

                                        JSONArray jsonArrayManual = categoryObject.getJSONArray("manuals");

                                        if (jsonArrayManual != null && jsonArrayManual.length() > 0) {
                                            for (int j = 0; j < jsonArrayManual.length(); j++) {

                                                JSONObject objectManual = jsonArrayManual.getJSONObject(j);

                                                ManualModel manualModelChild = new ManualModel();
                                                if (objectManual.has("name")) {
                                                    manualModelChild.manualName = objectManual.getString("name");
                                                }
                                                if (objectManual.has("url")) {
                                                    manualModelChild.manualURL = objectManual.getString("url");
                                                }

                                                manualModel.manualModelArrayList.add(manualModelChild);
                                            }
                                        }
                                    }
                                    // A category is listed even when it has no manuals array, in
                                    // which case its child list stays as ManualModel created it.
                                    manualList.add(manualModel);
                                }
                            }
                        }
                    }

                    // Uncategorised manuals are appended after all categories; with two categories
                    // and one entry in usermanuals.manuals, the categories sit at positions 0 and
                    // 1 and the manual at 2.
                    if (jsonObject.has("manuals")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("manuals");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject objectManual = jsonArray.getJSONObject(i);
                                ManualModel manualModel = new ManualModel();
                                if (objectManual.has("name")) {
                                    manualModel.manualName = objectManual.getString("name");
                                }
                                if (objectManual.has("url")) {
                                    manualModel.manualURL = objectManual.getString("url");
                                }

                                manualList.add(manualModel);
                            }
                        }
                    }

                    // The adapter is set only when usermanuals is present; a well-formed object
                    // without it leaves the list untouched and shows no dialog.
                    ManualAdapter manualAdapter = new ManualAdapter(this, manualList);
                    listView.setAdapter(manualAdapter);
                }
            } else {
                GeneralUtils.showDialog(this, getString(R.string.ok), getString(R.string.unable_to_download_manuals), true, getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ManualCategoriesActivity.this.finish();
                    }
                });
            }
        } catch (JSONException e) {
            // On a parse error the raw response, minus its first and last characters, becomes the
            // dialog message, and OK does not close the screen here.
            GeneralUtils.showDialog(this, getString(R.string.ok), response.substring(1, response.length() - 1), true, getString(R.string.app_name));
            e.printStackTrace();
        }
    }

    @Override
    public void NoNetwork(String message, int requestCode) {
        Log.i("No Network", message);
    }

    @Override
    public void ErrorResponse(String error, int requestCode) {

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
        // super.onBackPressed finishes this screen; if the lock overlay is visible, finishAffinity
        // also finishes every activity beneath it in the task.
        if (relativeLock != null && relativeLock.getVisibility() == View.VISIBLE) {
            ActivityCompat.finishAffinity(this);
        }

    }
}
