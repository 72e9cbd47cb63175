/*
 * Builds and runs one HTTP request to the app's server. buildRequest picks a multipart POST when a
 * bitmap is set, a GET query when isPost is false, and a form POST otherwise. send reads the
 * synonym flags and handler fields once, runs the blocking call on OkHttp's dispatcher executor
 * (or inline when async is false), and turns any transport, status or parse error into a JSON
 * failure reply. The dialog field is shared by two runnables posted to the main looper, the show
 * step and later the reply step. The parameter map also receives "method", so an instance that is
 * reused keeps its earlier fields.
 */
package tordalix.app.libs.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.dialog.LoadingDialog;

/**
 * One call of the server API: fill the fields with put/addParam/addArg, then send/execute/request
 * under the API name. The form goes to http://&lt;server host&gt;/&lt;config token&gt; (or &lt;path&gt;) with the
 * name in "method", off the main thread. The reply, a JSONObject, comes back on the main thread as
 * Message.obj: "result" true to the success-side handler, false or a failed request (as
 * {"result":false,"errmsg":...}) to the error-side handler. When only one side has a handler, it
 * gets both outcomes.
 */
public class ApiRequest {
    /**
     * One client for every request, so connection pool and dispatcher are shared; send's async
     * path also borrows this client's executor service.
     */
    private static final String TAG = "ApiRequest";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    // success side
    public Handler successHandler, resultHandler, responseHandler, handler;
    // error side
    public Handler errorHandler, failHandler;
    // show the loading dialog
    public boolean showLoading, showProgress, progressShow, showProgressDialog, loading;
    // false when the caller talks to a development server: the call and its reply are logged
    public boolean live = true, isRealServer = true, realServer = true, blockInfinityProgress = true;
    /**
     * With async false the call runs on the calling thread inside send; with enabled false send
     * returns without sending or replying; isPost false switches to a GET query, but a set file
     * still forces multipart POST.
     */
    public boolean async = true, enabled = true, isPost = true;
    /** Sent to http://&lt;server host&gt;/path instead of the config token. */
    public String path;

    /**
     * buildRequest reads the config from this context's application, and the loading dialog needs
     * it to be an Activity.
     */
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Insertion order is kept, so fields go out in the order they were put; putting a key again
     * keeps its first position with the newest value. Null values are stored here but left out of
     * every request body.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Bitmap file;
    /**
     * Written by the show runnable and read by the reply runnable, both on the main thread; stays
     * null when no dialog was shown.
     */
    private LoadingDialog dialog;

    public ApiRequest(Context context) {
        this.context = context;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    public void addArg(String key, String value) {
        put(key, value);
    }

    /** Sent as the JPEG part upload_file[1]; the request becomes multipart. */
    public void putFile(Bitmap bitmap) {
        file = bitmap;
    }

    public void execute(String method) {
        send(method);
    }

    public void request(String method) {
        send(method);
    }

    public void send(final String method) {
        if (!enabled) {
            return;
        }
        // Any one of the five flags turns the dialog on.
        final boolean showDialog = showLoading || showProgress || progressShow || showProgressDialog || loading;
        // Logging happens when at least one of the four flags is false; with all left at true
        // nothing is logged, and setting only live to false is enough to log.
        final boolean logged = !(live && isRealServer && realServer && blockInfinityProgress);
        // First non-null wins in this order: with both resultHandler and handler set,
        // resultHandler gets the reply.
        final Handler onSuccess = first(successHandler, resultHandler, responseHandler, handler);
        final Handler onError = first(errorHandler, failHandler);
        // Goes into the shared map, so it is sent and logged with the other fields; a second send
        // on this object overwrites it.
        params.put("method", method);

        // With a non-Activity context no dialog appears, even if one of the flags asks for it.
        if (showDialog && context instanceof Activity) {
            main.post(new Runnable() {
                public void run() {
                    Activity activity = (Activity) context;
                    // A closing activity gets no dialog; dialog then stays null and the reply step
                    // skips the dismiss.
                    if (!activity.isFinishing()) {
                        dialog = new LoadingDialog(activity);
                        dialog.show();
                    }
                }
            });
        }
        Runnable call = new Runnable() {
            public void run() {
                JSONObject reply;
                try {
                    // execute blocks, on a dispatcher thread when async, otherwise on the thread
                    // that called send.
                    Response response = CLIENT.newCall(buildRequest()).execute();
                    try {
                        // A non-2xx status goes through the same failure path as network errors; a
                        // 500 status gives errmsg "HTTP 500".
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // A body that is not a JSON object throws JSONException and becomes a
                        // failure reply.
                        reply = new JSONObject(response.body().string());
                    } finally {
                        // Closing in finally returns the connection to the pool even when the
                        // status check or the parse throws.
                        response.close();
                    }
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    reply = new JSONObject();
                    try {
                        reply.put("result", false);
                        // A null exception message becomes the text "null" through String.valueOf,
                        // so errmsg is always present.
                        reply.put("errmsg", String.valueOf(e.getMessage()));
                    } catch (JSONException ignored) {
                    }
                }
                if (logged) {
                    Log.d(TAG, method + " " + params + " -> " + reply);
                }
                final JSONObject obj = reply;
                main.post(new Runnable() {
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // optBoolean treats a missing result as false. When only one side has a
                        // handler it gets both outcomes; with neither set nothing is sent.
                        Handler target = obj.optBoolean("result") ? first(onSuccess, onError) : first(onError, onSuccess);
                        if (target != null) {
                            // The handler receives what 0 with the reply JSONObject as obj.
                            Message.obtain(target, 0, obj).sendToTarget();
                        }
                    }
                });
            }
        };
        if (async) {
            // The runnable is handed to OkHttp's own executor instead of a new thread; inside it
            // the call is still synchronous.
            CLIENT.dispatcher().executorService().execute(call);
        } else {
            // Even here the reply is posted to the main looper, so a caller on the main thread
            // receives it only after its current task returns.
            call.run();
        }
    }

    private Request buildRequest() {
        AppEnvironment.Config config = ((AppEnvironment) context.getApplicationContext()).config;
        // Any mode containing "debug", such as "debug_local", selects the debug host.
        String host = config.getMode().contains("debug") ? config.getDebugHost() : config.getHost();
        String target = path != null ? path.replaceFirst("^/", "") : config.getToken();
        HttpUrl url = HttpUrl.get("http://" + host + "/" + target);

        if (file != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Compressed in memory at JPEG quality 90 each time the request is built.
            file.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            // The part name and file name are fixed; only one image can be sent per request.
            body.addFormDataPart("upload_file[1]", "file.jpg",
                    RequestBody.create(MediaType.get("image/jpeg"), jpeg.toByteArray()));
            return new Request.Builder().url(url).post(body.build()).build();
        }
        if (!isPost) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * Returns the first non-null argument, or null when all are null; send uses it for handler
     * precedence and for the fallback to the other side.
     */
    private static Handler first(Handler... handlers) {
        for (Handler h : handlers) {
            if (h != null) {
                return h;
            }
        }
        return null;
    }
}
