/*
 * Shows a splash screen for 1.5 seconds and then opens the main screen. While the splash is up, it
 * sets up crash reporting and starts the database service, but the service starts only when a
 * network is available. The delayed start is kept in the handler field so that onDestroy can
 * cancel it.
 */
package com.pririria.knowww1.activity.logo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.pririria.knowww1.R;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.db.DBService;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.Preferences;
import com.crittercism.app.Crittercism;

public class LogoActivity extends Activity {

    public static final String ITEM_EXTRAS = "item";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.logo_activity);


        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        startHandler();


        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent dbIntent = new Intent(this, DBService.class);

            startService(dbIntent);
            Log.d("logo", "start service");
        }

        Preferences.setMode(0, this);
    }

    private void startHandler() {
        try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startApp();
                }
            }, 1500L);
        } catch (Exception e1) {
            // If creating the handler or posting to it fails, the main screen opens at once rather
            // than leaving the splash on screen.
            e1.printStackTrace();
            startApp();
        }
    }


    private void startApp() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Leaving the splash (Back) drops the pending start, so the main screen does not open later.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
