package com.galnorex.stopmotion.model;

import android.os.Environment;

import com.galnorex.media.model.MovieFileModel;

import java.io.File;
import java.io.IOException;

/** The movies folder and the one movie selected for delete and share */
public class StopMotionMovieFileModel extends MovieFileModel
{
	private static StopMotionMovieFileModel instance = null;
	private File currentlySelectedMovie = null;

	public static synchronized StopMotionMovieFileModel getInstance()
	{
		if (instance == null)
		{
			instance = new StopMotionMovieFileModel();
		}
		return instance;
	}

	/** The folder on external storage that holds the movies */
	public File getMovieFolder()
	{
		return new File(Environment.getExternalStorageDirectory(), "StopMotion");
	}

	/** The .mp4 files in the movies folder, which is made when missing */
	public File[] getMovieFiles() throws IOException
	{
		File folder = getMovieFolder();
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			throw new IOException("Cannot make " + folder);
		}
		return folder.listFiles((dir, name) -> name.endsWith(".mp4"));
	}

	public File getCurrentlySelectedMovie() { return currentlySelectedMovie; }
	public void setCurrentlySelectedMovie(File movie) { currentlySelectedMovie = movie; }
}
