/*
 * Bridges the Android side of the app to a native library that runs the game world. The native
 * methods carry world loading, rendering, tilt, keyboard and touch data into that library. The
 * public static methods are called back for sounds, movies, dialogs, HTTP requests, links,
 * analytics, ads and in-app billing. All state lives in static fields that host code must fill
 * before use: ACTIVITY, DELEGATE, window, SURFACE_VIEW and the handler fields are dereferenced
 * without null checks, and apkFilePath must be set before a movie can start. Touches become
 * MotionEventEx records appended to motion_touch_list, and sounds live in tab_sounds, indexed by
 * the id addSound returns.
 */
package com.melnovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.valtalor.ase.ASE_AdMob;
import com.valtalor.ase.ASE_Callback;
import com.valtalor.ase.ASE_ChartBoost;
import com.valtalor.ase.ASE_Facebook;
import com.melnovex.Extern.sdk_googleplay.GooglePlayInApp;
import com.melnovex.Extern.sdk_googleplay.IabHelper;
import com.melnovex.HdOv3.AccelerometerListener;
import com.melnovex.HdOv3.AppDelegate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipFile;

public class JNILib {
	///////////////////////////////////////////////////////////////////////////
	public static float				tilt_x = 0;
	public static float				tilt_y = 0;
	public static float				tilt_z = 0;
	/**
	 * Holds the last level passed to setVolumeSound, whichever id that call targeted; unmuteSounds
	 * restores every sound to this level.
	 */
	public static float				sound_volume = 0;

	public static float				diagonal_inch = 0.0f;

	/**
	 * When false, queueMotionEvent treats every event as a single finger and reads only pointer 0
	 * during moves.
	 */
	public static boolean			multitouch = false;
	public static boolean			opengl_es_2 = false;
	public static boolean			accelerometer = true;
	public static boolean			hd_def_disabled = false;
	
	public static Window			window = null;
	
	public static Activity			ACTIVITY = null; 
	public static AppDelegate		DELEGATE = null;
	public static SurfaceView		SURFACE_VIEW = null;
	public static AssetManager		asset_manager = null;
	public static ExpansionFileCallback EXPANSION_FILE_CALLBACK = null;

	public static AccelerometerListener	ACCELEROMETER_HANDLER = null;
	public static SoftKeyboardHandler	KEYBORAD_HANDLER = null;
	public static HotLinksHandler	HOTLINKS_HANDLER = null;
	public static HttpHandlerRequest HTTP_HANDLER = null;
	public static HttpThreadedRequest request = null;
	
	/**
	 * A single pool allowing up to 16 simultaneous streams on the music stream; the load listener
	 * set in the static initializer completes playback that was deferred.
	 */
	public static SoundPool			sound_pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	public static Vector<SoundObject> tab_sounds = new Vector<SoundObject>();

	/**
	 * Receives touches translated by queueMotionEvent; because it is a Vector, each append is
	 * synchronized.
	 */
	public static List<MotionEventEx> motion_touch_list = new Vector<MotionEventEx>();

	//////////////////////////
	// google play correlation
	public static boolean		googleplay_launcher = true;
	public static int			googleplay_apk_file_version = 0;
	public static long			googleplay_apk_file_size = 0;
	public static String		google_play_base64_key = "";

	//////////////////////////
	// touches management
	public static int ANDROID_FINGER_COUNT_MAX = 2;

	// 255 marks a free finger slot
	public static int[]			touch_address = new int[ANDROID_FINGER_COUNT_MAX];
	/**
	 * A slot is flagged down once its press has been queued; with two slots, a third simultaneous
	 * finger produces no events at all.
	 */
	public static boolean[]		touch_down = new boolean[ANDROID_FINGER_COUNT_MAX];

