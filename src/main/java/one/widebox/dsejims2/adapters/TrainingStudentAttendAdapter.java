/*
 * Shows an expandable attendance table in which each parent row is a student. Expanding a student
 * inserts one child row directly below it, carrying that student's attends text. The list is
 * changed in place through add and remove, which notify the RecyclerView, and getItemViewType
 * reads each entry's own view type, so list order is the on-screen layout. Parent holders get the
 * shared itemClickListener. Its expand and hide callbacks find the parent by idNo2, insert or
 * remove the child at position + 1, and report through OnItemClickListener whether the whole table
 * is expanded. An optional OnScrollListener is asked to scroll to the affected row.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.utils.StringHelper;

public class TrainingStudentAttendAdapter extends RecyclerView.Adapter<ExpandViewHolder> {
    private LayoutInflater layoutInflater;
    private List<TrainingStudentAttendResponseDto> list;
    private OnScrollListener mOnScrollListener;
    private TrainingStudentAttendAdapterParentHolder parentViewHolder;
    /**
     * Called with no null check in both expand and hide, so it must be set before any row can be
     * expanded or hidden.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Serial number of the parent row last bound: the number of parent rows above it.
     */
    int index = 0;

    public TrainingStudentAttendAdapter(Context context, List<TrainingStudentAttendResponseDto> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public ExpandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is a child row, anything else a parent row
        if (viewType != TrainingStudentAttendResponseDto.CHILD_ITEM) {
            View view = layoutInflater.inflate(R.layout.training_student_attend_parent_adapter, parent, false);
            return new TrainingStudentAttendAdapterParentHolder(view);
        }
        View view = layoutInflater.inflate(R.layout.training_student_attend_child_adapter, parent, false);
        return new TrainingStudentAttendAdapterChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TrainingStudentAttendResponseDto.CHILD_ITEM: {
                TrainingStudentAttendAdapterChildHolder childHolder = (TrainingStudentAttendAdapterChildHolder) holder;
                childHolder.bindView(list.get(position), position, list.size());
            }
            break;
            case TrainingStudentAttendResponseDto.PARENT_ITEM: {
                // Keeps only the most recently bound parent holder.
                parentViewHolder = (TrainingStudentAttendAdapterParentHolder) holder;
                // Counts the non-child entries before this position. For [header, A, childA, B],
                // binding B at position 3 counts header and A, giving 2. The header counts, so the
                // first student shows 1. This costs a scan of the preceding rows on every parent
                // bind.
                index = 0;
                for (int i = 0; i < position; i++) {
                    if (list.get(i).getViewType() != TrainingStudentAttendResponseDto.CHILD_ITEM) {
                        index++;
                    }
                }
                parentViewHolder.bindView(list, position, itemClickListener, index);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    /**
     * Only resets the field; onBindViewHolder recomputes index from scratch for every parent
     * anyway.
     */
    public void setIndex() {
        index = 0;
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isExpand);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * pos may equal the list size to append. Notifying the exact insert keeps RecyclerView
     * positions in line with the list.
     */
    public void add(TrainingStudentAttendResponseDto dto, int pos) {
        list.add(pos, dto);
        notifyItemInserted(pos);
    }

    protected void remove(final int pos) {
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Linear search that returns the first entry with a matching idNo2, or -1 when none matches.
     * Child rows built in onExpandChildren never get an idNo2, so they never match.
     */
    private int getCurrentPosition(String idNo2) {
        for (int i = 0; i < list.size(); i++) {
            if (idNo2.equals(list.get(i).getIdNo2())) {
                return i;
            }
        }
        return -1;
    }

    private boolean isHasChild(TrainingStudentAttendResponseDto dto) {
        return StringHelper.isNotBlank(dto.getAttends());
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onExpandChildren(TrainingStudentAttendResponseDto dto) {
            if(StringHelper.isBlank(dto.getIdNo2())){
                return;
            }

            int position = getCurrentPosition(dto.getIdNo2());
            // The child row holds only the parent's attends text and the CHILD_ITEM type;
            // everything else stays at its default.
            TrainingStudentAttendResponseDto child = new TrainingStudentAttendResponseDto();
            child.setViewType(TrainingStudentAttendResponseDto.CHILD_ITEM);
            child.setAttends(dto.getAttends());
            TrainingStudentAttendAdapter.this.add(child, position+1);

            // size is read after the insert. Example: a header plus 3 expanded students with their
            // 3 children gives 7 rows, and 3 * 2 == 7 - 1 reports that all are expanded.
            int size = TrainingStudentAttendAdapter.this.list.size();
            int expandedCount = 0;
            for (TrainingStudentAttendResponseDto data : list) {
                if (data.isExpand()) {
                    expandedCount++;
                }
            }

            // size - 2 means the parent was the last row before the insert, so the new child is
            // now last. The parent is rebound so its bottom view follows the two-from-the-end rule
            // in the parent holder.
            if(position == size - 2 && mOnScrollListener != null){
                mOnScrollListener.scrollTo(position+1);
                notifyItemChanged(position);
            }

            // All parents expanded when each one has its child row
            if (expandedCount * 2 == (size - 1)) {
                onItemClickListener.onItemClick(true);
            } else {
                onItemClickListener.onItemClick(false);
            }
        }

        @Override
        public void onHideChildren(TrainingStudentAttendResponseDto dto) {
            if(StringHelper.isBlank(dto.getIdNo2())){
                return;
            }

            // Assumes the entry right after the parent is its child row, which onExpandChildren
            // put at position + 1.
            int position = getCurrentPosition(dto.getIdNo2());
            TrainingStudentAttendAdapter.this.remove(position + 1);

            if(mOnScrollListener != null){
                mOnScrollListener.scrollTo(position);
            }

            // After the removal a parent at the end of the list is last again, so it is rebound to
            // show its bottom view.
            if(position == list.size() - 1){
                notifyItemChanged(position);
            }

            // Header and child entries are counted too. Only when no entry at all reports isExpand
            // is the listener told false; otherwise it is not called.
            int collapsedCount = 0;
            for (TrainingStudentAttendResponseDto data : list) {
                if (!data.isExpand()) {
                    collapsedCount++;
                }
            }

            if(collapsedCount == list.size()){
                onItemClickListener.onItemClick(false);
            }
        }
    };
}
