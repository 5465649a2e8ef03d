/*
 * Builds one HTTP request, sends it and hands the parsed result to a NormalCallBack. Calls chain
 * as get or post, then with, addHeader and addParams, then execute; build returns the same object.
 * execute calls onBefore at once on the calling thread and runs the network call on a new thread.
 * It then posts one result runnable to the main thread, followed by onAfter. The response must be
 * a JSON object whose code is 0 for success, and its whole object is then parsed into the
 * callback's type.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.app.Activity;
import android.content.Context;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the school API (settings.xml's api_base_url + prefix + path), run on a background
 * thread. Results for a finishing activity, or a fragment no longer added, are dropped.
 */
public class ApiRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * The Activity or Fragment whose state decides whether the result is delivered; null or any
     * other object always receives it.
     */
    private Object caller;

    private ApiRequest(Context context, String method, String prefix, String path) {
        this.method = method;
        // trim strips the outer slashes from each part so the join uses exactly one, e.g. base
        // "host/", prefix "/api/" and path "list" give "host/api/list".
        this.url = trim(context.getString(R.string.api_base_url)) + "/" + trim(prefix) + "/" + trim(path);
    }

    public static ApiRequest get(Context context, String prefix, String path) {
        return new ApiRequest(context, "GET", prefix, path);
    }

    public static ApiRequest post(Context context, String prefix, String path) {
        return new ApiRequest(context, "POST", prefix, path);
    }

    public ApiRequest with(Object caller) {
        this.caller = caller;
        return this;
    }

    public ApiRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Kept in insertion order, and a repeated key replaces the earlier value. GET sends params in
     * the query string, POST in the form body.
     */
    public ApiRequest addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest build() {
        return this;
    }

    public <T> void execute(final NormalCallBack<T> callBack) {
        callBack.onBefore();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Runnable result = request(callBack);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the caller is gone, neither the result nor onAfter runs, so an
                        // onBefore can go unmatched.
                        if (callerAlive()) {
                            result.run();
                            callBack.onAfter();
                        }
                    }
                });
            }
        }).start();
    }

    private <T> Runnable request(final NormalCallBack<T> callBack) {
        try {
            final String body = send();
            JsonObject json = GSON.fromJson(body, JsonObject.class);
            final ws_ret ret = GSON.fromJson(json, ws_ret.class);
            // Any nonzero code goes to onFail with the server's own ws_ret, before data is looked
            // at.
            if (ret.getCode() != 0) {
                return fail(callBack, ret);
            }
            // A callback typed as ws_ret needs no data. Any other callback gets onNoData when data
            // is missing or JSON null, and by default that also ends in onFail.
            if (callBack.getType() != ws_ret.class && (!json.has("data") || json.get("data").isJsonNull())) {
                return new Runnable() {
                    @Override
                    public void run() {
                        callBack.onNoData(ret);
                    }
                };
            }
            // T is read from the whole response object, not from data alone, so its fields must
            // match the top-level keys.
            final T data = GSON.fromJson(json, callBack.getType());
            return new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(data);
                }
            };
        } catch (Exception e) {
            // Network errors, a non-200 status and malformed JSON all land here as code -1 with
            // the exception's message, or with its toString when the message is null.
            return fail(callBack, new ws_ret(-1, e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    private static Runnable fail(final NormalCallBack<?> callBack, final ws_ret ret) {
        return new Runnable() {
            @Override
            public void run() {
                callBack.onFail(ret);
            }
        };
    }

    private String send() throws Exception {
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        // Null when no params were added; GET then uses the bare url and POST sends an empty body.
        String form = query.build().getEncodedQuery();
        boolean post = "POST".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(post || form == null ? url : url + "?" + form).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write((form == null ? "" : form).getBytes("UTF-8"));
            out.close();
        }
        // Any status other than 200 is thrown, e.g. a 500 reaches onFail as code -1 with the
        // message "HTTP 500"; the error body is never read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private boolean callerAlive() {
        // A finishing activity drops the result, and a fragment must still be added to its
        // activity to receive it.
        if (caller instanceof Activity) {
            return !((Activity) caller).isFinishing();
        }
        if (caller instanceof Fragment) {
            return ((Fragment) caller).isAdded();
        }
        return true;
    }

    private static String trim(String part) {
        return part.replaceAll("^/+|/+$", "");
    }
}
