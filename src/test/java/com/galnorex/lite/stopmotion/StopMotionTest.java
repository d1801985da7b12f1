/*
 * Drives the main screen and its child activities under Robolectric. It checks tabs and storage
 * text, saved settings, menu intents, and list actions on a folder seeded with two movies. Started
 * activities are captured as intents and built by hand, and their results are fed back with
 * receiveResult. List order is not fixed, so checks read files from the list instead of assuming
 * names.
 */
package com.galnorex.lite.stopmotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnorex.lite.stopmotion.model.StopMotionContentProvider;
import com.galnorex.media.view.EditActivity;
import com.galnorex.media.view.PlaybackActivity;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/** The main screen through its own views */
@RunWith(RobolectricTestRunner.class)
public class StopMotionTest
{
	private StopMotion activity = null;

	/**
	 * Idling the main looper runs the work the click posted, such as dialogs and list reloads.
	 */
	private void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startShowsTwoTabsFreeSpaceAndNoAd()
	{
		activity = Robolectric.setupActivity(StopMotion.class);
		ShadowTabHost tabs = shadowOf(activity.getTabHost());
		assertEquals("Capture", shadowOf(tabs.getSpecByTag("tab_main")).getIndicatorLabel());
		assertEquals("Recordings", shadowOf(tabs.getSpecByTag("tab_recordings")).getIndicatorLabel());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		String text = ((TextView) activity.findViewById(R.id.remainingSpaceTextView)).getText().toString();
		// Matches text such as "Space left for movies: 1.5 GB", the format getFormatedFileLength
		// produces.
		assertTrue(text, text.matches("Space left for movies: [\\d.,]+ (B|KB|MB|GB)"));
		assertTrue(((TextView) activity.findViewById(R.id.recordingEstimateTextView)).getText().toString().matches("Estimated recording time: [\\d:]+"));
	}

	@Test
	public void settingsComeBackAfterRestart()
	{
		ActivityController<StopMotion> controller = Robolectric.buildActivity(StopMotion.class).setup();
		((Spinner) controller.get().findViewById(R.id.frameRateSpinner)).setSelection(11);
		((Spinner) controller.get().findViewById(R.id.overlaySpinner)).setSelection(1);
		// The first activity is destroyed before the second starts, so the choices can only come
		// back from saved preferences.
		controller.pause().stop().destroy();
		activity = Robolectric.setupActivity(StopMotion.class);
		// Index 11 of the 1-to-30 rate list holds 12.
		assertEquals(12, ((Spinner) activity.findViewById(R.id.frameRateSpinner)).getSelectedItem());
		assertEquals("Previous frame", ((Spinner) activity.findViewById(R.id.overlaySpinner)).getSelectedItem().toString());
	}

