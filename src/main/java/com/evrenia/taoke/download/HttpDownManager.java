/*
 * Downloads a URL into a file, resuming from the byte count already on disk. A download runs only
 * once per URL at a time. startDown checks the input, then builds a client with two interceptors:
 * an outer one that resets the write offset when the server sends the whole file, and an inner one
 * that wraps the body to count bytes. It then creates a Retrofit service rooted at the URL's host.
 * The body is written on an I/O thread, and results reach the listener on the main thread.
 * Progress is posted through a main-looper Handler and thinned to one post per percent. mDownloads
 * links each URL to its subscription from subscribe until error or completion, and every access to
 * it holds this instance's lock.
 */
package com.evrenia.taoke.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrenia.taoke.download.listener.DownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 文件下载管理：每个地址同时只下载一次，进度与结果都回调到主线程
 */
public class HttpDownManager {

    /**
     * Volatile keeps double-checked locking from handing out a half-built instance to another
     * thread.
     */
    private static volatile HttpDownManager INSTANCE;

    /**
     * 正在下载的任务，按地址
     */
    private final Map<String, Disposable> mDownloads = new HashMap<>();

    /**
     * The progress callback runs on the I/O thread, so updateProgress is posted through this
     * main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpDownManager() {
    }

    public static HttpDownManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpDownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpDownManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Downloads info's url into its save path, going on from getReadLength() bytes. The listener
     * gets updateProgress while bytes arrive (only when the total is known), then onNext(info)
     * and onComplete, or onError.
     */
    public synchronized void startDown(final DownInfo info, final ProgressOnNextListener<DownInfo> listener) {
        // A second call for a running URL returns silently; its listener gets nothing.
        if (info == null || mDownloads.containsKey(info.getUrl())) {
            return;
        }
        // HttpUrl.parse returns null for an address it can't read, which lands in the error branch
        // below.
        final HttpUrl httpUrl = TextUtils.isEmpty(info.getUrl()) ? null : HttpUrl.parse(info.getUrl());
        if (httpUrl == null || TextUtils.isEmpty(info.getSavePath())) {
            info.setState(DownState.ERROR);
            if (listener != null) {
                // This error comes synchronously on the caller's thread, unlike later errors,
                // which come on the main thread.
                listener.onError(new HttpTimeException("下载地址无效"));
            }
            return;
        }
        final long startLength = info.getReadLength();
        // A one-element array lets the interceptor and the callbacks change it. It holds the file
        // position where this response's bytes begin: startLength if the server honours the range,
        // or 0 if it answers 200 with the whole file.
        final long[] offset = {startLength};
        DownloadProgressListener progressListener = new DownloadProgressListener() {
            // Starts at -1 so the first update always posts.
            private int lastPercent = -1;

            @Override
            public void update(long currentBytes, long contentLength, boolean finish) {
                // Example: startLength 1000, a 206 reply of 4000 bytes, 500 read so far: read
                // 1500, count 5000, percent 30.
                final long read = offset[0] + currentBytes;
                // An unknown length (-1) gives count 0. Progress is then not posted, but DownInfo
                // still gets readLength.
                final long count = contentLength > 0 ? offset[0] + contentLength : 0;
                info.setReadLength(read);
                info.setCountLength(count);
                if (listener == null || count <= 0) {
                    return;
                }
                // read * 100 is done in long, so large files don't overflow.
                int percent = (int) (read * 100 / count);
                // Posts only when the whole percent changes, plus the final call at end of stream.
                if (percent == lastPercent && !finish) {
                    return;
                }
                lastPercent = percent;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The post runs later, so updates already queued are dropped once an error
                        // has been recorded.
                        if (info.getState() != DownState.ERROR) {
                            listener.updateProgress(read, count);
                        }
                    }
                });
            }
        };

        // A new client per download lets the interceptors capture this download's offset and
        // listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // 200 means the server ignored the range and sent the whole file, so
                        // writing and counting restart at 0. This interceptor is added first, so
                        // it sees the response after the counting one has wrapped the body but
                        // before any byte is read.
                        if (response.code() == 200) {
                            offset[0] = 0;
                        }
                        return response;
                    }
                })
                .addInterceptor(new DownloadInterceptor(progressListener))
                .build();
        // Retrofit needs a base URL; the root of the same host is used, and the full address goes
        // to the call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpUrl.resolve("/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        HttpService service = retrofit.create(HttpService.class);

        info.setState(DownState.DOWN);
        // The range text asks for everything from startLength on, e.g. 1000 gives "bytes=1000-".
        service.download("bytes=" + startLength + "-", info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, DownInfo>() {
                    @Override
                    public DownInfo apply(ResponseBody body) throws Exception {
                        // offset[0] is read only after the interceptors have seen the status, so
                        // it already reflects 200 versus 206.
                        writeCache(body, new File(info.getSavePath()), offset[0]);
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        synchronized (HttpDownManager.this) {
                            // onSubscribe runs on the calling thread while subscribe is still
                            // inside startDown, so the URL is registered before the method's lock
                            // is released. The lock here is reentrant.
                            mDownloads.put(info.getUrl(), d);
                        }
                    }

                    @Override
                    public void onNext(DownInfo downInfo) {
                        // The state is set before the listener runs, so the listener sees FINISH.
                        downInfo.setState(DownState.FINISH);
                        if (listener != null) {
                            listener.onNext(downInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The entry is removed before the listener runs, so the listener may start
                        // the same URL again. Setting ERROR also stops progress posts still
                        // queued.
                        remove(info);
                        info.setState(DownState.ERROR);
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext, so the entry is removed only after FINISH is
                        // set.
                        remove(info);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    private synchronized void remove(DownInfo info) {
        mDownloads.remove(info.getUrl());
    }

    /**
     * Writes the body into the file from position start on; a download from 0 replaces the file.
     */
    private static void writeCache(ResponseBody body, File file, long start) throws IOException {
        File parent = file.getParentFile();
        // A failure here becomes onError through the map step.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // "rw" does not truncate, so a restart from 0 deletes the old file; otherwise the tail of
        // a longer earlier file would remain.
        if (start == 0 && file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            in = body.byteStream();
            // "rw" creates the file when it is missing.
            out = new RandomAccessFile(file, "rw");
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            // Reading here drives the counting source, so progress updates fire from inside this
            // loop.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            body.close();
        }
    }

    /**
     * 拦截响应，统计读取的字节数
     */
    private static class DownloadInterceptor implements Interceptor {
        private final DownloadProgressListener listener;

        DownloadInterceptor(DownloadProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The wrapper is added only when there is a body; otherwise the response passes
            // through unchanged.
            Response response = chain.proceed(chain.request());
            if (response.body() == null) {
                return response;
            }
            return response.newBuilder()
                    .body(new DownloadResponseBody(response.body(), listener))
                    .build();
        }
    }

    private static class DownloadResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        private BufferedSource bufferedSource;

        DownloadResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // This is the length of this response only (the rest of the file on a 206), which is
            // why update adds the offset.
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once, so repeated source() calls share one counting stream and one running
            // total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // Example: reads of 8192, 8192, 100, then -1 report 8192, 16384, 16484, and
                    // 16484 again with finish true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
