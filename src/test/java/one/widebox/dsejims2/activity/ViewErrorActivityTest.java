/*
 * Robolectric tests that start the error screen with an intent carrying an "api_error" extra. They
 * check that the text view shows that text unchanged inside a ScrollView under the error title,
 * and that either the back key or the toolbar's back image finishes the activity. Each test builds
 * its own activity through open, so the two tests share no state.
 */
package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import one.widebox.dsejims2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The error screen shows the "api_error" text it is started with, scrollable, and goes back with
 * the toolbar's back or the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ViewErrorActivityTest {

    /**
     * Builds a header line plus 200 stack-like lines, so the text is far taller than the screen
     * and only a scrolling ancestor can show all of it.
     */
    private static String longError() {
        StringBuilder text = new StringBuilder("10004_java.io.IOException: unexpected end of stream\n");
        for (int i = 0; i < 200; i++) {
            text.append("\tat one.widebox.dsejims2.webService.WebServiceClient.line").append(i).append('\n');
        }
        return text.toString();
    }

    private ViewErrorActivity open(String error) {
        // Started the way the failing screens start it (MainActivity, TaskStepTwoActivity, PreviewActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewErrorActivity.class);
        intent.putExtra("api_error", error);
        // setup() takes the activity through create, start and resume, so its views exist and hold
        // the extra's text before the test reads them.
        return Robolectric.buildActivity(ViewErrorActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGivenTextScrollableAndBackKeyCloses() {
        String error = longError();
        ViewErrorActivity activity = open(error);

        TextView tvError = (TextView) activity.findViewById(R.id.tv_error);
        assertEquals(error, tvError.getText().toString());
        assertEquals(View.VISIBLE, tvError.getVisibility());
        boolean inScrollView = false;
        // Walks every ancestor up to the root, because the ScrollView need not be the text view's
        // direct parent.
        for (ViewParent parent = tvError.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView) {
                inScrollView = true;
            }
        }
        assertTrue("the long text must be scrollable", inScrollView);
        assertEquals(activity.getString(R.string.error_title),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // Checked first so that the later assertTrue proves the back key, not the setup, finished
        // the activity.
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarBackCloses() {
        ViewErrorActivity activity = open("Preview_Notification_Error_2：{\"code\":10006}");

        View back = activity.findViewById(R.id.backImage);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
