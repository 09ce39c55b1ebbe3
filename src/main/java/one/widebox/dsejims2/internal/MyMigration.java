/*
 * Upgrades the local Realm schema by running, in ascending order, every step whose threshold is
 * above oldVersion, so one migration can chain several steps. The steps change the InspectionTask,
 * User and LiveRecord classes and create RemindTask. newVersion is not read. The version passed in
 * is the app versionCode set in SampleApplicationLike, so each threshold is compared with an
 * earlier versionCode.
 */
package one.widebox.dsejims2.internal;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        //equipmentQty改成String类型
        if (oldVersion < 18) {
            // The new equipmentQty column exists on every stored task, and the transform below
            // explicitly sets it to null on each of them.
            RealmObjectSchema realmObjectSchema = schema.get("InspectionTask");
            realmObjectSchema
                    .addField("equipmentQty", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("equipmentQty", null);
                        }
                    });

        }
        //原来是inspector1,2 和 userNo,改成loginId
        if (oldVersion < 20) {
            // A rename keeps the stored values; in this step only removeField("userNo") discards
            // data.
            schema.get("User")
                    .renameField("no", "loginId");

            schema.get("InspectionTask")
                    .renameField("inspector1No", "inspector1LoginId")
                    .renameField("inspector2No", "inspector2LoginId")
                    .removeField("userNo");
        }
        // Example: oldVersion 30 skips the two steps above but runs this one and the three after
        // it.
        if (oldVersion < 31) {
            // Changing a column's type needs a temporary field: add equipmentQty_temp, copy each
            // parsed value into it, drop the String column, then rename. The removal must come
            // before the rename, or the two names would clash.
            schema.get("InspectionTask")
                    .addField("equipmentQty_temp", Integer.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // A quantity left null by the step above stays null, so the next
                            // sync fills it from the server.
                            obj.set("equipmentQty_temp", obj.getString("equipmentQty") == null ? null : Integer.valueOf(obj.getString("equipmentQty")));
                        }
                    })
                    .removeField("equipmentQty")
                    .renameField("equipmentQty_temp", "equipmentQty");
        }
        if (oldVersion < 55) {
            schema.get("InspectionTask")
                    .addField("courseContent", String.class)
                    .addField("courseArrangement", String.class)
                    .addField("trainingId", Long.class);
            schema.get("LiveRecord")
                    .addField("lrId", Long.class);
        }
        //增加字段
        if (oldVersion < 2009) {
            schema.get("InspectionTask")
                    .addField("remarkDSEJ", String.class)
                    .addField("timeRuleCancel", Boolean.class);
        }
        //增加RemindTask表
        if (oldVersion < 2012) {
            // Creates an empty class with id as its primary key; no existing rows are copied into
            // it.
            schema.create("RemindTask")
                    .addField("id", Long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("taskId", Long.class)
                    .addField("date", String.class);
        }
    }
}
