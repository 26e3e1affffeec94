/*
 * Fetches an advertising config as JSON over HTTP and downloads the file it points to into
 * app-specific external storage. updateAdConfig parses the response with Gson and keeps it in
 * mConfig. downloadAdvertising reads the URL from that field, so the config stream must have
 * emitted before the download is subscribed. Both Observables make blocking OkHttp calls inside
 * subscribe and repeat the work on each subscription. Each completes without a value when the HTTP
 * response is not successful.
 */
package com.evrenia.taoke.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.model.bean.AdBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdModelImpl implements AdModel {
    private static final String TAG = "AdModelImpl";

    /**
     * Shared between the two streams: updateAdConfig writes it and downloadAdvertising reads it.
     * It stays null until a successful config response has been parsed.
     */
    private AdBean mConfig;

    public AdModelImpl() {
    }

    @Override
    public Observable<AdBean> updateAdConfig() {
        return Observable.create(new ObservableOnSubscribe<AdBean>() {
            @Override
            public void subscribe(ObservableEmitter<AdBean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                final Request request = new Request.Builder()
                        .url("https://api.taoke.example/tbk/splash_config.json")
                        .build();

                // execute() blocks the thread that subscribes. An IOException thrown here leaves
                // subscribe and reaches the subscriber as onError.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.d(TAG, "json::: " + json);
                    mConfig = json2AdBean(json);
                    emitter.onNext(mConfig);
                }
                // Reached after a success and after a non-2xx status alike, so a failed status
                // completes the stream with no item.
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> downloadAdvertising() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                final Request request = new Request.Builder()
                        .url(mConfig.getUrl())
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                Log.w(TAG, "response = " + response.toString());
                if (response.isSuccessful()) {
                    // When external storage is not mounted, nothing is written and the stream just
                    // completes.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Context context = BaseApplication.getContext();
                        // The file always has the same name, for example <app external files
                        // dir>/splash.png, so each download replaces the previous one.
                        String filePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "splash.png";
                        File file = new File(filePath);
                        // An existing file is deleted first. A missing one gets its parent
                        // directories and an empty file created, and a creation failure is only
                        // logged because the FileOutputStream below creates the file again.
                        if (file.exists()) {
                            file.delete();
                        } else {
                            try {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            } catch (IOException e) {
                                Log.e(TAG, "create file failed, file = " + file.getAbsolutePath());
                            }
                        }
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            // Copies the body in chunks of up to 2048 bytes; a 5000-byte body is
                            // written as 2048, 2048 and 904 bytes before read returns -1.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // 广告文件下载完毕
                            emitter.onNext(filePath);
                            Log.d(TAG, "down success!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed here whether or not the copy succeeded; a
                            // failure while closing is only logged.
                            try {
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                Log.e(TAG, "down loaded failed");
                            }
                        }
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * An empty or null body yields null instead of a parsed bean.
     */
    private AdBean json2AdBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // 使用Gson将json转化为AdBean
        return new Gson().fromJson(json, AdBean.class);
    }
}
