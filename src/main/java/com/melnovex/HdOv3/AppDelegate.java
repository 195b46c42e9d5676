/*
 * Sets up a landscape, title-less activity and publishes itself, its window, asset manager, screen
 * diagonal and HD flag into static JNILib fields. It then either launches the Google Play
 * downloader activity or calls startApp directly. startApp gathers storage paths and device
 * features into JNILib and creates the AppRendererView, whose renderer loads the native world once
 * the surface has a size. Lifecycle callbacks forward to JNILib and switch world_paused, sound
 * muting and the accelerometer. Expansion-file callbacks delete old obb files or start the app on
 * the main thread, the loading dialog is driven through a Handler, and tilt readings are reordered
 * by display rotation before being saved natively.
 */
package com.melnovex.HdOv3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.melnovex.ExpansionFileCallback;
import com.melnovex.Extern.sdk_googleplay.GooglePlayDownloaderActivity;
import com.melnovex.HotLinksHandler;
import com.melnovex.JNILib;
import com.melnovex.MyProgressDialog;
import com.melnovex.hiddenobjectresources.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//--------------------------------------------------------------------------------------------------------------------------
//MAIN CLASS
//--------------------------------------------------------------------------------------------------------------------------
public class AppDelegate extends Activity implements SurfaceHolder.Callback, ExpansionFileCallback, AccelerometerListener, HotLinksHandler
{
	static final String TAG = "AppDelegate";

	private PowerManager.WakeLock wl;
	/**
	 * Created in startApp, so it is null before then; onDestroy, onPause and onSaveInstanceState
	 * only touch it once JNILib.world_loaded is 1, which the view's renderer sets after loading
	 * the world.
	 */
	private AppRendererView mGLView;
	/**
	 * Static reference to this activity, set in onCreate; getContext returns it to
	 * AccelerometerManager, the keyboard code and the loading dialog, and it is null until
	 * onCreate has run.
	 */
	public static Context CONTEXT;

	//-----------------------------------------------------------------------------------------------------------------------
	//SURFACE
	//-----------------------------------------------------------------------------------------------------------------------
	private SurfaceHolder holder; 
	/**
	 * Keeps startApp from running twice: it is set before the direct start in onCreate and before
	 * posting in onExpansionFileDataReady, and while it is false on the Google Play path, onResume
	 * launches the downloader again.
	 */
	private boolean mAppHasStarted = false;

	//-----------------------------------------------------------------------------------------------------------------------
	//LOAD
	//-----------------------------------------------------------------------------------------------------------------------
    private MyProgressDialog myProgressDialog = null;
    /**
     * Message codes handled by the handler field below; onShowLoading and onHideLoading send them
     * as empty messages.
     */
    private static final int DIALOG_LOADING_SHOW = 0;
    private static final int DIALOG_LOADING_DISMISS = 1;

