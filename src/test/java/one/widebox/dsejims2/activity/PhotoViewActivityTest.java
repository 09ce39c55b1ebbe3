/*
 * Tests the photo screen reached in two ways: from the step-two grid by tapping a stored photo,
 * and from an intent built with the extras the preview passes. Each test stores a photo record
 * with AppRun.storeFile and builds PhotoViewActivity from an intent. It then waits in waitForPhoto
 * until the pager shows a decoded bitmap of the stored picture, and checks the remark field and
 * save button. The first test saves a new remark and polls InspectionTaskFileService until the
 * stored record carries it. The second checks that the field is disabled and the save button is
 * gone.
 */
package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.service.InspectionTaskFileService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo stored in step two opens in the photo screen by a tap on the grid; its remark is
 * edited and saved there, and shown read-only when opened from the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewActivityTest extends StubServerTestBase {

    /** A pending task of A001 today on the stand-in server. */
    private static final long TASK_ID = 15203L;

    public PhotoViewActivityTest() {
        // One server for the whole class.
        super(true);
    }

    /**
     * Polls until the pager's first page holds a drawable, then checks that there is one page only
     * and that its centre pixel is close to the written colour.
     */
    private static void waitForPhoto(final PhotoViewActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        AppRun.waitUntil("the photo to be shown", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before the pager has an adapter or lays out its first page, getChildAt(0) would
                // be null, so the poll answers false and keeps waiting instead of throwing.
                if (pager.getAdapter() == null || pager.getChildCount() == 0) {
                    return false;
                }
                ImageView photoView = (ImageView) pager.getChildAt(0).findViewById(R.id.photoView);
                return photoView.getDrawable() != null;
            }
        });
        // One photo was stored for the task, so the adapter must report exactly one page.
        assertEquals(1, pager.getAdapter().getCount());
        // The picture shown is the stored photo (AppRun.writeJpeg's colour), not a placeholder.
        Drawable shown = ((ImageView) pager.getChildAt(0).findViewById(R.id.photoView)).getDrawable();
        // Any drawable of another type fails here, before the cast on the next line could throw.
        assertTrue(shown instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) shown).getBitmap();
        // Samples the centre pixel; for a 100 by 80 bitmap that is (50, 40).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by at most 23 from (200, 60, 40); for example, a pixel of (210,
        // 55, 45) passes, and one of (230, 60, 40) fails on red.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 24 && Math.abs(Color.green(pixel) - 60) < 24
                && Math.abs(Color.blue(pixel) - 40) < 24);
    }

    @Test
    public void photoFromStepTwoShowsAndSavesItsRemark() throws Exception {
        // Logging in stores today's tasks, among them the one step two reads.
        AppRun.logIn("A001", "1234");
        // An empty remark makes the screen open with an empty field, which the asserts below rely
        // on.
        final InspectionTaskFile taskFile = AppRun.storeFile(TASK_ID, InspectionTaskFileType.PHOTO.getValue(), "");

        Intent stepTwoIntent = new Intent(RuntimeEnvironment.getApplication(), TaskStepTwoActivity.class);
        // Boxed as a Long, so the extra is stored as a long value under "inspectionTaskId".
        stepTwoIntent.putExtra("inspectionTaskId", Long.valueOf(TASK_ID));
        final TaskStepTwoActivity stepTwo = Robolectric.buildActivity(TaskStepTwoActivity.class, stepTwoIntent)
                .setup().get();
        final RecyclerView grid = (RecyclerView) stepTwo.findViewById(R.id.image_rv);
        // The grid binds its tiles after setup, so the holder at position 0 can be null at first.
        AppRun.waitUntil("the photo grid", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // The first tile is the stored photo; the last one is the camera tile.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The click goes to the tile's image view rather than to itemView, so it reaches the
        // listener that opens the photo.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageIv).performClick();

        // Robolectric records started intents instead of launching them, so the test takes the
        // intent and builds the photo screen from it itself.
        Intent photoIntent = shadowOf(stepTwo).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photoIntent.getComponent().getClassName());
        // The photo screen finds the stored file by its "no".
        assertEquals(taskFile.getNo(), photoIntent.getStringExtra("no"));

        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, photoIntent).setup().get();
        waitForPhoto(photoView);

        EditText remark = (EditText) photoView.findViewById(R.id.et_remark);
        View save = photoView.findViewById(R.id.btn_save_remark);
        assertEquals("", remark.getText().toString());
        assertTrue(remark.isEnabled());
        assertEquals(View.VISIBLE, save.getVisibility());

        remark.setText("門口告示已過期");
        save.performClick();
        // The save completes later, so the test polls the record looked up by its number until it
        // holds the new remark.
        AppRun.waitUntil("the remark to be stored", AppRun.WAIT, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "門口告示已過期".equals(InspectionTaskFileService.findInspectionTaskFileByNo(taskFile.getNo()).getRemark());
            }
        });
        // The toast is read only after the store is seen, so it is the one shown for this save.
        assertEquals("已儲存。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoFromPreviewShowsItsRemarkReadOnly() throws Exception {
        // Stored with a remark so that the read-only field has text to show.
        InspectionTaskFile taskFile = AppRun.storeFile(TASK_ID, InspectionTaskFileType.PHOTO.getValue(), "課室燈光不足");

        // Started the way the preview starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        intent.putExtra("path", taskFile.getLocalFilePath());
        intent.putExtra("no", taskFile.getNo());
        // With this extra the field is expected to be disabled and the save button hidden, as the
        // asserts below check.
        intent.putExtra("activityName", "PreviewActivity");
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        waitForPhoto(photoView);

        EditText remark = (EditText) photoView.findViewById(R.id.et_remark);
        assertEquals("課室燈光不足", remark.getText().toString());
        assertFalse(remark.isEnabled());
        assertEquals(View.GONE, photoView.findViewById(R.id.btn_save_remark).getVisibility());
    }
}
