/*
 * Static helpers that call the server's user API and report each outcome back to the app. Most
 * methods build a JSON body, post it asynchronously through OkHttpServices, and then deliver the
 * result in one of two ways: as an Android Handler Message whose what field carries a status, or
 * as an EventBus BaseEvent whose type string names the outcome. Data from successful replies goes
 * to UserService, InspectionTaskService or InspectionTaskFileService, which store it locally.
 * Every reply handler first checks the HTTP status with contrastCode before it parses the JSON
 * "code" field, where 0 means success. updateInspectionTaskFilePost is the one blocking call: it
 * posts one file at a time and stops at the first refusal.
 */
package one.widebox.dsejims2.webService;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import one.widebox.dsejims2.api.dtos.InspectionTaskQueryWrapper;
import one.widebox.dsejims2.api.dtos.InspectionTaskRequestWrapper;
import one.widebox.dsejims2.api.dtos.TimeRuleQueryWrapper;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendQueryWrapper;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.components.compressionHelper;
import one.widebox.dsejims2.components.utils.JsonHelper;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims2.dtos.LiveRecordRequestDto;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.dtos.UserDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. Each call creates its own OkHttpServices, so requests share nothing in this
 * class and may run in parallel.
 */
public class WebServiceClient {
/**
 * Sends the user number and password; on code 0 it stores the returned login id and token in
 * preferences and hands the user to UserService.saveOrUpdate, which receives the handler for the
 * success report.
 */
public static void loginPost(final String no,final String password,final Handler handler)
{
    OkHttpServices client = new OkHttpServices();
    String apiName="login";
    // Only the API_NAME placeholder is replaced here; the other placeholders stay in the string
    // passed to OkHttpServices. Every method in this class builds its URL the same way, changing
    // only the apiname.
    String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
    JSONObject json = new JSONObject();
    try {
        json.put("no",no);
        json.put("password",password);
    } catch (Exception e) {
        e.printStackTrace();
        LogUtil.postCatchedException("login_1:AppVersion_2.0.16"+"body："+json.toString()+"\n"
                + LogUtil.getStackMsg(e));
    }
    // If a put fails, the body still holds whatever fields were added before the exception.
    String requestBodyJson=json.toString();
    client.asynPost(url, requestBodyJson, new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            // A network failure is reported to the handler as 401 before anything is logged, so
            // the screen gets its answer even if logging throws.
            Message msg = new Message();
            msg.what = 401;
            handler.sendMessage(msg);
            String body = "";
            try {
                body = call.execute().body().toString();
            }
            catch (Exception ex){
                LogUtil.postCatchedException("login_2:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
            }
            LogUtil.postCatchedException("login_3:AppVersion_2.0.16\nbody："+body+"\nmsg："
                    + LogUtil.getStackMsg(e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is read into a string before the status check;
            // the 401 branch returns without using it.
            String resStr = response.body().string();
            Message msg = new Message();
            try {
                // HTTP error statuses such as 403 or 502 are folded into the same 401 that the
                // screen gets for a failed login.
                if (contrastCode(response.code())){
                    msg.what = 401;
                    handler.sendMessage(msg);
                    return;
                }
                JSONObject responseJson = new JSONObject(resStr);
                Integer code = responseJson.getInt("code");
                // A server code of 0 is the only one treated as success; every other value is
                // passed to the handler unchanged as msg.what.
                if(code==0) {
                    UserDto user = JsonHelper.fromJson(responseJson.getJSONObject("data").toString(),UserDto.class);
                    String token= user.getToken();
                    String loginIdStr=String.valueOf(user.getLoginId());
                    // The login id and the token are written to preferences before the user is
                    // saved, so they are already present when UserService reports back through the
                    // handler.
                    PreferencesUtil.putString(SampleApplicationLike.getContext(),"preferences_loginId",loginIdStr);
                    PreferencesUtil.putString(SampleApplicationLike.getContext(),"preferences_token",token);
                    // No message is sent from here on success; the handler's success signal
                    // depends on UserService.saveOrUpdate.
                    UserService.saveOrUpdate(user, handler, true);
                }else{
                    // Example: a server reply {"code":1003} reaches the handler as what=1003 with
                    // no obj.
                    msg.what = code;
                    handler.sendMessage(msg);
                }
            }
            catch (Exception e){
                // A malformed reply or a missing "data" object (getJSONObject throws) ends up here
                // and looks to the screen like the same 401 as a failed login.
                msg.what = 401;
                handler.sendMessage(msg);
                // the login response carries the session token, so it is not logged
                LogUtil.postCatchedException("login _4:AppVersion_2.0.16\nmsg："
                        + LogUtil.getStackMsg(e));
            }
        }
    });
}
/**
 * Tells the server to log out and ignores every reply, then removes the local user.
 */
public static void logoutPost()
{
    OkHttpServices client = new OkHttpServices();
    String apiName="logout";
    String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
    // The logout request sends an empty body; the token is expected in the URL placeholders.
    String requestBodyJson="";
    client.asynPost(url, requestBodyJson, new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

        }
    });
    // Runs right after the request is queued and does not wait for the callbacks, so the local
    // user is removed whatever the server answers.
    UserService.deleteUser();
}
/**
 * Fetches the inspection tasks for one day; a non-empty list goes to
 * InspectionTaskService.saveOrUpdate with the date and handler, while an empty list is reported
 * here as what=0.
 */
