/*
 * Sends the inspector app's requests to one web API and turns each reply into an Android Handler
 * message, an event-bus event or a local database update. Every public method builds its query URL
 * from the same template with only the API_NAME token swapped, serialises a JSON body from its
 * arguments or from stored Realm rows, and posts it through a new OkHttpServices instance. All
 * requests but the photo upload are queued asynchronously, so their callbacks run later on an
 * OkHttp thread; the photo upload posts each file in turn and blocks its caller. Replies are read
 * in two stages: the HTTP status is screened by contrastCode where a callback calls it, then the
 * JSON "code" field is checked, where 0 means success.
 */
package one.widebox.dsejims.webService;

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

import one.widebox.dsejims.api.dtos.InspectionTaskQueryWrapper;
import one.widebox.dsejims.api.dtos.InspectionTaskRequestWrapper;
import one.widebox.dsejims.api.dtos.TimeRuleQueryWrapper;
import one.widebox.dsejims.api.dtos.TrainingStudentAttendQueryWrapper;
import one.widebox.dsejims.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims.components.EventBusUtils.EventFactory;
import one.widebox.dsejims.components.compressionHelper;
import one.widebox.dsejims.components.utils.JsonHelper;
import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.dtos.InspectionTaskRequestDto;
import one.widebox.dsejims.dtos.LiveRecordRequestDto;
import one.widebox.dsejims.dtos.SuccessResponseDto;
import one.widebox.dsejims.dtos.TimeRuleResponseDto;
import one.widebox.dsejims.dtos.UserDto;
import one.widebox.dsejims.entity.BaseEvent;
import one.widebox.dsejims.entity.InspectionTask;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.entity.LiveRecord;
import one.widebox.dsejims.internal.ApplicationConstants;
import one.widebox.dsejims.internal.SampleApplicationLike;
import one.widebox.dsejims.service.InspectionTaskFileService;
import one.widebox.dsejims.service.InspectionTaskService;
import one.widebox.dsejims.service.LiveRecordService;
import one.widebox.dsejims.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and no fields, so nothing is shared between calls; each
 * request gets its own OkHttpServices object and callback.
 */
public class WebServiceClient {
    /**
     * 用户登录
     * @param no，userId
     * @param password
     */
    public static void loginPost(String no, String password, final Handler handler){
        // Posts the user number and password to the login API. On a clean code-0 reply the token
        // and login id go into shared preferences and the handler is passed to
        // UserService.saveOrUpdate, and this callback sends no message of its own; every other
        // outcome ends with one handler message from this method.
        OkHttpServices httpServices = new OkHttpServices();
        // Only API_NAME is replaced here; the other upper-case tokens in the query are left as
        // written when the URL is handed to OkHttpServices.
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "login");
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is reported through LogUtil and the request is still sent with
        // whatever fields were added before the failure.
        try {
            jsonObject.put("no", no);
            jsonObject.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
            String str = "login _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
            LogUtil.postCatchedException(str);
        }
        // Both callback methods run on an OkHttp thread, and the handler passes the message on to
        // its own thread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                //404服务器连接失败
                message.what = 404;
                // A network failure maps to what 404. A reply that cannot be parsed also sends 404
                // below, so the handler sees the same value for both.
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string before the status check because it is also appended
                // to the error report, and an OkHttp response body can be consumed only once.
                String responseBody = response.body().string();
                Message message = new Message();
                // contrastCode is true for each listed 4xx and 5xx status, and every one of them
                // is reported as what 401. A 500 and a rejected session therefore look the same to
                // the handler.
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    // getInt throws JSONException when "code" is missing or not a number. That
                    // lands in the catch below and sends 404.
                    Integer code = responseJson.getInt("code");

