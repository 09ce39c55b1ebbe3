/*
 * Callback pair for expanding or hiding the child rows under one training student attendance
 * entry, passed as its dto.
 */
package one.widebox.dsejims2.adapters;

import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;

public interface ItemClickListener {
    void onExpandChildren(TrainingStudentAttendResponseDto dto);
    void onHideChildren(TrainingStudentAttendResponseDto dto);
}
