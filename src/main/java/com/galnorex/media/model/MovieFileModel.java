package com.galnorex.media.model;

import android.os.Environment;

/** Storage figures for the movies */
public class MovieFileModel
{
	/** Usable bytes on the external storage that holds the movies */
	public static long getRemainingSpace()
	{
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/** A length as "512 B" or "1.5 KB|MB|GB" */
	public static String getFormatedFileLength(long length)
	{
		if (length < 1024)
		{
			return length + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = length / 1024.0;
		int i = 0;
		while ((value >= 1024) && (i < units.length - 1))
		{
			value /= 1024;
			i++;
		}
		return String.format("%.1f %s", value, units[i]);
	}
}
