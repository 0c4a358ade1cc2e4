package com.example.usama.multithreaderloader;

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
     * window. The frame takes the ring bitmap's size and is centred.
     */
    public void initLoader(String ringFileName, String swordFileName)
    {
        try{
            InputStream istrRing = context.getAssets().open(ringFileName);
            ringBitmap = BitmapFactory.decodeStream(istrRing);
            istrRing.close();
            Log.d(TAG, ringBitmap.getWidth() + " " + ringBitmap.getHeight());

            InputStream istrSword = context.getAssets().open(swordFileName);
            swordBitmap = BitmapFactory.decodeStream(istrSword);
            istrSword.close();

            // The frame is created only after both images decode. If either asset fails to open,
            // frameLayout stays null.
            frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ringBitmap.getWidth(), ringBitmap.getHeight(), Gravity.CENTER);
            ((Activity)context).getWindow().addContentView(frameLayout, frameLayoutParams);

        } catch (IOException e) {
            Log.d(TAG, "Cannot open input stream to loader images.");
        } // end of try-catch

        Log.d(TAG, "Created surface.");
    } // end of initLoader

    /**
     * Each call builds a new surface with its own thread. Drawing begins when the surface is
     * created, not here. Without the frame that initLoader makes once both images open, nothing
     * is shown.
     */
    public void showLoader()
    {
        if(frameLayout == null)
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
