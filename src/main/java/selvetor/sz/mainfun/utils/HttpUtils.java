/*
 * Sends HTTP requests to the app's server through two separate stacks and hands the results back
 * to callers. The xUtils methods (httpGet, the httpPost overloads, the request-code httpPostJson,
 * fileUpLoad and fileDownLoad) prefix Config.URL where they build a path and report each result as
 * an Android Message whose what is the caller's reCode, posted through BaseActivity.sendMsg. The
 * OkHttp methods (get, post, the callback httpPostJson, uppost and download) take full URLs and
 * report to an IResponseHandler. Each of these registers its Call in callsList under a new integer
 * key and returns that key so CancelHttp can cancel it, and its callback removes the call again.
 * All OkHttp requests share one client that getHttpClient rebuilds with the timeouts last given to
 * setTimeOut.
 */
package selvetor.sz.mainfun.utils;

import com.selvetor.sz.common.utils.Logger;
import android.annotation.SuppressLint;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.IResponseHandler;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    protected static Class<?> tag;
    /**
     * Created on first use, then replaced on every getHttpClient call by a copy that carries the
     * current timeouts.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Body type that uppost uses when it sends a file.
     */
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Body type for the OkHttp httpPostJson overload.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static Map<Class<?>,List<Call>> callsMap = new ConcurrentHashMap<>();
    /**
     * Timeouts in seconds for the OkHttp client, set by setTimeOut. A value of 0 makes
     * getHttpClient use 2000 seconds instead.
     */
    private static long timeconnect=0,timeread=0,timewrite=0;
    /**
     * The keys are handed out in increasing order as each call is registered; a finished call is
     * taken out in its callback.
     */
    private static SparseArray<Call> callsList = new SparseArray<>();
    /**
     * Read and incremented only inside newCallKey under the callsList lock, so the first key
     * handed out is 0, then 1, and so on.
     */
    private static int nextCallKey = 0;

    /**
     * Sends a GET to Config.URL + api with a connect timeout of 30000. On success the message
     * carries the response text in obj. On error it carries only reCode with obj left null, so the
     * receiver has to treat a null obj as a failure. A cancelled request shows a toast and sends
     * no message.
     */
    public static void httpGet(String api, final int reCode) {
        String tempApi = Config.URL + api;
        RequestParams entity = new RequestParams(tempApi);
        entity.setConnectTimeout(30000);
        entity.addHeader("Accept-Language", Config.language);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(x.app(), "已取消请求", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message ms = new Message();
                ms.what = reCode;
                BaseActivity.sendMsg(ms);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Message ms = new Message();
                ms.what = reCode;
                ms.obj = arg0;
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Posts every map entry as a string form field. A successful reply is sent with arg1 set to
     * position, so the receiver can tell which list item the reply belongs to.
     */
    public static void httpPost(String api,final HashMap<String, String> map, final int reCode,final int position,final String filePath) {
        String tempApi = Config.URL + api;
        RequestParams entity = new RequestParams(tempApi);
        entity.addHeader("Accept-Language", Config.language);
        entity.setConnectTimeout(30000);
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            entity.addBodyParameter(key, val);
        }
        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Only the two request codes tested here get a message on error. Any other code
                // fails without a message.
                if(reCode==3014||reCode==3015){
                    Message ms = new Message();
                    ms.what = reCode;
                    // Builds a text reply that holds the local file path and the map's Tsn and
                    // ChatLenth values. HashMap.get returns null for a missing key, and string
                    // concatenation then writes that as the text "null".
                    ms.obj = "{'rType': - ,'filePath':'"+filePath+"','Tsn':'"+map.get("Tsn")+"','ChatLenth':"+map.get("ChatLenth")+"}";
                    ms.arg1 = position;
                    BaseActivity.sendMsg(ms);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Message ms = new Message();
                ms.what = reCode;
                ms.obj = arg0;
                ms.arg1 = position;
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Posts string form fields. The connect timeout is 500000 while Config.IsPositioning is set
     * and 30000 otherwise. Every field is logged before sending. An error message carries arg1 =
     * 2019 and no obj, so the receiver can tell it apart from a reply.
     */
    public static void httpPost(String api,final HashMap<String, String> map, final int reCode) {
        String tempApi = Config.URL + api;
        // Kept for the callback, which compares it with the unbind endpoint URL to decide how to
        // shape the reply.
        final String finalUrl = tempApi;
        RequestParams entity = new RequestParams(tempApi);
        if (Config.IsPositioning) {
            entity.setConnectTimeout(500000);
        } else {
            entity.setConnectTimeout(30000);
        }
        entity.addHeader("Accept-Language", Config.language);
        Logger.e(TAG, "Language:" + Config.language);
        Logger.e(TAG, "url：" + tempApi);
        // If another thread changes the map during iteration, the exception is caught and the
        // request still goes out with only the fields added so far.
        try {
            StringBuilder params = new StringBuilder();
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Entry entry = (Entry) entries.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                entity.addBodyParameter(key, val);
                params.append(key + " =" + val + " , ");
            }
            Logger.e(TAG, "请求参数：" + params.toString());
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // Cleared after it has been read above, so the long timeout applies to this one request
        // only; the next caller has to set the flag again.
        Config.IsPositioning = false;
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message ms = new Message();
                ms.what = reCode;
                ms.arg1 = 2019;
                BaseActivity.sendMsg(ms);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Logger.e(TAG, "onSuccess() response:" + arg0);
                Message ms = new Message();
                ms.what = reCode;
                // For the unbind endpoint, the Tsn from the request is put in front of the reply
                // with "@#" between them. For example, Tsn "T1" and reply "{...}" give
                // "T1@#{...}", so the receiver learns which terminal was unbound.
                if ((Config.URL + "Terminal/UnBundTerminal").equals(finalUrl)) {
                    ms.obj = map.get("Tsn") + "@#" + arg0;
                } else {
                    ms.obj = arg0;
                }
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Works like the three-argument httpPost, using the same positioning timeout and resetting the
     * same flag, but can send a multipart body that includes files. Both error and success send
     * reCode, and only success sets obj.
     */
    public static void httpPost(String api,final HashMap<String, String> map, final int reCode,boolean isMultipart) {
        String tempApi = Config.URL + api;
        RequestParams entity = new RequestParams(tempApi);
        if(isMultipart){
            entity.setMultipart(true);
        }
        if (Config.IsPositioning) {
            entity.setConnectTimeout(500000);
        } else {
            entity.setConnectTimeout(30000);
        }
        entity.addHeader("Accept-Language", Config.language);
        try {
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Entry entry = (Entry) entries.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // keys starting with "userfile" carry a local file path to upload
                boolean b = key.startsWith("userfile");
                if (b) {
                    entity.addBodyParameter(key,new File(val),null);
                }else{
                    entity.addBodyParameter(key,val);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // Same one-shot reset of the positioning flag as in the three-argument overload.
        Config.IsPositioning = false;
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message ms = new Message();
                ms.what = reCode;
                BaseActivity.sendMsg(ms);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Message ms = new Message();
                ms.what = reCode;
                ms.obj = arg0;
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Sends the given JSON text as the raw body with a JSON Content-Type header. No connect
     * timeout is set here, so the library default applies.
     */
    public static void httpPostJson(String api,String json, final int reCode) {
        String tempApi = Config.URL + api;
        RequestParams entity = new RequestParams(tempApi);
        entity.addHeader("Accept-Language",Config.language);
        entity.addHeader("Content-Type","application/json; charset=utf-8");
        entity.setBodyContent(json);
        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // The error message has no obj, which is how the receiver tells it apart from a
                // reply.
                Message ms = new Message();
                ms.what = reCode;
                BaseActivity.sendMsg(ms);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Message ms = new Message();
                ms.what = reCode;
                ms.obj = arg0;
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Sends a multipart POST in which each map value is taken as a local file path and uploaded
     * under its key as the field name. Only a success sends a message, with the reply text in obj.
     * Errors and cancellation send nothing.
     */
    public static void fileUpLoad(String api,final HashMap<String, String> map, final int reCode) {
        RequestParams entity = new RequestParams(Config.URL + api);
        entity.addHeader("Accept-Language", Config.language);
        entity.setMultipart(true);
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            String name = key;
            File file = new File(val);
            entity.addBodyParameter(name, file, null);
        }
        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                Message ms = new Message();
                ms.what = reCode;
                ms.obj = arg0;
                BaseActivity.sendMsg(ms);
            }
        });
    }

    /**
     * Downloads the remote URL as given, with no Config.URL prefix, to localFilePath. On success
     * it sends a message whose obj is the saved File. Toasts are shown when the task waits,
     * starts, finishes or is cancelled, and progress is not reported.
     */
    public static void fileDownLoad(String remoteFilePath,String localFilePath,final int reCode){
        RequestParams params = new RequestParams(remoteFilePath);
        params.setAutoResume(true);//判断是否是断点续传
        params.setAutoRename(false);//判断文件命名是否按照回调中的文件命名规则
        params.setSaveFilePath(localFilePath);
        // Each download gets its own executor, built here, instead of the library's default one.
        params.setExecutor(new PriorityExecutor(2, true));
        params.addHeader("Accept-Language",Config.language);
        params.setCancelFast(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Message msg = new Message();
                msg.what = reCode;
                msg.obj = result;
                BaseActivity.sendMsg(msg);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),"已取消下载",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinished() {
                Toast.makeText(x.app(),"下载完成",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onWaiting() {
                Toast.makeText(x.app(),"等待下载",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStarted() {
                Toast.makeText(x.app(),"开始下载",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    public static void loadImage(String url,ImageView imageView){
        x.image().bind(imageView, url);//加载网络图片
    }

    /**
     * Builds a new client from the current one through newBuilder, so clients built later share
     * its connection pool and dispatcher. It then applies the three timeouts in seconds. For
     * example, after setTimeOut(10, 0, 0) the connect timeout is 10 seconds and the read and write
     * timeouts are 2000 seconds.
     */
    private static OkHttpClient getHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new okhttp3.OkHttpClient();
        }
        okhttp3.OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        if (timeconnect == 0) {
            builder.connectTimeout(2000, TimeUnit.SECONDS);
        } else {
            builder.connectTimeout(timeconnect, TimeUnit.SECONDS);
        }
        if (timeread == 0) {
            builder.readTimeout(2000, TimeUnit.SECONDS);
        } else {
            builder.readTimeout(timeread, TimeUnit.SECONDS);
        }
        if (timewrite == 0) {
            builder.writeTimeout(2000, TimeUnit.SECONDS);
        } else {
            builder.writeTimeout(timewrite, TimeUnit.SECONDS);
        }
        mOkHttpClient = builder.build();
        return mOkHttpClient;
    }

    /**
     * Values are in seconds and apply from the next OkHttp request, because getHttpClient reads
     * them each time it is called. Passing 0 for any of them brings back the 2000-second default.
     */
    public static void setTimeOut(long connect, long read, long write) {
        timeconnect = connect;
        timeread = read;
        timewrite = write;
    }

    /**
     * A null params map is treated as empty. Each entry is appended as key=value& with a null
     * value written as empty, and the result is put after "?". For example, {a=1, b=null} gives
     * url?a=1&b=& (entry order follows the map), and an empty map gives url?. Returns the key
     * CancelHttp uses for this call.
     */
    public static int get(String url, Map<String, String> params, final IResponseHandler callBack) {
        if (null == params) {
            params = new HashMap<>();
        }
        String value = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            value += entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue()) + "&";
        }
        Request request = new Request.Builder().url(url + "?" + value).method("GET", null).build();
        Call call = getHttpClient().newCall(request);
        // The call is stored under a new key from newCallKey, and the value returned below is
        // that same key. CancelHttp takes this key.
        final int key = newCallKey();
        // setCall returns the same Call, so it can be enqueued straight away. Registering before
        // enqueue means the callback's removeCall always finds the entry.
        setCall(key,call).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if(callBack !=null){
                    callBack.onFailure(0, e.getMessage(), "");
                }
                removeCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // An IOException thrown by the handler's onSuccess, for example while reading the
                // body, is reported through onFailure. Other exceptions are only printed, so
                // removeCall below still runs.
                try {
                    callBack.onSuccess(response);
                } catch (IOException e) {
                    callBack.onFailure(0, e.getMessage(), "");
                } catch (Exception e){
                    e.printStackTrace();
                }
                removeCall(call);
            }
        });
        return key;
    }

    /**
     * Sends only the Accept-Language header and ignores the call key returned by the four-argument
     * overload, so a call started this way cannot be cancelled through CancelHttp.
     */
    public static void post(String url, final Map<String, String> params, final IResponseHandler callBack) {
        final HashMap headerParams = new HashMap();
        headerParams.put("Accept-Language", Config.language);
        post(url,headerParams,params, callBack);
    }

    /**
     * Form-encodes params, with null values sent as empty strings and a null map giving an empty
     * form. It adds one header for each headerParams entry, or none if headerParams is null.
     * Returns the cancel key.
     */
    public static int post(String url, final Map<String, String> headerParams, final Map<String, String> params, final IResponseHandler callBack) {
        Map<String, String> headerMap = params;
        if (null == headerMap) {
            headerMap = new HashMap<>();
        }
        Headers headers = Headers.of();
        if (headerParams != null) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                headerBuilder.add(entry.getKey(),entry.getValue());
            }
            headers = headerBuilder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            builder.add(entry.getKey(),entry.getValue() == null?"":entry.getValue());
            param.append(entry.getKey() + " =" + entry.getValue() + " , ");
        }
        Logger.e(TAG, "url：" + url);

        Logger.e(TAG, "请求参数：" + param.toString());

        FormBody formBody = builder.build();
        Request request = new Request.Builder().url(url).headers(headers).post(formBody).build();
        Call call = getHttpClient().newCall(request);
        final int key = newCallKey();
        setCall(key,call).enqueue(new okhttp3.Callback() {
            @Override
            @SuppressLint("CheckResult")
            public void onFailure(Call call, final IOException e) {
                // Only failures are moved onto the main thread through a one-item Flowable.
                // onResponse below calls the handler directly on the OkHttp thread.
                if (callBack != null) {
                    // deliver the failure on the main thread
                    Flowable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    callBack.onFailure(0, e.getMessage(), "");
                                }
                            });
                }
                // The returned value is the call's key, or -1 if it was not registered.
                int count = removeCall(call);
                Logger.e(TAG, "onFailure() :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Any exception from the handler is printed and swallowed, so the call is
                    // always removed from the registry afterwards.
                    callBack.onSuccess(response);
                } catch (Exception e){
                    e.printStackTrace();
                }
                int count = removeCall(call);
                Logger.e(TAG, "onSuccess() response:" + response);
            }
        });
        return key;
    }

    /**
     * Posts the JSON text with the JSON media type and the Accept-Language header, and returns the
     * cancel key. Handler exceptions in onResponse are caught so the call is still removed.
     */
    public static int httpPostJson(String url, String json, final IResponseHandler callBack) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request = new Request.Builder().url(url).post(body).addHeader("Accept-Language", Config.language).build();
        Call call = getHttpClient().newCall(request);
        final int key = newCallKey();
        setCall(key,call).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack != null) {
                    callBack.onFailure(0, e.getMessage(), "");
                }
                int count = removeCall(call);
                Logger.e(TAG, "onFailure() count:" + count);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    callBack.onSuccess(response);
                } catch (Exception e){
                    e.printStackTrace();
                }
                int count = removeCall(call);
                Logger.e(TAG, "onSuccess() count:" + count);
            }
        });
        return key;
    }

    /**
     * Posts the whole file at filePath as the request body, with the plain-text media type and no
     * extra headers. Returns the cancel key.
     */
    public static int uppost(String url, String filePath, final IResponseHandler callBack) {
        File file = new File(filePath);
        Request request = new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_PLAIN, file)).build();
        Call call = getHttpClient().newCall(request);
        final int key = newCallKey();
        setCall(key,call).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack != null) {
                    callBack.onFailure(0, e.getMessage(), "");
                }
                int count = removeCall(call);
                Logger.e(TAG, "onFailure() count:" + count);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    callBack.onSuccess(response);
                } catch (Exception e){
                    e.printStackTrace();
                }
                int count = removeCall(call);
                Logger.e(TAG, "onSuccess() count:" + count);
            }
        });
        return key;
    }

    /**
     * Fetches url with GET and streams the body into desDir under the last path segment of the
     * url, as getFileName gives it. It reports running progress and then success to the handler,
     * and returns the cancel key.
     */
    public static int download(final String url, final String desDir, final IResponseHandler callBack) {
        Request request = new Request.Builder().url(url).method("GET", null).build();
        Call call = getHttpClient().newCall(request);
        final int key = newCallKey();
        setCall(key,call).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack != null) {
                    callBack.onFailure(0, e.getMessage(), "");
                }
                int count = removeCall(call);
                Logger.e(TAG, "count:" + count);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // OkHttp gives -1 here when the server sends no length, and that value is passed
                // unchanged to onProgress as the total.
                final long contentLength = response.body().contentLength();
                try {
                    File file = new File(desDir, getFileName(url));
                    is = response.body().byteStream();
                    long sum = 0;
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks. After each chunk, onProgress gets the bytes
                    // written so far, for example 2048, then 4096, then the total.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        final long finalSum = sum;
                        // A failing progress handler is caught on its own, so the download
                        // continues.
                        try {
                            callBack.onProgress(finalSum, contentLength);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Flushed before onSuccess, so the file holds all the bytes when the handler
                    // is told it is done. The response passed to the handler has a body that has
                    // already been fully read.
                    fos.flush();
                    try {
                        callBack.onSuccess(response);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onFailure(0, e.getMessage(), "");
                    }
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
                int count = removeCall(call);
                Logger.e(TAG, "count:" + count);
            }
        });
        return key;
    }

    // registers the call under the given key so it can later be cancelled via CancelHttp
    public static Call setCall(int count, Call call) {
        // Guarded by the same lock as newCallKey and removeCall, because registration happens on
        // the caller's thread and removal happens on OkHttp callback threads. SparseArray.put
        // replaces any call already stored under the same key.
        synchronized (callsList) {
            callsList.put(count,call);
        }
        return call;
    }

    /**
     * Hands out a key and then increments it, both inside the lock, so requests started at the
     * same time get different keys.
     */
    private static int newCallKey() {
        synchronized (callsList) {
            return nextCallKey++;
        }
    }

    // removes the call found by identity and returns its key, or -1 if it is not registered
    private static int removeCall(Call call) {
        synchronized (callsList) {
            // A linear scan over the stored values.
            int index = callsList.indexOfValue(call);
            if (index < 0) {
                return -1;
            }
            // The key is read before removeAt, because the index no longer points at this entry
            // once it is removed.
            int key = callsList.keyAt(index);
            callsList.removeAt(index);
            return key;
        }
    }

    /**
     * A key that was never issued or whose call has already finished finds nothing, and nothing
     * happens. A cancelled OkHttp call reports through onFailure with an IOException, and that
     * callback then removes it from the registry.
     */
    public static void CancelHttp(int count){
        if(callsList!=null){
            Call call = callsList.get(count);
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.apk" gives "c.apk", a path with no slash is
     * returned whole, and a path ending in a slash gives an empty name.
     */
    private static String getFileName(String path) {
        int separatorIndex = path.lastIndexOf("/");
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
    }
}
