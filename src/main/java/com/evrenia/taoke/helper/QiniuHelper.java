/*
 * Uploads one local file through the Qiniu SDK, with HTTPS, a 10-second connect timeout and a
 * 60-second response timeout.
 */
package com.evrenia.taoke.helper;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

public class QiniuHelper {

    /**
     * Builds a new UploadManager on every call. Because the recorder is null, no progress is saved
     * for resuming chunked uploads. The outcome arrives only through the callback.
     */
    public static void uploadImage(String localPath, String key, String token, UpCompletionHandler callback) {
        // 配置上传参数
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .recorder(null) // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        // 上传参数
        uploadManager.put(localPath,            // 上传数据的本地文件路径
                key,             // 在服务端保存的文件名
                token,           // 上传鉴权token
                callback,        // 上传结果回调
                null             // 上传相关配置，null表示默认无任何配置
        );
    }
}
