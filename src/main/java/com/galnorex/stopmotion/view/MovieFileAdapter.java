/*
 * Lists the .mp4 files of the movies folder as single-choice rows showing each name and formatted
 * size. A clicked row becomes the shared model's selected movie.
 */
package com.galnorex.stopmotion.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnorex.media.model.MovieFileModel;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import java.io.File;
import java.io.IOException;

/** The movies in the movies folder, a row each with name and size; a click selects one */
public class MovieFileAdapter extends ArrayAdapter<File> implements AdapterView.OnItemClickListener
{
	public MovieFileAdapter(Context context) throws IOException
	{
		// The file list is read once here; getMovieFiles creates a missing folder, or throws
		// IOException when it cannot.
		super(context, android.R.layout.simple_list_item_single_choice, StopMotionMovieFileModel.getInstance().getMovieFiles());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = (TextView) super.getView(position, convertView, parent);
		File file = getItem(position);
		// For a 5-byte file b.mp4 the row reads "b.mp4  5 B", with two spaces between name and
		// size.
		row.setText(file.getName() + "  " + MovieFileModel.getFormatedFileLength(file.length()));
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		StopMotionMovieFileModel.getInstance().setCurrentlySelectedMovie(getItem(position));
	}
}
