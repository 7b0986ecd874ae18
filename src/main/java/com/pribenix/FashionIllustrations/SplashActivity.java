package com.pribenix.FashionIllustrations;

import core.LayoutIds;

import androidx.core.splashscreen.SplashScreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry screen. It forwards to HomeActivityPRIBENIX once and finishes itself.
 */
public class SplashActivity extends AppCompatActivity {

    private boolean mainStarted = false;  // flag to prevent double triggers

    /**
     * The mainStarted flag makes this one-shot: any later call only logs.
     */
    private void startMainActivity() {
        // Prevent multiple calls
        if (mainStarted) {
            Log.d("SplashActivity", "startMainActivity() already called, skipping...");
            return;
        }
        mainStarted = true;

        Log.d("SplashActivity", "Starting HomeActivityPRIBENIX");
        Intent intent = new Intent(SplashActivity.this, HomeActivityPRIBENIX.class);
        startActivity(intent);
        // The fade is set right after startActivity so it applies to this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Install the splash screen without holding it on screen
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> false);

        // The splash is installed before super.onCreate and is released at once, since its keep
        // condition is always false.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySplash);

        // Start Main Activity
        startMainActivity();
    }
}
