package com.lorsanex.lostinjungle.free.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsanex.lostinjungle.free.config.ScreenDimensionChecker;
import com.lorsanex.lostnumbers.lean.free.config.GameConfigTLN;
import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;
import com.lorsanex.lostinjungle.free.model.Dimension;

/**
 * Handles a big custom image that is drawn on an Android screen.
 *
 * It reads the image either from a raw file or from an application resource,
 * keeps the current zoom counter, computes the scaled dimension for it and
 * reports running out of memory to its callback listener.
 */
final class CustomImageBitmapTLN {

	/**
	 * DEBUG is a constant true, so every public call below is logged to the console.
	 */
	private final static String TAG = CustomImageBitmapTLN.class.getSimpleName();
    private static final boolean DEBUG = Boolean.TRUE;

    /*
     * Keeps the callback listener which will be notified of initialization and zoom changes
     */
    private ICustomImageCallbacksTLN mCallbackListener;

    /*
     * Keeps a flag as to the bitmap will be read from raw file or bitmap (as
     * bitmap can be read either from application resource (static assets), or
     * it can be dynamic, fetched from file system
     */
    private boolean mFlagSourceIsRawFile;

    /*
     * Keeps the location of image as a string, because if it is an raw file,
     * then, it will be used
     */
    private String mStringBitmapSource;

    /*
     * Keeps the location of image as an Integer, because if it is a
     * static asset, then, resource integer will be used, Android itself
     * handles the true pixel dimensions of various devices
     */
    private int mIntBitmapSource;

    /*
     * Keeps the decoded source bitmap
     */
    private Bitmap mBitmap;

    /*
     * Keeps the context to use for resource related work
     */
    private Context mContext;

    /*
     * Keeps the original dimension of bitmap
     */
    private Dimension mDimensionOfActualBitmap = new Dimension();

     /* 
      * This holds current scaled bitmap dimension,
      * used in rendering motion calculations
      */
    private Dimension mDimensionOfCurrentScaledBitmap = new Dimension();
    
    /*
     * Keeps the current zoom counter (the count at which the bitmap is zoomed in)
     */
    private int mIntCurrentZoomCounter = GameConfigTLN.getDefaultZoomCount(ScreenDimensionChecker
            .getMatchingStandardScreenSize());

    /**
     * Constructor which will be taking a raw file as a source of bitmap
     *
     * @param filePath raw source file path
     */
    public CustomImageBitmapTLN(String filePath) {
        // Field initialisers run before this body, so the default zoom counter comes from the
        // standard screen size matched at construction time. The screen size has to be checked
        // before this object is built.
        this();
        mStringBitmapSource = filePath;
        // With a raw file source, mContext stays unset; decoding then uses only
        // mStringBitmapSource.
        mFlagSourceIsRawFile = Boolean.TRUE;
    }

    /**
     * Constructor which will be taking a resource id constant as a source of
     * bitmap
     *
     * @param context        resource constant context
     * @param resourceConstant resource constant Id of the bitmap
     */
    public CustomImageBitmapTLN(Context context, int resourceConstant) {
        this();
        mContext = context;
        mIntBitmapSource = resourceConstant;
        // With a resource source, every decode goes through mContext, so the context must not be
        // null.
        mFlagSourceIsRawFile = Boolean.FALSE;
    }

    /**
     * Default constructor, which cannot be called explicitly
     */
    private CustomImageBitmapTLN() {
        //Nothing to initialise here..
    }

    /**
     * Reads the bitmap bounds, decodes the bitmap and computes its scaled dimension
     */
    public void initialise() {
        if (DEBUG) MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "initialise()");

        /* Read the bounds of the bitmap first */
        initBlankBitmap();

