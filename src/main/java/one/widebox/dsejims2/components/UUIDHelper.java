package one.widebox.dsejims2.components;

import java.util.UUID;

/**
 * Random ids for local records.
 */
public class UUIDHelper {

    /**
     * A random UUID as 32 lower-case hex digits, without dashes.
     */
    public static String randomUUIDHexString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
