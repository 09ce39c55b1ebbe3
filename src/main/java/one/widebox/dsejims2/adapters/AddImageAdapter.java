/*
 * Shows a grid of inspection photo entries. Glide loads each one from its local path when set,
 * otherwise from its remote path, and shows a camera icon for an entry with neither. When isShow
 * is true, the constructor and updateList both append an extra placeholder entry with no paths, so
 * the grid ends with the camera tile. Taps on an image or its delete icon go to the
 * OnItemClickListener with the row position. That listener has to be set before the first tap,
 * because the click handlers call it without a check.
 */
package one.widebox.dsejims2.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTaskFile;

/**
 * 带加号图片适配器
 */
public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.MyViewHolder> {
    private Context context;
    // 是否显示按钮
    private boolean isShow;
    /**
     * This empty list is only a default: the constructor replaces it with the caller's list, and
     * resetDatas replaces it with a fresh one.
     */
    private List<InspectionTaskFile> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public AddImageAdapter(Context context, boolean isShow, List<InspectionTaskFile> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.isShow = isShow;
        // The placeholder is appended to the very list passed in, so the caller's list gains this
        // entry too.
        if (isShow) {
            InspectionTaskFile inspectionTaskFile = new InspectionTaskFile();
            inspectionTaskFile.setNo(UUID.randomUUID().toString());
            inspectionTaskFile.setIndex(0);
            inspectionTaskFile.setFilePath(null);
            inspectionTaskFile.setLocalFilePath(null);
            // Marking the placeholder as uploaded keeps its delete icon hidden, since the bind
            // step shows that icon only for entries not yet uploaded.
            inspectionTaskFile.setUpload(true);
            this.list.add(inspectionTaskFile);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_add_image, viewGroup, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        InspectionTaskFile inspectionTaskFile = list.get(position);
        String filePath = inspectionTaskFile.getFilePath();
        String localFilePath = inspectionTaskFile.getLocalFilePath();
        boolean hasFilePath = StringHelper.isNotBlank(filePath);
        boolean hasLocalFilePath = StringHelper.isNotBlank(localFilePath);
        if (hasFilePath || hasLocalFilePath) {
            // The local path wins when both are set, so an entry with a local file and a server
            // path loads the local file. Both sources get the same fixed 300x250 size and full
            // disk caching.
            Glide.with(context).load(hasLocalFilePath ? localFilePath : filePath).centerCrop().override(300, 250)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.imageIv);
            myViewHolder.imageDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemDeleteClick(position);
                }
            });
        } else {
            Glide.with(context).load(R.mipmap.camera).centerCrop().override(300, 250).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.imageIv);
        }
        // Delete is offered only for photos not yet uploaded, and only when isShow is true.
        // Uploaded photos and the placeholder never show it.
        if (!inspectionTaskFile.getUpload() && isShow) {
            myViewHolder.imageDeleteIv.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.imageDeleteIv.setVisibility(View.GONE);
        }
        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        myViewHolder.imageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, so a list handed to the
     * constructor keeps its entries. It does not refresh the view by itself.
     */
    public void resetDatas() {
        list = new ArrayList<>();
    }

    /**
     * Copies the given entries into a fresh list, treating null as none. It then re-adds the
     * placeholder when isShow is true so it stays last, and redraws every row.
     */
    public void updateList(List<InspectionTaskFile> list) {
        resetDatas();
        if (list != null) {
            this.list.addAll(list);
        }
        if (isShow) {
            InspectionTaskFile inspectionTaskFile = new InspectionTaskFile();
            inspectionTaskFile.setNo(UUID.randomUUID().toString());
            inspectionTaskFile.setIndex(0);
            inspectionTaskFile.setFilePath(null);
            inspectionTaskFile.setLocalFilePath(null);
            inspectionTaskFile.setUpload(true);
            this.list.add(inspectionTaskFile);
        }
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIv;
        ImageView imageDeleteIv;


        private MyViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.imageIv);
            imageDeleteIv = itemView.findViewById(R.id.imageDeleteIv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDeleteClick(int position);
    }
}