        // Only the full decode allocates pixel memory, so only the scaling step is guarded. On
        // OutOfMemoryError, onBitmapInitialization is never called.
        try {
            /*
             * After reading the bounds, call scale-up to have the bitmap
             * with the exact needed dimension
             */
            scaleBitmapWithRespectToCurrentZoomCount();

            /* Notify the callback listener of successful initialization */
            if (mCallbackListener != null) {
                // This runs after the scaled dimension is computed, so the listener can already
                // read getCurrentScaledBitmapDimension().
                mCallbackListener.onBitmapInitialization();
            }

        } catch (OutOfMemoryError e) {
            // With no listener set, the OutOfMemoryError is swallowed without any report.
            if (mCallbackListener != null) {
                mCallbackListener.onRunningOutOfMemory();
            }
        }

    }

    /**
     * Returns the latest bitmap which is needed to be drawn
     */
    public Bitmap getBitmap() {
        if (DEBUG) MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "getBitmap()");

        /* The bitmap may not be decoded yet or may have been recycled, so it is decoded again */
        if (mBitmap == null || mBitmap.isRecycled()) {
            // This decodes on the caller's thread and is not guarded against OutOfMemoryError. A
            // failed decode still leaves null to return.
            scaleBitmapWithRespectToCurrentZoomCount();
        }

        return mBitmap;
    }

    
    /**
     * This returns the live field rather than a copy, so later scaling changes what callers hold.
     */
    public Dimension getActualBitmapDimension() {
		return mDimensionOfActualBitmap;
	}

    public Dimension getCurrentScaledBitmapDimension() {
		return mDimensionOfCurrentScaledBitmap;
	}


	/**
     * Accepts a raw file path, to use to read the Bitmap on the fly
     *
     * @param filePath file path placement of bitmap raw file
     */
    public void setBitmapSource(String filePath) {
        // The flag is left unchanged and nothing is decoded here. The path is used only for a raw
        // file source, on the next decode after the bitmap is missing or recycled.
        mStringBitmapSource = filePath;
    }

    public void setCustomImageCallbackListener(ICustomImageCallbacksTLN callbackListener) {
        mCallbackListener = callbackListener;
    }

    /**
     * Sets the current zoom counter, can be used to initialize with a zoom
     * counter, other then the default one. Can be used with savedInstance in
     * activity
     *
     * @param zoomCounter counter at which zoom be set
     */
    public void setCurrentZoomCounter(int zoomCounter) {
        // The value is not checked against the min or max zoom counts and nothing is rescaled. Set
        // it before initialise() so the first scaling uses it.
        mIntCurrentZoomCounter = zoomCounter;
    }

    /**
     * Reads only image bounds, doesn't perform actual bitmap decoding.
     * */
    private void initBlankBitmap() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "initBlankBitmap()");

        // With no source, nothing is decoded and both actual dimensions stay at their defaults.
        if (mStringBitmapSource == null && mIntBitmapSource == 0) {
            if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "initBlankBitmap(), No valid source!");
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, the decode returns null and fills only outWidth and
            // outHeight. mBitmap becomes null, which forces the full decode in
            // scaleBitmapWithRespectToCurrentZoomCount().
            options.inJustDecodeBounds = true;
            if (mFlagSourceIsRawFile) {
                /*
                 * Read only the bounds (no decoding) of the bitmap from raw file
                 */
                mBitmap = BitmapFactory.decodeFile(mStringBitmapSource, options);
            } else {
                /*
                 * Read only the bounds (no decoding) of the bitmap from resource
                 */
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mIntBitmapSource, options);
            }

            /*
             * Now having the options object decoded, get the bitmap
             * width and height
             */
            mDimensionOfActualBitmap.width = options.outWidth;
            // The bounds must be read before scaling, because the scaled dimension is derived from
            // them.
            mDimensionOfActualBitmap.heght = options.outHeight;
            
            if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "initBlankBitmap(), Original image dimen-width:" + mDimensionOfActualBitmap.width + ", " +
                    "height:" + mDimensionOfActualBitmap.heght);
        }
    }

    /**
     * Performs actual bitmap decoding and storing in mBitmap, may take a lot of
     * time if needed. Used whenever the bitmap is missing or recycled
     */
    private void initActualBitmap() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "initActualBitmap()");

        /* Only read the bitmap, there is no need to zoom-in yet */
        if (mFlagSourceIsRawFile) {
            // decodeFile returns null when the file cannot be decoded, and getBitmap() then
            // returns null.
            mBitmap = BitmapFactory.decodeFile(mStringBitmapSource);
        } else {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mIntBitmapSource);
        }
    }

    /**
     * Computes the scaled bitmap dimension for the current zoom counter,
     * decoding the actual bitmap first if it doesn't exist
     */
    private void scaleBitmapWithRespectToCurrentZoomCount() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "scaleBitmapWithRespectToCurrentZoomCount()");


        /*
         * If bitmap doesn't exist, decode it first
         */
        if (mBitmap == null || mBitmap.isRecycled()) {

            /* Read the actual bitmap from its source */
            initActualBitmap();
        }
        
        /* Get the zoom factor from the configuration, and the current zoom count in its current level */
        int zoomFactor = GameConfigTLN.getZoomFactor(ScreenDimensionChecker.getMatchingStandardScreenSize(),
                mIntCurrentZoomCounter);
        
        if (DEBUG)
        	MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "zoomFactor:" + zoomFactor);

        /* The ratio of both  (original bitmap dimension)/(current zoom factor)
                 * should be preserved while scaling, so apply same thing here */
        mDimensionOfCurrentScaledBitmap.width = mDimensionOfActualBitmap.width + zoomFactor;
        
        /* Store the dimension for future use in motion calculation */
        float heightZoomFactor = ((float) zoomFactor / mDimensionOfActualBitmap.width) * mDimensionOfActualBitmap.heght;
        // The width grows by zoomFactor and the height grows in proportion, keeping the aspect
        // ratio. For example, 800x600 with zoomFactor 200 gives 1000 by 600 + 150 = 750. The cast
        // truncates: 1000x333 with 100 adds 33.3, which becomes 33. Only the dimension changes;
        // mBitmap keeps its source pixel size.
        mDimensionOfCurrentScaledBitmap.heght = mDimensionOfActualBitmap.heght + (int) heightZoomFactor;

    }

    public void zoomIn() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "zoomIn()");

        // At the maximum count, nothing changes and no callback fires.
        if (isFurtherZoomInPossible()) {

            /* Upgrade the zoom counter level, to set on the next level */
            mIntCurrentZoomCounter++;

            /* Now scale the bitmap with respect to the new *current* zoom factor level */
            scaleBitmapWithRespectToCurrentZoomCount();

            /*
             * Inform zoom in completion through callbacks (if there callbacks not NULL)
             */
            if (mCallbackListener != null) {
                // This runs after the new dimension is stored, so the listener reads the zoomed
                // size.
                mCallbackListener.onBitmapZoomInCompletion();
            }

        }
    }

    public void zoomOut() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "zoomOut()");

        // At the minimum count, nothing changes and no callback fires.
        if (isFurtherZoomOutPossible()) {

            /*
             * Downgrade the zoom counter level, thus the current zoom level is dropped
             */
            mIntCurrentZoomCounter--;

            /*
             * Now scale the bitmap with respect to the new
             * current zoom factor level
             */
            scaleBitmapWithRespectToCurrentZoomCount();

            /*
             * Inform zoom out completion through callbacks (if there callbacks
             * not NULL)
             */
            if (mCallbackListener != null) {
                mCallbackListener.onBitmapZoomOutCompletion();
            }

        }
    }

    /**
     * Returns the current zoom counter, tells you at which level you are at now
     */
    public int getCurrentZoomCounter() {
        return mIntCurrentZoomCounter;
    }

    /**
     * Returns true if maximum zoom level is not reached yet, return false
     * otherwise
     */
    public boolean isFurtherZoomInPossible() {
        // Because of the strict comparison, zoomIn() can reach the maximum count but never pass
        // it. setCurrentZoomCounter() is not bound by this check.
        return mIntCurrentZoomCounter < GameConfigTLN.getMaxZoomCount(ScreenDimensionChecker
                .getMatchingStandardScreenSize());
    }

    /**
     * Returns true if minimum zoom level is not reached yet, return false
     * otherwise
     */
    public boolean isFurtherZoomOutPossible() {
        return mIntCurrentZoomCounter > GameConfigTLN.getMinZoomCount(ScreenDimensionChecker
                .getMatchingStandardScreenSize());
    }

    /**
     * Recycles the bitmap, so that Garbage Collector can do its work
     */
    public void recycleBitmap() {
        if (DEBUG)
            MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG, "recycleBitmap()");

        /* Recycle the bitmap only if it still exists and isn't recycled already */
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The reference and dimensions are kept. getBitmap() notices isRecycled() and decodes
            // again.
            mBitmap.recycle();
        }
    }

}
