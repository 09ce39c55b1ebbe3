/*
 * Fills a child row with the attends text inserted under its parent. It shows a top divider for an
 * inner row and a bottom divider only when it is the list's last row.
 */
package one.widebox.dsejims2.adapters;

import android.view.View;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.utils.StringHelper;

public class TrainingStudentAttendAdapterChildHolder extends ExpandViewHolder {
    private View view;

    TrainingStudentAttendAdapterChildHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    void bindView(TrainingStudentAttendResponseDto dto, int position, int size) {
        // Views are looked up on every bind instead of once in the constructor.
        TextView descriptionText = view.findViewById(R.id.description_text);
        View topView = view.findViewById(R.id.top_view);
        View bottomView = view.findViewById(R.id.bottom_view);

        descriptionText.setText(StringHelper.isBlank(dto.getAttends()) ? "" : dto.getAttends());

        // With size 5, the row at position 4 hides topView and shows bottomView; any earlier child
        // row does the reverse.
        if(position == size - 1){
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        }else{
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        }
    }
}
