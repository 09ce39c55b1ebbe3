package one.widebox.dsejims2.components;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import one.widebox.dsejims2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature pad saves what the finger drew, and the time picker hands the chosen time back to
 * the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturePadAndTimePickerTest {

    /**
     * Opens the time picker the way PreviewActivity does and records what its callbacks see.
     */
    public static class TimeHostActivity extends AppCompatActivity implements TimePickerDialog.TimePickerDialogInterface {
        TimePickerDialog timePickerDialog;
        String confirmed;
        int cancels;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            timePickerDialog = new TimePickerDialog(this);
        }

        @Override
        public void dialogConfirmListener() {
            confirmed = timePickerDialog.getHour() + ":" + timePickerDialog.getMinute();
        }

        @Override
        public void dialogCancelListener() {
            cancels++;
        }
    }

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

    private static void findPickers(View view, NumberPicker[] hourAndMinute) {
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            hourAndMinute[picker.getMaxValue() == 23 ? 0 : 1] = picker;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findPickers(group.getChildAt(i), hourAndMinute);
            }
        }
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void timePickerHandsBackTheChosenTime() {
        TimeHostActivity host = Robolectric.buildActivity(TimeHostActivity.class).setup().get();

        // Confirming without a change gives back the preset time.
        host.timePickerDialog.showHourDialog(9, 5);
        AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("9:5", host.confirmed);

        // The user turns the wheels to 14:30 and confirms.
        host.timePickerDialog.showHourDialog(9, 5);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        NumberPicker[] pickers = new NumberPicker[2];
        findPickers(shown.getWindow().getDecorView(), pickers);
        assertEquals(9, pickers[0].getValue());
        assertEquals(5, pickers[1].getValue());
        pickers[0].setValue(14);
        pickers[1].setValue(30);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("14:30", host.confirmed);
        assertEquals(0, host.cancels);

        // Cancel reports a cancel and leaves the confirmed time alone.
        host.timePickerDialog.showHourDialog(7, 45);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, host.cancels);
        assertEquals("14:30", host.confirmed);
    }
}
