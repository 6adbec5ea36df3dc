/*
 * Opens the player screen at track position 0 and then finishes itself, so the launcher activity
 * does not stay behind the player.
 */
package com.app.dholtashahd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the player on the first track.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ContentActivity.class).putExtra("Pos", 0));
        finish();
    }
}
