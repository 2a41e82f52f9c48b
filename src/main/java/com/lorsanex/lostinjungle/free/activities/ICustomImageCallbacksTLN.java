package com.lorsanex.lostinjungle.free.activities;

/**
 * The same four callbacks as ICustomImageCallbacks, declared as a separate type.
 */
public interface ICustomImageCallbacksTLN {
	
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
