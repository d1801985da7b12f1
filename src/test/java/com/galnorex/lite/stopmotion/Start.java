/*
 * Runs the main screen twice under Robolectric, printing the tab labels, free space, recording
 * estimate and both spinner choices each time. The first run changes the choices before tearing
 * down, so the second run's output shows whether they were restored.
 */
package com.galnorex.lite.stopmotion;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts StopMotion under Robolectric and prints its main screen, before and after a restart */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		for (int run = 0; run < 2; run++)
		{
			ActivityController<StopMotion> controller = Robolectric.buildActivity(StopMotion.class).setup();
			StopMotion a = controller.get();
			for (String tag : new String[] { "tab_main", "tab_recordings" })
			{
				System.out.println("Tab: " + shadowOf(shadowOf(a.getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
			}
			Spinner rate = a.findViewById(R.id.frameRateSpinner);
			Spinner overlay = a.findViewById(R.id.overlaySpinner);
			System.out.println(((TextView) a.findViewById(R.id.remainingSpaceTextView)).getText());
			System.out.println(((TextView) a.findViewById(R.id.recordingEstimateTextView)).getText());
			System.out.println("Frames per second: " + rate.getSelectedItem() + "; overlay: " + overlay.getSelectedItem());
			// Index 11 of the 1-to-30 list is 12 fps; overlay index 1 is the previous frame.
			rate.setSelection(11);
			overlay.setSelection(1);
			System.out.println(run == 0 ? "-- choosing 12 and the previous frame, then restarting:" : "");
			// Full teardown, so the next run starts a fresh activity.
			controller.pause().stop().destroy();
		}
	}
}
