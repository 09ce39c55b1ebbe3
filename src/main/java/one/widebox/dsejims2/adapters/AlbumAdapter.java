/*
 * Binds album entries into square tiles, labelled with each entry's directory. The tile side is
 * itemSize, taken from BasicAdapter. Position 0 always shows the camera icon instead of its own
 * image, and every other tile gets its picture from ImageLoader by path.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.photo.ImageLoader;
import one.widebox.dsejims2.entity.ImageEntity;

public class AlbumAdapter extends BasicAdapter {
	
	public AlbumAdapter(Context context, List<ImageEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageEntity image = mList.get(position);
		holder.tvAlbum.setText(image.getDirectory());
		holder.ivImage.getLayoutParams().width = itemSize;
        holder.ivImage.getLayoutParams().height = itemSize;
        // Resets the tile to a plain colour first, so a recycled tile does not keep its previous
        // picture before the camera icon or the loaded image is applied.
        holder.ivImage.setImageResource(R.color.colorLine);
		if(position == 0){
			holder.ivImage.setImageResource(R.mipmap.ic_camera);
		}else{
			ImageLoader.getInstance().loadImage(image.getPath(), holder.ivImage);
		}
    }
}
