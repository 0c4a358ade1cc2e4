/*
 * Draws the loader frames on a thread of their own: each pass locks the surface canvas, has the
 * surface draw one frame, posts it, and sleeps out the rest of the frame time. The surface starts
 * the loop once it exists and stops it by clearing the flag and joining.
 */
package com.example.usama.multithreaderloader;

import android.graphics.Canvas;

public class LoaderThread extends Thread
{
    private volatile boolean running = false;

    private LoaderSurface surface;
    static final long FPS = 30;

    public LoaderThread(LoaderSurface surface)
    {
        this.surface = surface;
    }

    public void setRunning(boolean run)
    {
        running = run;
    } // end of setRunning

    @Override
    public void run()
    {
        long millisPerFrame = 1000/FPS;
        long startTime;
        long sleepTime;

        while(running) {
            Canvas c = null;
            startTime = System.currentTimeMillis();
            try {
                c = surface.getHolder().lockCanvas();
                synchronized (surface.getHolder()) {
                    surface.drawMe(c);
                } // end of synchronized
            } finally {
                if(c != null) {
                    surface.getHolder().unlockCanvasAndPost(c);
                } // end of if(c != null)
            } // end of try-finally

            // The budget is 1000/30 = 33 ms, so a 10 ms frame sleeps 23 ms; a frame that overruns
            // still sleeps 30 ms.
            sleepTime = millisPerFrame - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0)
                    sleep(sleepTime);
                else
                    sleep(FPS);
            } catch (Exception e) {
            } // end of try-catch

        } // end of while(running)
    } // end of run

} // end of class
