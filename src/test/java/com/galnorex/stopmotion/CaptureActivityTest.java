/*
 * Captures movies end to end. The main screen's spinners and start button open CaptureActivity,
 * fake preview frames are pushed through the shadow camera, and each take is pressed. After done,
 * the result goes back to the main screen, and the listed MP4 is read with jcodec's demuxer to
 * check its frame count and length.
 */
package com.galnorex.stopmotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.galnorex.lite.stopmotion.R;
import com.galnorex.lite.stopmotion.StopMotion;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Capture a movie from StopMotion's Ready button */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
	private StopMotion main = null;
	private Intent request = null;
	private ActivityController<CaptureActivity> capture = null;

	/** Sets the spinners, presses Ready, starts the capture */
	private CaptureActivity ready(int frameRate, int overlay)
	{
		// Spinner index frameRate maps to frameRate+1 fps; overlay 0 is none and 1 is the previous
		// frame.
		main = Robolectric.setupActivity(StopMotion.class);
		((Spinner) main.findViewById(R.id.frameRateSpinner)).setSelection(frameRate);
		((Spinner) main.findViewById(R.id.overlaySpinner)).setSelection(overlay);
		main.findViewById(R.id.startButton).performClick();
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		capture = Robolectric.buildActivity(CaptureActivity.class, request).setup();
		return capture.get();
	}

	/** The camera hands over a grey 640x480 NV21 preview frame; then take */
	private static void take(CaptureActivity activity, int luma)
	{
		// NV21 needs width*height*3/2 bytes: 640*480*3/2 = 460800.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) luma);
		// Hands the buffer to onPreviewFrame, as a real camera would.
		shadowOf(activity.camera).invokePreviewCallback(frame);
		activity.findViewById(R.id.takeButton).performClick();
	}

	@Test
	public void takesBecomeAListedMovieAtTheChosenRate() throws Exception
	{
		CaptureActivity activity = ready(1, 1);
		take(activity, 40);
		take(activity, 120);
		take(activity, 200);
		// The previous-frame overlay became visible after the takes.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overlayImageView).getVisibility());
		activity.findViewById(R.id.doneButton).performClick();
		shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), null);

		// A RESULT_OK from capture switches the main screen to the recordings tab.
		assertEquals("tab_recordings", main.getTabHost().getCurrentTabTag());
		ListView list = main.findViewById(R.id.videoListView);
		assertEquals(1, list.getCount());
		File movie = (File) list.getItemAtPosition(0);
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(movie)).getVideoTrack().getMeta();
		assertEquals(3, meta.getTotalFrames());
		// Index 1 means 2 fps, so three frames last 1.5 s.
		assertEquals(1.5, meta.getTotalDuration(), 0.01);
	}

	@Test
	public void doneWithoutFramesStaysAndBackKeepsNoFile()
	{
		CaptureActivity activity = ready(0, 0);
		// No preview frame has arrived yet, so this take adds nothing and no encoder exists.
		activity.findViewById(R.id.takeButton).performClick();
		activity.findViewById(R.id.doneButton).performClick();
		assertEquals("Take a frame first.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		take(activity, 90);
		// With no overlay chosen, the overlay view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.overlayImageView).getVisibility());
		capture.pause().stop().destroy();
		// Destroying mid-movie finishes and deletes the file, leaving the folder empty.
		assertEquals(0, StopMotionMovieFileModel.getInstance().getMovieFolder().list().length);
	}
}
