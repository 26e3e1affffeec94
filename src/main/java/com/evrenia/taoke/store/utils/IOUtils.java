/*
 * Moves bytes between streams and byte arrays and closes the streams afterward. Both conversions
 * catch every exception, log it through LogUtils.e and report failure by their return value (false
 * or null) instead of throwing. Both also close the stream the caller passed in, so the caller
 * must not reuse it afterward.
 */
package com.evrenia.taoke.store.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    //将字节数组写入OutputStream
    public static boolean byteArray2OS(byte[] data, OutputStream os) {
        // Returns true once the write call finishes; the finally block still runs, and closing bos
        // flushes the buffered bytes into os and closes os. A null data array causes an exception
        // that is logged, and the method returns false.
        BufferedOutputStream bos = null;
        try {
            //用缓冲区对象关联一个字节流对象
            bos = new BufferedOutputStream(os);
            //data.length：把byte类型的数组的全部字节数据写到缓冲区
            bos.write(data, 0, data.length);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeStream(bos, os);
        }
        return false;
    }

    //将inputstream转换为字节数组
    public static byte[] is2ByteArray(InputStream is) {
        // Reads the stream in 1024-byte chunks until read returns -1, so a 2500-byte stream takes
        // chunks of 1024, 1024 and 452 bytes. Any failure returns null rather than a partial
        // array, and the input stream is always closed.
        byte[] value = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while (-1 != (len = is.read(buffer))) {
                os.write(buffer, 0, len);
            }

            value = os.toByteArray();

        }  catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeStream(os, is);
        }
        return value;
    }

    /**
     * Null entries are skipped, and a failing close is logged without stopping the loop, so the
     * remaining streams are still closed.
     */
    public static void closeStream(Closeable... cs) {
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] != null) {
                try {
                    cs[i].close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }
}
