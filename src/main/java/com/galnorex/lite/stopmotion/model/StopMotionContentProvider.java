package com.galnorex.lite.stopmotion.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** We actually do a very minimal job implementing only what we need */
public class StopMotionContentProvider extends ContentProvider
{
	//defines one of our columns
	public enum COLUMN
	{
		/**
		 * Cursor column indices are these ordinals, so reordering the constants changes the index
		 * of every column.
		 */
		ID("_id"),				
		FILE_DISPLAY_NAME("_display_name"),				
		FILE_SIZE("_size"),
		MIME_TYPE("mime_type"),
		DATE_TAKEN("datetaken"),		
		DATE_ADDED("date_added"),		
		DATE_MODIFIED("date_modified");
		
		public String columnName = "";
		private COLUMN(String columnName)
		{
			this.columnName = columnName;
		}
	}	
	
	/**
	 * The single URI this provider answers to; the activity returns it from
	 * getStopMotionContentProviderUri.
	 */
	public static final Uri CONTENT_URI = 
		Uri.parse("content://com.galnorex.lite.stopmotion.model.stopmotioncontentprovider");

	/**
	 * Describes one file as exactly one row; only getString and getInt return real data.
	 */
	class StopMotionVideoCursor extends AbstractCursor 
	{
		private File file = null;
		public StopMotionVideoCursor(File file) { this.file = file; }
		@Override
		public String[] getColumnNames() 
		{
			String[] columns = new String[COLUMN.values().length];
			int i = 0;
			for (COLUMN c : COLUMN.values())
			{
				// Names follow declaration order, so index n here matches
				// COLUMN.values()[n].ordinal().
				columns[i++] = c.columnName;
			}
			
			return columns;
		}
		@Override
		public int getCount() { return 1; }
		
		//These column types are not used and always return defaults
		@Override
		public double getDouble(int column) { return 0; }
		@Override
		public float getFloat(int column) { return 0; }
		@Override
		public long getLong(int column) { return 0; }
		@Override
		public short getShort(int column) { return 0; }		
		@Override
		public boolean isNull(int column) { return false; }
		
		@Override
		public int getInt(int column) 
		{ 
			int result = 0;
			// Only the size column yields a number; every other column gives 0.
			if (column == COLUMN.FILE_SIZE.ordinal())
			{
				result = (int)file.length();
			}			
			return result;
		}
		@Override
		public String getString(int column) 
		{
			String result = "";
			
			// With no file, every column reads as an empty string.
			if (file != null)
			{
				if (column == COLUMN.FILE_DISPLAY_NAME.ordinal())
				{
					result = file.getName();
				}
				else if (column == COLUMN.MIME_TYPE.ordinal())
				{
					result = "video/*";
				}
				else if (column == COLUMN.FILE_SIZE.ordinal())
				{
					// For a 2,048,000-byte file named clip.mp4, column 2 returns "2048000", and
					// columns 0 and 1 both return "clip.mp4".
					result = Long.toString(file.length());
				}
				else if (column == COLUMN.ID.ordinal())
				{
					result = file.getName();
				}
			}
			return result;
		}
	}
	
	@Override
	public boolean onCreate() { return true; }
	@Override
	public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override
	public String getType(Uri uri) { return "video/*"; }
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) { return 0; }
	
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        ParcelFileDescriptor pfd = null;
        try
        {            
            // The file is chosen by the model's current selection, not by the requested URI, and
            // the requested mode is ignored.
            File file = StopMotionMovieFileModel.getInstance().getCurrentlySelectedMovie();
            
            //safety net
            if ((file != null) && (file.exists()))
            {
                //if we pass the check, open the file for reading
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);                
            }
            else
            {
            	//There wasn't a selected movie or the movie didn't exist
            	throw new FileNotFoundException("Sorry - the selected file was not found.");         	
            }
        } 
        catch (IOException e)
        {
            e.printStackTrace();
            //all else fails - return a "not found"
            pfd = super.openFile(uri, mode);            
        }
        return pfd;
    }	
	
	/** Return a cursor describing the currently selected movie, or null if there is none */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		StopMotionVideoCursor result = null;
		
		//check for file
		File file = StopMotionMovieFileModel.getInstance().getCurrentlySelectedMovie();
		// Returns null when there is no selection or the selected file is gone.
		if ((file != null) && (file.exists()))       	
		{
			result = new StopMotionVideoCursor(file);
		}
			
		return result;
	}
}
