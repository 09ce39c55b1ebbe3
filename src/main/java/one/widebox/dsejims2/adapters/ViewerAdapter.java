/*
 * Pages through a list of image URLs, inflating one page per position. Each page loads the same
 * URL twice: through ImageLoader into a zoomable PhotoView, and through Glide into a plain
 * ImageView. instantiateItem adds the page view to the container and returns that same view as the
 * page key. That is why isViewFromObject compares by identity and destroyItem can cast the key
 * back and remove it.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.photo.ImageLoader;

public class ViewerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mList;

    public ViewerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // mList must be non-null; its size is read directly.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added explicitly with container.addView below, which
        // the pager requires.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_preview, container, false);
        PhotoView photoView = view.findViewById(R.id.photoView);
        ImageView photoImage = view.findViewById(R.id.photoImage);

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = mList.get(position);
        ImageLoader.getInstance().loadImage(mList.get(position), photoView);
        // Glide shows the signature image while loading and also on failure, skips its fade
        // animation and caches with DiskCacheStrategy.ALL.
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .placeholder(R.mipmap.signature)
                .error(R.mipmap.signature)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photoImage);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so removing it undoes the addView for
        // that page.
        container.removeView((View) object);
    }
}