                    if(code == 0) {
                        //登录成功
                        UserDto userDto = JsonHelper.fromJson(responseJson.getJSONObject("data").toString(), UserDto.class);
                        // The token and login id are saved under the keys "preferences_token" and
                        // "preferences_loginId" before the user row is saved.
                        String token = userDto.getToken();
                        String loginId = String.valueOf(userDto.getLoginId());
                        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_loginId", loginId);
                        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_token", token);
                        // The handler is handed on, so any message for a successful login comes
                        // from UserService rather than from this callback.
                        UserService.saveOrUpdate(userDto,handler,true);
                    } else {
                        //登录失败
                        message.what = code;
                        // A non-zero server code is passed through unchanged as message.what; for
                        // example, a reply with "code":1001 reaches the handler as what 1001.
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception in the try sends 404 and is reported with the raw body
                    // appended. This covers a reply that is not JSON, a missing "data" object and
                    // an exception thrown by the save call.
                    message.what = 404;
                    handler.sendMessage(message);
                    LogUtil.e("JSON-"+ LogUtil.getStackMsg(e));
                    String str = "login _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, jsonObject.toString(), callback);
    }

    /**
     * 用户登出
     */
    public static void logoutPost(){
        // Sends the logout request with an empty body and ignores its outcome, since both callback
        // methods are empty.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "logout");
        String body = "";
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        };
        httpServices.asynPost(url, body, callback);
        // The local user is deleted as soon as the request is queued, without waiting for the
        // reply, so the local logout happens even when the server cannot be reached.
        UserService.deleteUser();
    }
    /**
     * 检查员查看指定日期的巡查任务列表
     * @param date
     * @param handler
     */
    public static void listInspectorTaskPost(Date date,final Handler handler){
        // Fetches the inspector's tasks for one day. The date is formatted by StringHelper.format
        // into the wrapper, and the array under data.inspectionTaskResponseDtos is parsed as
        // InspectionTaskRequestDto objects.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "listInspectionTask");
        InspectionTaskQueryWrapper wrapper=new InspectionTaskQueryWrapper();
        wrapper.setDate(StringHelper.format(date));
        String body = JsonHelper.toJson(wrapper);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                // This method reports network and parse failures as what 4, while loginPost uses
                // 404 for the same cases.
                message.what = 4;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP error statuses are still turned into what 401 here, before any JSON
                // parsing.
                String responseBody = response.body().string();
                Message message = new Message();
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    if(code == 0) {
                            // getString returns the nested array as JSON text, which JsonHelper
                            // then maps to the DTO array type.
                            InspectionTaskRequestDto[] inspectionTaskDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("inspectionTaskResponseDtos"),InspectionTaskRequestDto[].class);
                            // An empty list sends what 0 at once and leaves the database
                            // untouched. With one or more tasks no message is sent here; the date
                            // and the handler go to InspectionTaskService.saveOrUpdate instead.
                            if(inspectionTaskDtos.length==0){
                                message.what=0;
                                handler.sendMessage(message);
                                return;
                            }
                            //保存到数据库中
                            InspectionTaskService.saveOrUpdate(date,inspectionTaskDtos,handler);
                        }else {
                            //失败
                            message.what = code;
                            handler.sendMessage(message);
                        }
                }catch(Exception e){
                    // A parse failure, or an exception thrown by the save call, sends what 4 and
                    // reports the raw body.
                    message.what = 4;
                    handler.sendMessage(message);
                    LogUtil.e("JSON-listInspectionTask-" + LogUtil.getStackMsg(e));
                    String str = "listInspectionTask _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, body, callback);
    }
    /**
     * Copies five answer fields of each LiveRecord (idx, answer, record id, answer number and
     * other answer) into a request DTO, in list order. An empty source gives an empty list, and
     * one DTO is made per record, so two records always give two DTOs.
     */
    private static List<LiveRecordRequestDto> convert(List<LiveRecord> source){
        List<LiveRecordRequestDto> ret=new ArrayList<LiveRecordRequestDto>();
        for(LiveRecord record:source){
            LiveRecordRequestDto target=new LiveRecordRequestDto();
            target.setIdx(record.getIdx());
            target.setAnswer(record.getAnswer());
            target.setLiveRecordId(record.getLiveRecordId());
            target.setAnswerNum(record.getAnswerNum());
            target.setAnswerOther(record.getAnswerOther());
            ret.add(target);
        }
        return ret;
    }
    /**
     * 根据任务id获取巡查任务并更新出席人数
     * @param inspectionTaskId
     */
    public static void findInspectionTaskPost(Long inspectionTaskId){
        // Asks for one task by id. On code 0 it writes only the task's teacher, male and female
        // attendance counts into local storage through InspectionTaskService.saveOrUpdate. No
        // handler is involved, so network failures, listed error statuses and non-zero codes end
        // without any notice.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "findInspectionTask");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inspectionTaskId", inspectionTaskId);
        } catch (Exception e) {
            e.printStackTrace();
            String str = "findInspectionTask _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
            LogUtil.postCatchedException(str);
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                // A listed error status stops the callback here, before the body is parsed.
                if(WebServiceClient.contrastCode(response.code())) {
                    return;
                }

                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    if(code == 0) {
                            // The whole "data" object is mapped to one InspectionTaskRequestDto,
                            // and only its id and three attendance counts are used.
                            InspectionTaskRequestDto inspectionTaskRequestDto = JsonHelper.fromJson(responseJson.getJSONObject("data").toString(), InspectionTaskRequestDto.class);
                            InspectionTaskService.saveOrUpdate(inspectionTaskRequestDto.getInspectionTaskId(), inspectionTaskRequestDto.getTeacherNumAttend(), inspectionTaskRequestDto.getMaleNumAttend(), inspectionTaskRequestDto.getFemaleNumAttend());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    String str = "findInspectionTask _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, jsonObject.toString(), callback);
    }
    /**
     * 在线填写并上报信息
     * @param endArrivalTime
     * @param inspectionTaskId
     */
    public static void updateInspectionTaskPost(String endArrivalTime, Long inspectionTaskId,final Handler handler){
        // Uploads the filled-in report for a task, with the end arrival time taken from the caller
        // rather than from the stored task. The stored InspectionTask row and its LiveRecord
        // answers are read on the calling thread before the request is queued.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "updateInspectionTask");
        InspectionTaskRequestWrapper inspectionTaskRequestWrapper=new InspectionTaskRequestWrapper();
        // The result is dereferenced below without a null check, so the task must already exist in
        // local storage.
        InspectionTask inspectionTask=InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        // A default Realm instance stays open while LiveRecordService reads the records and is
        // closed right after.
        Realm realm=Realm.getDefaultInstance();
        List<LiveRecord> liveRecords=LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();
        inspectionTaskRequestWrapper.setInspectionTaskId(inspectionTaskId);
        // A null situation is sent as an empty string; otherwise its toString value is sent.
        String situation="";
        if(inspectionTask.getSituation()!=null){
            situation=inspectionTask.getSituation().toString();
        }
        inspectionTaskRequestWrapper.setSituation(situation);
        inspectionTaskRequestWrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        inspectionTaskRequestWrapper.setEndArrivalTime(endArrivalTime);
        inspectionTaskRequestWrapper.setStudentNum(inspectionTask.getStudentNum());
        inspectionTaskRequestWrapper.setMakeupNum(inspectionTask.getMakeupNum());
        inspectionTaskRequestWrapper.setTeacherName(inspectionTask.getTeacherName());
        inspectionTaskRequestWrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        inspectionTaskRequestWrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        inspectionTaskRequestWrapper.setSupplement(inspectionTask.getSupplement());
        inspectionTaskRequestWrapper.setRemark(inspectionTask.getRemark());
        inspectionTaskRequestWrapper.setOrganizationAddr(inspectionTask.getOrganizationAddr());
        // Unlike the two-argument overload, this body also carries the attendance counts, the male
        // and female totals and both reject-sign fields.
        inspectionTaskRequestWrapper.setTeacherNumAttend(inspectionTask.getTeacherNumAttend());
        inspectionTaskRequestWrapper.setMaleNumAttend(inspectionTask.getMaleNumAttend());
        inspectionTaskRequestWrapper.setFemaleNumAttend(inspectionTask.getFemaleNumAttend());
        inspectionTaskRequestWrapper.setMaleNum(inspectionTask.getMaleNum());
        inspectionTaskRequestWrapper.setFemaleNum(inspectionTask.getFemaleNum());
        inspectionTaskRequestWrapper.setTeacherRejectSign(inspectionTask.getTeacherRejectSign());
        inspectionTaskRequestWrapper.setInspectorRejectSign(inspectionTask.getInspectorRejectSign());
        List<LiveRecordRequestDto> liveRecordDtos=convert(liveRecords);
        // toArray with a zero-length array returns a new array sized to the list; for example,
        // three records give a three-element array.
        inspectionTaskRequestWrapper.setLiveRecordRequestDtos(liveRecordDtos.toArray(new LiveRecordRequestDto[0]));
        String body = JsonHelper.toJson(inspectionTaskRequestWrapper);
        // The full request body, including every answer, is written to the debug log.
        LogUtil.d4k("bodyLog-1-"+body);
        // This is the three-argument overload of updateInspectionTaskPost.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Message message = new Message();
                // As elsewhere, any listed HTTP error status becomes what 401 before the body is
                // parsed.
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    // Code 0 sends what 0 and any other code sends that code. In this overload
                    // success also reaches the handler, while the two-argument overload reports
                    // success through the event bus.
                    if(code == 0) {
                        message.what=0;
                    } else {
                        //失败
                        message.what = code;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // An unreadable reply sends what 4 here, while the two-argument overload sends
                    // 404 for the same case.
                    message.what = 4;
                    handler.sendMessage(message);
                    LogUtil.e("JSON-"+ LogUtil.getStackMsg(e));
                    String str = "updateInspectionTask _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, body, callback);
    }
    /**
     * 检查员更新评分任务状态
     * @param inspectionTaskId
     */
    public static void updateStatusOfInspectionTaskPost(Long inspectionTaskId){
        // Updates a task's status on the server and reports only through the event bus. It posts
        // "Preview_Success" when the reply code is 0, and "Preview_Failure" on a network error, a
        // non-zero code or an unreadable reply, each with empty content.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "updateStatusOfInspectionTask");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inspectionTaskId", inspectionTaskId);
        } catch (Exception e) {
            e.printStackTrace();
            String str = "updateStatusOfInspectionTask _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
            LogUtil.postCatchedException(str);
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BaseEvent event=EventFactory.getInstance();
                event.type="Preview_Failure";
                event.content="";
                EventBusUtil.post(event);
           }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback does not call contrastCode. An error status whose body still
                // parses with code 0 counts as success, and a body that is not JSON ends in the
                // catch as a failure.
                String responseBody = response.body().string();
                LogUtil.d4k("sLog-1-"+responseBody);
               try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    // A fresh event comes from EventFactory for each outcome, and its type is set
                    // before content and before posting.
                    BaseEvent event=EventFactory.getInstance();
                    if(code==0){
                        event.type = "Preview_Success";
                    }else{
                        event.type = "Preview_Failure";
                    }
                    event.content="";
                    EventBusUtil.post(event);
                } catch (Exception e) {
                    BaseEvent event=EventFactory.getInstance();
                    event.type="Preview_Failure";
                    event.content="";
                    EventBusUtil.post(event);
                    LogUtil.e("JSON-"+ LogUtil.getStackMsg(e));
                    String str = "updateStatusOfInspectionTask _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, jsonObject.toString(), callback);
    }
    /**
     * 检查员在线填写信息并上报，新增界面
     * @param inspectionTaskId
     */
    public static void updateInspectionTaskPost(Long inspectionTaskId,final Handler handler){
        // Uploads the stored task report using the end arrival time already saved on the task. It
        // sends fewer fields than the three-argument overload: no attendance counts, male or
        // female totals, or reject signs.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "updateInspectionTask");
        InspectionTaskRequestWrapper requestWrapper = new InspectionTaskRequestWrapper();
        InspectionTask inspectionTask=InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        Realm realm = Realm.getDefaultInstance();
        // The LiveRecord rows are queried directly and copied with copyFromRealm. The copies are
        // detached objects that can still be read after realm.close() on the next line.
        List<LiveRecord> liveRecords = realm.copyFromRealm(realm.where(LiveRecord.class).equalTo("inspectionTaskId", inspectionTaskId).findAll());
        realm.close();
        requestWrapper.setInspectionTaskId(inspectionTaskId);
        String situation="";
        // As in the other overload, a null situation becomes an empty string.
        if(inspectionTask.getSituation()!=null){
            situation=inspectionTask.getSituation().toString();
        }
        requestWrapper.setSituation(situation);
        requestWrapper.setBeginArrivalTime(inspectionTask.getBeginArrivalTime());
        requestWrapper.setEndArrivalTime(inspectionTask.getEndArrivalTime());
        requestWrapper.setStudentNum(inspectionTask.getStudentNum());
        requestWrapper.setMakeupNum(inspectionTask.getMakeupNum());
        requestWrapper.setTeacherName(inspectionTask.getTeacherName());
        requestWrapper.setOrganizationStaffName(inspectionTask.getOrganizationStaffName());
        requestWrapper.setEquipmentQty(inspectionTask.getEquipmentQty());
        requestWrapper.setSupplement(inspectionTask.getSupplement());
        requestWrapper.setRemark(inspectionTask.getRemark());
        List<LiveRecordRequestDto> liveRecordDtos = convert(liveRecords);
        requestWrapper.setLiveRecordRequestDtos(liveRecordDtos.toArray(new LiveRecordRequestDto[0]));
        String body = JsonHelper.toJson(requestWrapper);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                //404服务器连接失败
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            // The body is read before the status check so that it can go into the error report.
            String responseBody = response.body().string();
            Message message = new Message();
            if(WebServiceClient.contrastCode(response.code())) {
                message.what = 401;
                handler.sendMessage(message);
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                Integer code = responseJson.getInt("code");
                // On success an upload-notification event is posted and the handler gets no
                // message. Only failures reach the handler: 5003 and any other server code are
                // passed through as message.what, and an unreadable reply sends 404.
                if(code == 0) {
                        BaseEvent event=EventFactory.getInstance();
                        event.type="Main_Notification_Upload";
                        event.content="";
                        EventBusUtil.post(event);
                } else if(ApplicationConstants.TOKEN_INVALID==code){
                    message.what=ApplicationConstants.TOKEN_INVALID;
                    handler.sendMessage(message);
                }else{
                    //失败
                    message.what = code;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                message.what = 404;
                handler.sendMessage(message);
                LogUtil.e("JSON-" + LogUtil.getStackMsg(e));
                String str = "updateInspectionTask _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                LogUtil.postCatchedException(str);
                }
            }
            };
        httpServices.asynPost(url, body, callback);
    }
    /**
     * 上报照片信息
     * @param taskFiles
     * @param context
     * isMain主界面点击上传true，预览界面false
     * @return
     */
    public static Integer updateInspectionTaskFilePost(List<InspectionTaskFile> taskFiles, Context context, boolean isMain) {
        // Uploads photos one at a time and stops at the first one that is not accepted. It returns
        // 0 when every file in the list is accepted, which includes an empty list, and null after
        // any failure. Progress is reported through event-bus events, and the success events carry
        // the file's index as their content.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "updateInspectionTaskFile");
        InspectionTaskFile taskFile = null;
        for (int i = 0; i < taskFiles.size(); i++) {
            taskFile = taskFiles.get(i);
            // A new JSON body is built for each file, so no field carries over from the previous
            // photo.
            JSONObject jsonObject = new JSONObject();
            try {
                String fileName = taskFile.getFileName();
                jsonObject.put("inspectionTaskId", taskFile.getInspectionTaskId());
                jsonObject.put("type", taskFile.getType());
                // Each image is read from its local path and encoded by compressionHelper into the
                // "file" field, so the image data travels inside the JSON body itself.
                jsonObject.put("file", compressionHelper.imageEncode(taskFile.getLocalFilePath(), context));
                // The check is case-sensitive and matches ".jpg" anywhere in the name: "IMG_1"
                // becomes "IMG_1.jpg", "a.jpg" stays as it is, and "a.JPG" becomes "a.JPG.jpg".
                if (!fileName.contains(".jpg")) {
                    fileName = fileName + ".jpg";
                }
                jsonObject.put("filename", fileName);
                jsonObject.put("remark", taskFile.getRemark());
            } catch (JSONException e) {
                String str = "updateInspectionTaskFile -1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
                LogUtil.postCatchedException(str);
            }
            // httpServices.post runs on the calling thread and returns the parsed reply, so the
            // next file is sent only after this one has been answered.
            JSONObject responseJson = httpServices.post(url, jsonObject.toString());
            try {
                Integer code = responseJson.getInt("code");
                LogUtil.d4k("sLog-3-"+code);
                //失败
                if (isMain && code != 0 && code != ApplicationConstants.TASK_DISABLED) {
                    BaseEvent event = EventFactory.getInstance();
                    event.type = "Main_Notification_Upload_Error";
                    // The error events carry the server code as their content, not the file index.
                    event.content = String.valueOf(code);
                    EventBusUtil.post(event);
                    return null;
                }
                if (!isMain && code != 0) {
                    BaseEvent event = EventFactory.getInstance();
                    event.type = "Preview_Notification_Error";
                    event.content = String.valueOf(code);
                    EventBusUtil.post(event);
                    return null;
                }
                // A file accepted with code 0 is marked uploaded in local storage before its
                // success event is posted, and then the loop goes on. For example, three accepted
                // files on the main screen post success events with content "0", "1" and "2", and
                // the method returns 0.
                if (isMain && code == 0) {
                    InspectionTaskFileService.updateUpLoadType(taskFile);
                    BaseEvent event = EventFactory.getInstance();
                    event.type = "Main_Notification_Upload_Success";
                    event.content = String.valueOf(i);
                    EventBusUtil.post(event);
                }
                if (!isMain && code == 0) {
                    InspectionTaskFileService.updateUpLoadType(taskFile);
                    BaseEvent event = EventFactory.getInstance();
                    event.type = "Preview_Notification_Success";
                    event.content = String.valueOf(i);
                    EventBusUtil.post(event);
                }
                //上报的时候本次任务评分已禁用
                if(ApplicationConstants.TASK_DISABLED==code){
                    InspectionTaskFileService.updateUpLoadType(taskFile);
                    BaseEvent event = EventFactory.getInstance();
                    event.type = "Main_Task_Disabled";
                    event.content = String.valueOf(i);
                    EventBusUtil.post(event);
                    return null;
                }
            } catch (Exception e) {
                    // An exception while reading the reply code picks the Timeout event type for
                    // the current screen, reports the error and ends the upload with null. Files
                    // sent before this one keep their uploaded mark.
                    BaseEvent event = EventFactory.getInstance();
                    if(isMain){
                        event.type = "Main_Notification_Timeout";
                    }else {
                        event.type = "Preview_Notification_Timeout";
                    }
                String str = "updateInspectionTaskFile _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
                LogUtil.postCatchedException(str);
                LogUtil.d4k(",responseJson=" + responseJson.toString());
                EventBusUtil.post(event);
                return null;
            }
        }
        return 0;
    }

    /**
     * 取消检查任务-主界面、预览界面
     * @param inspectionTaskId
     * @param cancelRemark
     */
    public static void cancelInspectionTask(Long inspectionTaskId,String cancelRemark,final Handler handler,final String eventType){
        // Cancels a task with a remark. On code 0 it posts an event whose type is the caller's
        // eventType and whose object is the task id, so one method serves both the main screen and
        // the preview screen; each failure goes to the handler instead.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "cancelInspectionTask");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inspectionTaskId", inspectionTaskId);
            jsonObject.put("cancelRemark", cancelRemark);
        } catch (JSONException e) {
            e.printStackTrace();
            String str = "cancelInspectionTask _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e);
            LogUtil.postCatchedException(str);
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                //404服务器连接失败
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            String responseBody = response.body().string();
            Message message = new Message();
            // A listed HTTP error status sends what 401, as in the other callbacks.
            if(WebServiceClient.contrastCode(response.code())) {
                message.what = 401;
                handler.sendMessage(message);
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                Integer code = responseJson.getInt("code");
                if(code == 0) {
                        BaseEvent event=EventFactory.getInstance();
                        event.type = eventType;
                        event.content="";
                        // inspectionTaskId is captured from the method argument, so the event
                        // names the task that was cancelled.
                        event.object=inspectionTaskId;
                        EventBusUtil.post(event);
                } else {
                    //失败
                    message.what = code;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // A reply that cannot be parsed sends what 4, while a network failure above sends
                // 404.
                message.what = 4;
                handler.sendMessage(message);
                LogUtil.e("JSON-"+ LogUtil.getStackMsg(e));
                String str = "cancelInspectionTask _2:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, jsonObject.toString(), callback);
    }

    /**
     * 判断HTTP状态码是否为错误码
     * @param code
     * @return
     */
    private static boolean contrastCode(int code){
       // Only these exact statuses count as errors. For example, 401 and 503 return true, while
       // 200, 302, 418 and 429 return false because they are not in the list.
       int [] codes = {400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417,
         500, 501, 502, 503, 504, 505};
        for(int i=0;i<codes.length;i++){
            if(code==codes[i]){
                return true;
            }
        }
        return false;
    }
    /**
     * 根据培训id获取考核规则列表
     * @param trainingId
     * @param handler
     */
    public static void listTimeRulePost(Long trainingId, final Handler handler){
        // Loads the timing rules for a training. Every handler message carries the API name in
        // obj: the string "listTimeRule" on failure, or on success a SuccessResponseDto holding
        // that name and the parsed TimeRuleResponseDto array.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "listTimeRule");
        TimeRuleQueryWrapper wrapper=new TimeRuleQueryWrapper();
        wrapper.setTrainingId(trainingId);
        String body = JsonHelper.toJson(wrapper);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                message.what = 4;
                // obj is set on every failure path too, so the receiver of the message can match
                // each reply to this request.
                message.obj="listTimeRule";
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                // The raw reply is logged before the status check.
                LogUtil.d("listTimeRuleLog-1-"+responseBody);
                Message message = new Message();
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    message.obj="listTimeRule";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    if(code == 0) {
                        // The rules array under data.timeRuleResponseDtos is parsed as JSON text;
                        // an empty array still counts as success and sends what 0.
                        TimeRuleResponseDto[] timeRuleResponseDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("timeRuleResponseDtos"), TimeRuleResponseDto[].class);
                        //获取考核规则
                            message.what=0;
                        SuccessResponseDto successResponseDto=new SuccessResponseDto();
                        successResponseDto.setApiName("listTimeRule");
                        successResponseDto.setObject(timeRuleResponseDtos);
                        message.obj=successResponseDto;
                    }else {
                        //失败
                        message.what = code;
                        message.obj="listTimeRule";
                    }
                    // One message is sent for both code 0 and a server failure code, after obj has
                    // been filled on either path.
                    handler.sendMessage(message);
                }catch(Exception e){
                    message.what = 4;
                    message.obj="listTimeRule";
                    handler.sendMessage(message);
                    LogUtil.e("JSON-listTimeRule-" + LogUtil.getStackMsg(e));
                    String str = "listTimeRule_AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, body, callback);
    }
    /**
     * 根据培训id和考核时间获取签到信息
     * @param trainingId
     */
    public static void listTrainingStudentAttendPost(Long trainingId, Date date,final Handler handler){
        // Loads the sign-in records for a training on one date. It follows the same message
        // pattern as listTimeRulePost, with "listTrainingStudentAttend" as the API name in obj.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "listTrainingStudentAttend");
        TrainingStudentAttendQueryWrapper wrapper=new TrainingStudentAttendQueryWrapper();
        wrapper.setTrainingId(trainingId);
        // The Date is placed in the wrapper unchanged and its format is left to JsonHelper, while
        // listInspectorTaskPost formats its date with StringHelper first.
        wrapper.setDate(date);
        String body = JsonHelper.toJson(wrapper);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                message.what = 4;
                message.obj="listTrainingStudentAttend";
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Message message = new Message();
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    message.obj="listTrainingStudentAttend";
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    if(code == 0) {
                        // The array under data.trainingStudentAttendResponseDtos is parsed into
                        // TrainingStudentAttendResponseDto objects and wrapped in a
                        // SuccessResponseDto.
                        TrainingStudentAttendResponseDto[] trainingStudentAttendResponseDtos = JsonHelper.fromJson(responseJson.getJSONObject("data").getString("trainingStudentAttendResponseDtos"), TrainingStudentAttendResponseDto[].class);
                        message.what=0;
                        SuccessResponseDto successResponseDto=new SuccessResponseDto();
                        successResponseDto.setApiName("listTrainingStudentAttend");
                        successResponseDto.setObject(trainingStudentAttendResponseDtos);
                        message.obj=successResponseDto;
                    }else {
                        message.what = code;
                        message.obj="listTrainingStudentAttend";
                    }
                    handler.sendMessage(message);
                }catch(Exception e){
                    // A parse failure sends what 4 with the API name, the same as a network
                    // failure.
                    message.what = 4;
                    message.obj="listTrainingStudentAttend";
                    handler.sendMessage(message);
                    LogUtil.e("JSON-listTimeRule-" + LogUtil.getStackMsg(e));
                    String str = "listTrainingStudentAttend _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, body, callback);
    }

    /**
     * 检查员提交答案
     * @param inspectionTaskId
     */
    public static void updateStep2OfInspectionTaskPost(Long inspectionTaskId,final Handler handler){
        // Submits only the task id and its stored answers, which are read on the calling thread
        // before the request is queued. On code 0 the task id and the handler go to
        // InspectionTaskService.saveOrUpdate, and this callback sends no message of its own.
        OkHttpServices httpServices = new OkHttpServices();
        String url = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION"
                .replace("API_NAME", "updateStep2OfInspectionTask");
        InspectionTaskRequestWrapper inspectionTaskRequestWrapper=new InspectionTaskRequestWrapper();
        // A default Realm instance stays open while LiveRecordService reads the answers and is
        // closed right after.
        Realm realm=Realm.getDefaultInstance();
        List<LiveRecord> liveRecords=LiveRecordService.listLiveRecord(inspectionTaskId);
        realm.close();
        inspectionTaskRequestWrapper.setInspectionTaskId(inspectionTaskId);
        List<LiveRecordRequestDto> liveRecordDtos=convert(liveRecords);
        inspectionTaskRequestWrapper.setLiveRecordRequestDtos(liveRecordDtos.toArray(new LiveRecordRequestDto[0]));
        String body = JsonHelper.toJson(inspectionTaskRequestWrapper);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求网络有误信息
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                // The raw reply is logged before the status check.
                LogUtil.d4k("updateStep2OfInspectionTaskLog-1-"+responseBody);
                Message message = new Message();
                if(WebServiceClient.contrastCode(response.code())) {
                    message.what = 401;
                    handler.sendMessage(message);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    Integer code = responseJson.getInt("code");
                    if(code == 0) {
                            InspectionTaskService.saveOrUpdate(inspectionTaskId,handler);
                        } else {
                            //失败
                            message.what = code;
                            handler.sendMessage(message);
                        }
                } catch (Exception e) {
                    // An unreadable reply, or an exception thrown by the save call, sends what 4
                    // and reports the raw body.
                    message.what = 4;
                    handler.sendMessage(message);
                    String str = "updateStep2OfInspectionTaskPost _1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseBody;
                    LogUtil.postCatchedException(str);
                }
            }
        };
        httpServices.asynPost(url, body, callback);
    }
}
