package com.solrelia.Loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one loader overlay. Constructing a Loader replaces the shared instance, so instance()
 * returns whichever Loader was built last.
 */
public class Loader
{
    public static final String TAG = "MSLoader";
    private static Loader instance;
    private LoaderSurface loaderSurface = null;
    FrameLayout frameLayout = null;
    private Bitmap ringBitmap;
    private Bitmap swordBitmap;

    private boolean showing = false;
    private boolean showOnResume = false;
    private Context context;

    public Loader() {
        instance = this;
    }

    public static Loader instance()
    {
        if(instance == null)
            instance = new Loader();
        return instance;
    } // end of instance

    public void setContext(Context context)
    {
        this.context = context;
    } // end of setContext

    /**
     * Call setContext with an Activity first, because the frame is added to that Activity's
     * window.
     */
    public void initLoader()
    {
        try{
            // The frame is added before the images load, so it exists even if an asset fails to
            // open.
            frameLayout = new FrameLayout(context);
            // A fixed 292 by 298 frame, centred. The ring image must fit these bounds.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(292, 298, Gravity.CENTER);
            ((Activity)context).getWindow().addContentView(frameLayout, frameLayoutParams);

            InputStream istrRing = context.getAssets().open("waitViewRotatingRing.png");
            ringBitmap = BitmapFactory.decodeStream(istrRing);
            istrRing.close();

            InputStream istrSword = context.getAssets().open("waitViewSwordIcon.png");
            swordBitmap = BitmapFactory.decodeStream(istrSword);
            istrSword.close();

        } catch (IOException e) {
            Log.d(TAG, "Cannot open input stream to loader images.");
        } // end of try-catch

        Log.d(TAG, "Created surface.");
    } // end of initLoader

    /**
     * Each call builds a new surface with its own thread. Drawing begins when the surface is
     * created. Without both images from initLoader there is nothing to draw, and nothing is shown.
     */
    public void showLoader()
    {
        if(ringBitmap == null || swordBitmap == null)
            return;
        loaderSurface = new LoaderSurface(context, this, ringBitmap, swordBitmap);
        frameLayout.addView(loaderSurface);

        // Puts the surface window above the activity window so the loader shows over other
        // content.
        loaderSurface.setZOrderOnTop(true);

        showing = true;
        Log.d(TAG, "Adding surface.");
    } // end of showLoader

    /**
     * Only a visible loader is marked to come back on resumeLoader. A hidden one stays hidden.
     */
    public void pauseLoader()
    {
        if(showing)
        {
            Log.d(TAG, "Pausing loader, will resume on wake.");
            showOnResume = true;
            hideLoader();
        } // end of if(showing)
    } // end of pauseLoader

    public void resumeLoader()
    {
        if(showOnResume)
        {
            Log.d(TAG, "Resuming loader.");
            showOnResume = false;
            showLoader();
        } // end of if(showOnResume)
    } // end of resumeLoader

    /**
     * Blocks until the draw thread ends. The surface then calls removeSurface itself.
     */
    public void hideLoader()
    {
        if(showing)
        {
            showing = false;
            loaderSurface.stopThread();
        } else
        {
            Log.d(TAG, "Loader is already hidden.");
        } // end of if-else
    } // end of hideLoader

    /**
     * Reached from LoaderSurface.stopThread after the thread has exited. Removes every child of
     * the frame.
     */
    public void removeSurface()
    {
        frameLayout.removeAllViews();
        loaderSurface = null;
        Log.d(TAG, "Surface has been removed.");
    } // end of removeSurface

} // end of class
