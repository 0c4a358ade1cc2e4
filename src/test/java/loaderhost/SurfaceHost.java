package loaderhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.function.Consumer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test helper for both loader packages. Does for a SurfaceView what Android's window does and
 * Robolectric's holder does not (calling surfaceCreated), and draws a LoaderSurface's frames into
 * a Bitmap, where the pixels of the test assets can be read.
 */
public final class SurfaceHost
{
    public static final int RING_COLOUR = Color.rgb(32, 96, 224);
    public static final int SWORD_COLOUR = Color.rgb(240, 160, 32);
    /** Both test assets are this wide and high: a ring with a gap on its right, a bar inside it. */
    public static final int ASSET_SIZE = 200;

    private SurfaceHost()
    {
    }

    public static ShadowSurfaceView.FakeSurfaceHolder holder(SurfaceView view)
    {
        return ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
    } // end of holder

    public static void createSurface(SurfaceView view)
    {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(view);
        for(SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceCreated(holder);
        } // end of for
    } // end of createSurface

    /** The running thread of the given type, or null. */
    public static Thread runningThread(Class<?> type)
    {
        for(Thread thread : Thread.getAllStackTraces().keySet())
        {
            if(type.isInstance(thread) && thread.isAlive())
                return thread;
        } // end of for
        return null;
    } // end of runningThread

    public static boolean logged(String tag, String message)
    {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.type == Log.DEBUG && message.equals(item.msg));
    } // end of logged

    /** Draws the given number of frames, each onto the last as on a surface, and returns the last. */
    public static Bitmap frames(Consumer<Canvas> drawMe, int count)
    {
        Bitmap bitmap = Bitmap.createBitmap(ASSET_SIZE, ASSET_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for(int i = 0; i < count; i++)
        {
            drawMe.accept(canvas);
        } // end of for
        return bitmap;
    } // end of frames

    public static boolean shows(Bitmap frame, int x, int y, int colour)
    {
        int pixel = frame.getPixel(x, y);
        return Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(colour)) < 8
            && Math.abs(Color.green(pixel) - Color.green(colour)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8;
    } // end of shows

    /** The first frame shows the ring and the sword where the assets put them and nothing at the corners. */
    public static void assertDrawsRingThenSword(Consumer<Canvas> drawMe)
    {
        Bitmap first = frames(drawMe, 1);
        assertTrue(shows(first, 22, 100, RING_COLOUR));
        assertTrue(shows(first, 100, 100, SWORD_COLOUR));
        assertEquals(0, first.getPixel(0, 0));
        assertEquals(0, first.getPixel(ASSET_SIZE - 1, ASSET_SIZE - 1));
        assertFalse(first.sameAs(frames(drawMe, 1)));
    } // end of assertDrawsRingThenSword

    /** 18 frames of 10 degrees about the ring's centre bring the gap from the right to the left. */
    public static void assertRingTurnsAboutItsCentre(Consumer<Canvas> drawMe)
    {
        Bitmap half = frames(drawMe, 18);
        assertEquals(0, Color.alpha(half.getPixel(22, 100)));
        assertTrue(shows(half, 177, 100, RING_COLOUR));
    } // end of assertRingTurnsAboutItsCentre

    /**
     * The bar's top is at row 40, 60 above the centre it is scaled about: row 38 is reached only
     * above a scale of 1.03, row 47 is left only below 0.88, and row 42 is left and reached again
     * as the scale turns at its bounds.
     */
    public static void assertSwordPulsesWithinItsBounds(Consumer<Canvas> drawMe)
    {
        int turns = 0;
        boolean reached = true;
        for(int i = 0; i < 100; i++)
        {
            Bitmap frame = frames(drawMe, 1);
            assertFalse("frame " + i, shows(frame, 100, 38, SWORD_COLOUR));
            assertTrue("frame " + i, shows(frame, 100, 47, SWORD_COLOUR));
            if(shows(frame, 100, 42, SWORD_COLOUR) != reached)
            {
                reached = !reached;
                turns++;
            } // end of if
        } // end of for
        assertTrue("turns " + turns, turns >= 3);
    } // end of assertSwordPulsesWithinItsBounds
} // end of class
