package one.widebox.dsejims2.components.photo;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Loads a local file path or an http(s) URL into the view asynchronously. Call on the main
     * thread.
     */
    public void loadImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(path)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
