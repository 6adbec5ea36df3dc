package com.app.dholtashahd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the launcher does (mvn test -Dtest=Start), prints what the player screen
 * shows and writes a picture of it to target/start.png. Robolectric is the host here: it decodes
 * no audio, so each bundled track is given a duration of TRACK_MS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final int TRACK_MS = 1500;

    /** Opens the activity that the intent names, as the host does, and lets it settle. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Starts the manifest's launcher activity and follows the intent it starts. */
    static ActivityController<ContentActivity> launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        Context app = RuntimeEnvironment.getApplication();
        Activity start = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        return open(shadowOf(start).getNextStartedActivity());
    }

    static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void start() throws Exception {
        ContentActivity screen = launch().get();
        View banner = screen.adview_rel.getChildAt(screen.adview_rel.getChildCount() - 1);
        System.out.println("Screen: track " + (ContentActivity.currentPos + 1) + " of " + ContentActivity.totalPage
                + ", " + (screen.mediaPlayer.isPlaying() ? "playing" : "paused")
                + ", prev " + shown(screen.imageView_prev) + ", next " + shown(screen.imageView_fwd)
                + ", list " + shown(screen.list) + ", banner " + banner.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
