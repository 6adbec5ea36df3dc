/*
 * Plays one bundled audio clip at a time and lets the user step between clips, seek within the
 * clip, and install it as ringtone, notification or alarm sound. The static currentPos indexes
 * both ConfigApp.ringtoneArray and ringtone_name_array, so the arrows, the menu actions and the
 * replay on completion all act on the same clip. play() swaps in a new MediaPlayer and starts a
 * handler loop that moves the seek bar once a second; callers remove the pending callback before
 * calling it again. A call-state listener pauses playback during calls, and the menu toggles a
 * list of store and share links, showing an interstitial first when one is loaded.
 */
package com.app.dholtashahd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Implements OnTouchListener to turn seek bar touches into seeks, and OnBufferingUpdateListener to
 * show buffered progress as the bar's secondary progress.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class ContentActivity extends AppCompatActivity implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Null before the first clip starts and after a release; the play button uses null to choose
     * between starting the current clip and toggling pause.
     */
    MediaPlayer mediaPlayer;
    ListView list;
    /**
     * isSettingOpen mirrors whether the links list is visible; openSetting and onBackPressed
     * change the flag and the visibility together so they stay in step.
     */
    boolean isSettingOpen, isPlay;
    FirebaseAnalytics mFirebaseAnalytics;
    ImageView imageView_play, imageView_fwd, imageView_prev;
    /**
     * currentPos is static, so its value outlives this activity and is shared with any other
     * instance; the arrows keep it between 0 and totalPage - 1.
     */
    public static int pos = 1, currentPos, totalPage = 5;
    /**
     * Static so ContentbannerAdListener can reach the banner and its container; onDestroy sets
     * both to null.
     */
    static AdView mAdView;
    /**
     * Duration in milliseconds of the clip in mediaPlayer, set by play() and used to map the seek
     * bar's 0 to 100 range onto playback time.
     */
    private int lengthOfAudio;
    private SeekBar songProgressBar;
    public static RelativeLayout adview_rel;
    /**
     * Created while the activity is constructed on the main thread, so updateRunnable runs there
     * and may update views.
     */
    private final Handler handler = new Handler();
    /**
     * idCons, filenameCons and ringtonenameCons hold setRingTone's arguments while a permission
     * request is pending, so the result callback can repeat the call.
     */
    int idCons;
    /**
     * Set only when a call interrupts playback that was running, so a call ending resumes only
     * audio the call paused, not audio the user paused.
     */
    Boolean isCall = false;
    String ringtonenameCons, ringtone_name_array[], contentArray[];
    /**
     * imgArray supplies the icons for the links list, indexed by row; rows 0 to 2 match the cases
     * in onItemClick, so contentArray must hold no more than three entries.
     */
    int filenameCons, imgArray[] = new int[]{R.drawable.moreapp, R.drawable.rate_popup, R.drawable.share_popup};
    /**
     * Sizes in density-independent units; onCreate multiplies them by the screen density to get
     * pixels.
     */
    int width = 212, height = 318;

    InterstitialAd interstitialAd;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    PhoneStateChangeListener myPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        isSettingOpen = false;
        // Density scale factor; at 1.5 the 212 by 318 base size becomes 318 by 477 pixels.
        float ppi = getPPI(this);
        width = (int) (width * ppi);
        height = (int) (height * ppi);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // One StartAppAd is kept in ConfigApp and created only on the first launch, so later
        // instances reuse it.
        if (ConfigApp.startAppAdInner == null) {
            ConfigApp.startAppAdInner = new StartAppAd(this);
        }

        // Both statics are set before loadAd because the banner listener reads them in its
        // callbacks.
        adview_rel = findViewById(R.id.adview_rel);
        mAdView = findViewById(R.id.adview);
        mAdView.setAdListener(new ContentbannerAdListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());

        // Must come before the listener is set at the end of onCreate, because that step uses
        // interstitialAd and this call creates it.
        loadInterstitial(this);

        myPhoneStateListener = new PhoneStateChangeListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Delivers call-state changes to the listener until onDestroy registers it again with
        // LISTEN_NONE.
        telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The launching intent must carry extras; "Pos" falls back to index 0 when the key is
        // missing.
        Bundle b = getIntent().getExtras();
        currentPos = b.getInt("Pos", 0);
        ringtone_name_array = getResources().getStringArray(R.array.ringtone_array);
        contentArray = getResources().getStringArray(R.array.name_array);
        imageView_play = findViewById(R.id.imageView_play);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#353434")));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        songProgressBar = findViewById(R.id.seekBar1);
        songProgressBar.setOnTouchListener(this);
        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayer is null only after the player was released, so a new player is
                // started for the current clip; otherwise the click flips between pause and resume
                // and updates the icon to match.
                if (mediaPlayer == null) {
                    play(ConfigApp.ringtoneArray[currentPos]);
                    imageView_play.setImageResource(R.drawable.pause);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        imageView_play.setImageResource(R.drawable.play);
                        mediaPlayer.pause();
                    } else {
                        imageView_play.setImageResource(R.drawable.pause);
                        mediaPlayer.start();
                    }
                }
            }
        });

        imageView_fwd = findViewById(R.id.imageView_fwd);
        imageView_prev = findViewById(R.id.imageView_prev);

        // The current clip starts as soon as the screen opens, and an arrow that has no clip on
        // its side is hidden.
        play(ConfigApp.ringtoneArray[currentPos]);
        imageView_play.setImageResource(R.drawable.pause);

        if (ContentActivity.currentPos == ContentActivity.totalPage - 1) {
            imageView_fwd.setVisibility(View.INVISIBLE);
        }
        if (ContentActivity.currentPos == 0) {
            imageView_prev.setVisibility(View.INVISIBLE);
        }
        imageView_fwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // removeCallbacks comes before play() because play() posts the progress runnable
                // again, and skipping it would leave two loops updating the bar.
                if (currentPos < totalPage - 1) {
                    currentPos++;
                    handler.removeCallbacks(updateRunnable);
                    play(ConfigApp.ringtoneArray[currentPos]);
                    // Paces the StartApp ad by ConfigApp.showad: at 1 a ready ad is shown and the
                    // count goes to 2, so the next one shows at 5; if the ad is not ready, the
                    // count drops to 0 and goes back to 1, so the next tap tries again.
                    if (ConfigApp.showad % 4 == 1) {
                        if (ConfigApp.startAppAdInner.isReady()) {
                            ConfigApp.startAppAdInner.showAd();
                            ConfigApp.startAppAdInner.loadAd();
                        } else {
                            ConfigApp.showad--;
                        }
                    }
                    ConfigApp.showad++;
                }

                // Runs even when no step was taken, so the arrow states are reset on every tap.
                if (currentPos == totalPage - 1) {
                    imageView_fwd.setVisibility(View.INVISIBLE);
                } else {
                    imageView_fwd.setVisibility(View.VISIBLE);
                }
                imageView_prev.setVisibility(View.VISIBLE);
            }
        });

        imageView_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the forward handler, with the same callback removal and ad pacing,
                // stepping toward index 0.
                if (currentPos > 0) {
                    currentPos--;
                    handler.removeCallbacks(updateRunnable);
                    play(ConfigApp.ringtoneArray[currentPos]);
                    if (ConfigApp.showad % 4 == 1) {
                        if (ConfigApp.startAppAdInner.isReady()) {
                            ConfigApp.startAppAdInner.showAd();
                            ConfigApp.startAppAdInner.loadAd();
                        } else {
                            ConfigApp.showad--;
                        }
                    }
                    ConfigApp.showad++;
                }
                if (currentPos == 0) {
                    imageView_prev.setVisibility(View.INVISIBLE);
                } else {
                    imageView_prev.setVisibility(View.VISIBLE);
                }
                imageView_fwd.setVisibility(View.VISIBLE);
            }
        });

        list = findViewById(R.id.listView1);
        EfficientAdapter mAdapter = new EfficientAdapter(this);
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For positions other than 0 to 2 the bundle stays empty, but the event is still
                // logged below.
                Bundle clickEvent = new Bundle();

                switch (position) {
                    case 0:
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/search?q=pub%3AExampleDev")));
                        clickEvent.putString("More_App", "Open");
                        break;

                    case 1:
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

                        // Sets the "dontshowagain" flag in the "apprater" preferences; commit()
                        // writes it to disk before returning.
                        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("dontshowagain", true);
                        clickEvent.putString("Rate_App", "Open");
                        editor.commit();
                        break;


                    case 2:
                        String msg;

                        Intent sharingIntent = new Intent(
                                android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_SUBJECT, getResources()
                                        .getString(R.string.app_name_hindi));
                        // The shared text is share1, then the store page for this package, then
                        // share2.
                        msg = getResources().getString(R.string.share1) + "https://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                msg
                                        + getResources().getString(R.string.share2));
                        startActivity(Intent.createChooser(sharingIntent,
                                "choose one"));
                        clickEvent.putString("Share_App", "Open");
                        break;

                    default:
                        break;
                }

                mFirebaseAnalytics.logEvent("ClickEvent", clickEvent);

            }
        });

        // Closing the settings interstitial toggles the list. This way the menu action opens the
        // list whether or not the ad was shown. A failed load falls back to StartApp.
        interstitialAd.setAdListener(new FullExitAdListener(ContentActivity.this) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openSetting();
            }
        });
    }

    /**
     * Ringing and off-hook both pause running audio and set isCall; idle resumes only when isCall
     * is set. Example: playing, then ringing pauses and sets isCall, off-hook finds nothing
     * playing, and idle resumes and clears isCall.
     */
    private class PhoneStateChangeListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    isCall = true;
                    mediaPlayer.pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying() && isCall) {
                    mediaPlayer.start();
                    isCall = false;
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    isCall = true;
                    mediaPlayer.pause();
                }
            }
        }
    }

    /**
     * Serves the links list: getCount comes from contentArray, and each row shows contentArray and
     * imgArray at the same position.
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return contentArray.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // A recycled row without a ViewHolder tag is inflated fresh, so the cast in the else
            // branch always finds a holder.
            if (convertView == null || convertView.getTag() == null) {

                convertView = mInflater.inflate(R.layout.content_row, null);

                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name);
                holder.iconImageview = convertView.findViewById(R.id.icon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(contentArray[position]);
            holder.iconImageview.setImageResource(imgArray[position]);
            return convertView;

        }

    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        ImageView iconImageview;
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player and its progress loop before the activity goes away.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(updateRunnable);
        }
        // Clears the shared ConfigApp.interstitialAd, which is a different field from this
        // activity's interstitialAd.
        ConfigApp.interstitialAd = null;
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The banner is destroyed before the statics are cleared; banner callbacks that run after
        // this point would find null fields.
        mAdView.destroy();
        mAdView = null;
        adview_rel = null;
        super.onDestroy();
    }

    /**
     * Flips the links list between visible and gone; the menu action and the interstitial's close
     * callback both call it.
     */
    private void openSetting() {
        if (!isSettingOpen) {
            isSettingOpen = true;
            list.setVisibility(View.VISIBLE);
        } else {
            isSettingOpen = false;
            list.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.msg_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            // With a loaded interstitial, the list toggles only when the ad is closed, through the
            // listener set in onCreate; without one it toggles at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                openSetting();
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_ringtone) {
            // The last argument picks the sound type in setRingTone: 0 ringtone, 2 notification, 1
            // alarm.
            setRingTone(ConfigApp.ringtoneArray[currentPos], ringtone_name_array[currentPos], 0);
        } else if (id == R.id.action_notification) {
            setRingTone(ConfigApp.ringtoneArray[currentPos], ringtone_name_array[currentPos], 2);
        } else if (id == R.id.action_alarm) {
            setRingTone(ConfigApp.ringtoneArray[currentPos], ringtone_name_array[currentPos], 1);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts itself again through updateSeekProgress every second until the pending callback is
     * removed.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * Progress is set only while playing: 15000 ms into a 30000 ms clip gives 50. The loop reposts
     * itself even when paused or when no player exists, so only removeCallbacks stops it.
     */
    private void updateSeekProgress() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                float percentage = (mediaPlayer.getCurrentPosition() / (float) lengthOfAudio) * 100;
                songProgressBar.setProgress((int) percentage);
            }
        }
        handler.postDelayed(updateRunnable, 1000);
    }

    /**
     * From API 13 the width comes from Display.getSize; older versions use the deprecated
     * getWidth.
     */
    @SuppressWarnings("deprecation")
    public static int getWidth(Context mContext) {
        int width = 0;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        return width;
    }

    @Override
    public void onBackPressed() {
        // The first Back closes the links list; with the list closed, Back releases the player and
        // finishes with a slide transition.
        if (isSettingOpen) {
            list.setVisibility(View.GONE);
            isSettingOpen = false;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.removeCallbacks(updateRunnable);
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    /**
     * Returns the display density scale, such as 2.0 on a 320 dpi screen, not a pixel-per-inch
     * count.
     */
    public static float getPPI(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request asks for one permission, so only the first result is checked; on grant, the
        // arguments saved by setRingTone are replayed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setRingTone(filenameCons, ringtonenameCons, idCons);
        }
    }

    /**
     * On API 23 and later, without storage write permission, it saves its arguments, asks for
     * permission with request code 100 and returns. Otherwise it copies the raw resource into the
     * Ringtones folder on external storage, registers the file with MediaStore, and points the
     * chosen default sound at it.
     */
    public void setRingTone(final int filenameCons, final String ringtonenameCons, final int idCons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                this.filenameCons = filenameCons;
                this.ringtonenameCons = ringtonenameCons;
                this.idCons = idCons;
                return;
            }
        }
        File ringtonesDir;
        FileOutputStream fos;
        byte[] buffer = new byte[1024];
        InputStream myInput;

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailSize = (double) stat.getAvailableBlocks()
                * (double) stat.getBlockSize();
        double megAvailable = sdAvailSize / 1.0485783E07;
        Log.d("MB", megAvailable + "");
        try {
            ringtonesDir = new File(Environment.getExternalStorageDirectory() + "/Ringtones");
            // mkdir's result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the catch reports the failure.
            if (!ringtonesDir.exists() || !ringtonesDir.isDirectory()) {
                ringtonesDir.mkdir();
            }
            Log.d("CURRENT PATH", ringtonesDir.getPath());
            fos = new FileOutputStream(new File(ringtonesDir.getPath(), ringtonenameCons));
            myInput = this.getResources().openRawResource(filenameCons);
            int size = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((size = myInput.read(buffer)) > 0) {
                fos.write(buffer, 0, size);
            }
            fos.close();
            myInput.close();
        } catch (Exception e) {
            // A failed copy stops here, so no media row or default points at a missing file.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Failed please try again.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        try {
            // Same path the copy wrote, used as the MediaStore DATA key for both the delete and
            // the insert.
            String Filepath = Environment.getExternalStorageDirectory()
                    + "/Ringtones/" + ringtonenameCons;

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, Filepath);
            values.put(MediaStore.MediaColumns.TITLE, ringtonenameCons);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, new File(Filepath).length());

            // Keeps the current default's title, or "<Unknown>" when there is none; a title such
            // as "Default (Beep)" is cut to "Beep", the text inside the brackets, when "(" is not
            // the first character.
            String oldDefaultRingtone = "<Unknown>";
            Ringtone defaultRingtone = RingtoneManager
                    .getRingtone(ContentActivity.this,
                            Settings.System.DEFAULT_RINGTONE_URI);

            if (defaultRingtone != null) {
                oldDefaultRingtone = defaultRingtone
                        .getTitle(ContentActivity.this);
                int o = oldDefaultRingtone.indexOf("(");
                int p = oldDefaultRingtone.indexOf(")");
                if (o > 0 && p > 0) {
                    oldDefaultRingtone = oldDefaultRingtone.substring(o + 1,
                            p);
                }
            }

            String oldDefaultnotification = "<Unknown>";
            Ringtone defaultNotification = RingtoneManager
                    .getRingtone(ContentActivity.this,
                            Settings.System.DEFAULT_NOTIFICATION_URI);

            if (defaultNotification != null) {
                oldDefaultnotification = defaultNotification
                        .getTitle(ContentActivity.this);
                int o = oldDefaultnotification.indexOf("(");
                int p = oldDefaultnotification.indexOf(")");
                if (o > 0 && p > 0) {
                    oldDefaultnotification = oldDefaultnotification.substring(o + 1,
                            p);
                }
            }

            String oldDefaultAlaram = "<Unknown>";
            Ringtone defaultAlarm = RingtoneManager
                    .getRingtone(ContentActivity.this,
                            Settings.System.DEFAULT_ALARM_ALERT_URI);

            if (defaultAlarm != null) {
                oldDefaultAlaram = defaultAlarm
                        .getTitle(ContentActivity.this);
                int o = oldDefaultAlaram.indexOf("(");
                int p = oldDefaultAlaram.indexOf(")");
                if (o > 0 && p > 0) {
                    oldDefaultAlaram = oldDefaultAlaram.substring(o + 1,
                            p);
                }
            }

            // The chosen type's flag is always set; another type's flag is also set when that
            // type's current default has this file's name, so the file stays valid for that role.
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            if (idCons == 0) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                if (oldDefaultnotification.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (oldDefaultAlaram.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                }

            } else if (idCons == 2) {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                if (oldDefaultRingtone.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (oldDefaultAlaram.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                }

            } else {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);

                if (oldDefaultnotification.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (oldDefaultRingtone.equals(ringtonenameCons)) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
            }

            Uri contentUri = MediaStore.Audio.Media
                    .getContentUriForPath(Filepath);

            ContentResolver mCr = getContentResolver();
            // Deletes any existing row for this path before inserting, so installing the same clip
            // again replaces its entry rather than adding another.
            mCr.delete(contentUri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{Filepath});

            Uri newUri = getContentResolver().insert(contentUri, values);

            // The chosen type's default always points at the new row, and so does any other type
            // whose default had this name. Example: with idCons 2 and the ringtone title equal to
            // the name, both ringtone and notification use newUri.
            if (oldDefaultRingtone.equals(ringtonenameCons) || idCons == 0) {
                RingtoneManager.setActualDefaultRingtoneUri(ContentActivity.this,
                        RingtoneManager.TYPE_RINGTONE, newUri);
            }
            if (oldDefaultnotification.equals(ringtonenameCons) || idCons == 2) {
                RingtoneManager.setActualDefaultRingtoneUri(ContentActivity.this,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            if (oldDefaultAlaram.equals(ringtonenameCons) || idCons == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(ContentActivity.this,
                        RingtoneManager.TYPE_ALARM, newUri);
            }

            switch (idCons) {
                case 0:
                    Toast.makeText(getApplicationContext(),
                            "Ringtone has been set!",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),
                            "Notification Ringtone has been set!",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(),
                            "Alarm Ringtone has been set!",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        } catch (final Throwable ex) {
            Toast.makeText(getApplicationContext(),
                    "Failed please try again.", Toast.LENGTH_SHORT)
                    .show();
            Log.d("Exception", "catch exception" + ex);
        }
    }

    /**
     * position is 1-based, so 1 plays ringtoneArray[0]; currentPos is not changed.
     */
    public void playSong(int position) {
        handler.removeCallbacks(updateRunnable);
        play(ConfigApp.ringtoneArray[position - 1]);
        imageView_play.setImageResource(R.drawable.pause);
    }

    /**
     * Logs the clip id, releases any previous player, starts the progress loop, then creates and
     * starts a player for the raw resource and records its duration.
     */
    public void play(int rawId) {
        Bundle playEvent = new Bundle();
        playEvent.putString("Play", rawId + "");
        mFirebaseAnalytics.logEvent("ClickEvent", playEvent);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Runs once right away and then reposts every second; the new player does not exist yet,
        // so this first call changes no progress.
        updateSeekProgress();
        mediaPlayer = MediaPlayer.create(this, rawId);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.start();
        lengthOfAudio = mediaPlayer.getDuration();

        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releases the finished player, resets the bar to its 0 to 100 range and
                        // starts the clip at currentPos again, so playback loops until stopped.
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        handler.removeCallbacks(updateRunnable);
                        imageView_play.setImageResource(R.drawable.play);
                        songProgressBar.setProgress(0);
                        songProgressBar.setMax(100);
                        play(ConfigApp.ringtoneArray[currentPos]);
                        imageView_play.setImageResource(R.drawable.pause);
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Change Progress according to touch

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Divides before multiplying: a 30050 ms clip at progress 50 seeks to 300 × 50 =
                // 15000 ms.
                int playPositionInMillisecconds = (lengthOfAudio / 100)
                        * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        // Returning false lets the SeekBar handle the touch as usual and move its thumb.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        songProgressBar.setSecondaryProgress(percent);
    }

    /**
     * Creates and loads the interstitial only once; later calls do nothing while the field is set.
     */
    public void loadInterstitial(Context context) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.AD_UNIT_ID_EXIT));/* Admob id for interstitial */
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
