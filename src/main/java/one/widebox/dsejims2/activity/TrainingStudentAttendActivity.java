/*
 * Loads and lists the training attendance for one inspection task. onCreate finds the stored
 * InspectionTask by the intent's id, shows a progress dialog and sends a request with the task's
 * training id and date, passing the inherited handler. The reply arrives through
 * onSuccessFromRequest, which builds the list and attaches a TrainingStudentAttendAdapter. The
 * response's object must be a TrainingStudentAttendResponseDto array or null.
 */
package one.widebox.dsejims2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.TrainingStudentAttendAdapter;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.webService.WebServiceClient;

public class TrainingStudentAttendActivity extends ProtectedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_student_attend);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        showProgressDialog();
        // A task must be stored for this id (0 when the extra is missing); a null result makes the
        // next line throw.
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(Long.valueOf(getIntent().getLongExtra("inspectionTaskId", 0L)));
        WebServiceClient.listTrainingStudentAttendPost(inspectionTask.getTrainingId(), inspectionTask.getDate(), handler);
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage) {

    }

    @Override
    protected void onSuccessFromRequest(Object responseObject) {
        // The response is cast without checks, so any other type throws ClassCastException.
        SuccessResponseDto successResponseDto = (SuccessResponseDto) responseObject;
        promptTrainingStudentAttendDialog(successResponseDto.getObject());
    }

    private void promptTrainingStudentAttendDialog(Object object) {
        List<TrainingStudentAttendResponseDto> trainingStudentAttendResponseDtoList = new ArrayList<TrainingStudentAttendResponseDto>();
        // A null object still installs an adapter over an empty list. An empty array shows the
        // no-data toast and returns before any adapter is set.
        if (null != object) {
            TrainingStudentAttendResponseDto[] trainingStudentAttendResponseDtoArray = (TrainingStudentAttendResponseDto[]) object;
            if (trainingStudentAttendResponseDtoArray.length == 0) {
                Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty item is placed first, ahead of the returned entries, so the adapter sees
            // one more item than the server sent. All of them are parent rows (viewType 0).
            TrainingStudentAttendResponseDto trainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
            trainingStudentAttendResponseDto.setViewType(0);
            trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
            for (TrainingStudentAttendResponseDto t : trainingStudentAttendResponseDtoArray) {
                t.setViewType(0);
            }
            // Example: 3 entries from the server give a list of 4, with the blank item at index 0.
            trainingStudentAttendResponseDtoList.addAll(Arrays.asList(trainingStudentAttendResponseDtoArray));
        }
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        TrainingStudentAttendAdapter attendAdapter = new TrainingStudentAttendAdapter(mContext, trainingStudentAttendResponseDtoList);
        recycler_view.setAdapter(attendAdapter);
    }

    private void initToolbar() {
        ((Toolbar)findViewById(R.id.toolbar)).setBackgroundColor(this.getResources().getColor(R.color.colorTheme));
        // This empty listener replaces the default finish action, so tapping the back icon leaves
        // the screen open.
        initToolbar("上課簽到", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
