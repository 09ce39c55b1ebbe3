package one.widebox.dsejims2.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image bytes for the upload body.
 */
public class compressionHelper {

    /**
     * Same quality the camera screen saves its photos with.
     */
    private static final int JPEG_QUALITY = 50;

    /**
     * Reads the image file, compresses it as JPEG and returns the bytes as Base64 text (no line
     * breaks). A missing file or one that cannot be read as an image gives "".
     */
    public static String imageEncode(String localFilePath, Context context) {
        if (localFilePath == null || !new File(localFilePath).isFile()) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
