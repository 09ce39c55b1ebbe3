package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import stubserver.StubServer;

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
public class PhotoViewActivityTest {

    /** A pending task of A001 today on the stand-in server. */
    private static final long TASK_ID = 15203L;

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void chooseServer() {
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "preferences_url", server.url());
    }

    /** Logs in as A001 and loads today's tasks into the app, as the user does. */
    private static void logInAndListTasks() throws Exception {
        final WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_no)).setText("A001");
        ((EditText) login.findViewById(R.id.et_password)).setText("1234");
        ScreenTestSupport.allowNextTap();
        login.findViewById(R.id.btn_login).performClick();
        ScreenTestSupport.waitUntil("the task list to be opened", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        ScreenTestSupport.waitUntil("today's tasks", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** Stores a taken photo for the task the way step two does after the camera returns. */
    private static InspectionTaskFile storePhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "JPEG_photo_test.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        OutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        out.close();

        InspectionTaskFile taskFile = new InspectionTaskFile();
        taskFile.setInspectionTaskId(TASK_ID);
        taskFile.setNo(photo.getName());
        taskFile.setIndex(1112);
        taskFile.setType(InspectionTaskFileType.PHOTO.getValue());
        taskFile.setLocalFilePath(photo.toString());
        taskFile.setFileName(photo.getName());
        taskFile.setRemark("");
        InspectionTaskFileService.saveOrUpdate(taskFile, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        return taskFile;
    }

    private static void waitForPhoto(final PhotoViewActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        ScreenTestSupport.waitUntil("the photo to be shown", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (pager.getAdapter() == null || pager.getChildCount() == 0) {
                    return false;
                }
                ImageView photoView = (ImageView) pager.getChildAt(0).findViewById(R.id.photoView);
                return photoView.getDrawable() != null;
            }
        });
        assertEquals(1, pager.getAdapter().getCount());
        // The picture shown is the stored photo (its colour), not a placeholder.
        Drawable shown = ((ImageView) pager.getChildAt(0).findViewById(R.id.photoView)).getDrawable();
        assertTrue(shown instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) shown).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - 200) < 24 && Math.abs(Color.green(pixel) - 60) < 24
                && Math.abs(Color.blue(pixel) - 40) < 24);
    }

    @Test
    public void photoFromStepTwoShowsAndSavesItsRemark() throws Exception {
        logInAndListTasks();
        final InspectionTaskFile taskFile = storePhoto();

        Intent stepTwoIntent = new Intent(RuntimeEnvironment.getApplication(), TaskStepTwoActivity.class);
        stepTwoIntent.putExtra("inspectionTaskId", Long.valueOf(TASK_ID));
        final TaskStepTwoActivity stepTwo = Robolectric.buildActivity(TaskStepTwoActivity.class, stepTwoIntent)
                .setup().get();
        final RecyclerView grid = (RecyclerView) stepTwo.findViewById(R.id.image_rv);
        ScreenTestSupport.waitUntil("the photo grid", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // The first tile is the stored photo; the last one is the camera tile.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageIv).performClick();

        Intent photoIntent = shadowOf(stepTwo).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photoIntent.getComponent().getClassName());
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
        ScreenTestSupport.waitUntil("the remark to be stored", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "門口告示已過期".equals(InspectionTaskFileService.findInspectionTaskFileByNo(taskFile.getNo()).getRemark());
            }
        });
    }

    @Test
    public void photoFromPreviewShowsItsRemarkReadOnly() throws Exception {
        InspectionTaskFile taskFile = storePhoto();
        InspectionTaskFileService.saveOrUpdate(taskFile.getNo(), "課室燈光不足");
        shadowOf(Looper.getMainLooper()).idle();

        // Started the way the preview starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        intent.putExtra("path", taskFile.getLocalFilePath());
        intent.putExtra("no", taskFile.getNo());
        intent.putExtra("activityName", "PreviewActivity");
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        waitForPhoto(photoView);

        EditText remark = (EditText) photoView.findViewById(R.id.et_remark);
        assertEquals("課室燈光不足", remark.getText().toString());
        assertFalse(remark.isEnabled());
        assertEquals(View.GONE, photoView.findViewById(R.id.btn_save_remark).getVisibility());
    }
}