	static {
		// Must run before any native method below is called, because those methods resolve against
		// this library.
		System.loadLibrary("HdODelegate.v3");

		for (int i = 0; i < ANDROID_FINGER_COUNT_MAX; ++i) {
			touch_address[i] = 255;
			touch_down[i] = false;
		}

		sound_pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sample_id, int status) {
				// Status 0 means the sample loaded; on any other status the loaded flag is not set
				// and a pending play is never started.
				if (status == 0) {
					for (int i = 0; i < tab_sounds.size(); ++i) {
						SoundObject so = tab_sounds.elementAt(i);
						// Matches the sample id the pool assigned during loading; the -1 test
						// skips objects that hold no pool sample.
						if ((so.mSoundPoolID != -1) && (so.mSoundPoolID == sample_id)) {
							so.mSoundPoolLoaded = true;
							// A play requested before loading finished is carried out now, so
							// callers can play a sound right after addSound.
							if (so.mSoundPoolPlayPending) {
								so.play();
							}
							break;
						}
					}
				}
			}
		});

		Log.w("JNI", "static execution, getExternalStorageDirectory = " + Environment.getExternalStorageDirectory());
	}

	///////////////////////////////////////////////////////////////////////////
	public static int			world_loaded = 0;
	public static int			world_paused = 0;

	public static String		apkFilePath = null;
	public static String		docFilePath = null;
	public static String		tempFilePath = null;

	public static boolean		gotExpansionURL = false;
	public static String		EXPANSION_URL = "";
	public static String		EXPANSION_FILENAME = "";
	
	// native methods specific
	public native static int	IncomingOSMessage(int msg_id, float param1, float param2, int param3, int param4);
	public native static int	SetTilt(float tilt_x, float tilt_y, float tilt_z);
	public native static int	OnInternalEvent(long uiEvent, long uiParam);
	public native static int	LoadWorld(int width, int height, float ddi, boolean usingMultitouch, boolean usingAccelerometer, String apkFilePath, AssetManager assetManager, boolean hdDefDisabled, boolean hdOpenGLEs20);
	public native static int	UnloadWorld();
	public native static int	RenderWorld();
	public native static int	OnKeyboard(int charCode);
	public native static int	OnSaveDatas();
	public native static int	OnSurfaceChanged(int width, int height);
	public native static void	LogFromCpp(String message);
	public native static void	LogFromC(String message);
	public native static void	HttpHandleResponse(boolean state, String message, long requestType, long requestId);
	public native static int	SetCachePath(String cachePathDir);

	///////////////////////////////////////////////////////////////////////////
	public static void SaveTilt(float x, float y, float z) {
		// Only records the reading; native code sees it when SetTiltEx forwards the stored values.
		tilt_x = x;
		tilt_y = y;
		tilt_z = z;
	}

	///////////////////////////////////////////////////////////////////////////
	public static void SetTiltEx() {
		SetTilt(tilt_x, tilt_y, tilt_z);
	}

	///////////////////////////////////////////////////////////////////////////
	public static void queueKeyEvent(int eventKeyCode, KeyEvent event)
	{
		// Both the key code passed in and the event's own code are tested. Enter and Search become
		// line feed 10, and Delete or Back become backspace 8. A key with no Unicode value also
		// becomes 8, and any other key sends its Unicode character to OnKeyboard.
		int code = event.getKeyCode();
		int character = event.getUnicodeChar();

		if (eventKeyCode == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_ENTER
				|| eventKeyCode == KeyEvent.KEYCODE_SEARCH || code == KeyEvent.KEYCODE_SEARCH) {
			character = 10;
		} else if (eventKeyCode == KeyEvent.KEYCODE_DEL || code == KeyEvent.KEYCODE_DEL) {
			character = 8;
		} else if (0 == character) {
			character = 8;
		} else if (eventKeyCode == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_BACK) {
			character = 8;
		}
	
		OnKeyboard(character);
	}

	///////////////////////////////////////////////////////////////////////////
	public static void queueMotionEvent(MotionEvent event)
	{
		// Touch input is dropped until world_loaded is exactly 1.
		if (world_loaded != 1) {
			return;
		}

		// With multitouch on, nb_fingers is the event's pointer count and is carried in every
		// queued MotionEventEx; otherwise it is 1.
		int	nb_fingers = 1;
		if (multitouch) {
			nb_fingers = event.getPointerCount();
		}
		else {
			nb_fingers = 1;
		}

		int index = 0;
		int finger = 0;
		int action = event.getAction();
		int action_result = action & MotionEvent.ACTION_MASK;

		// A press takes the first slot holding 255, stores its pointer id there and queues type 1.
		// For example, finger id 0 takes slot 0 and a second finger id 1 takes slot 1; a third
		// finger finds no slot and is dropped.
		if (action_result == MotionEvent.ACTION_DOWN || action_result == MotionEvent.ACTION_POINTER_DOWN) {
			int pointer_index = event.getActionIndex();
			int pointer_id = event.getPointerId(pointer_index);

			/////////////////////////
			// find first finger free
			while (index < ANDROID_FINGER_COUNT_MAX) {
				if (touch_address[index] == 255) {
					// A free slot that is still flagged down is left alone, and the loop stops
					// there without queuing anything.
					if (!touch_down[index]) {
						motion_touch_list.add(new MotionEventEx(1, event.getX(pointer_index), event.getY(pointer_index), index, nb_fingers));
						touch_address[index] = pointer_id;
						touch_down[index] = true;
					}
					break;
				}
				++index;
			}

			return;
		}
		else if (action_result == MotionEvent.ACTION_MOVE) {
			// Each pointer is matched to its slot by pointer id and queued as type 2. A matched
			// slot that is not yet down gets type 1 instead, so native code never receives a move
			// without a press.
			while (finger < nb_fingers) {
				int pointer_id = event.getPointerId(finger);
	
				/////////////////////////
				// find the good finger register
			    index = 0;
			    while (index < ANDROID_FINGER_COUNT_MAX) {
			    	if (touch_address[index] == pointer_id) {
			    		if (touch_down[index]) {
							motion_touch_list.add(new MotionEventEx(2, event.getX(finger), event.getY(finger), index, nb_fingers));
			    		}
			    		else {
			    			// attach missed down event
			    			motion_touch_list.add(new MotionEventEx(1, event.getX(finger), event.getY(finger), index, nb_fingers));
			    		}
			    		touch_down[index] = true;
			    		break; // out of while loop
			    	}
			    	++index;
			    }

				// did not find
			    if (index == ANDROID_FINGER_COUNT_MAX) {
			    	index = 0;
			    	while (index < ANDROID_FINGER_COUNT_MAX) {
			    		if (touch_address[index] == 255) {
			    			// attach new finger
			    			motion_touch_list.add(new MotionEventEx(1, event.getX(finger), event.getY(finger), index, nb_fingers));
			    			touch_address[index] = pointer_id;
			    			touch_down[index] = true;
							break;
			    		}
			    		++index;
			    	}
			    }
	
				++finger;
			}
		}
		else if (action_result == MotionEvent.ACTION_UP || action_result == MotionEvent.ACTION_POINTER_UP) {
			// A release finds the slot by pointer id and queues type 3, preceded by type 1 if that
			// slot never saw a press, then frees the slot. A pointer with no slot produces
			// nothing.
			int pointer_index = event.getActionIndex();
			int pointer_id = event.getPointerId(pointer_index);

			/////////////////////////
			// find the good finger register
		    index = 0;
		    while (index < ANDROID_FINGER_COUNT_MAX) {
		    	if (touch_address[index] == pointer_id) {
		    		if (!touch_down[index]) {
		    			motion_touch_list.add(new MotionEventEx(1, event.getX(pointer_index), event.getY(pointer_index), index, nb_fingers));
		    		}
		    		motion_touch_list.add(new MotionEventEx(3, event.getX(pointer_index), event.getY(pointer_index), index, nb_fingers));
		    		touch_address[index] = 255;
		    		touch_down[index] = false;
		    		return; // out of while loop
		    	}
		    	++index;
		    }
		}
		else if (action_result == MotionEvent.ACTION_CANCEL) {
			// The system took the gesture: every finger it holds is lifted and its slot freed.
			while (finger < event.getPointerCount()) {
				// Every slot is checked for each pointer, and the loop is bounded by the event's
				// pointer count rather than by nb_fingers.
				for (index = 0; index < ANDROID_FINGER_COUNT_MAX; ++index) {
					if (touch_address[index] == event.getPointerId(finger)) {
						motion_touch_list.add(new MotionEventEx(3, event.getX(finger), event.getY(finger), index, nb_fingers));
						touch_address[index] = 255;
						touch_down[index] = false;
					}
				}
				++finger;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static int getSdkVersion() {
		// Parses the legacy string SDK field and falls back to 3 if the value is not numeric.
		try {
			return Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			return 3;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static String getDocumentDirectory() {
		return docFilePath;
	}

	///////////////////////////////////////////////////////////////////////////
	public static String getPackageName() {
		// Requires window to be set, since the package name comes from the window's context.
		return window.getContext().getPackageName();
	}

	///////////////////////////////////////////////////////////////////////////
	public static AssetManager getAssetManager() {
		return asset_manager;
	}

	///////////////////////////////////////////////////////////////////////////
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	///////////////////////////////////////////////////////////////////////////
	public static boolean isLoopingSound(int sound_id)
	{
		boolean result = false;
		// This guard is shared by every per-sound method. It ignores -1, the failure id from
		// addSound, and any id at or past the end of tab_sounds; the query methods then return
		// false.
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			result = so.isLooping();
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////
	public static boolean isPlayingSound(int sound_id)
	{
		boolean result = false;
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			result = so.isPlaying();
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////
	public static void removeSound(int sound_id)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.unload();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static void playSound(int sound_id)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.play();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static void pauseSound(int sound_id)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.pause();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static void stopSound(int sound_id)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.stop();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static void setVolumeSound(int sound_id, float level)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.setVolume(level);
		}
		// The level is stored even when the id is rejected, so a later unmuteSounds applies it to
		// every sound. For example, setVolumeSound(2, 0.5f) followed by muteSounds and
		// unmuteSounds leaves all sounds at 0.5.
		sound_volume = level;
	}

	///////////////////////////////////////////////////////////////////////////
	public static void setLoopingSound(int sound_id, boolean looping)
	{
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.setLooping(looping);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public static int addSound(String file_path, boolean loop, boolean hardware)
	{
		// Slots are reused: the first unloaded SoundObject receives the new file and keeps its
		// index. For example, with three sounds where index 1 was removed, the next add returns 1;
		// if none is unloaded, a new object is appended as id 3.
		int sound_id = 0;
		while (sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			if (!so.isLoaded()) {
				// A failed load into a reused slot returns -1 and leaves that slot free for the
				// next call.
				sound_id = so.load(file_path, hardware, loop) ? sound_id : -1;
				return sound_id;
			}
			++sound_id;
		}

		SoundObject so = new SoundObject();

		// The new object is added only if its load succeeded, so this path never grows tab_sounds
		// with a failed entry.
		if (so.load(file_path, hardware, loop)) {
			sound_id = tab_sounds.add(so) ? tab_sounds.size() - 1 : -1;
			return sound_id;
		}
		return -1;
	}

	/**
	 * Sets volumes to 0 without touching sound_volume, so unmuteSounds can restore the last level.
	 */
	public static void muteSounds()
	{
		int sound_id = 0;
		while (sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.setVolume(0.0f);
			++sound_id;
		}
	}

	public static void unmuteSounds()
	{
		int sound_id = 0;
		while (sound_id < tab_sounds.size()) {
			SoundObject so = tab_sounds.elementAt(sound_id);
			so.setVolume(sound_volume);
			++sound_id;
		}
	}
	
	/**
	 * KEYBORAD_HANDLER must be set before native code asks for the keyboard.
	 */
	public static void showSoftKeyboard(boolean state)
	{
		if (state)
			KEYBORAD_HANDLER.onShowKeyboard(window);
		else
			KEYBORAD_HANDLER.onHideKeyboard(window);
    }
	
	public static void onExitMessage(Context context)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    // Pressing OK ends the whole process through System.exit rather than finishing the
	    // activity.
	    builder.setMessage("The installation is incorrect.\n\nThe application will now exit.")
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	System.exit(0);
	        }
	    });
	    builder.show();
	}

	public static void onDestroy()
	{
		// Closes the in-app billing helper and ends the Flurry session if one was started.
		onGameHouseShutdown();
		onFreemiumShutdown();
		onFlurryShutdown();
	}
	
	public static void onPause()
	{
	}
	
	public static void onResume()
	{
	}
	
	public static void onStart()
	{

	}
	
	public static void onStop()
	{

	}
	
	/**
	 * The vType arguments of these three methods are not used; each call is forwarded to DELEGATE,
	 * which must already be set.
	 */
	public static void onShowLoading(int vType)
	{
		DELEGATE.onShowLoading();
	}
	
	public static void onHideLoading(int vType)
	{
		DELEGATE.onHideLoading();
	}
	
	public static void onUpdatesurface(int vType)
	{
		DELEGATE.onUpdatesurface();
	}

	/**
	 * Native code polls this through onNativeMoviePoll; volatile makes a change written on another
	 * thread visible at once.
	 */
	public static volatile boolean bVideoIsRunning = false;
	/**
	 * MOVIE_PATH and MOVIE_VOLUME are only stored here, set by onNativeMovieStart and
	 * onNativeMovieVolume.
	 */
	public static String MOVIE_PATH = "";
	public static float MOVIE_VOLUME = 1.0f;
	
	/**
	 * Native code polls this to learn whether playback is running; the argument is not used.
	 */
	public static boolean onNativeMoviePoll(int vVoid)
	{	
		return bVideoIsRunning;
	}
	
	public static void onNativeMovieStart(String movie_path)
	{
		Log.w(":onNativeMovieStart", movie_path);
		
		// the movie must be packed inside the apk
		try (ZipFile zip = new ZipFile(apkFilePath))
		{
			// The entry must exist inside the apk at apkFilePath. If it is missing or the apk
			// cannot be read, the method returns without setting bVideoIsRunning, so the poll
			// keeps reporting false; try-with-resources closes the zip in every case.
			if (zip.getEntry(movie_path) == null)
				return;
		}
		catch (IOException e) {
			return;
		}
		
		// The flag is set before the UI thread starts the activity, so a poll made right after
		// this call already reports true.
		bVideoIsRunning = true;
		
		MOVIE_PATH = movie_path;
		
		ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Hiding the surface and starting the video activity happen on the UI thread;
				// request code 1 marks the activity's result.
				SURFACE_VIEW.setVisibility(View.GONE);
				Intent intent = new Intent(ACTIVITY, VideoPlaybackActivity.class);
				ACTIVITY.startActivityForResult(intent, 1);	
			}

		});
	}
	
	public static void onNativeMovieVolume(float value)
	{
		MOVIE_VOLUME = value;
	}
	
	/**
	 * 	Game house
	 */
	public static void onGameHouseShow(int vType)
	{
		
	}
	
	public static void onGameHouseCancel(int vType)
	{
		
	}
	
	public static void onGameHouseFailed()
	{
		
	}
	
	public static void onGameHouseSucceeded()
	{
		
	}
	
	///////
	
	public static void onGameHouseResume(String vAppId)
	{
		
	}
	
	public static void onGameHouseShutdown()
	{
		
	}
	
	/**
	 * 	Flurry
	 */
	
	public static boolean flurry_enabled = false;
	
	public static void onFlurryEvent(String vEventId)
	{
		// Events are dropped until onFlurryResume has started a session.
		if (flurry_enabled)
		{
			FlurryAgent.logEvent(vEventId);
			
			Log.w("flurry", vEventId);
		}
	}
	
	/**
	 * Starts the session with ACTIVITY and enables event logging; onFlurryShutdown ends the
	 * session only while the flag is set, then clears it.
	 */
	public static void onFlurryResume(String vAppId)
	{
	    FlurryAgent.onStartSession(ACTIVITY, vAppId);

	    flurry_enabled = true;
	}
	
	public static void onFlurryShutdown()
	{
		if (flurry_enabled)
		{
			flurry_enabled = false;
			
			FlurryAgent.onEndSession(ACTIVITY);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Nevosoft
	
	public static void onNevosoftShow(int interval)
	{
	}
		
	///////////////////////////////////////////////////////////////////////////////////////////
	// Chartboost
	
	public static ASE_ChartBoost pChartBoost = null;
	public static ASE_Callback pChartboostCbk = null;
	public static ASE_ChartBoost.ChartBoostEvent[] ChartBoostEventValues = null;

	/**
	 * Does nothing unless onChartboostResume has created the instance; both arguments go unused
	 * here.
	 */
	public static void onChartboostShow(String apiSignature, String appId)
	{
		if (null != pChartBoost)
			pChartBoost.showMoreApps();
	}
	
	public static void onChartboostHide(int vType)
	{
	}
	
	public static void onChartboostResume(String apiSignature, String appId)
	{
		// The enum values array is cached so the callback can turn an event id into its name; an
		// id outside the array would throw inside the callback.
		ChartBoostEventValues = ASE_ChartBoost.ChartBoostEvent.values();
		
		pChartboostCbk = new ASE_Callback() {
			public void SendMessage(int eventId, String data) {
				Log.d("ASE", ChartBoostEventValues[eventId] + " " + data);
			}
		};
		
		pChartBoost = ASE_ChartBoost.Instance();
		pChartBoost.SetCallback(pChartboostCbk);
		pChartBoost.SetActivity(ACTIVITY);
		pChartBoost.init(appId, apiSignature);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// Facebook
	public static ASE_Facebook pFacebook = null;
	public static ASE_Callback pFacebookCbk = null;
	public static ASE_Facebook.FacebookEvent[] FacebookEventValues = null;

	public static void onFacebookPublish(String link, String linkName, String linkCaption, String linkDescription, String picture)
	{
		if (null != pFacebook)
		{
		    // The argument order differs from this method's parameters: the picture goes third and
		    // the caption goes last.
		    pFacebook.showDialog(link, linkName, picture, linkDescription, linkCaption);
		}
	}

	/**
	 * Must run before login, logout or publish, each of which does nothing while pFacebook is
	 * null.
	 */
	public static void onFacebookResume(String appId)
	{
		FacebookEventValues = ASE_Facebook.FacebookEvent.values();
		
		pFacebookCbk = new ASE_Callback() {
			public void SendMessage(int eventId, String data) {
				Log.d("ASE", FacebookEventValues[eventId] + " " + data);
			}
		};
		
		pFacebook = ASE_Facebook.Instance();
		pFacebook.SetCallback(pFacebookCbk);
		pFacebook.SetActivity(ACTIVITY);
		pFacebook.init_with_app_id(appId, true);
	}

	public static void onFacebookLogin(int vType)
	{
		if (null != pFacebook)	pFacebook.login();
	}

	public static void onFacebookLogout(int vType)
	{
		if (null != pFacebook)	pFacebook.logout();
	}
		
	///////////////////////////////////////////////////////////////////////////////////////////
	// AdMob
	public static ASE_AdMob pAdmob = null;
	public static ASE_Callback pAdmobCbk = null;
	public static ASE_AdMob.AdMobEvent[] AdMobEventValues = null;
	
	public static void onAdMobHide(int type)
	{
		// If onAdMobResume has not run, there is no instance and the call does nothing.
		if (null != pAdmob)	pAdmob.destroyBanner();
	}
	
	public static void onAdMobResume(String apiSignature, String AdMobConfig)
	{
		AdMobEventValues = ASE_AdMob.AdMobEvent.values();
		
		pAdmobCbk = new ASE_Callback() {
			public void SendMessage(int eventId, String data) {
				Log.d("ASE", AdMobEventValues[eventId] + " " + data);
			}
		};
	
		pAdmob = ASE_AdMob.Instance();
		pAdmob.SetCallback(pAdmobCbk);
		pAdmob.SetActivity(ACTIVITY);
		pAdmob.init(apiSignature, false);
	}

	/**
	 * Requests a smart banner for bannerUnitId; appConfig is not used.
	 */
	public static void onAdMobShow(String appConfig, String bannerUnitId)
	{
		if (null != pAdmob)
			pAdmob.createBanner(bannerUnitId, ASE_AdMob.AdMobBannerType.SmartBanner, true);
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Freemium
	static GooglePlayInApp googleplay_inapp = null;

	public static void onFreemiumRestore(int vType)
	{
		if(googleplay_inapp!=null){
			// Restore sends the same purchase request for "buyfull" as onFreemiumBuyFull; the log
			// shows the package-qualified id.
			googleplay_inapp.initiatePurchaseRequest("buyfull");

			Log.w("inapp", getPackageName() + ".buyfull");
		}
	}

	public static void onFreemiumResume(int vType)
	{
		// Only type 2 selects billing, and other types do nothing. If billing is unavailable,
		// native code is told through OnInternalEvent instead of a helper being created.
		if (2 == vType)
		{
			if(IabHelper.isBillingAvailable(window.getContext())){
				
				Log.w("inapp", "onFreemiumResume: Google Play");

				googleplay_inapp = new GooglePlayInApp(window.getContext());
			}
			else { // billing is not available on this device
				OnInternalEvent(12,0);
			}
		}
	}
	public static void onFreemiumBuyFull(int vType)
	{
		if(googleplay_inapp!=null){
			googleplay_inapp.initiatePurchaseRequest("buyfull");

			Log.w("inapp", getPackageName() + ".buyfull");
		}
	}

	// True when the purchase flow took this activity result
	public static boolean handleInAppActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Short-circuits to false when no billing helper exists.
		return googleplay_inapp != null && googleplay_inapp.handleActivityResult(requestCode, resultCode, data);
	}

	public static void onFreemiumShutdown()
	{
		if(googleplay_inapp!=null){
			googleplay_inapp.onShutDown();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// HTTP requests

	public static boolean	sendHttpRequest(int requestType, int requestId, String url)
	{
        boolean result = false;
		
		try {
			// A malformed url throws from the constructor before any thread starts; the method
			// then returns false and request keeps its previous value.
			request = new HttpThreadedRequest(url, requestType, requestId, HTTP_HANDLER);
			request.start();
			result = true;
		} catch (MalformedURLException e) {
		}
		
		return result;

	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Hot links
	
	public static boolean onHotLinks(String link) {
		boolean result = false;
        try {
            // The URL object only validates the link. A malformed link returns false, and a valid
            // one is passed to HOTLINKS_HANDLER, which must be set.
            new URL(link);
        } catch (MalformedURLException e) {
            
        	return result;
        }
        HOTLINKS_HANDLER.onHotLinks(link);
		return true;
	}
}
