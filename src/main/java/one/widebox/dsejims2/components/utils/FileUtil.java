package one.widebox.dsejims2.components.utils;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * Names and places for new files.
 */
public class FileUtil {

    /**
     * A new unique name ending in "." + extension (it becomes a photo's primary key).
     */
    public static String newFileName(String extension) {
        return UUID.randomUUID().toString().replace("-", "") + "." + extension;
    }

    /**
     * The file (not created) in the external cache directory, or in the internal cache when no
     * external storage is mounted.
     */
    public static File newFileOnExternalCacheDir(Context context, String fileName) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
