/*
 * Drives the main screen of the stop-motion app: a two-tab layout with a capture tab (frame rate
 * and overlay choices, plus free-space and recording-time figures) and a recordings tab that
 * lists, plays, edits, deletes and uploads movies. The spinners and the shared SettingsBean are
 * kept in step by grabSettings, which runs before capture, on pause and whenever the capture
 * figures are recomputed. Settings are loaded in onCreate before the spinners are built, because
 * their initial selections come from them. Returning from any started sub-activity switches to the
 * recordings tab and rebuilds the movie list.
 */
package com.galnorex.lite.stopmotion;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galnorex.lite.stopmotion.model.StopMotionContentProvider;
import com.galnorex.media.model.CommonResources;
import com.galnorex.media.model.CommonResources.OVERLAY_TYPE;
import com.galnorex.media.model.MovieFileModel;
import com.galnorex.media.model.SettingsBean;
import com.galnorex.media.view.EditActivity;
import com.galnorex.media.view.PlaybackActivity;
import com.galnorex.stopmotion.CaptureActivity;
import com.galnorex.stopmotion.control.DefaultDialogCancelHandler;
import com.galnorex.stopmotion.control.DeleteMovieConfirmationHandler;
import com.galnorex.stopmotion.control.VideoListManager;
import com.galnorex.stopmotion.model.Resources;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;
import com.galnorex.stopmotion.view.AbstractStopMotionActivity;
import com.galnorex.stopmotion.view.MovieFileAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the click listener for every button and as the tab-change listener, so
 * onClick and onTabChanged dispatch all user actions on this screen.
 */
public class StopMotion extends AbstractStopMotionActivity implements View.OnClickListener, TabHost.OnTabChangeListener, VideoListManager
{               
	private static final String KEYWORDS = "stop-motion,stopmotion,photography,video,claymation,animation,timelapse,time-lapse";

	private SettingsBean settingsBean = null;
	private MovieFileAdapter movieFileAdapter = null;
	private TabHost tabHost = null;	
	private TextView remainingSpaceTextView = null;	
	private TextView recordingEstimateTextView = null;		
	
	private Spinner frameRateSpinner = null;
	private Spinner overlaySpinner   = null;	
	private Button  readyButton 	 = null;		
	
	/**
	 * Format strings are fetched once, on the first populateCaptureInformation call, together with
	 * the two text views.
	 */
	private String remainingSpaceFormattedString = null;
	private String recordingsEstimateFormattedString = null;	

	private AdView adView = null;
	
	/** On create */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
                
        //ads
        initAds();
        
		//Load global preferences
		settingsBean = SettingsBean.getInstance();
		// Must run before initCaptureTab, which reads the frame rate and overlay type from this
		// bean to preselect the spinners.
		settingsBean.loadCaptureSettings(this);
        
        initTabHost();
        initCaptureTab();
        initRecordingsTab();       
        initTranscoder();      
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();		

