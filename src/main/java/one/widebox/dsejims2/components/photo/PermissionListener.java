package one.widebox.dsejims2.components.photo;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

    /**
     * All requested permissions are granted.
     */
    void onGranted();

    /**
     * At least one permission was refused; the list holds the refused ones.
     */
    void onDenied(List<String> deniedPermissions);
}
