/*
 * Realm migration that upgrades stored data step by step from oldVersion. Each block runs only
 * when the store is older than that block's version, and the blocks run in ascending order. A file
 * at version 17 goes through all four: equipmentQty is added as text, fields are renamed,
 * equipmentQty is converted to Integer, and then the version-55 fields are added. A file at
 * version 25 runs only the last two blocks. The order matters because the block for versions below
 * 31 reads the text field added by the block for versions below 18.
 */
package one.widebox.dsejims.internal;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // New equipmentQty text is left empty; the next sync fills it from the server.
        if(oldVersion<18){
            schema.get("InspectionTask")
                    .addField("equipmentQty", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("equipmentQty", null);
                        }
                    });
        }

        //原 no字段改名为loginId

        if (oldVersion < 20) {
            // The user's no field is renamed to loginId, keeping its stored values.
            schema.get("User")
                    .renameField("no", "loginId");
            // removeField drops userNo together with its stored values, and they cannot be
            // recovered afterwards.
            schema.get("InspectionTask")
                    .renameField("inspector1No", "inspector1LoginId")
                    .renameField("inspector2No", "inspector2LoginId")
                    .removeField("userNo");
        }

        // Turns equipmentQty into an Integer through a temporary field; an empty one stays empty.
        if(oldVersion<31){
            schema.get("InspectionTask")
                    .addField("equipmentQty_temp", Integer.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Integer.valueOf turns text such as "12" into 12; non-numeric text
                            // such as "12 sets" throws NumberFormatException, which makes the
                            // migration fail.
                            obj.set("equipmentQty_temp", obj.getString("equipmentQty") == null ? null : Integer.valueOf(obj.getString("equipmentQty")));
                        }
                    })
                    .removeField("equipmentQty")
                    .renameField("equipmentQty_temp","equipmentQty");
        }

        /*
        更新表 "InspectionTask" 字段:courseContent；courseArrangement；trainingId;
         */
        if(oldVersion<55){
            // No transform runs here, so every existing row starts with these new fields set to
            // null.
            schema.get("InspectionTask")
                    .addField("courseContent", String.class)
                    .addField("courseArrangement", String.class)
                    .addField("trainingId", Long.class);
            schema.get("LiveRecord")
                    .addField("lrId", Long.class);
        }

    }
}
