package com.evrenia.taoke.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;

public class ProbeTest extends HomeTestBase {
    @Test
    public void probe() throws Exception {
        byte[] b = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://dl.files.example/img/x.jpg").build()).execute();
        b = r.body().bytes();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, o);
        System.out.println("BOUNDS " + o.outWidth + "x" + o.outHeight + " len=" + b.length);
        Bitmap bm = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(b));
        System.out.println("BMP " + bm.getWidth() + "x" + bm.getHeight());
        final com.bumptech.glide.request.FutureTarget<Drawable> f1 = Glide.with(app()).load("http://dl.files.example/img/x.jpg").into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        final com.bumptech.glide.request.FutureTarget<Drawable> f2 = Glide.with(app()).load("http://dl.files.example/img/y.jpg").submit(100, 100);
        Thread t = new Thread(() -> {
        try {
            Drawable d = f1.get();
            System.out.println("GLIDE " + d);
        } catch (Exception e) { System.out.println("GLIDEFAIL " + e); }
        try {
            Drawable d = f2.get();
            System.out.println("GLIDE100 " + d);
        } catch (Exception e) { System.out.println("GLIDEFAIL100 " + e); }
        });
        t.start();
        for (int i = 0; i < 40 && t.isAlive(); i++) settle(100);
    }
}
