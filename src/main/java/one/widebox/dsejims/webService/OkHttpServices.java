/*
 * Holds one OkHttp client, with 50-second connect, write and read timeouts, for the app's HTTP
 * calls. run and post block the calling thread and return the response, while asynPost and get
 * enqueue the call and hand the result to the caller's Callback. Both POST methods build the
 * address the same way: they take the token of the first stored User from Realm, put it and the
 * app and API version codes in place of placeholder words in the given path, and prefix the base
 * address kept in preferences. run and get use the URL exactly as given.
 */
package one.widebox.dsejims.webService;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.entity.User;
import one.widebox.dsejims.internal.ApplicationConstants;
import one.widebox.dsejims.internal.SampleApplicationLike;

import org.json.JSONObject;

public class OkHttpServices {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built once per instance and reused by every call, so all requests from this object share
     * these timeouts and OkHttp's connection pool.
     */
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(50, TimeUnit.SECONDS)//设置连接超时时间
            .writeTimeout(50, TimeUnit.SECONDS)//设置写的超时时间
            .readTimeout(50, TimeUnit.SECONDS)//设置读取超时时间
            .build();

    public String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // The whole body is read into a string whatever the HTTP status code, so error responses
        // also come back as text.
        return response.body().string();
    }

    public void asynPost(String url, String json, Callback responseCallback) {
        RequestBody body = RequestBody.create(JSON, json);
        // Realm is opened only long enough to read the token and is closed before the request is
        // built. With no stored User the token stays empty, so the TOKEN placeholder is simply
        // removed.
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).findFirst();
        String token = "";
        if(user != null) token = user.getToken();
        realm.close();

        // Every occurrence of each placeholder is replaced; for example, the path
        // "/list?t=TOKEN&a=API_VERSION" with token "abc" and API version "2" becomes
        // "/list?t=abc&a=2".
        String httpUrl = url.replace("TOKEN", token)
                .replace("APP_VERSION", ApplicationConstants.APP_VERSION_CODE)
                .replace("API_VERSION", ApplicationConstants.API_VERSION_CODE);
        // The stored base address is joined directly to the path, so any separating slash has to
        // come from one of the two.
        String glbUrl = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_url") + httpUrl;
        // the token is masked so it does not end up in the log
        LogUtil.d4k("asynPost-url=" + (token == null || token.isEmpty() ? glbUrl : glbUrl.replace(token, "***")));
        Request request = new Request.Builder()
                .url(glbUrl)
                .post(body)
                .build();

        Call call = client.newCall(request);
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not on
        // the caller's thread.
        call.enqueue(responseCallback);
    }

    public void get(String url, Callback responseCallback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(responseCallback);
    }

    /**
     * Blocking, so on Android it cannot run on the main thread. Network errors, an empty body or
     * non-JSON text are all logged, reported and turned into an empty JSONObject instead of an
     * exception.
     */
    public JSONObject post(String url, String json) {
        // Declared outside the try so the catch block can report whatever text arrived when JSON
        // parsing fails.
        String responseJson = "";
        try {
            Realm realm = Realm.getDefaultInstance();
            User user = realm.where(User.class).findFirst();
            String token = "";
            if (user != null) token = user.getToken();
            realm.close();

            String httpUrl = url.replace("TOKEN", token)
                    .replace("APP_VERSION", ApplicationConstants.APP_VERSION_CODE)
                    .replace("API_VERSION", ApplicationConstants.API_VERSION_CODE);
            String glbUrl = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_url") + httpUrl;
            RequestBody body = RequestBody.create(JSON, json);
            // the token is masked so it does not end up in the log
            LogUtil.d4k("OkHttp_url=" + (token == null || token.isEmpty() ? glbUrl : glbUrl.replace(token, "***")));
            Request request = new Request.Builder()
                    .url(glbUrl)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            responseJson = response.body().string();
            return new JSONObject(responseJson);
        }
        catch (Exception e) {
            LogUtil.e("updateInspectionTaskFile JSON-3-"+ LogUtil.getStackMsg(e));
            LogUtil.postCatchedException("post_1:AppVersion_2.0.0_" + LogUtil.getStackMsg(e) + ",responseJson=" + responseJson);
            return new JSONObject();
        }
    }
}