		//admob banner
		if (adView != null) { adView.resume(); } 
    }
    
    @Override
    public void onPause()
    {
   		// The ad is paused before the superclass pause; the spinner choices are then copied into
   		// the bean and saved so they persist across restarts.
   		if (adView != null) { adView.pause(); } 

    	super.onPause();
        grabSettings();
        settingsBean.saveCaptureSettings(this);
    }
    
    @Override
    protected void onDestroy()
    {    
		//admob banner	
		try { if (adView != null) { adView.destroy(); } }
		catch (Exception e) { e.printStackTrace(); }
    			
    	super.onDestroy();
    }
    
    /**
     * Parses the SDK level string as a number and compares it with GINGERBREAD (9); on older
     * devices the ad view is only hidden and adView stays null, so the lifecycle null checks skip
     * it.
     */
    private void initAds()
    {
		//admob - only if the SDK level is 9 or higher
    	if (Float.parseFloat(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
    	{		    	
    		// Lookup your AdView as for normal ads
    		adView = this.findViewById(R.id.adView);
    		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

    		// Starts hidden; only a successful load makes the banner visible, and a failed load
    		// keeps it gone.
    		adView.setVisibility(View.GONE);
    		adView.loadAd(adRequestBuilder.build());
    		
    		adView.setAdListener(new AdListener() {
	    		@Override
	    	    public void onAdFailedToLoad(int errorCode) 
	    		{
	    			if (adView != null) { adView.setVisibility(View.GONE); }
	    		}
	    		
	    		 @Override
	    	     public void onAdLoaded() 
	    		 {
		    			if (adView != null) { adView.setVisibility(View.VISIBLE); }		    			 
	    		 }
    		});    		
    	}
    	else 
    	{
    		//get rid of our ad view
			View v = this.findViewById(R.id.adView);
			v.setVisibility(View.GONE);
    	}
    }
    
    private static final String TAB_MAIN_ID  		= "tab_main";
    private static final String TAB_RECORDINGS_ID   = "tab_recordings";
    private void initTabHost()
    {
		tabHost = getTabHost();		
		// Tab 0 is capture and tab 1 is recordings; the tags are what onTabChanged and
		// onActivityResult match against.
		tabHost.addTab(tabHost.newTabSpec(TAB_MAIN_ID)
				.setIndicator(getString(R.string.captureTabTitle),getResources().getDrawable(R.drawable.tab_camera))
				.setContent(R.id.layout1));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_RECORDINGS_ID)
				.setIndicator(getString(R.string.playbackTabTitle),getResources().getDrawable(R.drawable.tab_upload))
				.setContent(R.id.layout2));		
						
		tabHost.setCurrentTab(0);
		// Attached after the initial tab is set, so that selection fires no onTabChanged;
		// initCaptureTab fills the capture figures instead.
		tabHost.setOnTabChangedListener(this);		
    }
        
    private void initCaptureTab()
    {   		
        //find ready button and wire it up
        readyButton = findViewById(R.id.startButton);
        readyButton.setOnClickListener(this);        
        
        //find overlay spinner
        overlaySpinner = findViewById(R.id.overlaySpinner);
        overlaySpinner.setPromptId(R.string.overlayPrompt);
        ArrayAdapter<OVERLAY_TYPE> overlayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, OVERLAY_TYPE.values());
        overlayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        overlaySpinner.setAdapter(overlayAdapter);
        overlaySpinner.setSelection(overlayAdapter.getPosition(settingsBean.getOverlayType()));        
        
        //find the frame rate spinner
        frameRateSpinner = findViewById(R.id.frameRateSpinner);
        frameRateSpinner.setPromptId(R.string.frameRateSpinnerPrompt);
        Integer[] choices = CommonResources.getFrameRateChoiceList();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frameRateSpinner.setAdapter(adapter);
        // Position is the frame rate minus one, e.g. a saved rate of 12 selects position 11, so
        // the choice list is expected to run 1, 2, 3 and so on.
        frameRateSpinner.setSelection(settingsBean.getPlaybackFrameRate() - 1);
            
        //populate the remaining space and estimated recording times
        populateCaptureInformation();
    }
    
    /**
     * Wires the list and the four recordings buttons to this activity; the list itself is filled
     * later by populateVideoListView.
     */
    public void initRecordingsTab()
    {        
        //get list view and set up our handler
        videoListView = findViewById(R.id.videoListView);
        videoListView.setItemsCanFocus(false); //Otherwise we lose the ability to select or highlight a row
        videoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        videoListView.setEmptyView(findViewById(R.id.emptyView)); //this view shows up when we don't have any videos in the list
                
        //find delete button
        deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);            
        
        //find rename button
        renameButton = findViewById(R.id.editButton);
        renameButton.setOnClickListener(this);         

        //find play button
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(this);    
        
        //find upload button
        uploadButton = findViewById(R.id.uploadButton);
        uploadButton.setOnClickListener(this);         
    }    
    
    private void grabSettings()
    {
       // The cast holds because the spinner's adapter is built from CommonResources' Integer
       // choices.
       settingsBean.setPlaybackFrameRate((Integer)frameRateSpinner.getSelectedItem());
       // A failure here only shows a toast, posted to the UI thread, and the overlay type below is
       // still stored.
       try { settingsBean.setQuality(this); }
       catch (Exception e) 
       { 
    	   runOnUiThread(new Runnable() { @Override
			public void run() { Toast.makeText(StopMotion.this, R.string.cameraConnectError, Toast.LENGTH_LONG).show(); }}); 
    	   e.printStackTrace(); 
    	}
       settingsBean.setOverlayType((OVERLAY_TYPE)overlaySpinner.getSelectedItem());    
    }
    
    /** Launch the capture activity */
    private void launchCaptureActivity()
    {        
        // Copies the current spinner choices into the bean first so the capture screen uses them.
        grabSettings();
    	
    	Intent i = new Intent(this, CaptureActivity.class);
        // Request code 0 is not checked; onActivityResult treats every return the same way.
        startActivityForResult(i, 0);
    }
    
    private void deleteVideo()
    {
		File file = getSelectedFile();		
		// With no selected movie the delete button does nothing.
		if (file != null)
		{
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String confirmationMessage = String.format(getString(R.string.deleteConfirmationString), file.getName());
	        // Not cancelable, so the dialog closes only through Yes, which runs the delete handler
	        // with this activity, or No.
	        builder.setMessage(confirmationMessage)
	               .setCancelable(false)
	               .setPositiveButton(getString(R.string.dialogYes), new DeleteMovieConfirmationHandler(this, this))
	               .setNegativeButton(getString(R.string.dialogNo), new DefaultDialogCancelHandler());
	        AlertDialog alert = builder.create();
	        alert.show();			
		}
    }
        
	private void editSelectedVideo()
	{
		File file = getSelectedFile();		
		if (file != null)
		{
			Intent i = new Intent(this, EditActivity.class);
			// The movie's absolute path goes under the key "FILENAME", the same key playback uses.
			i.putExtra("FILENAME", file.getAbsolutePath());
	    			    			
			// Started for a result so the list is refreshed after editing; playback below uses
			// startActivity and does not trigger that refresh.
			startActivityForResult(i, 0);
		}
	}
	
	private void playSelectedVideo()
	{
		File file = getSelectedFile();
		if (file != null)
		{
			Intent i = new Intent(this, PlaybackActivity.class);
			i.putExtra("FILENAME", file.getAbsolutePath());
			startActivity(i);
		}
	}    	
	
	/** Launches an intent for the user to send us a suggestion e-mail */
	@Override
	protected void launchSuggestionEmail()
	{
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.emailSubject));
		startActivity(Intent.createChooser(i,getString(R.string.emailIntentChooser)));
	}
	
	/** Our handler for view.onclick */
    @Override
    public void onClick(View v)
    {
		// Buttons are matched by identity; a view that matches none is ignored.
		if (v == readyButton)
		{
		    launchCaptureActivity();
		}
		else if (v == deleteButton)
		{
			deleteVideo();
		}		
		else if (v == renameButton)
		{
			editSelectedVideo();
		}
		else if (v == playButton)
		{
			playSelectedVideo();
		}
		else if (v == uploadButton)
        { 
			// Passes this class to the upload method.
			uploadSelectedVideo(StopMotion.class);
		}
    }	
    
    //--------------------------
    //MENU HANDLING
    @Override
    public void createAdditionalMenuItems(Menu menu)
    {
    	//Local resource for this class
		if (Resources.TARGET_MARKET == Resources.MARKET.ANDROID_MARKET)
		{
			// The market item is added only when the build targets ANDROID_MARKET.
			menu.add(Menu.NONE, MENU_CHECK_MARKET, Menu.NONE, getString(R.string.checkMarket)).setIcon(android.R.drawable.ic_menu_more);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		//after we return from any subactivity, return to the recordings tab
		tabHost.setCurrentTabByTag(TAB_RECORDINGS_ID);
		// Rebuilds the list because the sub-activity may have added, renamed or deleted movies.
		populateVideoListView();   		
	}
	    
	//TAB handlers
	@Override
	public void onTabChanged(String tabId) 
	{
		// Any tab id other than the recordings tag is treated as the capture tab.
		if (tabId.equals(TAB_RECORDINGS_ID))
		{
			populateVideoListView();				
		}
		else
		{
			populateCaptureInformation();		
		}
	}	
    
    public void populateCaptureInformation()
    {
        //find the remaining space text view  
    	if ((remainingSpaceTextView == null) ||
    		(recordingEstimateTextView == null))
        {
            // Views are looked up lazily, so this works even when called before initCaptureTab.
            remainingSpaceTextView = findViewById(R.id.remainingSpaceTextView);
            recordingEstimateTextView = findViewById(R.id.recordingEstimateTextView);
            remainingSpaceFormattedString = getString(R.string.remainingSpace);         
            recordingsEstimateFormattedString = getString(R.string.estimatedMaxRecordingTime);            	   
        }    	
        
		if ((remainingSpaceTextView != null) ||
			(recordingEstimateTextView != null))       
    	{            	
            // Free bytes feed both the size text and the time estimate.
            long remainingSpaceBytes = MovieFileModel.getRemainingSpace();
            
            String remainingSpace = MovieFileModel.getFormatedFileLength(remainingSpaceBytes);
            remainingSpaceTextView.setText(String.format(remainingSpaceFormattedString, remainingSpace));
                 
            //adjust settings to get the most accurate estimate possible
            grabSettings();        
            // Raw NV21 frames at the frame rate: a lower bound
            recordingEstimateTextView.setText(String.format(recordingsEstimateFormattedString, DateUtils.formatElapsedTime(
            	(long) (remainingSpaceBytes / (1.5 * settingsBean.getCaptureWidth() * settingsBean.getCaptureHeight() * settingsBean.getPlaybackFrameRate())))));
    	}
    }
    
    @Override
    public void populateVideoListView()
    {
		//Populate the video list view 	
		try
		{
	        // Only a null array is skipped; an empty one still installs an adapter, and the empty
	        // view then shows.
	        File[] files = StopMotionMovieFileModel.getInstance().getMovieFiles();
	        
	        if (files != null)
	        {	            
	            // A fresh adapter is built on each call from the activity; when files is null the
	            // previous adapter stays in place.
	            movieFileAdapter = new MovieFileAdapter(this);
	            videoListView.setAdapter(movieFileAdapter);
	            // The first row is checked so a selection always exists after a refresh.
	            videoListView.setItemChecked(0, true);
	            videoListView.setOnItemClickListener(movieFileAdapter);
	        }		
		} 
		catch (IOException e) 
		{
			// A listing failure only shows a toast and leaves the list unchanged.
			Toast.makeText(this, getString(R.string.fileListError), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}    	
    }

	@Override
	protected Uri getStopMotionContentProviderUri()
	{
		// Links this activity to the provider that serves the selected movie.
		return StopMotionContentProvider.CONTENT_URI;
	}
}
