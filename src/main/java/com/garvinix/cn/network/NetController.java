/*
 * Wraps one shared OkHttp client (10 s connect, 20 s read timeout) to send asynchronous requests:
 * JSON POSTs, plain GETs, multipart form uploads from file paths or a byte array, and file
 * downloads. Every method builds an OkHttp Request and enqueues it, so results arrive later on the
 * caller's Callback rather than on the calling thread. The first getInstance call creates the
 * client, and later calls reuse it. One download variant handles the response itself: it writes to
 * a temporary file name, renames the file once the download completes, and reports progress,
 * success and failure as EventBus MessageEvents tagged with the caller's type.
 */
package com.garvinix.cn.network;

import android.content.Context;

import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.YoumenController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NetController {
    /**
     * Built once in the private constructor; every request method enqueues on this client, so all
     * calls share its timeouts and connection pool.
     */
    private final OkHttpClient mOkClient;
    private static NetController mNetController = null;
    private String mCurrentNetType;

    private NetController(){
        mOkClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }
    public static NetController getInstance(){
        if(null == mNetController) {
            mNetController = new NetController();
        }

        return mNetController;
    }

    public void AsynPost(String url, Map<String, Object> params, Callback callback){
        LogUtils.i("AsynPost url = "+url+" params = "+params);
        // params becomes one JSON object string sent as the UTF-8 JSON body; e.g. {action=query}
        // is sent as {"action":"query"}.
        RequestBody jsonBody = RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url(url)
                .post(jsonBody)
                .build();

        // Enqueued rather than executed, so this returns at once and callback runs later on an
        // OkHttp worker thread, not the UI thread.
        mOkClient.newCall(request).enqueue(callback);
    }

    public void AsynGet(String url, Callback callback) {
        LogUtils.i("AsynGet url = "+url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        mOkClient.newCall(request).enqueue(callback);
    }

    /**
     * Builds a multipart form with the plain params first, then one part per fileParams entry,
     * each named "file", using the key as the uploaded file name and the value as the local path
     * read from disk.
     */
    public void AsynPostFiles(Map<String, String> fileParams, Map<String, String> params, String url, Callback callback){
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        Iterator it = params.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        it = fileParams.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
            LogUtils.i("key = "+entry.getKey()+" value = "+entry.getValue());
            RequestBody fileBody = RequestBody.create(new File(entry.getValue()), MediaType.parse(entry.getValue()));
            bodyBuilder.addFormDataPart("file", entry.getKey(), fileBody);
        }

        MultipartBody multipartBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        mOkClient.newCall(request).enqueue(callback);
    }

    /**
     * Same form layout as AsynPostFiles, but with a single "file" part whose content is the
     * in-memory bytes, with no content type set.
     */
    public void AsynPostBytes(byte []bytes, String fileName, String url, Map<String, String> params, Callback callback){
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        Iterator it = params.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        RequestBody fileBody = RequestBody.create(bytes);
        bodyBuilder.addFormDataPart("file", fileName, fileBody);
        MultipartBody multipartBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        mOkClient.newCall(request).enqueue(callback);
    }

    /**
     * Single-file variant: form params first, then one "file" part read from the path in file and
     * reported under fileName.
     */
    public void AsynPostFile(String fileName, String file, String url, Map<String, String> params, Callback callback){
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        Iterator it = params.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        RequestBody fileBody = RequestBody.create(new File(file), MediaType.parse(file));
        bodyBuilder.addFormDataPart("file", fileName, fileBody);
        MultipartBody multipartBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        mOkClient.newCall(request).enqueue(callback);
    }

    public void setCurrentNetType(String netType){
        mCurrentNetType = netType;
    }
    /**
     * type is echoed in every posted event so listeners can tell downloads apart; totalSize is the
     * expected byte count used for progress, not the response's own length.
     */
    public void AsynDownloadFile(String url, String destDir, String destDownloadingFileName, String destDownloadFileName, final int type, Context context, long totalSize) {
        Request request = new Request.Builder().url(url).build();
        mOkClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure: the error is reported and the same fail event as in
                // onResponse is posted.
                YoumenController.getInstance().reportErr(context,  e);
                EventBus.getDefault().post(new MessageEvent("event_newapp_download_fail", type, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte []buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = new File(destDir);
                // Creates destDir and any missing parents before files are opened in it.
                if(!file.exists()){
                   file.mkdirs();
                }

                File downloadingFile = new File(file, destDownloadingFileName);
                File downloadFile = new File(file, destDownloadFileName);
                // Removes any earlier copy under the final name, so that name only reappears
                // through the rename after a complete download.
                if(downloadFile.exists()){
                    downloadFile.delete();
                }

                try{
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an IOException so it takes the catch path
                    // and posts the fail event.
                    if(!response.isSuccessful()){
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    LogUtils.i("resp"+response.body().toString()+ " contentLength = "+ response.body().contentLength()+" "+response.headers().toString());
                    fos = new FileOutputStream(downloadingFile);
                    long sum = 0;
                    while((len = is.read(buf)) != -1){
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of totalSize written so far, computed in float and truncated;
                        // e.g. 1024 of 4096 bytes gives 25. An event is posted after every read of
                        // up to 2048 bytes, so a large file produces many events.
                        int progress = (int)(sum* 1.0f/totalSize*100);
                        EventBus.getDefault().post(new MessageEvent("event_newapp_download_progress", type, progress));
                    }

                    // Closed before renaming so all bytes are in the temporary file; a partial
                    // download stays under the temporary name.
                    fos.close();
                    downloadingFile.renameTo(new File(file, destDownloadFileName));
                    // Success carries no payload; listeners find the file under
                    // destDownloadFileName.
                    EventBus.getDefault().post(new MessageEvent("event_newapp_download_succ", type, null));
                }catch (Exception e){
                    YoumenController.getInstance().reportErr(context,  e);
                    EventBus.getDefault().post(new MessageEvent("event_newapp_download_fail", type, e));
                }finally {
                    // Close errors are swallowed so cleanup never posts a second event.
                    try{
                        if(is != null){
                            is.close();
                        }

                        if(fos != null){
                            fos.close();
                        }
                    }catch (Exception e){

                    }
                }


            }
        });
    }

    /**
     * Plain GET; all response handling, including saving the body, is left to callback.
     */
    public void AsynDownloadFile(String url, Callback callback){
        Request request = new Request.Builder().url(url).build();
        mOkClient.newCall(request).enqueue(callback);
    }


}
