package com.galnorex.stopmotion.view;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import com.galnorex.lite.stopmotion.R;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import java.io.File;

/** Tabbed main screen: the movie list's buttons, sharing and the options menu */
public abstract class AbstractStopMotionActivity extends TabActivity
{
	private static final int MENU_SUGGESTION = 1;
	protected static final int MENU_CHECK_MARKET = 3;

	protected ListView videoListView = null;
	protected Button deleteButton = null;
	protected Button renameButton = null;
	protected Button playButton = null;
	protected Button uploadButton = null;

	protected abstract void launchSuggestionEmail();
	protected abstract Uri getStopMotionContentProviderUri();

	/** Hook for the menu items of a subclass */
	public void createAdditionalMenuItems(Menu menu) { }

	/** Sets up what the movie writer needs: the movies folder it writes into */
	protected void initTranscoder()
	{
		StopMotionMovieFileModel.getInstance().getMovieFolder().mkdirs();
	}

	/** The checked movie, also made the model's selection; null when none */
	protected File getSelectedFile()
	{
		int position = videoListView.getCheckedItemPosition();
		if ((position < 0) || (position >= videoListView.getCount()))
		{
			return null;
		}
		File file = (File) videoListView.getItemAtPosition(position);
		StopMotionMovieFileModel.getInstance().setCurrentlySelectedMovie(file);
		return file;
	}

	/** Offers the selected movie to another app through the content provider */
	protected void uploadSelectedVideo(Class<?> caller)
	{
		if (getSelectedFile() != null)
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("video/*");
			i.putExtra(Intent.EXTRA_STREAM, getStopMotionContentProviderUri());
			startActivity(Intent.createChooser(i, getString(R.string.shareChooser)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_SUGGESTION, Menu.NONE, getString(R.string.suggestion)).setIcon(android.R.drawable.ic_menu_send);
		createAdditionalMenuItems(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_SUGGESTION)
		{
			launchSuggestionEmail();
		}
		else if (item.getItemId() == MENU_CHECK_MARKET)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galnorex.stopmotion")));
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