    //-----------------------------------------------------------------------------------------------------------------------
    //GET CONTEXT
    //-----------------------------------------------------------------------------------------------------------------------
	public static Context getContext() {
		return CONTEXT;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//fullFilePath
	//-----------------------------------------------------------------------------------------------------------------------	
	public static String getFullFilePath() {
		
		// Builds the expansion-file directory: external storage root, then "/Android/obb/", then
		// the package name and a trailing slash, so package P gives <storage>/Android/obb/P/.
		String m_obbDir;
		m_obbDir = Environment.getExternalStorageDirectory() + "/Android/obb/";        
		m_obbDir += JNILib.getPackageName() + "/";
		return m_obbDir;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//fullFilePathWithAppName
	//-----------------------------------------------------------------------------------------------------------------------
	public static String getFullFilePathWithAppName() {
		
		String full_path_with_app_name;				
				
		full_path_with_app_name = getFullFilePath();		
		// getFullFilePath already ends with a slash, so the expansion file name is appended
		// without a separator.
		full_path_with_app_name += JNILib.EXPANSION_FILENAME;
		return full_path_with_app_name;
	}

	//-----------------------------------------------------------------------------------------------------------------------
	//AppDelegate : Get diagonal inch
	//-----------------------------------------------------------------------------------------------------------------------		
	public float GetDiagonalInch () {
		
		// Returns the screen diagonal in inches, passed to LoadWorld through JNILib.diagonal_inch.
		DisplayMetrics dm;
		float diagonalInches;
		float widthInches;
		float heightInches;
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Pixels divided by densityDpi gives inches per side; for example 1920x1080 at 480 dpi
		// gives 4.0 and 2.25, and the square root of 16 + 5.0625 gives a diagonal of about 4.59.
		widthInches = (float) dm.widthPixels / dm.densityDpi;
		heightInches = (float) dm.heightPixels / dm.densityDpi;
		diagonalInches = FloatMath.sqrt(widthInches * widthInches + heightInches * heightInches);
		return diagonalInches;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//AppDelegate : Get HD disabled
	//-----------------------------------------------------------------------------------------------------------------------		
	public boolean GetHDDisabled () {
			
		// Scans res/xml/configuration for brand_name/model_name pairs and returns true when a pair
		// matches Build.BRAND and Build.MODEL, ignoring case; try-with-resources closes the parser
		// on every return.
		try ( XmlResourceParser parser = getResources().getXml( R.xml.configuration ) ) {
			
	        // Advances the parser once before the loop reads its first event type.
	        parser.next();
	        int eventType = parser.getEventType();
	        String current_tag = ""; 
	        String temp_brand_name = "";
	        String temp_model_name = ""; 

	        while ( eventType != XmlPullParser.END_DOCUMENT )
	        {
	            final String name = parser.getName();
	            
	            if ( eventType == XmlPullParser.START_DOCUMENT )
	                {
	            
	            }
	            else if ( eventType == XmlPullParser.START_TAG )
	            {
	                // Remembers the element name so the TEXT event that follows knows which field
	                // it fills.
	                current_tag = name;
	            }
	            else if ( eventType == XmlPullParser.END_TAG )
	            {
	            	// The pair is tested at every end tag once both names are set, so a match
	            	// returns as soon as the model text of a matching brand has been read.
	            	if ( temp_brand_name != "" && temp_model_name != "" ) {
	            		
	            		if ( temp_brand_name.equalsIgnoreCase( Build.BRAND ) && temp_model_name.equalsIgnoreCase( Build.MODEL ) ) {
	            			
	            			return true;
	            		}
	            	}

	            }
	            else if ( eventType == XmlPullParser.TEXT )
	            {
	            	final String xml_text_content = parser.getText();
					
					if ( current_tag.equalsIgnoreCase( "brand_name" ) ) {
						// A new brand clears the pending model, so brand A, model X, then brand B
						// cannot pair B with X; B must have its own model_name text.
						temp_brand_name = xml_text_content;
						temp_model_name = "";
					}
					else {
						if ( current_tag.equalsIgnoreCase( "model_name" ) ) {
							// Text under model_name replaces the pending model, so several models
							// under one brand are each tested in turn.
							temp_model_name = xml_text_content;
						}
					}
	            }
	            eventType = parser.next();
	        }
	    }
	    catch ( XmlPullParserException e )
	    {
	        // A malformed configuration, like a read failure below, counts as the device not being
	        // listed, leaving HD enabled.
	        return false;
	    }
		catch ( IOException e )
	    {
	        return false;
	    }
		
			
		return false;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//force reload expansion file
	//-----------------------------------------------------------------------------------------------------------------------		
	public void forceExpansionFileDownload () {
		
		String[] list;

		File main_path = new File ( this.getFullFilePath() );

		// Keeps only names that start with "main" and end with "obb", the main expansion files in
		// the obb directory.
		list = main_path.list(new FilenameFilter(){

			public boolean accept(File dir, String name){
				if(name.startsWith("main") && name.endsWith("obb")){
					return true;
				}
				return false;
			}
		});

		// File.list returns null when the directory is missing or unreadable, so nothing is
		// deleted in that case.
		if (list != null) {

			for ( int index = 0 ; index < list.length ; ++index) {             	
				File temp = new File(this.getFullFilePath(),list[index]);
				// Deleting the files leaves the directory without a main obb file.
				temp.delete();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Let the in-app billing system handle the result first
		if (!JNILib.handleInAppActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by InApp system.");
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
    //ON CREATE
	//-----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // requestWindowFeature must be called before any content is set; setContentView happens
        // later in startApp, so this order holds on both paths.
        super.onCreate(savedInstanceState);
                
		//Limit to landscape only
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Set context
		JNILib.ACTIVITY = this;
		// These statics are set before anything else so JNILib can reach the activity, window and
		// assets on either path, before or after the downloader runs.
		JNILib.DELEGATE = this;
	    CONTEXT = this;
	    
	    //Hotlinks handler
	    JNILib.HOTLINKS_HANDLER = this;
	    //Accelerometer handler
	    JNILib.ACCELEROMETER_HANDLER = this;
	    //Get window handle
		JNILib.window = this.getWindow();
	    //Get asset manager
		JNILib.asset_manager = this.getAssets();                
                
		//Calc diagonal inch
		JNILib.diagonal_inch = GetDiagonalInch();
		//HD disabled on devices listed in the configuration
		JNILib.hd_def_disabled = GetHDDisabled();

		// Add-on parameters	    
		if ( JNILib.googleplay_launcher == true ) {

			// The asset holds three lines: the base64 key, the expansion file size as a long and
			// its version as an int. A missing asset, a missing line (readLine gives null, which
			// the parse rejects) or a non-number line throws an exception.
			try (InputStream is = getAssets().open("googleplay_infos.txt")) {
	
				BufferedReader buffreader = new BufferedReader(new InputStreamReader(is));
				String google_play_base64_key = buffreader.readLine();
				long googleplay_apk_file_size = Long.parseLong(buffreader.readLine());
				int googleplay_apk_file_version = Integer.parseInt(buffreader.readLine());
	
				JNILib.google_play_base64_key = google_play_base64_key;
				JNILib.googleplay_apk_file_size = googleplay_apk_file_size;
				JNILib.googleplay_apk_file_version = googleplay_apk_file_version;
	
			} catch (Exception e) {
				// Any failure reading the add-on parameters falls back to starting the app
				// directly from the installed APK.
				JNILib.googleplay_launcher = false;
			}
		}
			
		// Checked again because the catch above may have turned the Google Play launcher off.
		if ( JNILib.googleplay_launcher == true )
		{
			// On this path startApp is reached only through onExpansionFileDataReady, so the
			// activity registers itself to receive the expansion-file events.
			JNILib.EXPANSION_FILE_CALLBACK = this;
			
		    Intent downloaderIntent = new Intent();
		    downloaderIntent.setClass(getContext(), GooglePlayDownloaderActivity.class);
		    // FLAG_ACTIVITY_NEW_TASK is added to the downloader intent before it is started.
		    downloaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    this.startActivity(downloaderIntent);
		}
		else {
			
			// Set before starting so the onResume that follows onCreate does not launch the
			// downloader.
			this.mAppHasStarted = true;
			
			//Start app
			this.startApp();		    

		}
	
    }
    
    /**
     * Called once per activity, either from onCreate or from the main-thread Runnable posted by
     * onExpansionFileDataReady, and it must run on the UI thread because it sets the content view.
     */
    public void startApp () {

		// Fullscreen and landscape are applied here as well because on the downloader path this
		// runs well after onCreate.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	    PackageManager pm = this.getPackageManager();

		// *****************************************************
		// Folders
		// *****************************************************
		String path_to_apk;
		String internal_data_path;
		String temp_path;
	
		internal_data_path = this.getFilesDir().getAbsolutePath();
		internal_data_path = internal_data_path + "/";
	    // Native code receives the internal files directory with a trailing slash, as it does for
	    // the cache path below.
	    JNILib.docFilePath = internal_data_path;
	    
	    JNILib.multitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	    
	    //Package manager
	    JNILib.accelerometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);

	    temp_path = this.getCacheDir().getAbsolutePath();
	    temp_path = temp_path + "/";
	    
	    JNILib.tempFilePath = temp_path;
	    // The cache path is stored in JNILib and also passed to SetCachePath.
	    JNILib.SetCachePath(JNILib.tempFilePath);

	    if ( JNILib.googleplay_launcher == true) {
	    	
	        // On the Google Play path the native loader reads from the expansion file in the obb
	        // directory instead of the installed APK.
	        path_to_apk = getFullFilePathWithAppName();
	        JNILib.apkFilePath = path_to_apk;

	        if (path_to_apk == null) {
	        	JNILib.onExitMessage(getContext());
	           	return;
	        }
	    }
	    else {
	    	
	        //Get path to apk
	        ApplicationInfo ai = null;

	        try {
	             // Each failure on this path shows the exit message and returns before any view is
	             // created, so no renderer starts.
	             ai = pm.getApplicationInfo( getPackageName(), 0);

	        } catch (final PackageManager.NameNotFoundException ignored) {
	        	JNILib.onExitMessage(getContext());
	           	return;
	        }
	        path_to_apk = ai.sourceDir;
	        JNILib.apkFilePath = path_to_apk;

	        if (path_to_apk == null) {
	        	JNILib.onExitMessage(getContext());
	            return;
	        }
	    }
	    
	    //Get version of opengl es by device
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

	    // reqGlEsVersion holds the major version in its upper 16 bits and the minor in the lower,
	    // so 0x20000 is 2.0: a 3.0 device (0x30000) passes, a 1.1 device (0x10001) does not.
	    final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
		
	    //Create surface
	    this.mGLView = new AppRendererView(this, supportsEs2);
	    this.setContentView(mGLView);
	    this.holder = this.mGLView.getHolder(); 
	    // Registering the holder callback makes surfaceCreated publish the view to
	    // JNILib.SURFACE_VIEW.
	    this.holder.addCallback(this);
    }
	    
    
    @Override
    protected void onDestroy () {
    	super.onDestroy();

		// The sensor listener is unregistered first so no tilt events reach this activity while it
		// is being torn down.
		if (AccelerometerManager.isListening())
		AccelerometerManager.stopListening();

		//Free memory
	    if (JNILib.world_loaded == 1)
	    {
	    	//Hide keyboard
	    	this.mGLView.onHideKeyboard(this.getWindow());

	        // The flag is reset before UnloadWorld; with it at 0, a later surface change would
	        // call LoadWorld again rather than OnSurfaceChanged.
	        JNILib.world_loaded = 0;

	    	JNILib.UnloadWorld();
	    }
	    //App was definitely killed
		JNILib.onDestroy();
    }

	//On showing load
    public void onShowLoading()
    {
    	// Sent through the handler so that the dialog is created and shown on the main-thread
    	// looper the handler was built on, whichever thread calls this.
    	handler.sendEmptyMessage(DIALOG_LOADING_SHOW);
    }

    //On hiding load
    public void onHideLoading()
    {
    	handler.sendEmptyMessage(DIALOG_LOADING_DISMISS);
    }
    
	@Override
    protected void onStop() {
        
        super.onStop();
        
		JNILib.onStop();
    }

	@Override
    protected void onStart() {
        
        super.onStart();
        
		JNILib.onStart();
    }
    
	//-----------------------------------------------------------------------------------------------------------------------
    //ON PAUSE
	//-----------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPause()
    {
        super.onPause();

		JNILib.onPause();

	    // With world_paused at 1, AppRenderer's onSurfaceChanged returns early and onDrawFrame
	    // skips its work until onResume clears it.
	    JNILib.world_paused = 1;
	    
        //Mute sounds
        JNILib.muteSounds();
        	    
		// The sensor stays off while paused; onResume registers it again.
		if (AccelerometerManager.isListening())
		AccelerometerManager.stopListening();
	    
        //Hide keyboard
	    if (JNILib.world_loaded == 1)
	    {
	    	this.mGLView.onHideKeyboard(this.getWindow());
	    }
    }


	//-----------------------------------------------------------------------------------------------------------------------
	//ON RESUME
	//-----------------------------------------------------------------------------------------------------------------------
	@Override    
	protected void onResume()
	{
	    super.onResume();

		JNILib.onResume();

	    // While the Google Play path has not yet started the app, each resume launches the
	    // downloader activity again.
	    if ( this.mAppHasStarted == false && JNILib.googleplay_launcher == true) {
			
		    Intent downloaderIntent = new Intent();
		    downloaderIntent.setClass(getContext(), GooglePlayDownloaderActivity.class);
		    downloaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    this.startActivity(downloaderIntent);
		}
	
		// Clearing the pause flag lets the renderer draw and handle surface changes again.
		JNILib.world_paused = 0;
	    
	    //Unmute sounds
	    JNILib.unmuteSounds();

		//Start listening to accelerometer
		if (AccelerometerManager.isSupported())
		AccelerometerManager.startListening(this);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        
        super.onSaveInstanceState(outState);
        
        // Native data is saved only when a world is loaded, because there is nothing to save
        // before LoadWorld succeeds.
        if (JNILib.world_loaded == 1)
		JNILib.OnSaveDatas();
    	//Hide keyboard
	    if (JNILib.world_loaded == 1)
	    {
	    	this.mGLView.onHideKeyboard(this.getWindow());
	    }
    }
    
	//-----------------------------------------------------------------------------------------------------------------------
	//SURFACE CHANGED
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	
    	Log.w(TAG, "surfaceChanged");
    }
    
	//-----------------------------------------------------------------------------------------------------------------------
	//SURFACE CREATED
	//-----------------------------------------------------------------------------------------------------------------------
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	
    	// Publishes the GL view to native code once its surface exists.
    	JNILib.SURFACE_VIEW = this.mGLView;
    	
    	Log.w(TAG, "surfaceCreated");
    }
    
	//-----------------------------------------------------------------------------------------------------------------------
	//SURFACE DESTROYED
	//-----------------------------------------------------------------------------------------------------------------------
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	
    	Log.w(TAG, "surfaceDestroyed");
    }
    
	//-----------------------------------------------------------------------------------------------------------------------
	//ON EXPANSION FILE CLEAN PREVIOUS
	//-----------------------------------------------------------------------------------------------------------------------
	public void onExpansionFileCleanPrevious() {

		// Deletes existing main obb files in the obb directory through forceExpansionFileDownload.
		forceExpansionFileDownload();
	}	
    
	//-----------------------------------------------------------------------------------------------------------------------
	//ON EXPANSION FILE DATA READY
	//-----------------------------------------------------------------------------------------------------------------------
	public void onExpansionFileDataReady() {
		
	    // The flag is set before posting, so a repeated data-ready callback does not queue a
	    // second startApp; the post moves view creation onto the main looper.
	    if ( this.mAppHasStarted == false && JNILib.googleplay_launcher == true) {
	    	mAppHasStarted = true;
    		Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() {
    		        @Override
    		        public void run() {
	    		        //Start app
	    			    startApp();
    		        }
    		});
	    }

	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//ON UPDATE SURFACE
	//-----------------------------------------------------------------------------------------------------------------------    
    public void onUpdatesurface()
    {
    	// Delegates to the view, whose onUpdatesurface has an empty body.
    	this.mGLView.onUpdatesurface();
    }  
	//-----------------------------------------------------------------------------------------------------------------------
	//LOAD HANDLER
	//-----------------------------------------------------------------------------------------------------------------------    
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {

                case DIALOG_LOADING_SHOW:
                    // The dialog is created once and reused, so repeated show messages do not
                    // build new dialogs.
                    if (myProgressDialog == null) myProgressDialog = new MyProgressDialog(AppDelegate.getContext());
					myProgressDialog.show(AppDelegate.getContext(), "", "", false, false, null);

                    break;

                case DIALOG_LOADING_DISMISS:
                    // Dismiss is skipped when no dialog exists or it is not showing, so a hide
                    // without a prior show does nothing.
                    if (myProgressDialog != null && myProgressDialog.isShowing()) myProgressDialog
	                            .dismiss();
                    break;
            }

            // The base dispatchMessage still runs after the switch, so normal callback and
            // handleMessage processing continues.
            super.dispatchMessage(msg);

        };

    };

	//-----------------------------------------------------------------------------------------------------------------------
	// SENSOR EVENT
	//-----------------------------------------------------------------------------------------------------------------------    
    // Catch tilt event
	@Override
	public void onAccelerationChanged(float x, float y, float z) {

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Values from AccelerometerManager are already low-pass filtered and scaled by -0.2, and
		// their z is 0 in every call because that filter never changes it.
		switch (display.getRotation()) {
		
			// Rotations 90, 180 and 270 pass the axes unchanged.
			case Surface.ROTATION_90:
		         JNILib.SaveTilt(x, y, z);
		         break;
		    
			case Surface.ROTATION_180:
		         JNILib.SaveTilt(x, y, z);
		         break;
		    
			case Surface.ROTATION_270:
		         JNILib.SaveTilt(x, y, z);
		         break;
		    
			// At rotation 0 a reading x = 1, y = 2 is saved as SaveTilt(2, 1, z).
			case Surface.ROTATION_0:
		         //Rotation 0 degree: swap X and Y axes
		         JNILib.SaveTilt(y, x, z);
		         break;
        }

	}

	//-----------------------------------------------------------------------------------------------------------------------
	// HOTLINKS HANDLER
	//-----------------------------------------------------------------------------------------------------------------------    
	@Override
    public void onHotLinks(String Link) {
	    
        // The link is parsed into a Uri and opened with ACTION_VIEW, so the system picks an app
        // that can handle it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Link)));
    }  
}//END
