package com.solrelia.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent SurfaceView that draws a rotating ring and a pulsing sword from its own thread.
 */
public class LoaderSurface extends SurfaceView
{

    private Bitmap spinnerBmp = null;
    private Bitmap swordBmp = null;

    private SurfaceHolder holder = null;
    private LoaderThread loaderThread = null;
    private Loader loader;
    private Matrix spinnerMatrix;
    private Matrix swordMatrix;
    private float currentSwordScale;
    private boolean swordScaleUp;
    private Paint paint;

    public LoaderSurface(Context context, Loader refLoader, Bitmap spinnerBitmap, Bitmap swordBitmap)
    {
        super(context);

        loader = refLoader;
        // A Java Thread can be started only once, so showing the loader again needs a new surface.
        loaderThread = new LoaderThread(this);
        spinnerBmp = spinnerBitmap;
        swordBmp = swordBitmap;

        spinnerMatrix = new Matrix();
        swordMatrix = new Matrix();
        currentSwordScale = 1.0f;
        swordScaleUp = true;

        paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        holder = getHolder();
        // The transparent format, together with the clear in drawMe, lets everything outside the
        // bitmaps show through.
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                // Drawing starts only once the surface exists, because lockCanvas needs a live
                // surface. A surface created again, as after the app was in the background, finds
                // the thread already started, and it draws on.
                if(loaderThread.getState() == Thread.State.NEW)
                {
                    loaderThread.setRunning(true);
                    loaderThread.start();
                } // end of if(loaderThread.getState() == Thread.State.NEW)
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {

            }

        });

    } // end of ctor

    /**
     * Clears the run flag, then waits for the loop to end. Interrupts are swallowed so the join
     * always completes.
     */
    public void stopThread()
    {
        boolean retry = true;
        loaderThread.setRunning(false);
        while(retry)
        {
            try {
                loaderThread.join();
                retry = false;
            } catch(InterruptedException e) {
                // Keep trying
            } // end of try-catch
        } // end of while(retry)

        Log.d(Loader.TAG, "Thread has been killed.");
        // Runs only after the thread has exited, so no frame is drawn into a removed view.
        loader.removeSurface();
    } // end of stopThread

    public void drawMe(Canvas canvas)
    {
        // lockCanvas() yields null once the surface is gone
        if(canvas == null)
            return;
        // Erases the last frame. Without this the rotating ring leaves trails.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        rotateSpinnerMatrix();
        scaleSwordMatrix();
        canvas.drawBitmap(spinnerBmp, spinnerMatrix, paint);
        canvas.drawBitmap(swordBmp, swordMatrix, paint);
    } // end of drawMe

    private void rotateSpinnerMatrix()
    {
        // The rotation accumulates by 10 degrees per frame about the ring's centre, one turn every
        // 36 frames.
        spinnerMatrix.postRotate(10, spinnerBmp.getWidth()/2, spinnerBmp.getHeight()/2);
    } // end of rotateSpinnerMatrix

    /**
     * The scale drifts between about 0.895 and 1.005 in steps of 0.005, turning at each bound.
     */
    private void scaleSwordMatrix()
    {
        if(currentSwordScale > 1.0f)
        {
            swordScaleUp = false;
        } else if(currentSwordScale < 0.9f)
        {
            swordScaleUp = true;
        } // end of if-else

        currentSwordScale += swordScaleUp ? 0.005f : -0.005f;
        // A fresh matrix each frame keeps the scale from compounding, unlike the ring's rotation.
        Matrix m = new Matrix();
        // The pivot is the ring bitmap's centre, so the sword grows and shrinks about that point.
        m.postScale(currentSwordScale, currentSwordScale, spinnerBmp.getWidth()/2, spinnerBmp.getHeight()/2);
        swordMatrix.set(m);
    } // end of scaleSwordMatrix
} // end of class
