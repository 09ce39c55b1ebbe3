package one.widebox.dsejims.internal;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Steps run in ascending order and each depends on the fields left by the step before it.
 */
public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // New equipmentQty text is filled with "text-" followed by the task id.
        if(oldVersion<18){
            schema.get("InspectionTask")
                    .addField("equipmentQty", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("equipmentQty", "text-"+obj.getLong("inspectionTaskId"));
                        }
                    });
        }

        //原 no字段改名为loginId

        if (oldVersion < 20) {
            // The user's no field is replaced by loginId, and its old values are not copied over.
            schema.get("User")
                    .addField("loginId", String.class)
                    .removeField("no");
            schema.get("InspectionTask")
                    .addField("inspector1LoginId", String.class)
                    .addField("inspector2LoginId", String.class)
                    .removeField("inspector1No")
                    .removeField("inspector2No")
                    .removeField("userNo");
        }

        // Turns equipmentQty into an Integer through a temporary field. Integer.valueOf fails on
        // text that isn't a number, such as the "text-" values written by the earlier step.
        if(oldVersion<31){
            schema.get("InspectionTask")
                    .addField("equipmentQty_temp", Integer.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("equipmentQty_temp", Integer.valueOf(obj.getString("equipmentQty")));
                        }
                    })
                    .removeField("equipmentQty")
                    .renameField("equipmentQty_temp","equipmentQty");
        }

        /*
        更新表 "InspectionTask" 字段:courseContent；courseArrangement；trainingId;
         */
        if(oldVersion<55){
            // Adds the three course fields and lrId without filling them, so existing rows keep
            // them null.
            schema.get("InspectionTask")
                    .addField("courseContent", String.class)
                    .addField("courseArrangement", String.class)
                    .addField("trainingId", Long.class);
            schema.get("LiveRecord")
                    .addField("lrId", Long.class);
        }

    }
}
