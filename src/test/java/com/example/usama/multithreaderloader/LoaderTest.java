/*
 * Robolectric tests of the Loader that takes its two image names from assets, run against a real
 * Activity's content view. initLoader must place a centred FrameLayout the size of the test
 * assets, or no frame at all when an image cannot open. showLoader adds one LoaderSurface to that
 * frame, and SurfaceHost.createSurface then starts a LoaderThread. hideLoader ends that thread and
 * empties the frame. Every test builds its own Loader in setUp, calling setContext before
 * initLoader, because the frame is attached to that Activity.
 */
package com.example.usama.multithreaderloader;

import static loaderhost.SurfaceHost.ASSET_SIZE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.example.usama.multithreaderloader.example.ExampleActivity;

import loaderhost.SurfaceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderTest
{
    private Activity activity;
    private Loader loader;

    @Before
    public void setUp()
    {
        // setup() takes the Activity through create, start and resume, so its android.R.id.content
        // view exists for initLoader to attach the frame to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new Loader();
        loader.setContext(activity);
        loader.initLoader("waitViewRotatingRing.png", "waitViewSwordIcon.png");
    } // end of setUp

    private LoaderSurface surface()
    {
        // Asserting exactly one child makes a test fail plainly when showLoader added nothing or
        // added twice, instead of failing on the cast.
        assertEquals(1, loader.frameLayout.getChildCount());
        return (LoaderSurface)loader.frameLayout.getChildAt(0);
    } // end of surface

    @Test
    public void initLoaderAddsACentredFrameTheRingsSize()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)loader.frameLayout.getLayoutParams();
        // ASSET_SIZE is 200, so the frame must be 200 by 200, matching the test assets.
        assertEquals(ASSET_SIZE, params.width);
        assertEquals(ASSET_SIZE, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        assertSame(activity.findViewById(android.R.id.content), loader.frameLayout.getParent());
    } // end of initLoaderAddsACentredFrameTheRingsSize

    @Test
    public void initLoaderLogsAnImageThatCannotOpenAndMakesNoFrame()
    {
        Loader other = new Loader();
        other.setContext(activity);
        // missing.png is not in the assets, so opening it fails; the loader must log this at debug
        // level and leave frameLayout null.
        other.initLoader("waitViewRotatingRing.png", "missing.png");
        assertTrue(SurfaceHost.logged(Loader.TAG, "Cannot open input stream to loader images."));
        assertNull(other.frameLayout);
    } // end of initLoaderLogsAnImageThatCannotOpenAndMakesNoFrame

    @Test
    public void showLoaderDrawsFromItsThreadOnceTheSurfaceIsCreated() throws InterruptedException
    {
        loader.showLoader();
        LoaderSurface surface = surface();
        // A transparent format lets whatever lies behind the frame show around the ring.
        assertEquals(PixelFormat.TRANSPARENT, SurfaceHost.holder(surface).getRequestedFormat());
        // Robolectric's fake holder never calls surfaceCreated itself, so SurfaceHost calls it on
        // every registered callback.
        SurfaceHost.createSurface(surface);
        assertNotNull(SurfaceHost.runningThread(LoaderThread.class));
        // Robolectric's holder hands the thread no canvas.
        for(int i = 0; i < 50 && !SurfaceHost.logged(Loader.TAG, "Attempted drawing to null canvas"); i++)
        {
            // The log line comes from the loader's own thread, so the test polls at most 50 times
            // 10 ms, about half a second.
            Thread.sleep(10);
        } // end of for
        assertTrue(SurfaceHost.logged(Loader.TAG, "Attempted drawing to null canvas"));
        // Android creates the surface again when the app comes back from the background.
        SurfaceHost.createSurface(surface);
        // A second surfaceCreated must still leave a live LoaderThread.
        assertTrue(SurfaceHost.runningThread(LoaderThread.class).isAlive());
        // Draws straight into a Bitmap through drawMe, and also requires a second frame to differ
        // from the first.
        SurfaceHost.assertDrawsRingThenSword(surface::drawMe);
        loader.hideLoader();
    } // end of showLoaderDrawsFromItsThreadOnceTheSurfaceIsCreated

    @Test
    public void ringTurnsAndSwordPulses()
    {
        loader.showLoader();
        // At 10 degrees a frame, 18 frames turn the ring 180 degrees, moving its gap from the
        // right side to the left.
        SurfaceHost.assertRingTurnsAboutItsCentre(surface()::drawMe);
        loader.hideLoader();
        // Showing again means surface() returns the LoaderSurface added by this second showLoader.
        loader.showLoader();
        // Over 100 frames row 38 is never reached and row 47 never left, while row 42 must flip at
        // least 3 times, so the scale stays between 0.88 and 1.03 and turns back.
        SurfaceHost.assertSwordPulsesWithinItsBounds(surface()::drawMe);
        loader.hideLoader();
    } // end of ringTurnsAndSwordPulses

    @Test
    public void hideLoaderEndsTheThreadAndEmptiesTheFrameOnce()
    {
        loader.showLoader();
        SurfaceHost.createSurface(surface());
        // The thread is fetched before hiding because runningThread finds only live threads.
        Thread thread = SurfaceHost.runningThread(LoaderThread.class);
        loader.hideLoader();
        // hideLoader must not return until the thread has ended.
        assertFalse(thread.isAlive());
        assertEquals(0, loader.frameLayout.getChildCount());
        assertFalse(SurfaceHost.logged(Loader.TAG, "Loader is already hidden."));
        loader.hideLoader();
        // A second hideLoader only logs and leaves the frame empty.
        assertTrue(SurfaceHost.logged(Loader.TAG, "Loader is already hidden."));
        assertEquals(0, loader.frameLayout.getChildCount());
    } // end of hideLoaderEndsTheThreadAndEmptiesTheFrameOnce

    @Test
    public void exampleActivityHidesTheLoaderOnPauseAndShowsItAgainOnResume()
    {
        // ExampleActivity's onCreate sets the context, initialises and shows the shared
        // Loader.instance().
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        Loader shown = Loader.instance();
        LoaderSurface first = (LoaderSurface)shown.frameLayout.getChildAt(0);
        SurfaceHost.createSurface(first);
        // onPause calls pauseLoader, which must empty the frame.
        controller.pause();
        assertEquals(0, shown.frameLayout.getChildCount());
        controller.resume();
        assertEquals(1, shown.frameLayout.getChildCount());
        // Resuming adds a new LoaderSurface rather than putting back the old one.
        assertNotSame(first, shown.frameLayout.getChildAt(0));

        shown.hideLoader();
        // Once hidden by hand, a pause and resume must keep the loader hidden.
        controller.pause().resume();
        assertEquals(0, shown.frameLayout.getChildCount());
        controller.pause().stop().destroy();
    } // end of exampleActivityHidesTheLoaderOnPauseAndShowsItAgainOnResume
} // end of class
