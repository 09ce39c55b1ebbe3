package one.widebox.dsejims2.components.photo;

/**
 * Holds the callback type for permission checks.
 */
public class PermissionsManagerCompat {

    public interface OnPermissionsCallback {

        void hasPermissions();

        void noPermissions();
    }
}
