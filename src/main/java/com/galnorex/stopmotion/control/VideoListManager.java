package com.galnorex.stopmotion.control;

/** Shows the movie list and reloads it on request */
public interface VideoListManager
{
	void populateVideoListView();
}
