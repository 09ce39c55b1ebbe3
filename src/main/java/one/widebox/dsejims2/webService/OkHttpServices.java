/*
 * Sends HTTP requests through one OkHttp client with 120-second timeouts. run and get use the URL
 * exactly as given. asynPost and post first fill the TOKEN, APP_VERSION and API_VERSION
 * placeholders from the first stored Realm User and fixed version strings. They then put the base
 * URL saved in preferences in front and log the full URL with the token masked. post blocks and
 * returns parsed JSON, or an empty object on any failure.
 */
package one.widebox.dsejims2.webService;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.internal.SampleApplicationLike;

import org.json.JSONObject;

public class OkHttpServices {

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each OkHttpServices instance builds its own client, so calls through one instance share its
     * connection pool.
     */
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    /**
     * Blocks the calling thread. It returns the body text for any HTTP status, since execute does
     * not fail on error codes.
     */
    public String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public void asynPost(String url, String json, Callback callback) {

        RequestBody body = RequestBody.create(JSON, json);
        // The Realm instance is opened and closed inside this call. If no User is stored, the
        // token stays empty and each TOKEN placeholder is removed.
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).findFirst();
        String appVersion = "2016"; //App Version
        String apiVersion = "2"; //API Version
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        realm.close();
        // String.replace changes every occurrence. For example, "q?t=TOKEN&v=APP_VERSION" with
        // token abc becomes "q?t=abc&v=2016".
        url = url.replace("TOKEN", token);
        url = url.replace("APP_VERSION", appVersion);
        url = url.replace("API_VERSION", apiVersion);
        // The base URL and the path are joined with no separator added between them.
        final String requestUrl = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_url") + url;
        LogUtil.d4k("asynPost-url=" + maskToken(requestUrl, token));
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        // Returns at once, and OkHttp calls the callback on its own worker thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Unlike asynPost, this does no placeholder filling or base URL prefixing, so url has to be
     * complete.
     */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public JSONObject post(String url, String json) {
        // These are declared outside the try so the catch block can log them.
        String responseJson = "";
        String requestUrl = "";
        String token = "";
        try {
            Realm realm = Realm.getDefaultInstance();
            User user = realm.where(User.class).findFirst();
            String appVersion = "2016";
            String apiVersion = "2";
            if (user != null) {
                token = user.getToken();
            }
            realm.close();
            url = url.replace("TOKEN", token);
            url = url.replace("APP_VERSION", appVersion);
            url = url.replace("API_VERSION", apiVersion);
            requestUrl = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_url") + url;
            RequestBody body = RequestBody.create(JSON, json);
            LogUtil.d4k("OkHttp_url=" + maskToken(requestUrl, token));
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            responseJson = response.body().string();

            // A body that is not a JSON object throws here and lands in the catch.
            return new JSONObject(responseJson);
        } catch (Exception e) {
            LogUtil.postCatchedException("okhttp_1:AppVersion_2.0.16\nurl=" + maskToken(requestUrl, token) + "\nresponseJson=" + responseJson + "\nmsg：" + LogUtil.getStackMsg(e));
            // Callers cannot tell a failed request from an empty reply except through the logged
            // exception.
            return new JSONObject();
        }
    }

    // Hides the user's token in text that goes to the logs
    private static String maskToken(String text, String token) {
        // A null or empty token returns the text unchanged. Replacing an empty string would put
        // the mask between every character.
        if (text == null || token == null || token.isEmpty()) {
            return text;
        }
        return text.replace(token, "***");
    }
}
