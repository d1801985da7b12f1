/*
 * Confirming button of the delete dialog. It deletes whatever movie the shared model holds as
 * selected, so the selection must be set before the dialog opens.
 */
package com.galnorex.stopmotion.control;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galnorex.lite.stopmotion.R;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

/** Dialog button that deletes the selected movie and reloads the list */
public class DeleteMovieConfirmationHandler implements DialogInterface.OnClickListener
{
	private Context context = null;
	private VideoListManager videoListManager = null;

	public DeleteMovieConfirmationHandler(Context context, VideoListManager videoListManager)
	{
		this.context = context;
		this.videoListManager = videoListManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!StopMotionMovieFileModel.getInstance().getCurrentlySelectedMovie().delete())
		{
			Toast.makeText(context, R.string.deleteError, Toast.LENGTH_LONG).show();
		}
		// Reloads even after a failed delete, so the list matches the folder either way.
		videoListManager.populateVideoListView();
	}
}