	@Test
	public void menuItemsStartSuggestionMailAndMarketPage()
	{
		activity = Robolectric.setupActivity(StopMotion.class);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Item 0 is the suggestion entry, which is added before the subclass's own items.
		activity.onOptionsItemSelected(menu.getItem(0));
		// The mail goes through a chooser, so its intent is the EXTRA_INTENT of the started one.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		// Id 3 is MENU_CHECK_MARKET, which the subclass adds.
		activity.onOptionsItemSelected(menu.findItem(3));
		assertEquals("market://details?id=com.galnorex.stopmotion", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** Opens the recordings tab with two movies, of 3 and 5 bytes; returns the list */
	private ListView recordings() throws Exception
	{
		File folder = StopMotionMovieFileModel.getInstance().getMovieFolder();
		folder.mkdirs();
		Files.write(new File(folder, "a.mp4").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(folder, "b.mp4").toPath(), new byte[5]);
		// The activity starts after the files exist, so its list picks up both.
		activity = Robolectric.setupActivity(StopMotion.class);
		activity.getTabHost().setCurrentTab(1);
		return activity.findViewById(R.id.videoListView);
	}

	@Test
	public void listShowsMoviesAndDeleteAsksFirst() throws Exception
	{
		ListView list = recordings();
		// With movies present, the first row starts checked.
		assertEquals(0, list.getCheckedItemPosition());
		File first = (File) list.getItemAtPosition(0);
		File second = (File) list.getItemAtPosition(1);
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		// Both sizes are under 1024, so the row shows plain bytes.
		assertEquals(second.getName() + "  " + second.length() + " B", row.getText().toString());

		list.performItemClick(null, 1, 1);
		click(activity, R.id.deleteButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete " + second.getName() + "?", shadowOf(dialog).getMessage());
		// Cancelling leaves the file in place; the second press shows the dialog again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(activity, R.id.deleteButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(second.exists());
		// After the reload, the remaining movie moves up to position 0.
		assertEquals(first, list.getItemAtPosition(0));
		assertEquals(1, list.getCount());

		first.delete();
		activity.populateVideoListView();
		// With the folder empty, the list shows its empty view. Delete then finds no checked
		// movie, so no dialog appears.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
		ShadowAlertDialog.reset();
		click(activity, R.id.deleteButton);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void renameKeepsExtensionAndRefusesEmptyOrTakenNames() throws Exception
	{
		ListView list = recordings();
		File first = (File) list.getItemAtPosition(0);
		click(activity, R.id.editButton);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, request).setup().get();
		EditText name = edit.findViewById(R.id.fileNameEditText);
		// The edit field holds the name without its .mp4, which EditActivity keeps aside.
		assertEquals(first.getName(), name.getText() + ".mp4");
		// A blank name trims to empty, and the other movie's base name is taken. Both must leave
		// the file untouched and show the error toast.
		for (String refused : new String[] { " ", ((File) list.getItemAtPosition(1)).getName().replace(".mp4", "") })
		{
			name.setText(refused);
			click(edit, R.id.saveButton);
			assertEquals("Enter a new name that is not taken.", ShadowToast.getTextOfLatestToast());
		}
		name.setText("party");
		click(edit, R.id.saveButton);
		// Robolectric does not deliver the result by itself, so the edit result is handed to the
		// main screen, which reloads the list.
		shadowOf(activity).receiveResult(request, shadowOf(edit).getResultCode(), null);
		assertFalse(first.exists());
		File renamed = new File(first.getParent(), "party.mp4");
		// List order is not fixed, so the renamed file may sit in either row.
		assertTrue(renamed.equals(list.getItemAtPosition(0)) || renamed.equals(list.getItemAtPosition(1)));
	}

	@Test
	public void playStartsTheSelectedMovie() throws Exception
	{
		String path = ((File) recordings().getItemAtPosition(0)).getAbsolutePath();
		click(activity, R.id.playButton);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PlaybackActivity play = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((android.widget.VideoView) play.findViewById(R.id.videoView));
		assertEquals(path, video.getVideoPath());
		// The VideoView was given the selected path and told to start.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void shareServesTheSelectedMovieThroughTheProvider() throws Exception
	{
		File first = (File) recordings().getItemAtPosition(0);
		click(activity, R.id.uploadButton);
		// Share goes through a chooser, so the send intent is its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/*", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is the provider's single CONTENT_URI, not a file path; the provider resolves
		// it to the current selection.
		assertEquals(StopMotionContentProvider.CONTENT_URI, uri);

		ContentResolver resolver = activity.getContentResolver();
		try (InputStream in = resolver.openInputStream(uri))
		{
			assertArrayEquals(Files.readAllBytes(first.toPath()), in.readAllBytes());
		}
		Cursor cursor = resolver.query(uri, null, null, null, null);
		cursor.moveToFirst();
		// _display_name and _size are the openable-document columns, filled from the selected
		// file.
		assertEquals(first.getName(), cursor.getString(cursor.getColumnIndex("_display_name")));
		assertEquals(first.length(), cursor.getInt(cursor.getColumnIndex("_size")));

		StopMotionMovieFileModel.getInstance().setCurrentlySelectedMovie(null);
		// With no selection, the provider returns no cursor and cannot open a stream.
		assertNull(resolver.query(uri, null, null, null, null));
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri));
	}
}
