/*
 * Robolectric tests of the solrelia Loader, whose initLoader takes no image names and gives its
 * frame a fixed size. The flow is the same as in the other package: setContext, then initLoader,
 * then showLoader adding one LoaderSurface, whose creation through SurfaceHost starts a
 * LoaderThread until hideLoader ends it. This Loader must still attach its frame when its images
 * cannot open. pauseLoader and resumeLoader are called directly here, not through an Activity's
 * lifecycle.
 */
package com.solrelia.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.widget.FrameLayout;

import loaderhost.SurfaceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderTest
{
    /** An Activity whose assets lack the loader's images. */
    public static class NoImagesActivity extends Activity
    {
        @Override
        public AssetManager getAssets()
        {
            // The system Resources' AssetManager holds only framework assets, so the loader's
            // images cannot be opened from it.
            return Resources.getSystem().getAssets();
        } // end of getAssets
    } // end of class NoImagesActivity

    private Activity activity;
    private Loader loader;

    @Before
    public void setUp()
    {
        // setup() takes the Activity through create, start and resume, so its content view exists
        // before initLoader attaches the frame.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new Loader();
        loader.setContext(activity);
        loader.initLoader();
    } // end of setUp

    private LoaderSurface surface()
    {
        // Requires exactly one child so a wrong count fails here, not in the cast.
        assertEquals(1, loader.frameLayout.getChildCount());
        return (LoaderSurface)loader.frameLayout.getChildAt(0);
    } // end of surface

    @Test
    public void initLoaderAddsACentredFixedFrameAndOpensTheImages()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)loader.frameLayout.getLayoutParams();
        // The frame is 292 by 298 whatever the assets hold, not ASSET_SIZE.
        assertEquals(292, params.width);
        assertEquals(298, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        assertSame(activity.findViewById(android.R.id.content), loader.frameLayout.getParent());
        // A successful open must log nothing.
        assertFalse(SurfaceHost.logged(Loader.TAG, "Cannot open input stream to loader images."));
    } // end of initLoaderAddsACentredFixedFrameAndOpensTheImages

    @Test
    public void initLoaderLogsImagesThatCannotOpenAfterAddingTheFrame()
    {
        Activity bare = Robolectric.buildActivity(NoImagesActivity.class).setup().get();
        Loader other = new Loader();
        other.setContext(bare);
        other.initLoader();
        assertTrue(SurfaceHost.logged(Loader.TAG, "Cannot open input stream to loader images."));
        // The frame is attached to the content view even though opening the images failed.
        assertSame(bare.findViewById(android.R.id.content), other.frameLayout.getParent());
    } // end of initLoaderLogsImagesThatCannotOpenAfterAddingTheFrame

    @Test
    public void showLoaderDrawsFromItsThreadOnceTheSurfaceIsCreated()
    {
        loader.showLoader();
        LoaderSurface surface = surface();
        assertEquals(PixelFormat.TRANSPARENT, SurfaceHost.holder(surface).getRequestedFormat());
        // SurfaceHost calls surfaceCreated on every callback, since Robolectric's holder does not.
        SurfaceHost.createSurface(surface);
        assertNotNull(SurfaceHost.runningThread(LoaderThread.class));
        // Android creates the surface again when the app comes back from the background.
        SurfaceHost.createSurface(surface);
        assertTrue(SurfaceHost.runningThread(LoaderThread.class).isAlive());
        // The first frame must show the ring and the sword, and the next frame must differ.
        SurfaceHost.assertDrawsRingThenSword(surface::drawMe);
        loader.hideLoader();
    } // end of showLoaderDrawsFromItsThreadOnceTheSurfaceIsCreated

    @Test
    public void ringTurnsAndSwordPulses()
    {
        loader.showLoader();
        // At 10 degrees a frame, 18 frames carry the ring's gap from the right to the left.
        SurfaceHost.assertRingTurnsAboutItsCentre(surface()::drawMe);
        loader.hideLoader();
        loader.showLoader();
        // Row 38 must never show the sword and row 47 always must, while row 42 flips at least 3
        // times.
        SurfaceHost.assertSwordPulsesWithinItsBounds(surface()::drawMe);
        loader.hideLoader();
    } // end of ringTurnsAndSwordPulses

    @Test
    public void hideLoaderEndsTheThreadAndEmptiesTheFrameOnce()
    {
        loader.showLoader();
        SurfaceHost.createSurface(surface());
        // Fetched while alive, since runningThread skips ended threads.
        Thread thread = SurfaceHost.runningThread(LoaderThread.class);
        loader.hideLoader();
        // hideLoader must have ended the thread by the time it returns.
        assertFalse(thread.isAlive());
        assertEquals(0, loader.frameLayout.getChildCount());
        assertFalse(SurfaceHost.logged(Loader.TAG, "Loader is already hidden."));
        loader.hideLoader();
        // Hiding a second time only logs and leaves the frame empty.
        assertTrue(SurfaceHost.logged(Loader.TAG, "Loader is already hidden."));
        assertEquals(0, loader.frameLayout.getChildCount());
    } // end of hideLoaderEndsTheThreadAndEmptiesTheFrameOnce

    @Test
    public void pauseHidesAShowingLoaderAndResumeShowsItOnANewSurface()
    {
        loader.showLoader();
        LoaderSurface first = surface();
        SurfaceHost.createSurface(first);
        // Pausing a showing loader must empty the frame.
        loader.pauseLoader();
        assertEquals(0, loader.frameLayout.getChildCount());
        loader.resumeLoader();
        // Resuming must add a different LoaderSurface from the one that was paused.
        assertNotSame(first, surface());

        loader.hideLoader();
        loader.pauseLoader();
        loader.resumeLoader();
        // A loader hidden before the pause stays hidden after resume.
        assertEquals(0, loader.frameLayout.getChildCount());
    } // end of pauseHidesAShowingLoaderAndResumeShowsItOnANewSurface
} // end of class
