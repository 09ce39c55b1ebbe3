package one.widebox.dsejims2.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The signature pad saves what the finger drew, and nothing of it after a clear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturePadTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int redAt(String path, int x, int y) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return Color.red(bitmap.getPixel(x, y));
    }

    @Test
    public void signaturePadSavesTheStrokeAndClearStartsOver() throws Exception {
        LinePathView pad = new LinePathView(RuntimeEnvironment.getApplication());
        pad.layout(0, 0, 400, 200);
        // Set up as SignatureActivity does.
        pad.setBackColor(Color.WHITE);
        pad.setPaintWidth(20);
        pad.setPenColor(Color.BLACK);
        assertFalse(pad.getTouched());

        touch(pad, MotionEvent.ACTION_DOWN, 40, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 200, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 280, 100);
        touch(pad, MotionEvent.ACTION_UP, 360, 100);
        assertTrue(pad.getTouched());

        pad.save("");
        File saved = new File(pad.getmPath());
        assertTrue(saved.isFile());
        assertTrue(saved.length() > 0);
        assertEquals(saved.getName(), pad.getFileName());
        assertTrue("the stroke is in the image", redAt(saved.getPath(), 200, 100) < 80);
        assertTrue("the rest is background", redAt(saved.getPath(), 200, 20) > 200);

        pad.clear();
        assertFalse(pad.getTouched());
        pad.save("");
        assertNotEquals("each save gets a new file", saved.getPath(), pad.getmPath());
        assertTrue("the stroke is gone after clear", redAt(pad.getmPath(), 200, 100) > 200);
    }
}
