/*
 * Tracks one bitmap, loaded from a file path or a resource id, together with a zoom level.
 * initialise first reads only the source's pixel size, then decodes the full image and records a
 * scaled size by adding a GameConfig zoom factor to width and height. zoomIn and zoomOut move the
 * level within the GameConfig bounds for the current screen size, recompute that size and notify
 * an optional callback listener. getBitmap decodes again when the bitmap is missing or recycled.
 */
package com.lorsanex.lostinjungle.free.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsanex.lostinjungle.free.config.GameConfig;
import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.model.Dimension;

final class CustomImageBitmap {

	private final static String TAG = CustomImageBitmap.class.getSimpleName();
	/**
	 * Always false, so every logging block below is skipped.
	 */
	private final static boolean DEBUG = Boolean.FALSE;
	
	private String		mStringBitmapSource;
	private Context		mContext;
	private int			mIntBitmapSource;
	private Dimension	mDimensionOfActualBitmap = new Dimension();
	private Dimension	mDimensionOfCurrentScaledBitmap = new Dimension();
	private Bitmap		mBitmap;
	/**
	 * Evaluated at construction, using whatever screen size ScreenDimensionChecker reports at that
	 * moment.
	 */
	private	int			mIntCurrentZoomCounter = GameConfig.getDefaultZoomCount(ScreenDimensionChecker.getMatchingStandardScreenSize());

	/**
	 * Picks decodeFile over decodeResource in both decode steps.
	 */
	private boolean mFlagSourceIsRawFile;

	private ICustomImageCallbacks mCallbackListener;
	
	private CustomImageBitmap() {
	}

	public CustomImageBitmap(String bitmapSource) {
		this();
		this.mStringBitmapSource = bitmapSource;
		this.mFlagSourceIsRawFile = Boolean.TRUE;
	}

	public CustomImageBitmap(Context context, int bitmapSource) {
		this();
		this.mContext = context;
		this.mIntBitmapSource = bitmapSource;
		this.mFlagSourceIsRawFile = Boolean.FALSE;
	}

