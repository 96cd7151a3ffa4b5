package com.hb.econnectlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that closes itself as soon as it is created.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing inside onCreate ends the activity before it is ever shown.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
