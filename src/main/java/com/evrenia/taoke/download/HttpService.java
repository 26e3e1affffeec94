/*
 * Retrofit service with one streaming GET: the caller supplies the full URL and a RANGE header,
 * and @Streaming hands back the body without buffering it into memory.
 */
package com.evrenia.taoke.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {
    /**
     * 下载文件
     * @param range 下载开始的地方
     */
    @Streaming
    @Headers({"Content-type:application/octet-stream"})
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
