/*
 * Each test writes a store file in an older layout, starts the app, then checks the migrated data
 * through the app's services and in the file itself. The file is JSON with a schemaVersion and a
 * tables object whose rows are keyed by entity class simple name, with dates as epoch
 * milliseconds, which is how the io.realm stubs store default.realm. The stubs read the file on
 * the first query after configuration. When its version is below the configured one, they migrate
 * it and rewrite it at once, so each test must write its file before that first query.
 */
package one.widebox.dsejims2.service;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.internal.MyApplication;
import one.widebox.dsejims2.internal.SampleApplicationLike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store file from an older app version is migrated by MyMigration when the app (versionCode
 * 2016) starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmFileTest {

    /**
     * Same path the stubbed Realm reads and writes, so write() and read() act on the store file
     * itself.
     */
    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");

    @Test
    public void fileWithoutRemindTaskIsMigratedAtStart() throws Exception {
        // Version 2009 is below 2016, so loading migrates; User and InspectionTask rows are given,
        // and RemindTask is absent, so the migration must add it.
        write("{\"schemaVersion\":2009,\"tables\":{"
                + "\"User\":[{\"inspectorId\":5,\"loginId\":\"ins1\",\"token\":\"tk\",\"tokenValidTime\":" + millis("2026-12-18 08:00:00") + "}],"
                + "\"InspectionTask\":[{\"inspectionTaskId\":1,\"date\":" + millis("2026-12-17 00:00:00") + ",\"inspector1LoginId\":\"ins1\",\"equipmentQty\":4}]}}");

        startApp();

        User user = UserService.findUser();
        JsonObject stored = read();
        // The new version and table are already in the file though no transaction has run yet,
        // because the stub commits right after migrating on load.
        assertEquals(2016, stored.get("schemaVersion").getAsLong());
        assertTrue(stored.getAsJsonObject("tables").has("RemindTask"));
        assertEquals("tk", user.getToken());
        assertEquals(StringHelper.parseDateLogTime("2026-12-18 08:00:00"), user.getTokenValidTime());
        assertEquals(Integer.valueOf(4), InspectionTaskService.findByInspectionTaskId(1L).getEquipmentQty());
        RemindTaskService.saveOrUpdate(1L, "2026-12-17");
        // Anything the save posted to the main Looper, such as an async transaction's callback,
        // runs only when the Looper is idled, so this must come before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RemindTaskService.listRemindTask().size());
    }

    @Test
    public void fileWithTextEquipmentQtyIsMigratedToNumbers() throws Exception {
        // Quantities stored as JSON strings at version 30 are expected back as Integers, 12 and 3,
        // in both rows.
        write("{\"schemaVersion\":30,\"tables\":{"
                + "\"InspectionTask\":[{\"inspectionTaskId\":1,\"equipmentQty\":\"12\"},"
                + "{\"inspectionTaskId\":2,\"equipmentQty\":\"3\"}]}}");

        startApp();

        InspectionTask task = InspectionTaskService.findByInspectionTaskId(1L);
        assertEquals(Integer.valueOf(12), task.getEquipmentQty());
        // remarkDSEJ is absent from the version-30 rows, so this expects the migration to add it
        // with no value.
        assertNull(task.getRemarkDSEJ());
        assertEquals(Integer.valueOf(3), InspectionTaskService.findByInspectionTaskId(2L).getEquipmentQty());
        // The file already holds the migrated rows here, since loading rewrote it.
        JsonObject row = read().getAsJsonObject("tables").getAsJsonArray("InspectionTask").get(0).getAsJsonObject();
        assertTrue(row.getAsJsonPrimitive("equipmentQty").isNumber());
        assertFalse(row.has("equipmentQty_temp"));
    }

    @Test
    public void fileFromBeforeTheQuantityFieldKeepsItsIdsAndGetsAnEmptyQuantity() throws Exception {
        write("{\"schemaVersion\":17,\"tables\":{"
                + "\"User\":[{\"inspectorId\":5,\"no\":\"A001\",\"token\":\"tk\"}],"
                + "\"InspectionTask\":[{\"inspectionTaskId\":1,\"inspector1No\":\"A001\",\"inspector2No\":\"A002\"}]}}");

        startApp();

        InspectionTask task = InspectionTaskService.findByInspectionTaskId(1L);
        assertNull(task.getEquipmentQty());
        // The login numbers are kept under their new names.
        assertEquals("A001", UserService.findUser().getLoginId());
        assertEquals("A001", task.getInspector1LoginId());
        assertEquals("A002", task.getInspector2LoginId());
        assertEquals(2016, read().get("schemaVersion").getAsLong());
    }

    /**
     * The same start through MyApplication, the application class that configures Realm itself.
     */
    @Test
    @Config(application = MyApplication.class)
    public void myApplicationMigratesAnOlderFile() throws Exception {
        // With MyApplication configured, Robolectric runs its onCreate before this method, so the
        // file written here is picked up only because the store is read on the first query, at
        // findUser.
        write("{\"schemaVersion\":2009,\"tables\":{"
                + "\"User\":[{\"inspectorId\":5,\"loginId\":\"ins1\",\"token\":\"tk\"}]}}");

        assertEquals("tk", UserService.findUser().getToken());
        JsonObject stored = read();
        assertEquals(2016, stored.get("schemaVersion").getAsLong());
        assertTrue(stored.getAsJsonObject("tables").has("RemindTask"));
    }

    /**
     * What the process does when the app starts again: the application delegate's onCreate.
     */
    private static void startApp() {
        // Setting the default configuration, as start-up must do for a migration to run, makes the
        // Realm stub drop its loaded rows, so the next query reads the file this test wrote.
        new SampleApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null).onCreate();
    }

    private void write(String json) throws Exception {
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject read() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static long millis(String time) {
        return StringHelper.parseDateLogTime(time).getTime();
    }
}
