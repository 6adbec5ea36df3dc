/*
 * Drives the player screen under Robolectric, and every test begins from a fresh Start.launch, so
 * the screen is reached the way the launcher opens it, on the first track. The ad fields in
 * ConfigApp are static and outlive a screen, so they are reset before each launch. Tests act
 * through clicks, menu items, the main looper's clock and listeners read by reflection from the ad
 * objects. They then read back the player's source and state, view visibility and drawables, log
 * lines and started intents.
 */
package com.app.dholtashahd;

import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the player screen does, each run on the screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Kept as a field so a test can destroy the screen or replace it with a second launch.
     */
    ActivityController<ContentActivity> controller;
    ContentActivity screen;

    @Before
    public void launch() throws Exception {
        // These ConfigApp fields are static, so without this reset a previous test's step counter,
        // StartApp ad or failure flag would carry into this one.
        ConfigApp.showad = 0;
        ConfigApp.startAppAdInner = null;
        ConfigApp.isAdMobFailed = false;
        // Start.launch also gives every track a duration of Start.TRACK_MS, which the seek and
        // completion tests rely on.
        controller = Start.launch();
        screen = controller.get();
    }

    /**
     * Returns the resource id the view's drawable was created from, so icons compare as R.drawable
     * ids rather than as drawable objects.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads screen.mediaPlayer afresh on each call, so after a track change or restart it reports
     * the new player's raw resource.
     */
    int track() {
        return shadowOf(screen.mediaPlayer).getSourceResId();
    }

    @Test
    public void startPlaysTheFirstTrack() {
        assertEquals(R.raw.dhol_tasha_1, track());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, image(screen.imageView_play));
        // At the first of five tracks there is nothing before, so prev is hidden while next shows.
        assertEquals(View.INVISIBLE, screen.imageView_prev.getVisibility());
        assertEquals(View.VISIBLE, screen.imageView_fwd.getVisibility());
    }

    /** Picks an item of the screen's menu, as it stands in the action bar. */
    void select(int itemId) {
        // The item's action runs as it would on a tap, going through the screen's menu handling.
        bar().getMenu().performIdentifierAction(itemId, 0);
    }

    Toolbar bar() {
        // The support library's action bar id; the screen's menu and Up arrow live on this
        // Toolbar.
        return screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    static void idle(int ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, which is what drives
        // the seek bar updates and track completion here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playButtonPausesResumesAndRestarts() {
        MediaPlayer player = screen.mediaPlayer;
        screen.imageView_play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, image(screen.imageView_play));
        screen.imageView_play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, image(screen.imageView_play));

        // With the list closed, back releases the player and clears the field, so the next play
        // tap must build a new player on the first track.
        screen.onBackPressed();
        assertNull(screen.mediaPlayer);
        screen.imageView_play.performClick();
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.raw.dhol_tasha_1, track());
    }

    @Test
    public void prevAndNextStepThroughTheTracks() {
        // Next moves to track two and shows prev; three more steps reach the fifth and last track,
        // which hides next.
        screen.imageView_fwd.performClick();
        assertEquals(R.raw.dhol_tasha_2, track());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, screen.imageView_prev.getVisibility());
        for (int i = 0; i < 3; i++) {
            screen.imageView_fwd.performClick();
        }
        assertEquals(R.raw.dhol_tasha_5, track());
        assertEquals(View.INVISIBLE, screen.imageView_fwd.getVisibility());

        // Stepping back mirrors this: at track four next reappears, and at track one prev hides
        // again.
        screen.imageView_prev.performClick();
        assertEquals(R.raw.dhol_tasha_4, track());
        assertEquals(View.VISIBLE, screen.imageView_fwd.getVisibility());
        for (int i = 0; i < 3; i++) {
            screen.imageView_prev.performClick();
        }
        assertEquals(R.raw.dhol_tasha_1, track());
        assertEquals(View.INVISIBLE, screen.imageView_prev.getVisibility());
    }

    @Test
    public void everyFourthStepShowsTheStartAppAdWhenReady() {
        ConfigApp.startAppAdInner = new StartAppAd(screen);
        // At 1, showad % 4 == 1 holds, but the ad was never loaded, so isReady is false and the
        // count stays at 1 for the next step to retry.
        ConfigApp.showad = 1;
        screen.imageView_fwd.performClick();
        assertEquals("not ready: the next step tries again", 1, ConfigApp.showad);

        // Once the ad is ready, the step shows it (one StartAppAd log line), moves the count to 2
        // and leaves a newly loaded ad behind.
        ConfigApp.startAppAdInner.loadAd();
        ShadowLog.clear();
        screen.imageView_prev.performClick();
        assertEquals(2, ConfigApp.showad);
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
        assertTrue("loaded again", ConfigApp.startAppAdInner.isReady());

        // At 2, 2 % 4 is not 1, so no ad is shown and the log still holds one line; the count
        // moves on to 3.
        screen.imageView_fwd.performClick();
        assertEquals(3, ConfigApp.showad);
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void seekBarFollowsPlaybackAndSeeks() {
        SeekBar bar = screen.findViewById(R.id.seekBar1);
        idle(1000);
        // With TRACK_MS at 1500, one second of play is 1000 * 100 / 1500 = 66 percent, because
        // integer division drops the fraction.
        assertEquals(1000 * 100 / Start.TRACK_MS, bar.getProgress());

        bar.setProgress(50);
        long now = SystemClock.uptimeMillis();
        // Touching the bar after setting 50 makes the screen seek to that percentage: 1500 / 100 *
        // 50 = 750 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        assertEquals(Start.TRACK_MS / 100 * 50, screen.mediaPlayer.getCurrentPosition());

        // The screen's buffering listener is read from the player's private field, so the test can
        // report 80 percent and check the secondary progress directly.
        MediaPlayer.OnBufferingUpdateListener buffering =
                ReflectionHelpers.getField(screen.mediaPlayer, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(screen.mediaPlayer, 80);
        assertEquals(80, bar.getSecondaryProgress());
    }

    @Test
    public void finishedTrackStartsAgain() {
        MediaPlayer first = screen.mediaPlayer;
        // Idling one full TRACK_MS lets the first player complete; the screen is expected to
        // release it (END) and create a new player on the same track rather than reuse the old
        // one.
        idle(Start.TRACK_MS);
        assertNotSame(first, screen.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.dhol_tasha_1, track());
        assertTrue(screen.mediaPlayer.isPlaying());
        // A position under 100 ms shows the new player started near zero instead of carrying over
        // the finished position.
        assertTrue(screen.mediaPlayer.getCurrentPosition() < 100);
        assertEquals(R.drawable.pause, image(screen.imageView_play));
    }

    @Test
    public void backClosesTheListFirstThenLeaves() {
        MediaPlayer player = screen.mediaPlayer;
        select(R.id.action_setting);
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        // With the list open, the first back only hides it: playback continues and the screen does
        // not finish.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.list.getVisibility());
        assertTrue(player.isPlaying());
        assertFalse(screen.isFinishing());

        // The second back releases the player and finishes with the left_in and right_out
        // transition.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.left_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void upLeavesAndDestroyReleases() throws Exception {
        MediaPlayer player = screen.mediaPlayer;
        Toolbar bar = bar();
        // The Up arrow is found by type among the toolbar's children, and each ImageButton found
        // is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A fresh launch covers the other exit: destroying the screen without leaving it must also
        // release the player.
        controller = Start.launch();
        player = controller.get().mediaPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void callsPauseOnlyWhatTheyResume() {
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Both a ringing call and an answered call pause playback, and a return to idle resumes
        // it; idle(0) runs anything the state change posted.
        for (int call : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(phone).setCallState(call, "123");
            idle(0);
            assertFalse(screen.mediaPlayer.isPlaying());
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            idle(0);
            assertTrue(screen.mediaPlayer.isPlaying());
        }

        // Here the user paused first, so the call ending must not start playback; a resume follows
        // only a pause that the call caused.
        screen.imageView_play.performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle(0);
        assertFalse("the user paused it", screen.mediaPlayer.isPlaying());

        // After destroy the screen's phone listener is unregistered, which the shadow reports as
        // LISTEN_NONE.
        controller.destroy();
        assertEquals("destroy stops listening", PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void playSongIsOneBased() {
        // playSong counts tracks from 1, so 2 plays dhol_tasha_2; it starts playback and shows the
        // pause icon even when the player was paused before.
        screen.imageView_play.performClick();
        screen.playSong(2);
        assertEquals(R.raw.dhol_tasha_2, track());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, image(screen.imageView_play));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void screenHelpersReadTheDisplay() {
        assertEquals(2.0f, ContentActivity.getPPI(screen), 0f);
        assertEquals(800, ContentActivity.getWidth(screen));
    }

    @Test
    public void settingsItemTogglesTheListAndSoDoesClosingTheInterstitial() {
        // The settings item toggles the list: open on the first select, closed on the second.
        select(R.id.action_setting);
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        select(R.id.action_setting);
        assertEquals(View.GONE, screen.list.getVisibility());

        // Closing the interstitial also opens the list; the listener is taken from the private
        // field so onAdClosed can be fired directly.
        AdListener interstitial = ReflectionHelpers.getField(screen.interstitialAd, "listener");
        interstitial.onAdClosed();
        assertEquals(View.VISIBLE, screen.list.getVisibility());
    }

    @Test
    public void listRowsOpenTheStoreAndShareAndLogTheClick() {
        String[] names = {"More Apps", "Rate Us", "Share"};
        int[] icons = {R.drawable.moreapp, R.drawable.rate_popup, R.drawable.share_popup};
        String[] keys = {"More_App", "Rate_App", "Share_App"};
        Intent[] started = new Intent[3];
        // Each row is built from the adapter, checked for its label and icon, then clicked; the
        // click must log exactly one ClickEvent whose bundle maps that row's key to Open.
        for (int row = 0; row < 3; row++) {
            View view = screen.list.getAdapter().getView(row, null, screen.list);
            assertEquals(names[row], ((TextView) view.findViewById(R.id.name)).getText().toString());
            assertEquals(icons[row], image(view.findViewById(R.id.icon)));
            ShadowLog.clear();
            screen.list.performItemClick(view, row, row);
            started[row] = shadowOf(screen).getNextStartedActivity();
            assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
            assertEquals("ClickEvent Bundle[{" + keys[row] + "=Open}]",
                    ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        }
        // More Apps opens a store search, and Rate Us opens the app's market page and sets
        // dontshowagain in the apprater preferences.
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("https://play.google.com/store/search?q=pub%3AExampleDev", started[0].getDataString());
        assertEquals(Intent.ACTION_VIEW, started[1].getAction());
        assertEquals("market://details?id=com.app.dholtashahd", started[1].getDataString());
        assertTrue(screen.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false));

        // Share goes through a chooser that wraps a plain-text SEND; its subject is app_name_hindi
        // and its text is share1, then the store link, then share2.
        assertEquals(Intent.ACTION_CHOOSER, started[2].getAction());
        Intent share = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(screen.getString(R.string.app_name_hindi), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(screen.getString(R.string.share1) + "https://play.google.com/store/apps/details?id=com.app.dholtashahd"
                + screen.getString(R.string.share2), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedBannerGivesWayToStartAppAndALoadedOneShows() {
        // By the time launch has idled, the banner's load has failed, leaving it GONE with a
        // StartApp Banner as the second child of adview_rel.
        assertEquals(View.GONE, screen.mAdView.getVisibility());
        assertThat(screen.adview_rel.getChildAt(1), instanceOf(Banner.class));

        AdListener banner = ReflectionHelpers.getField(screen.mAdView, "listener");
        // Both a load and an open make the AdMob banner visible; it is hidden between the two so
        // the second check proves that onAdOpened does this too.
        banner.onAdLoaded();
        assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
        screen.mAdView.setVisibility(View.GONE);
        banner.onAdOpened();
        assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
    }

    @Test
    public void failedInterstitialFallsBackToStartApp() {
        // The interstitial load already failed during launch, which set isAdMobFailed and left a
        // ready StartApp ad in ConfigApp.
        assertTrue(ConfigApp.isAdMobFailed);
        assertTrue(ConfigApp.startAppAdInner.isReady());

        // The one-element array lets the anonymous subclass count loadAd calls; the new ad starts
        // unready.
        int[] loads = {0};
        ConfigApp.startAppAdInner = new StartAppAd(screen) {
            @Override
            public void loadAd() {
                loads[0]++;
                super.loadAd();
            }
        };
        AdListener interstitial = ReflectionHelpers.getField(screen.interstitialAd, "listener");
        // A failure with no ready StartApp ad loads one; the second failure finds that ad ready
        // and does not load again.
        interstitial.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(1, loads[0]);
        interstitial.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals("a ready ad is kept", 1, loads[0]);
    }

    @Test
    public void menuSetsTheTrackAsRingtoneNotificationOrAlarm() throws Exception {
        // Storage permission is granted first, so each menu item acts at once instead of asking;
        // next moves playback to track two.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.imageView_fwd.performClick();
        // The track is copied into Ringtones under a name built from its number, Dhol Tasha 2.wav
        // for the second track.
        File file = new File(Environment.getExternalStorageDirectory(), "Ringtones/Dhol Tasha 2.wav");
        int[] items = {R.id.action_ringtone, R.id.action_notification, R.id.action_alarm};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] toasts = {"Ringtone has been set!", "Notification Ringtone has been set!", "Alarm Ringtone has been set!"};
        ShadowContentResolver media = shadowOf(screen.getContentResolver());
        Uri[] defaults = new Uri[3];
        // For each item, the test expects a toast naming the kind and a file holding the raw
        // track's bytes. The old media row for that path is deleted, a new row is inserted with
        // only the chosen flag, and the default for that type points into the inserted uri.
        for (int i = 0; i < 3; i++) {
            select(items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertArrayEquals(screen.getResources().openRawResource(R.raw.dhol_tasha_2).readAllBytes(),
                    Files.readAllBytes(file.toPath()));
            List<ShadowContentResolver.DeleteStatement> deletes = media.getDeleteStatements();
            assertEquals(file.getPath(), deletes.get(deletes.size() - 1).getSelectionArgs()[0]);
            List<ShadowContentResolver.InsertStatement> inserts = media.getInsertStatements();
            ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
            assertEquals("Dhol Tasha 2.wav", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals("audio/*", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            for (int j = 0; j < 3; j++) {
                // Flags other than the chosen one are absent from the row, so they read back as
                // null rather than false.
                assertEquals(flags[j], i == j ? true : null, row.getAsBoolean(flags[j]));
            }
            defaults[i] = RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]);
            assertTrue(defaults[i].toString().startsWith(inserts.get(inserts.size() - 1).getUri() + "/"));
        }
        // After all three items, each default still holds its own uri, so setting one kind moved
        // no other; three distinct uris confirm separate rows.
        for (int i = 0; i < 3; i++) {
            assertEquals("only the chosen default moves", defaults[i], RingtoneManager.getActualDefaultRingtoneUri(screen, types[i]));
        }
        assertEquals(3, new HashSet<>(Arrays.asList(defaults)).size());

        int rows = media.getInsertStatements().size();
        // Replacing the Ringtones directory with a plain file makes the copy fail; the screen
        // should then show the failure toast, insert no row and keep the earlier default.
        assertTrue(file.delete() && file.getParentFile().delete());
        Files.write(file.getParentFile().toPath(), new byte[0]);
        select(R.id.action_ringtone);
        assertEquals("a failed copy sets nothing", "Failed please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, media.getInsertStatements().size());
        assertEquals(defaults[0], RingtoneManager.getActualDefaultRingtoneUri(screen, types[0]));
    }

    @Test
    public void ringtoneAsksForStorageFirstAndIsReplayedOnGrant() {
        ShadowContentResolver media = shadowOf(screen.getContentResolver());
        // Without storage permission the item only asks for WRITE_EXTERNAL_STORAGE: no directory
        // is made and no media row is written yet.
        select(R.id.action_ringtone);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Ringtones").exists());
        assertTrue(media.getInsertStatements().isEmpty());

        shadowOf(screen.getApplication()).grantPermissions(asked);
        // Granting and reporting the result under request code 100 replays the pending ringtone
        // action, this time for track one.
        screen.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Ringtone has been set!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ringtones/Dhol Tasha 1.wav").exists());
        assertEquals(Boolean.TRUE, media.getInsertStatements().get(0).getContentValues()
                .getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }
}
