/*
 * Full-screen landscape activity that plays the movie named by JNILib.MOVIE_PATH and shows timed
 * subtitles from a UTF-16 SRT file stored beside it. onCreate builds the views, the subtitle
 * lists, the timer and a first player. surfaceCreated loads the subtitles, opens the movie from a
 * zip entry of JNILib.apkFilePath or through the asset manager, and starts playback together with
 * a timer that advances a subtitle clock on the UI thread. A touch, completion, a load failure and
 * onStop hand control back through shared JNILib state: they clear bVideoIsRunning, set
 * RESULT_CANCELED and make JNILib.SURFACE_VIEW visible again. surfaceDestroyed releases the player
 * and the timer, and the next surfaceCreated rebuilds them.
 */
package com.melnovex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnovex.hiddenobjectresources.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VideoPlaybackActivity extends Activity implements SurfaceHolder.Callback {
    static final String TAG = "VideoPlaybackActivity";

    private SurfaceView mPreview;
    private MediaPlayer mMediaPlayer;
    private TextView mSubtitle;
    /**
     * Background timer driving subtitle ticks; it is cancelled and nulled in surfaceDestroyed and
     * recreated in surfaceCreated.
     */
    private Timer mSubtitleTimer;
    /**
     * Subtitle clock in milliseconds, advanced by one period per tick rather than read from the
     * player.
     */
    private long mSubtitleTimeElapsed;
    /**
     * Tick period in milliseconds: 20 gives 50 ticks per second.
     */
    private long mSubtitleTimePeriod = 20;
    /**
     * A single space is shown whenever no subtitle entry covers the current time.
     */
    private String mSubtitleNoText = " ";
    /**
     * Parallel lists indexed by entry number: text, start time (inclusive) and stop time
     * (exclusive); AddSubtitle keeps them the same length.
     */
    private ArrayList<String> mAlistSubtitleText;
    private ArrayList<Long> mAlistSubtitleTriggerStart;
    private ArrayList<Long> mAlistSubtitleTriggerStop;

    /**
     * Skips lines made only of whitespace and returns the next line with content, or null at end
     * of stream or on a read error.
     */
    protected static String getNonBlankLine(BufferedReader theBufferedReader) {
        String line = null;
        try {
            while ((line = theBufferedReader.readLine()) != null) {
                boolean nonBlank = false;
                for (int i = 0; i < line.length(); i++) {
                    if (!Character.isWhitespace(line.charAt(i))) {
                        nonBlank = true;
                        break;
                    }
                }
                if (nonBlank) {
                    break;
                }
            }
        } catch (IOException e) {
            line = null;
        }
        return line;
    }

    // Parses an SRT timestamp "hh:mm:ss,mmm" into milliseconds, -1 on malformed input
    protected static long getTimeFromString(String s) {
        // Example: "00:01:02,500" gives ms 500, then 500 + 1000 * (60 * (60 * 0 + 1) + 2) = 62500.
        long result = -1;
        long ms = 0;
        String[] ts = s.split("[,]");

        if (ts.length == 2 && ts[1].length() == 3) {
            // parseInt throws NumberFormatException on non-digits; it is not caught here.
            ms = Integer.parseInt(ts[1]);

            String[] t2 = ts[0].split("[:]");
            if (t2.length == 3 && t2[0].length() == 2 && t2[1].length() == 2 && t2[2].length() == 2) {
                result = (ms + 1000L * ((60L * (60L * Integer.parseInt(t2[0]) + Integer.parseInt(t2[1]))) + Integer.parseInt(t2[2])));
            } else {
                Log.w(TAG, "getTimeFromString: expected hh:mm:ss, 2 digits each!");
            }
        } else {
            Log.w(TAG, "getTimeFromString: expected 3 ms digits!");
        }
        return result;
    }

    private Runnable subtitleUpdateTask = new Runnable() {
        // Each tick moves the clock one period and changes the text only when the active entry
        // differs between the old and new time. Example: with one entry spanning 1000 to 3000, the
        // tick from 980 to 1000 shows its text, and the tick from 2980 to 3000 shows the blank
        // again.
        public void run() {
            long old = mSubtitleTimeElapsed;
            long now = mSubtitleTimeElapsed += mSubtitleTimePeriod;

            int oldIndex = GetSubtitleIndex(old);
            int nowIndex = GetSubtitleIndex(now);

            if (oldIndex != nowIndex) {
                if (nowIndex >= 0) {
                    mSubtitle.setText(mAlistSubtitleText.get(nowIndex));
                } else {
                    mSubtitle.setText(mSubtitleNoText);
                }
            }
        }
    };

    private void subtitleTick() {
        // Timer tasks run off the UI thread, so the view update is posted to it.
        runOnUiThread(subtitleUpdateTask);
    }

    protected void AddSubtitle(String theSubtitleText, long theTriggerStart, long theTriggerStop) {
        mAlistSubtitleText.add(theSubtitleText);
        mAlistSubtitleTriggerStart.add(theTriggerStart);
        mAlistSubtitleTriggerStop.add(theTriggerStop);
    }

    /**
     * Linear scan for the first entry whose start-to-stop range contains the stamp, -1 if none;
     * among overlapping entries the earlier one wins.
     */
    protected int GetSubtitleIndex(long theTriggerStamp) {
        int result = -1;
        int sz = mAlistSubtitleText.size();
        for (int i = 0; i < sz; i++) {
            if (theTriggerStamp >= mAlistSubtitleTriggerStart.get(i) && theTriggerStamp < mAlistSubtitleTriggerStop.get(i)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");

        // Window flags and requestWindowFeature must precede setContentView to take effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.video);

        mSubtitle = (TextView) findViewById(R.id.subtitle);
        mSubtitle.setText(mSubtitleNoText);
        mSubtitleTimeElapsed = 0;
        mSubtitleTimer = new Timer();

        mAlistSubtitleText = new ArrayList<String>();
        mAlistSubtitleTriggerStart = new ArrayList<Long>();
        mAlistSubtitleTriggerStop = new ArrayList<Long>();

        mPreview = (SurfaceView) findViewById(R.id.surface);
        SurfaceHolder holder = mPreview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // A touch anywhere releases the player, if it still has one, and closes the activity.
        mPreview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                // The player may already be gone after completion or surface loss, hence the null
                // check.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                // The result and shared state are reset only while bVideoIsRunning is set, so a
                // later trigger does not repeat it.
                if (JNILib.bVideoIsRunning) {
                    Intent replyIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, replyIntent);
                    JNILib.bVideoIsRunning = false;
                    if (JNILib.SURFACE_VIEW != null)
                        JNILib.SURFACE_VIEW.setVisibility(View.VISIBLE);
                }
                VideoPlaybackActivity.this.finish();
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        // surfaceCreated makes a new player only if this one has been released.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w(TAG, "onStop");
        // onStop neither finishes nor releases; it only hands the shared state back, and the
        // player is freed in surfaceDestroyed.
        if (JNILib.bVideoIsRunning) {
            Intent replyIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, replyIntent);
            JNILib.bVideoIsRunning = false;
            if (JNILib.SURFACE_VIEW != null)
                JNILib.SURFACE_VIEW.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts one SRT entry: l0 must be a single number equal to the stored count plus one, and l1
     * must be "start --> end"; l2 is stored as the text, so each entry holds a single text line.
     */
    protected boolean parsedSubtitle(String l0, String l1, String l2) {
        boolean result = false;
        String[] ln = l0.split("[ ]+");
        if (ln.length != 1) {
            Log.w(TAG, "parsedSubtitle, entry " + mAlistSubtitleText.size() + ", line_0: should be a subtitle number!");
            return result;
        }
        // Example: with two entries stored, only "3" is accepted. A non-numeric l0 throws
        // NumberFormatException, which passes readSubtitleFile's IOException handler and is caught
        // in surfaceCreated.
        if (Integer.parseInt(ln[0]) != (1 + mAlistSubtitleText.size())) {
            Log.w(TAG, "parsedSubtitle, entry " + mAlistSubtitleText.size() + ", line_0: index out of sequence!");
            return result;
        }
        ln = l1.split("[ ]+");
        if (ln.length == 3 && ln[1].equals("-->")) {
            long ts = getTimeFromString(ln[0]);
            long te = getTimeFromString(ln[2]);
            // Either timestamp returning -1 rejects the entry without adding it.
            if (ts >= 0 && te >= 0) {
                AddSubtitle(l2, ts, te);
                result = true;
            }
        } else {
            Log.w(TAG, "parsedSubtitle, entry " + mAlistSubtitleText.size() + ", line_1: expected timestamp --> timestamp!");
        }
        return result;
    }

    /**
     * An unreadable or missing file is swallowed below and leaves the lists empty, so no subtitles
     * show.
     */
    protected void readSubtitleFile(String filePath) {
        try {
            InputStream input = null;
            if (JNILib.googleplay_launcher) {
                ZipFile asset = new ZipFile(JNILib.apkFilePath);
                ZipEntry entry = asset.getEntry(filePath);
                if (entry != null) {
                    input = asset.getInputStream(entry);
                } else {
                    throw new IOException();
                }
            } else {
                // AssetManager paths are relative to the assets folder, as for the movie itself.
                if (filePath.startsWith("assets/"))
                    filePath = filePath.substring("assets/".length());
                input = JNILib.asset_manager.open(filePath);
            }

            String l0 = "";
            String l1 = "";
            String l2 = "";
            // Java's "UTF-16" decoder reads a byte-order mark and assumes big-endian when there is
            // none.
            InputStreamReader stream = new InputStreamReader(input, "UTF-16");
            BufferedReader reader = new BufferedReader(stream);
            // Each entry: index line, timing line, text line
            while ((l0 = getNonBlankLine(reader)) != null) {
                if ((l1 = getNonBlankLine(reader)) == null)
                    break;
                if ((l2 = getNonBlankLine(reader)) == null)
                    break;

                Log.w(TAG, "-------------");
                Log.w(TAG, l0);
                Log.w(TAG, l1);
                Log.w(TAG, l2);
                Log.w(TAG, "-------------");
                Log.w(TAG, " ");
                // Reading stops at the first malformed entry; entries already added are kept.
                if (parsedSubtitle (l0, l1, l2) == false) {
                    break;
                }
            }
        } catch (IOException e) {

        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.w(TAG, "surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.w(TAG, "surfaceCreated");
        // After surfaceDestroyed the player and timer are null, so a new surface needs fresh ones.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (mSubtitleTimer == null) {
            mSubtitleTimer = new Timer();
        }

        String fileName = JNILib.MOVIE_PATH;
        float volume = JNILib.MOVIE_VOLUME;

        // An ".ogv" movie name is mapped to an ".mp4" file.
        if (fileName.endsWith(".ogv"))
            fileName = fileName.replace(".ogv", ".mp4");

        try {
            String curLocale = Locale.getDefault().getLanguage();
            // Example: for "movies/intro.mp4", English uses "movies/intro.srt" and language "fr"
            // uses "movies/intro.fr.srt".
            if (curLocale.equalsIgnoreCase("en"))
                readSubtitleFile(fileName.replace(".mp4", ".srt"));
            else
                readSubtitleFile(fileName.replace(".mp4", "." + curLocale + ".srt"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The player renders into this surface, which exists only between surfaceCreated and
            // surfaceDestroyed.
            mMediaPlayer.setDisplay(holder);
            if (JNILib.googleplay_launcher) {
                // Copy the entry out of the APK into a temp file so a plain descriptor can be used
                ZipFile asset = new ZipFile(JNILib.apkFilePath);
                ZipEntry entry = asset.getEntry(fileName);
                if (entry != null) {
                    InputStream input = asset.getInputStream(entry);
                    File temp = File.createTempFile("temp", ".video", new File(JNILib.tempFilePath));
                    FileOutputStream fos = new FileOutputStream(temp);
                    int len = 0;
                    byte[] buffer = new byte[4096];
                    while ((len = input.read(buffer)) != -1)
                        fos.write(buffer, 0, len);
                    fos.close();
                    asset.close();

                    // The player holds its own copy of the descriptor, so the file goes before
                    // prepare, which may fail.
                    FileInputStream fin = new FileInputStream(temp);
                    mMediaPlayer.setDataSource(fin.getFD());
                    fin.close();
                    temp.delete();
                    // JNILib.MOVIE_VOLUME is applied to both channels.
                    mMediaPlayer.setVolume(volume, volume);
                    mMediaPlayer.prepare();
                } else {
                    throw new IOException();
                }
            } else {
                String assetPath = fileName;
                // The leading "assets/" is stripped as for the subtitles, since openFd takes paths
                // inside the assets folder.
                if (fileName.startsWith("assets/"))
                    assetPath = fileName.substring("assets/".length(), fileName.length());

                AssetFileDescriptor afd = JNILib.asset_manager.openFd(assetPath);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mMediaPlayer.setVolume(volume, volume);
                mMediaPlayer.prepare();
                afd.close();
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaplayer) {
                    if (mMediaPlayer != null) {
                        if (mPreview != null) {
                            int videoWidth = mMediaPlayer.getVideoWidth();
                            int videoHeight = mMediaPlayer.getVideoHeight();
                            // Zero dimensions mean no video size is known yet, so the layout is
                            // left unchanged.
                            if (videoWidth == 0 || videoHeight == 0)
                                return;

                            int newWidth = getWindowManager().getDefaultDisplay().getWidth();
                            int newHeight = getWindowManager().getDefaultDisplay().getHeight();

                            // Fit the video into the screen keeping its aspect ratio
                            float videoProportion = (float) videoHeight / videoWidth;
                            float screenProportion = (float) newHeight / newWidth;
                            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();

                            // Example: a 1280x720 video (0.5625) on a 2400x1080 screen (0.45)
                            // becomes 1920x1080; on a 1024x768 screen (0.75) it becomes 1024x576.
                            if (videoProportion > screenProportion) {
                                lp.width = (int) (newHeight / videoProportion);
                                lp.height = newHeight;
                            } else {
                                lp.width = newWidth;
                                lp.height = (int) (newWidth * videoProportion);
                            }

                            mPreview.setLayoutParams(lp);
                        }
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaplayer) {
                    // Completion releases and finishes without checking bVideoIsRunning, unlike
                    // the touch and failure paths.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    Intent replyIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, replyIntent);
                    JNILib.bVideoIsRunning = false;

                    if (JNILib.SURFACE_VIEW != null)
                        JNILib.SURFACE_VIEW.setVisibility(View.VISIBLE);

                    VideoPlaybackActivity.this.finish();
                }
            });

            // Zero delay starts the subtitle clock from 0 right before start(), so subtitle time
            // counts from when playback starts, on each new surface as on the first.
            mSubtitleTimeElapsed = 0;
            // Delay 0 runs the first tick at once, then one every mSubtitleTimePeriod
            // milliseconds.
            mSubtitleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    subtitleTick();
                }
            }, 0, mSubtitleTimePeriod);
            mMediaPlayer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            // A failure closes the activity only while bVideoIsRunning is set.
            if (JNILib.bVideoIsRunning) {
                Intent replyIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, replyIntent);
                JNILib.bVideoIsRunning = false;
                if (JNILib.SURFACE_VIEW != null)
                    JNILib.SURFACE_VIEW.setVisibility(View.VISIBLE);
                VideoPlaybackActivity.this.finish();
            }
        }
    }

    /**
     * The player is stopped and released and the subtitle clock cancelled; a later
     * surfaceCreated builds new ones.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mSubtitleTimer.cancel();
        // A cancelled Timer cannot schedule again, so it is nulled for surfaceCreated to replace.
        mSubtitleTimer = null;
        Log.w(TAG, "surfaceDestroyed");
    }
}
