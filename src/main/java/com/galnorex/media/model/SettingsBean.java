/*
 * Holds one shared set of capture settings. loadCaptureSettings fills the frame rate and overlay
 * from a private preferences file, and saveCaptureSettings writes them back. Capture width and
 * height are not persisted: only setQuality sets them, from the camera's preview size, and they
 * stay 0 until it runs. CaptureActivity reads all four values when it sizes the preview and
 * encodes frames.
 */
package com.galnorex.media.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.galnorex.media.model.CommonResources.OVERLAY_TYPE;

/** The capture settings; frame rate and overlay persist in SharedPreferences */
public class SettingsBean
{
	private static final String PREFERENCES = "captureSettings";
	private static final String FRAME_RATE = "playbackFrameRate";
	private static final String OVERLAY = "overlayType";
	/**
	 * Created on the first getInstance call; the synchronized method keeps it to a single
	 * instance.
	 */
	private static SettingsBean instance = null;

	// Set by loadCaptureSettings, which holds the defaults
	private int playbackFrameRate = 0;
	private OVERLAY_TYPE overlayType = null;
	private int captureWidth = 0;
	private int captureHeight = 0;

	public static synchronized SettingsBean getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsBean();
		}
		return instance;
	}

	public void loadCaptureSettings(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		playbackFrameRate = preferences.getInt(FRAME_RATE, 5);
		// The overlay is stored by its constant name, so a stored name that matches no constant
		// makes valueOf throw IllegalArgumentException.
		overlayType = OVERLAY_TYPE.valueOf(preferences.getString(OVERLAY, OVERLAY_TYPE.NO_OVERLAY.name()));
	}

	public void saveCaptureSettings(Context context)
	{
		// overlayType.name() needs a non-null overlay, so loadCaptureSettings or setOverlayType
		// must run before this.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
			.putInt(FRAME_RATE, playbackFrameRate)
			.putString(OVERLAY, overlayType.name())
			.apply();
	}

	/** Records the camera's preview size as the capture size */
	public void setQuality(Context context) throws Exception
	{
		Camera camera = Camera.open();
		try
		{
			Camera.Size size = camera.getParameters().getPreviewSize();
			captureWidth = size.width;
			captureHeight = size.height;
		}
		finally
		{
			camera.release();
		}
	}

	public int getPlaybackFrameRate() { return playbackFrameRate; }
	public void setPlaybackFrameRate(int playbackFrameRate) { this.playbackFrameRate = playbackFrameRate; }
	public OVERLAY_TYPE getOverlayType() { return overlayType; }
	public void setOverlayType(OVERLAY_TYPE overlayType) { this.overlayType = overlayType; }
	public int getCaptureWidth() { return captureWidth; }
	public int getCaptureHeight() { return captureHeight; }
}
