package com.app.dholtashahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The player screen's jobs, each run on the screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    ActivityController<ContentActivity> controller;
    ContentActivity screen;

    @Before
    public void launch() throws Exception {
        ConfigApp.showad = 0;
        ConfigApp.startAppAdInner = null;
        ConfigApp.isAdMobFailed = false;
        controller = Start.launch();
        screen = controller.get();
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    int track() {
        return shadowOf(screen.mediaPlayer).getSourceResId();
    }

    @Test
    public void startPlaysTheFirstTrack() {
        assertEquals(R.raw.dhol_tasha_1, track());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, image(screen.imageView_play));
        assertEquals(View.INVISIBLE, screen.imageView_prev.getVisibility());
        assertEquals(View.VISIBLE, screen.imageView_fwd.getVisibility());
    }
}