public static void listInspectorTaskPost(final Date date, final Handler handler)
{
        OkHttpServices client = new OkHttpServices();
        String apiName="listInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        InspectionTaskQueryWrapper queryWrapper=new InspectionTaskQueryWrapper();
        // The date is sent as the text from StringHelper.format, not as a JSON date.
        queryWrapper.setDate(StringHelper.format(date));
        String requestBodyJson=JsonHelper.toJson(queryWrapper);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Message msg = new Message();
                // Transport failures and parse failures share what=4 and an obj that starts with
                // "10007_" followed by the stack trace, so the screen sees the same prefix in both
                // cases.
                msg.obj="10007_"+LogUtil.getStackMsg(e);
                msg.what=4;
                handler.sendMessage(msg);
                String body="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("listInspectionTask_1:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("listInspectionTask_2:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw reply is written to the debug log before any check.
                String resStr = response.body().string();
                LogUtil.d4k("listInspectorTaskPost-"+resStr);
                Message msg = new Message();
                try {
                    // HTTP error statuses go to the handler as what=401 with no obj, unlike the
                    // what=4 failures.
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    if(code==0) {
                        // The task array sits as a string under data.inspectionTaskResponseDtos
                        // and is parsed into InspectionTaskRequestDto objects.
                        InspectionTaskRequestDto[] inspectionTaskRequestDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("inspectionTaskResponseDtos"), InspectionTaskRequestDto[].class);
                        // For a non-empty list this callback sends no message;
                        // InspectionTaskService.saveOrUpdate is given the handler and is expected
                        // to send it.
                        if(inspectionTaskRequestDtos.length!=0) {
                            InspectionTaskService.saveOrUpdate(date, inspectionTaskRequestDtos,handler);
                        }
                        else{
                            // An empty day is still a success: the handler gets what=0, the same
                            // value a successful save would report.
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }else{
                        // Nonzero server codes go to the handler as they are, with no obj.
                        msg.what = code;
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e){
                    // Same "10007_" prefix as onFailure, followed by the stack trace of the parse
                    // error.
                    msg.obj="10007_"+LogUtil.getStackMsg(e);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listInspectionTask_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
}
    /**
     * Copies the five request fields of each live record into a new DTO, keeping list order; an
     * empty list gives an empty list. Both update methods and the step-2 upload use it to build
     * their payload.
     */
    private static List<LiveRecordRequestDto> convert(List<LiveRecord> liveRecords) {
        List<LiveRecordRequestDto> requestDtos=new ArrayList<>();
        for (LiveRecord liveRecord: liveRecords) {
            LiveRecordRequestDto liveRecordRequestDto = new LiveRecordRequestDto();
            liveRecordRequestDto.setIdx(liveRecord.getIdx());
            liveRecordRequestDto.setAnswer(liveRecord.getAnswer());
            liveRecordRequestDto.setLiveRecordId(liveRecord.getLiveRecordId());
            liveRecordRequestDto.setAnswerNum(liveRecord.getAnswerNum());
            liveRecordRequestDto.setAnswerOther(liveRecord.getAnswerOther());
            requestDtos.add(liveRecordRequestDto);
        }
        return requestDtos;
    }
    /**
     * Refreshes one task from the server. Every failure path posts an event with content "false"
     * and the task id as object, so a listener keyed on eventTypeStr always hears back on failure;
     * code 7004 (course cancelled) marks the task's time rule cancelled and posts content "true".
     * On code 0, InspectionTaskService.saveOrUpdate is given eventTypeStr and does the reporting.
     */
    public static void findInspectionTaskPost(final Long inspectionTaskId, final String eventTypeStr)
    {
        // Builds a body holding only the task id; the server reply, not local data, decides the
        // saved values.
        OkHttpServices client = new OkHttpServices();
        String apiName="findInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put accepts a null Long and drops the key, so a null id sends an empty
            // object.
            json.put("inspectionTaskId",inspectionTaskId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.postCatchedException("findInspectionTask_1:AppVersion_2.0.16"+"body："+json.toString()+"\n"
                    + LogUtil.getStackMsg(e));
        }
        String requestBodyJson=json.toString();
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("findInspectionTask_2:AppVersion_2.0.16\nmsg：" + LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("findInspectionTask_3:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                // EventFactory.getInstance supplies the event; the type is the caller's
                // eventTypeStr, so only the listener that asked for this refresh reacts.
                BaseEvent baseEvent= EventFactory.getInstance();
                baseEvent.type = eventTypeStr;
                baseEvent.content = "false";
                baseEvent.object = inspectionTaskId;

                EventBusUtil.post(baseEvent);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                LogUtil.d4k("findInspectionTaskPost="+resStr);
                // HTTP error statuses are logged with the status number and reported as a "false"
                // event without parsing the body.
                if (contrastCode(response.code())){
                    LogUtil.postCatchedException("findInspectionTask_4:AppVersion_2.0.16\nresponse.code："+response.code());
                    BaseEvent baseEvent= EventFactory.getInstance();
                    baseEvent.type = eventTypeStr;
                    baseEvent.content = "false";
                    baseEvent.object = inspectionTaskId;
                    EventBusUtil.post(baseEvent);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    if(code==0) {
                        // The whole data object is parsed as one InspectionTaskRequestDto.
                        InspectionTaskRequestDto  inspectionTaskRequestDto = JsonHelper.fromJson(responseJson.getJSONObject("data").toString(),InspectionTaskRequestDto.class);
                        // Only the attendance counts, the DSEJ remark and the time-rule cancel
                        // flag from the reply are passed to the service; all other fields of the
                        // reply are ignored here.
                        InspectionTaskService.saveOrUpdate(inspectionTaskRequestDto.getInspectionTaskId(),inspectionTaskRequestDto.getTeacherNumAttend()
                                ,inspectionTaskRequestDto.getMaleNumAttend(),inspectionTaskRequestDto.getFemaleNumAttend()
                                ,inspectionTaskRequestDto.getRemarkDSEJ(),inspectionTaskRequestDto.getTimeRuleCancel()
                                ,eventTypeStr);
                    }
                    else if(ApplicationConstants.COURSE_CANCELLED==code){
                        //任务已取消
                        InspectionTaskService.saveOrUpdateByTimeRuleCancel(inspectionTaskId);
                        // The "true" content here reports that the local task was marked as
                        // cancelled, not that the fetch returned data.
                        BaseEvent baseEvent= EventFactory.getInstance();
                        baseEvent.type = eventTypeStr;
                        baseEvent.content = "true";
                        baseEvent.object = inspectionTaskId;
                        EventBusUtil.post(baseEvent);
                    }
                    else{
                        // Any other server code gives a "false" event; the code itself is not
                        // passed on.
                        BaseEvent baseEvent= EventFactory.getInstance();
                        baseEvent.type = eventTypeStr;
                        baseEvent.content = "false";
                        baseEvent.object = inspectionTaskId;
                        EventBusUtil.post(baseEvent);
                    }
                }
                catch (JSONException e){
                    // Only JSONException is caught here; the failure event carries the task id so
                    // the listener can tell which task failed.
                    BaseEvent baseEvent= EventFactory.getInstance();
                    baseEvent.type = eventTypeStr;
                    baseEvent.content = "false";
                    baseEvent.object = inspectionTaskId;
                    EventBusUtil.post(baseEvent);
                    LogUtil.postCatchedException("findInspectionTask_5:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }
    /**
     * Uploads the full inspection record of one task together with its live records; the end
     * arrival time comes from the caller rather than from the stored task.
     */
    public static void updateInspectionTaskPost(final String endArrivalTime,final Long inspectionTaskId,final Handler handler)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="updateInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        InspectionTaskRequestWrapper wrapper=new InspectionTaskRequestWrapper();

        // The task is read before anything else; each later getter depends on it being found.
        InspectionTask inspectionTask= InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        // The opened Realm is closed right after the live records are listed; the list comes from
        // LiveRecordService.listLiveRecord, not from this instance.
        Realm realm=Realm.getDefaultInstance();
        List<LiveRecord> liveRecords= LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();
        wrapper.setInspectionTaskId(inspectionTaskId);
        // A null situation is sent as an empty string; otherwise its toString() text is sent.
        wrapper.setSituation(inspectionTask.getSituation()==null?"":inspectionTask.getSituation().toString());
        wrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        // This overload takes the end arrival time from the parameter, while the two-argument
        // overload sends the stored value.
        wrapper.setEndArrivalTime(endArrivalTime);
        wrapper.setStudentNum(inspectionTask.getStudentNum());
        wrapper.setMakeupNum(inspectionTask.getMakeupNum());
        wrapper.setTeacherName(inspectionTask.getTeacherName());
        wrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        wrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        wrapper.setSupplement(inspectionTask.getSupplement());
        wrapper.setRemark(inspectionTask.getRemark());
        wrapper.setOrganizationAddr(inspectionTask.getOrganizationAddr());
        // The attendance counts, gender totals and both reject-sign fields are sent only by this
        // overload, not by the two-argument one.
        wrapper.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
        wrapper.setMaleNumAttend(inspectionTask.getMaleNumAttend());
        wrapper.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
        wrapper.setMaleNum(inspectionTask.getMaleNum());
        wrapper.setFemaleNum(inspectionTask.getFemaleNum());
        wrapper.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
        wrapper.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
        // The live records become LiveRecordRequestDto objects through convert and are sent as an
        // array; with no records an empty array is sent.
        List<LiveRecordRequestDto> requestDtos=convert(liveRecords) ;
        // toArray with a zero-length array lets the list allocate a result of the right size.
        wrapper.setLiveRecordRequestDtos(requestDtos.toArray(new LiveRecordRequestDto[0]));

        String requestBodyJson = JsonHelper.toJson(wrapper);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("updateInspectionTask_1:AppVersion_2.0.16\nbody："+body+"\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("updateInspectionTask_2:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what=4;
                msg.obj="10004_"+LogUtil.getStackMsg(e);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                Message msg = new Message();
                try {
                    // For HTTP error statuses obj is set to
                    // API_UPDATE_INSPECTION_TASK_POST_CODE_ERROR so the screen can tell this 401
                    // from a server code.
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        // Other failure paths in this method put a text trace in obj; this one
                        // uses the constant instead.
                        msg.obj=ApplicationConstants.API_UPDATE_INSPECTION_TASK_POST_CODE_ERROR;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    int code= responseJson.getInt("code");
                    // The message always carries the server code in obj, so the handler can read
                    // it as an Integer even when what is 0.
                    if(code==0) {
                        msg.what=0;
                    }
                    else{
                       msg.what=code;
                    }
                    msg.obj=code;
                    // A cancelled course still reaches the handler as what=COURSE_CANCELLED, but
                    // the local task is first marked as cancelled by time rule.
                    if(ApplicationConstants.COURSE_CANCELLED==code)
                    {
                        InspectionTaskService.saveOrUpdateByTimeRuleCancel(inspectionTaskId);
                    }

                    // The handler gets one message for any parsed reply, success or not.
                    handler.sendMessage(msg);
                }
                catch (Exception e){
                    // The obj text starts with "10006" and then holds the raw reply and the stack
                    // trace; the first line can be used to tell it from the "10004_" transport
                    // failure.
                    msg.what = 4;
                    msg.obj="10006"+"\n"+resStr+"\nmsg："+ LogUtil.getStackMsg(e);
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateInspectionTask_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));

                }
            }
        });
    }

    /**
     * Asks the server to update the status of a task and reports the result only through EventBus;
     * pageStr selects "Main_" or "Preview_" event types.
     */
    public static void updateStatusOfInspectionTaskPost(final Long inspectionTaskId,final String pageStr)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="updateStatusOfInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        JSONObject json = new JSONObject();
        try {
            json.put("inspectionTaskId",inspectionTaskId);
        } catch (Exception e) {
            LogUtil.postCatchedException("updateStatusOfInspectionTask_1:AppVersion_2.0.16"+"body："+json.toString()+"\n"
                    + LogUtil.getStackMsg(e));
        }
        String requestBodyJson=json.toString();
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body = "";
                try {
                    body=call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("updateStatusOfInspectionTask_2:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("updateStatusOfInspectionTask_3:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                BaseEvent baseEvent= EventFactory.getInstance();
                // Only "Main" and "Preview" set a type; any other pageStr leaves the type as
                // EventFactory gives it.
                if("Main".equals(pageStr))
                    baseEvent.type = "Main_Failure";
                if("Preview".equals(pageStr))
                    baseEvent.type = "Preview_Failure";
                // The failure code is a constant, and content holds the failed body text and the
                // stack trace.
                baseEvent.code = ApplicationConstants.API_UPDATE_STATUS_OF_INSPECTION_TASK_FAILURE;
                baseEvent.content = "body："+body+"\nmsg："+LogUtil.getStackMsg(e);
                EventBusUtil.post(baseEvent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                try {
                    // No contrastCode check is made here; an HTTP error body that is not JSON
                    // falls into the catch below.
                    JSONObject responseJson = new JSONObject(resStr);
                    int code= responseJson.getInt("code");
                    BaseEvent baseEvent= EventFactory.getInstance();
                    if(code==0) {
                        if ("Main".equals(pageStr))
                            baseEvent.type = "Main_Success";
                        if ("Preview".equals(pageStr))
                            baseEvent.type = "Preview_Success";
                    }
                    else{
                        if ("Main".equals(pageStr))
                            baseEvent.type = "Main_Failure";
                        if ("Preview".equals(pageStr))
                            baseEvent.type = "Preview_Failure";
                        // content carries the server code as text only on refusal; on success
                        // content is not set here.
                        baseEvent.content = code+"";
                    }
                    // The raw server code is copied into code in both branches, so a listener can
                    // always read it.
                    baseEvent.code = code;
                    EventBusUtil.post(baseEvent);
                }
                catch (Exception e){
                    // The exception event uses API_UPDATE_STATUS_OF_INSPECTION_TASK_EXCEPTION, so
                    // listeners can tell a parse error from a network failure.
                    BaseEvent baseEvent= EventFactory.getInstance();
                    if ("Main".equals(pageStr))
                        baseEvent.type = "Main_Failure";
                    if ("Preview".equals(pageStr))
                        baseEvent.type = "Preview_Failure";
                    baseEvent.code = ApplicationConstants.API_UPDATE_STATUS_OF_INSPECTION_TASK_EXCEPTION;
                    baseEvent.content = LogUtil.getStackMsg(e)+"\n"+resStr;
                    EventBusUtil.post(baseEvent);
                    LogUtil.postCatchedException("updateStatusOfInspectionTask_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }
    /**
     * Sends the stored task with its live records, using the saved end arrival time; success is
     * reported as a "Main_Notification_Upload" event, while failures go to the handler.
     */
    public static void updateInspectionTaskPost(final Long inspectionTaskId,final Handler handler)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName= "updateInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);

        InspectionTaskRequestWrapper wrapper=new InspectionTaskRequestWrapper();
        InspectionTask inspectionTask= InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        Realm realm=Realm.getDefaultInstance();
        // The live records are queried straight from the Realm by task id, not through
        // LiveRecordService.
        List<LiveRecord> liveRecords=realm.where(LiveRecord.class).equalTo("inspectionTaskId",inspectionTaskId).findAll();
        // copyFromRealm detaches the results so they stay readable after the Realm is closed on
        // the next line; without it the managed results could not be used after close.
        liveRecords=realm.copyFromRealm(liveRecords);
        realm.close();
        wrapper.setInspectionTaskId(inspectionTaskId);
        wrapper.setSituation(inspectionTask.getSituation()==null?"":inspectionTask.getSituation().toString());
        wrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        // Unlike the three-argument overload, this one sends fewer fields: no attendance counts,
        // gender totals or reject signs.
        wrapper.setEndArrivalTime(inspectionTask.getEndArrivalTime());
        wrapper.setStudentNum(inspectionTask.getStudentNum());
        wrapper.setMakeupNum(inspectionTask.getMakeupNum());
        wrapper.setTeacherName(inspectionTask.getTeacherName());
        wrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        wrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        wrapper.setSupplement(inspectionTask.getSupplement());
        wrapper.setRemark(inspectionTask.getRemark());
        List<LiveRecordRequestDto> requestDtos=convert(liveRecords) ;
        wrapper.setLiveRecordRequestDtos(requestDtos.toArray(new LiveRecordRequestDto[0]));

        String requestBodyJson = JsonHelper.toJson(wrapper);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body ="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("updateInspectionTask_4:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("updateInspectionTask_5:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                // Network failures and parse errors both reach the handler as what=404.
                msg.what=404;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                Message msg = new Message();
                try {
                    // HTTP error statuses are reported as what=401, the same value as in the other
                    // handler-based calls.
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    int code= responseJson.getInt("code");
                    // On success this method sends no handler message; only the EventBus event
                    // with empty content is posted.
                    if(code==0) {
                        BaseEvent baseEvent= EventFactory.getInstance();
                        baseEvent.type = "Main_Notification_Upload";
                        baseEvent.content = "";
                        EventBusUtil.post(baseEvent);
                    }
                    else{
                        // Both branches set what to the server code, so TOKEN_INVALID and any
                        // other refusal reach the handler with their own value.
                        if(ApplicationConstants.TOKEN_INVALID==code)
                        {
                            msg.what=ApplicationConstants.TOKEN_INVALID;
                            handler.sendMessage(msg);
                        }
                        else{
                            msg.what=code;
                            handler.sendMessage(msg);
                        }
                    }
                }
                catch (Exception e){
                    // A 404 here can mean either a network failure or an unreadable reply.
                    msg.what = 404;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateInspectionTask_6:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }
    /**
     * Uploads each file in list order with a blocking post and returns 0 when all of them were
     * sent, or null as soon as one is refused or fails. isMain and currentPage choose whether
     * events go to the Main or the Preview screen, and each success marks the file as uploaded.
     */
    public static Integer updateInspectionTaskFilePost(List<InspectionTaskFile> inspectionTaskFiles,final String currentPage, Context context,final boolean isMain)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="updateInspectionTaskFile";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        // Files are sent one at a time; the index i is reused below as the event content, so the
        // first file reports "0", the second "1".
        for (int i=0;i<inspectionTaskFiles.size();i++) {
            InspectionTaskFile inspectionTaskFile=inspectionTaskFiles.get(i);
            JSONObject json = new JSONObject();
            try {
                String filename=inspectionTaskFile.getFileName();
                json.put("inspectionTaskId",inspectionTaskFile.getInspectionTaskId());
                json.put("type",inspectionTaskFile.getType());
                // The image at the local path is encoded by compressionHelper.imageEncode and sent
                // inline in the JSON body.
                json.put("file", compressionHelper.imageEncode(inspectionTaskFile.getLocalFilePath(),context));
                // Example: "site01" is sent as "site01.jpg", while "site01.jpg" and "a.jpg.bak"
                // stay unchanged because contains only looks for the substring.
                if(!filename.contains(".jpg")){
                    filename=filename+".jpg";
                }
                json.put("filename",filename);
                json.put("remark",inspectionTaskFile.getRemark());
            } catch (JSONException e) {
                LogUtil.postCatchedException("updateInspectionTaskFile_1:AppVersion_2.0.16\nmsg："
                        + LogUtil.getStackMsg(e));
                // A JSON build error posts a Preview error event but does not stop the loop; the
                // request below still goes out.
                BaseEvent baseEvent= EventFactory.getInstance();
                baseEvent.type = "Preview_Notification_Error";
                baseEvent.content = "";
                baseEvent.object = "Preview_Notification_Error_1："+LogUtil.getStackMsg(e);
                EventBusUtil.post(baseEvent);
            }
            // The loop posts one file per request, so a list of five files makes up to five calls
            // in a row.
            String requestBodyJson=json.toString();
            // client.post blocks until the reply arrives, so the caller waits for each file in
            // turn.
            JSONObject  responseJson = client.post(url, requestBodyJson);
            try {
                // Example with isMain false and currentPage "Preview": code 0 marks the file and
                // posts Preview_Notification_Success, while any nonzero code, 7002 included, posts
                // Preview_Notification_Error and returns null.
                int code= responseJson.getInt("code");
                // The page picks which screen hears about a refusal, Main or Preview. Any nonzero
                // code ends the whole batch here; Main's 7002 ends it in its own branch below.
                if((isMain || "Main".equals(currentPage)) && code!=0 && code!=ApplicationConstants.TASK_DISABLED){
                    LogUtil.postCatchedException("updateInspectionTaskFile_2:AppVersion_2.0.16\nresponseJson："+responseJson.toString());
                    BaseEvent  baseEvent= EventFactory.getInstance();
                    baseEvent.type = "Main_Notification_Upload_Error";
                    baseEvent.content = String.valueOf(code);
                    baseEvent.object = "Main_Notification_Upload_Error："+responseJson.toString();
                    EventBusUtil.post(baseEvent);
                    return null;
                }
                else if(!isMain && !"Main".equals(currentPage) && code!=0){
                    LogUtil.postCatchedException("updateInspectionTaskFile_3:AppVersion_2.0.16\nresponseJson："+responseJson.toString());
                    BaseEvent  baseEvent= EventFactory.getInstance();
                    baseEvent.type = "Preview_Notification_Error";
                    baseEvent.content = String.valueOf(code);
                    baseEvent.object = "Preview_Notification_Error_2："+responseJson.toString();
                    EventBusUtil.post(baseEvent);
                    return null;
                }
                // A Main batch marks the file and reports the index of the uploaded file as
                // "Main_Notification_Upload_Success".
                if(isMain && code==0){
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent  baseEvent= EventFactory.getInstance();
                    baseEvent.type = "Main_Notification_Upload_Success";
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                }
                // When isMain is false, the page picks the event: "Main" gives
                // Main_Notification_Success and "Preview" gives Preview_Notification_Success; any
                // other page leaves the type unset.
                if(!isMain && code==0){
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent  baseEvent= EventFactory.getInstance();
                    // Both this branch and the isMain branch mark the file with updateUpLoadType
                    // before posting, so the local record shows it as sent.
                    if("Main".equals(currentPage))
                        baseEvent.type = "Main_Notification_Success";
                    if("Preview".equals(currentPage))
                        baseEvent.type = "Preview_Notification_Success";
                    // content carries the index of the file that was just sent.
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                }
                // Code 7002 (task disabled) on Main marks the file and ends the batch with its own
                // event.
                if(ApplicationConstants.TASK_DISABLED==code){
                    InspectionTaskFileService.updateUpLoadType(inspectionTaskFile);
                    BaseEvent  baseEvent= EventFactory.getInstance();
                    baseEvent.type = "Main_Task_Disabled";
                    baseEvent.content = String.valueOf(i);
                    EventBusUtil.post(baseEvent);
                    return null;
                }
            }
            catch (Exception e){
                // Any exception here, including a reply that has no "code", is reported as a
                // timeout to Main or Preview and stops the batch.
                BaseEvent  baseEvent= EventFactory.getInstance();
                if(isMain || "Main".equals(currentPage))
                    baseEvent.type = "Main_Notification_Timeout";
                else
                    baseEvent.type = "Preview_Notification_Timeout";
                baseEvent.object = baseEvent.type+"\n"+responseJson.toString()+"\n"+LogUtil.getStackMsg(e);
                LogUtil.postCatchedException("updateInspectionTaskFile_4:AppVersion_2.0.16\n"+baseEvent.type+"\n"+responseJson.toString()+"\n"+ LogUtil.getStackMsg(e));
                EventBusUtil.post(baseEvent);
                return null;
            }
        }
        // 0 is returned only after every file in the list got code 0; an empty list returns 0 at
        // once.
        return 0;
    }

    /**
     * Sends a task cancel with a remark; success is posted as an EventBus event of type eventStr
     * carrying the task id, and failures go to the handler.
     */
    public static void cancelInspectionTask(final Long inspectionTaskId, final String remark,final Handler handler,final String eventStr)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="cancelInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        JSONObject json = new JSONObject();
        try {
            json.put("inspectionTaskId", inspectionTaskId);
            // The remark is sent under the key "cancelRemark".
            json.put("cancelRemark", remark);
        } catch (JSONException e) {
            LogUtil.postCatchedException("cancelInspectionTask_1:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(e));
        }
        String requestBodyJson=json.toString();
        LogUtil.d4k("cancelInspectionTask="+requestBodyJson);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("cancelInspectionTask_2:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("cancelInspectionTask_3:AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what=404;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                Message msg = new Message();
                try {
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    // On success no handler message is sent; only the eventStr event with empty
                    // content and the task id is posted.
                    if(code==0)
                    {
                        BaseEvent baseEvent= EventFactory.getInstance();
                        baseEvent.type = eventStr;
                        baseEvent.content = "";
                        baseEvent.object = inspectionTaskId;
                        EventBusUtil.post(baseEvent);
                    }
                    else
                    {
                        // A refused cancel reaches the handler with the server code as what.
                        msg.what = code;
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e){
                    // A reply that cannot be parsed is reported as what=4; network failures use
                    // 404 instead.
                    msg.what = 4;
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("cancelInspectionTask_4:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }
    /**
     * 对比状态码
     */
    static boolean contrastCode(int code)
    {
        // Returns true only for these listed HTTP statuses, 400 to 417 and 500 to 505. Example:
        // 404 and 503 give true, while 200, 418 and 302 give false, so such replies go on to JSON
        // parsing.
        Integer[] STATUS_CODE={400,401,402,403,404,405,406,407,408,409,410,411,412,413,414,415,416,417,500,501,502,503,504,505};
        for (Integer num : STATUS_CODE) {
            if(code==num)
                return true;
        }
        return false;
    }


    /**
     * Fetches the time rules of a training; every message sets obj to "listTimeRule" or to a
     * SuccessResponseDto named "listTimeRule", so a handler shared by several calls can tell the
     * replies apart.
     */
    public static void listTimeRulePost(final Long trainingId, final Handler handler)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="listTimeRule";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        TimeRuleQueryWrapper queryWrapper=new TimeRuleQueryWrapper();
        queryWrapper.setTrainingId(trainingId);
        String requestBodyJson=JsonHelper.toJson(queryWrapper);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body = "";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("listTimeRule_1:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("listTimeRule_2AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what=4;
                // On failure obj is the plain API name string; on success it is a
                // SuccessResponseDto, so the handler must check the type of obj.
                msg.obj="listTimeRule";
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                // The raw reply is written to the debug log before the status check.
                LogUtil.d("listTimeRuleLog-1-"+resStr);
                Message msg = new Message();
                try {
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        msg.obj="listTimeRule";
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    if(code==0) {
                        // The rules are parsed from the string under data.timeRuleResponseDtos
                        // into an array.
                        TimeRuleResponseDto[] timeRuleResponseDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("timeRuleResponseDtos"), TimeRuleResponseDto[].class);
                        msg.what=0;
                        // The parsed array is wrapped with its API name so the receiver can cast
                        // obj by name.
                        SuccessResponseDto successResponseDto=new SuccessResponseDto();
                        successResponseDto.setApiName("listTimeRule");
                        successResponseDto.setObject(timeRuleResponseDtos);
                        msg.obj=successResponseDto;
                    }
                    else{
                            // Refusals carry the server code in what and the API name in obj.
                            msg.what=code;
                            msg.obj="listTimeRule";
                    }
                    handler.sendMessage(msg);
                }
                catch (Exception e){
                    msg.what = 4;
                    msg.obj="listTimeRule";
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listTimeRule_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });

    }
    /**
     * Fetches student attendance for one training on one date and reports through the handler in
     * the same obj pattern as listTimeRulePost, named "listTrainingStudentAttend".
     */
    public static void listTrainingStudentAttendPost(final Long trainingId,final Date date, final Handler handler)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="listTrainingStudentAttend";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        TrainingStudentAttendQueryWrapper queryWrapper=new TrainingStudentAttendQueryWrapper();
        queryWrapper.setTrainingId(trainingId);
        // The Date object is set on the wrapper as it is, unlike listInspectorTaskPost, which
        // formats it to text first.
        queryWrapper.setDate(date);
        String requestBodyJson=JsonHelper.toJson(queryWrapper);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("listTrainingStudentAttend_1:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("listTrainingStudentAttend_2AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what=4;
                msg.obj="listTrainingStudentAttend";
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                Message msg = new Message();
                try {
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        msg.obj="listTrainingStudentAttend";
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    if(code==0) {
                        // The attendance rows are parsed from the string under
                        // data.trainingStudentAttendResponseDtos.
                        TrainingStudentAttendResponseDto[] responseDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("trainingStudentAttendResponseDtos"), TrainingStudentAttendResponseDto[].class);
                        msg.what=0;
                        SuccessResponseDto successResponseDto=new SuccessResponseDto();
                        successResponseDto.setApiName("listTrainingStudentAttend");
                        successResponseDto.setObject(responseDtos);
                        msg.obj=successResponseDto;
                    }
                    else{
                        msg.what=code;
                        msg.obj="listTrainingStudentAttend";
                    }
                    handler.sendMessage(msg);
                }
                catch (Exception e){
                    msg.what = 4;
                    msg.obj="listTrainingStudentAttend";
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("listTrainingStudentAttend_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }

    /**
     * Sends only the task id and its live records for step 2; on code 0 the task is updated
     * locally through InspectionTaskService.saveOrUpdate, which receives the handler for the
     * success report.
     */
    public static void updateStep2OfInspectionTaskPost(final Long inspectionTaskId,final Handler handler)
    {
        OkHttpServices client = new OkHttpServices();
        String apiName="updateStep2OfInspectionTask";
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION".replace("API_NAME",apiName);
        InspectionTaskRequestWrapper wrapper=new InspectionTaskRequestWrapper();
        // The opened Realm is closed right after LiveRecordService lists the records; this
        // instance is not used for the query.
        Realm realm=Realm.getDefaultInstance();
        List<LiveRecord> liveRecords= LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();
        // Only the task id and the live records are set; every other field of the wrapper is left
        // unset.
        wrapper.setInspectionTaskId(inspectionTaskId);
        List<LiveRecordRequestDto> requestDtos=convert(liveRecords) ;
        wrapper.setLiveRecordRequestDtos(requestDtos.toArray(new LiveRecordRequestDto[0]));

        String requestBodyJson = JsonHelper.toJson(wrapper);
        LogUtil.d4k("BODY="+requestBodyJson);
        client.asynPost(url, requestBodyJson, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String body="";
                try {
                    body = call.execute().body().toString();
                }
                catch (Exception ex){
                    LogUtil.postCatchedException("updateStep2OfInspectionTask_1:AppVersion_2.0.16\nmsg："+ LogUtil.getStackMsg(ex));
                }
                LogUtil.postCatchedException("updateStep2OfInspectionTask_2AppVersion_2.0.16\nbody："+body+"\nmsg："
                        + LogUtil.getStackMsg(e));
                Message msg = new Message();
                msg.what=4;
                msg.obj=LogUtil.getStackMsg(e);
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                LogUtil.d4k("updateStep2OfInspectionTaskLog-1-"+resStr);
                Message msg = new Message();
                try {
                    if (contrastCode(response.code())){
                        msg.what = 401;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject responseJson = new JSONObject(resStr);
                    Integer code = responseJson.getInt("code");
                    if(code==0) {
                        // No message is sent here on success; InspectionTaskService.saveOrUpdate
                        // gets the handler and is left to report.
                        InspectionTaskService.saveOrUpdate(inspectionTaskId,handler);
                    }
                    else{
                        msg.what=code;
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e){
                    msg.what = 4;
                    msg.obj=LogUtil.getStackMsg(e);
                    handler.sendMessage(msg);
                    LogUtil.postCatchedException("updateStep2OfInspectionTaskPost_3:AppVersion_2.0.16\nresponseJson："+resStr+"\nmsg："
                            + LogUtil.getStackMsg(e));
                }
            }
        });
    }
}