	public void initialise() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"initialise()");
		
		// Outside the try: a bounds-only decode allocates no pixels, while the full decode in the
		// scale step can throw OutOfMemoryError and is routed to onRunningOutOfMemory.
		initBlankBitmap();
		
		try {
			scaleBitmapWithRespectToCurrentZoomCount();
			if(mCallbackListener != null)
				mCallbackListener.onBitmapInitialization();
		} catch (OutOfMemoryError e) {
			// TODO: handle running out of memory in a better way!!!!
			if(mCallbackListener != null)
				mCallbackListener.onRunningOutOfMemory();
		}
	}

	public Bitmap getBitmap() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"getBitmap()");

		// The returned bitmap is always the full-size decode; the scaled size is only recorded in
		// the dimension object. An OutOfMemoryError here is not caught.
		if(mBitmap == null || mBitmap.isRecycled())
			scaleBitmapWithRespectToCurrentZoomCount();
		return mBitmap;
	}
	
	public Dimension getActualBitmapDimension() {
		return this.mDimensionOfActualBitmap;
	}
	
	public Dimension getCurrentScaledBitmapDimension() {
		return this.mDimensionOfCurrentScaledBitmap;
	}
	
	public int getCurrentZoomCounter() {
		return mIntCurrentZoomCounter;
	}

	/**
	 * Changes the path only; the source-type flag stays as the constructor set it, and the new
	 * path is read at the next decode.
	 */
	public void setBitmapSource(String bitmapSource) {
		this.mStringBitmapSource = bitmapSource;
	}
	
	public void setCustomImageCallbackListener(ICustomImageCallbacks callbackListener) {
		this.mCallbackListener = callbackListener;
	} 
	
	/**
	 * Accepts any value, unlike zoomIn and zoomOut, and the scaled size is not recomputed until
	 * the next zoom or reload.
	 */
	public void setCurrentZoomCounter(int zoomCount) {
		this.mIntCurrentZoomCounter = zoomCount;
	}
	
	private void initBlankBitmap() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"initBlankBitmap()");

		// A null path together with resource id 0 counts as no source, and nothing is decoded.
		if (mStringBitmapSource == null && mIntBitmapSource == 0) {
			if(DEBUG)
			MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"initBlankBitmap(), No valid source!");
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// Asked to decode the Bitmap just for the dimension and not the actual Bitmap
			options.inJustDecodeBounds = true;

			// With inJustDecodeBounds the decode fills only the out sizes and returns null, so
			// mBitmap is null afterwards and the next scale step always decodes the full image.
			if (mFlagSourceIsRawFile)
				mBitmap = BitmapFactory.decodeFile(mStringBitmapSource, options);
			else
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
						mIntBitmapSource, options);

			mDimensionOfActualBitmap.width = options.outWidth;
			mDimensionOfActualBitmap.heght = options.outHeight;
			
			if(DEBUG)
			MyLogController.processLog(
					DUMP_TO.CONSOLE,
					LOG_TYPE.DEBUG,
					TAG,
					"initBlankBitmap(), Original image dimen-width:"
							+ mDimensionOfActualBitmap.width + ", height:"
							+ mDimensionOfActualBitmap.heght);
		}
	}
	
	private void initActualBitmap() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"initActualBitmap()");

		if (mFlagSourceIsRawFile) {
			mBitmap = BitmapFactory.decodeFile(mStringBitmapSource);
		} else
			mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					mIntBitmapSource);
	}

	private void scaleBitmapWithRespectToCurrentZoomCount() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"scaleBitmapWithRespectToCurrentZoomCount()");
		
		//get the original image when there is none or it has been recycled.
		if (mBitmap == null || mBitmap.isRecycled())
			initActualBitmap();
		
		int zoomFactor = GameConfig.getZoomFactor(
				ScreenDimensionChecker.getMatchingStandardScreenSize(),
				mIntCurrentZoomCounter);
		
		// The factor is added, not multiplied: a 480x320 image with factor 40 records 520x360, so
		// the aspect ratio is not kept.
		mDimensionOfCurrentScaledBitmap.width = mDimensionOfActualBitmap.width
				+ zoomFactor;
		mDimensionOfCurrentScaledBitmap.heght = mDimensionOfActualBitmap.heght
				+ zoomFactor;
	}
	


	public void zoomIn() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"zoomIn()");

		// At the maximum level the guard fails, the counter stays put and no callback fires.
		if (isFurtherZoomInPossible()) {
			mIntCurrentZoomCounter++;
			
			scaleBitmapWithRespectToCurrentZoomCount();
			
			if(mCallbackListener != null)
				mCallbackListener.onBitmapZoomInCompletion();
		}
	}

	public void zoomOut() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"zoomOut()");

		if (isFurtherZoomOutPossible()) {
			mIntCurrentZoomCounter--;

			scaleBitmapWithRespectToCurrentZoomCount();
			
			if(mCallbackListener != null)
				mCallbackListener.onBitmapZoomOutCompletion();
		}
	}

	public boolean isFurtherZoomInPossible() {
		// Together with isFurtherZoomOutPossible this keeps zoomIn and zoomOut within min to max
		// inclusive.
		return (mIntCurrentZoomCounter < GameConfig.getMaxZoomCount(ScreenDimensionChecker
				.getMatchingStandardScreenSize())) ? Boolean.TRUE : Boolean.FALSE;
	}
	
	public boolean isFurtherZoomOutPossible() {
		return (mIntCurrentZoomCounter > GameConfig.getMinZoomCount(ScreenDimensionChecker
				.getMatchingStandardScreenSize())) ? Boolean.TRUE : Boolean.FALSE;
	}

	public void recycleBitmap() {

		if(DEBUG)
		MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
					"recycleBitmap()");

		// The field is kept after recycling, so a later getBitmap sees isRecycled and decodes
		// again.
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
	}	
}
