/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): one download, fetched
 * with OkHttp into "<name>.download" in the target folder and renamed to its name when complete.
 * When the server serves byte ranges the file is fetched as several parts at once.
 */
package com.othershe.dutil.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/(\\d+)\\s*$");
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final DownloadManger mManager;
    private final String mUrl;
    private final String mPath;
    private final String mName;
    private final int mChildTaskCount;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadCallback mCallback;
    private final AtomicLong mCurrent = new AtomicLong();
    private long mTotal = -1;
    private long mLastProgressTime;
    private volatile String mError;

    DownloadTask(Context context, String url, String path, String name, int childTaskCount) {
        mManager = DownloadManger.getInstance(context);
        mUrl = url;
        mPath = path;
        mName = name;
        mChildTaskCount = childTaskCount;
    }

    public void start(DownloadCallback callback) {
        mCallback = callback;
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mPath) || TextUtils.isEmpty(mName)) {
            postError("下载地址或保存位置为空");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onWait();
            }
        });
        mManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        File dir = new File(mPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            postError("无法创建目录: " + mPath);
            return;
        }
        final File target = new File(dir, mName);
        File temp = new File(dir, mName + ".download");
        try {
            // A one-byte range request tells whether the server serves ranges and how big the
            // file is. A server that ignores the range sends the whole file, which is kept.
            Request probe = new Request.Builder().url(mUrl).header("Range", "bytes=0-0").build();
            Response response = mManager.mClient.newCall(probe).execute();
            boolean ranged = false;
            boolean written = false;
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    postError("HTTP " + response.code());
                    return;
                }
                if (response.code() == 206) {
                    mTotal = parseTotal(response.header("Content-Range"));
                    ranged = mTotal > 0;
                } else {
                    mTotal = response.body().contentLength();
                    postStart();
                    writeWhole(response.body(), temp);
                    written = true;
                }
            } finally {
                response.close();
            }
            if (ranged) {
                postStart();
                downloadParts(temp);
            } else if (!written) {
                // Ranges are served but the size is not told: fetch the file in one piece.
                Response whole = mManager.mClient.newCall(new Request.Builder().url(mUrl).build()).execute();
                try {
                    if (!whole.isSuccessful() || whole.body() == null) {
                        postError("HTTP " + whole.code());
                        return;
                    }
                    mTotal = whole.body().contentLength();
                    postStart();
                    writeWhole(whole.body(), temp);
                } finally {
                    whole.close();
                }
            }
        } catch (IOException e) {
            mError = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        if (mError != null) {
            temp.delete();
            postError(mError);
            return;
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            temp.delete();
            postError("无法保存文件: " + target.getPath());
            return;
        }
        mManager.saveData(mUrl, new DownloadData(mPath, mName));
        final long size = target.length();
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onProgress(size, size, 100f);
                mCallback.onFinish(target);
            }
        });
    }

    private void writeWhole(ResponseBody body, File temp) throws IOException {
        RandomAccessFile file = new RandomAccessFile(temp, "rw");
        try {
            file.setLength(0);
            copy(body.byteStream(), file);
        } finally {
            file.close();
        }
    }

    private void downloadParts(final File temp) throws IOException {
        RandomAccessFile file = new RandomAccessFile(temp, "rw");
        try {
            file.setLength(mTotal);
        } finally {
            file.close();
        }
        int parts = (int) Math.max(1, Math.min(mChildTaskCount, mTotal));
        long partSize = mTotal / parts;
        final CountDownLatch done = new CountDownLatch(parts);
        for (int i = 0; i < parts; i++) {
            final long start = i * partSize;
            final long end = i == parts - 1 ? mTotal - 1 : start + partSize - 1;
            mManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadPart(temp, start, end);
                    } catch (IOException e) {
                        if (mError == null) {
                            mError = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                    } finally {
                        done.countDown();
                    }
                }
            });
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("下载被中断");
        }
    }

    private void downloadPart(File temp, long start, long end) throws IOException {
        Request request = new Request.Builder().url(mUrl).header("Range", "bytes=" + start + "-" + end).build();
        Response response = mManager.mClient.newCall(request).execute();
        try {
            if (response.code() != 206 || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            RandomAccessFile file = new RandomAccessFile(temp, "rw");
            try {
                file.seek(start);
                long written = copy(response.body().byteStream(), file);
                if (written != end - start + 1) {
                    throw new IOException("数据不完整");
                }
            } finally {
                file.close();
            }
        } finally {
            response.close();
        }
    }

    private long copy(InputStream in, RandomAccessFile out) throws IOException {
        byte[] buffer = new byte[8192];
        long written = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (mError != null) {
                throw new IOException(mError);
            }
            out.write(buffer, 0, read);
            written += read;
            onBytes(read);
        }
        return written;
    }

    private void onBytes(int count) {
        final long current = mCurrent.addAndGet(count);
        long now = SystemClock.uptimeMillis();
        synchronized (this) {
            if (now - mLastProgressTime < PROGRESS_INTERVAL_MS) {
                return;
            }
            mLastProgressTime = now;
        }
        final long total = mTotal;
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onProgress(total, current, percent(total, current));
            }
        });
    }

    private void postStart() {
        final long total = mTotal;
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onStart(total, 0, 0f);
            }
        });
    }

    private void postError(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onError(message);
            }
        });
    }

    private void post(Runnable runnable) {
        if (mCallback != null) {
            mMainHandler.post(runnable);
        }
    }

    private static float percent(long total, long current) {
        return total > 0 ? current * 100f / total : 0f;
    }

    private static long parseTotal(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        Matcher matcher = CONTENT_RANGE_TOTAL.matcher(contentRange);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }
}
