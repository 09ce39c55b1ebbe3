/*
 * Fills one parent row of the attendance table. Position 0 with a blank Chinese name shows the
 * fixed column titles; any other row shows the adapter-computed serial index, id number, gender,
 * name and formatted sign-in and sign-out times. The bottom divider follows the last row, or the
 * second-to-last row when that one is expanded, which covers a trailing child. The fields keep the
 * list, the entry, the position and the views from the most recent bindView, and updateBottomView
 * depends on them.
 */
package one.widebox.dsejims2.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.enums.Gender;

public class TrainingStudentAttendAdapterParentHolder extends ExpandViewHolder {

    private LinearLayout itemRoot;
    private TextView noText;
    private TextView idNoText;
    private TextView genderText;
    private TextView nameText;
    private TextView inTimeText;
    private TextView outTimeText;

    private List<TrainingStudentAttendResponseDto> trainingStudentAttendResponseDtoList;
    private TrainingStudentAttendResponseDto dto;
    private int position;
    private View view;
    private View bottomView;

    TrainingStudentAttendAdapterParentHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    /**
     * list is the adapter's own list, held by reference, and index is the count of parent rows
     * above this position as computed in onBindViewHolder.
     */
    void bindView(List<TrainingStudentAttendResponseDto> list, int position, final ItemClickListener itemClickListener, int index) {
        this.position = position;
        this.trainingStudentAttendResponseDtoList = list;
        this.dto = trainingStudentAttendResponseDtoList.get(this.position);

        // Looked up again on each bind so the fields always point into the view this holder
        // currently wraps.
        itemRoot = itemView.findViewById(R.id.item_root);
        noText = itemView.findViewById(R.id.no_text);
        idNoText = itemView.findViewById(R.id.id_no_text);
        genderText = itemView.findViewById(R.id.gender_text);
        nameText = itemView.findViewById(R.id.name_text);
        inTimeText = itemView.findViewById(R.id.in_time_text);
        outTimeText = itemView.findViewById(R.id.out_time_text);
        bottomView = itemView.findViewById(R.id.bottom_view);

        // First row without a Chinese name is the table header
        if (this.position == 0 && StringHelper.isBlank(dto.getNameChi())) {
            noText.setText("序號");
            idNoText.setText("學員身份證");
            genderText.setText("性別");
            nameText.setText("學員姓名");
            inTimeText.setText("簽到時間");
            outTimeText.setText("簽退時間");
        } else {
            // The number shown is the count of parent rows above, not the position, so child rows
            // don't advance it.
            noText.setText(String.valueOf(index));
            idNoText.setText(dto.getIdNo());
            // Any gender not equal to Gender.M, null included, is shown with Gender.F's value.
            genderText.setText(Gender.M.equals(dto.getGender()) ? Gender.M.getValue() : Gender.F.getValue());
            // Falls back to getNamePor() when the Chinese name is blank.
            nameText.setText(StringHelper.isBlank(dto.getNameChi()) ? dto.getNamePor() : dto.getNameChi());
            inTimeText.setText(StringHelper.formatTime(dto.getInTime()));
            outTimeText.setText(StringHelper.formatTime(dto.getOutTime()));

            // With 6 rows, position 5 always shows bottomView. Position 4 shows it only when its
            // entry is expanded, and every other row hides it.
            if(this.position+1 == trainingStudentAttendResponseDtoList.size()){
                bottomView.setVisibility(View.VISIBLE);
            }else if(this.position+2 == trainingStudentAttendResponseDtoList.size()){
                if(dto.isExpand()){
                    bottomView.setVisibility(View.VISIBLE);
                }else{
                    bottomView.setVisibility(View.GONE);
                }
            }else{
                bottomView.setVisibility(View.GONE);
            }
        }

        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Uses the same last-row rule with count as the total row count. bottomView is set only in
     * bindView, so this must run after a bind.
     */
    public void updateBottomView(int position, int count){
        if(position + 1 == count){
            bottomView.setVisibility(View.VISIBLE);
        }else {
            bottomView.setVisibility(View.GONE);
        }
    }
}
