package com.lorsanex.lostinjungle.free.activities;

/**
 * Events an image loader reports to its host: running out of memory, images loaded, and the end of
 * each zoom direction.
 */
public interface ICustomImageCallbacks {
	
	/** Must be called if any exception occurs during image loading */
	public void onRunningOutOfMemory();
	
	/** Must be called when images are loaded */
	public void onBitmapInitialization();
	
	/**
	 *  Must be called as soon as zoom-in is complete.
	 */
	public void onBitmapZoomInCompletion();
	
	/**
	 *  Must be called as soon as zoom-out is complete.
	 */
	public void onBitmapZoomOutCompletion();
}
