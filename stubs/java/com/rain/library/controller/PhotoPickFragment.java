/*
 * Stand-in for the unserved photo picker library (com.rain.library): a fragment without a view
 * that opens the system picker for PhotoPickConfig, turns what comes back into local image files
 * and hands them to the callback, then removes itself.
 */
package com.rain.library.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rain.library.bean.MediaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickFragment extends Fragment {
    private static final String TAG = "PhotoPickFragment";
    private static final int REQUEST_PICK = 0x0511;
    private static final int MAX_SIDE_COMPRESSED = 1280;
    private static final int MAX_SIDE = 4096;

    private PhotoPickConfig mConfig;

    static void start(FragmentActivity activity, PhotoPickConfig config) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.mConfig = config;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mConfig == null) {
            // Re-created by the system without its settings: nothing to deliver to.
            remove();
            return;
        }
        if (savedInstanceState == null) {
            startActivityForResult(buildPickIntent(), REQUEST_PICK);
        }
    }

    private Intent buildPickIntent() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mConfig.mimeType == PhotoPickConfig.MIME_TYPE_IMAGE) {
            pick.setType("image/*");
        } else {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (mConfig.pickMode != PhotoPickConfig.MODE_PICK_SINGLE && mConfig.maxPickSize > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick, "选择图片");
        if (mConfig.showCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        return chooser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || mConfig == null || getContext() == null) {
            remove();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && uris.size() < mConfig.maxPickSize; i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The camera, started without a target file, returns its picture in the "data" extra.
        Object cameraExtra = data.getExtras() != null ? data.getExtras().get("data") : null;
        final Bitmap cameraBitmap = uris.isEmpty() && cameraExtra instanceof Bitmap ? (Bitmap) cameraExtra : null;
        final Context context = getContext().getApplicationContext();
        final PhotoPickConfig config = mConfig;
        remove();
        if (uris.isEmpty() && cameraBitmap == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaData> result = new ArrayList<>();
                try {
                    if (cameraBitmap != null) {
                        result.add(saveImage(context, config, cameraBitmap, 0));
                    }
                    for (int i = 0; i < uris.size(); i++) {
                        MediaData media = process(context, config, uris.get(i), i);
                        if (media != null) {
                            result.add(media);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "picked media could not be saved", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (config.callback != null) {
                            config.callback.selectResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private static MediaData process(Context context, PhotoPickConfig config, Uri uri, int index) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String type = typeOf(resolver, uri);
        if (type != null && !type.startsWith("image/")) {
            // Not an image (e.g. a video): kept as it is.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            File out = newFile(context, index, extension != null ? "." + extension : "");
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } finally {
                in.close();
                os.close();
            }
            return new MediaData(out.getPath());
        }
        Bitmap bitmap = decode(resolver, uri, config.startCompression ? MAX_SIDE_COMPRESSED : MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        return saveImage(context, config, bitmap, index);
    }

    private static String typeOf(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) {
            // No provider answers for the URI: it is read as an image.
            return null;
        }
    }

    private static MediaData saveImage(Context context, PhotoPickConfig config, Bitmap bitmap, int index) throws IOException {
        if (config.clipPhoto) {
            bitmap = clip(bitmap, config.clipCircle);
        }
        // A circle keeps its transparent corners only as PNG.
        boolean png = config.clipPhoto && config.clipCircle;
        File out = newFile(context, index, png ? ".png" : ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    config.startCompression ? 80 : 100, os);
        } finally {
            os.close();
        }
        return new MediaData(out.getPath());
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The centred square of the image, or the circle inside it. */
    private static Bitmap clip(Bitmap source, boolean circle) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        if (!circle) {
            return square;
        }
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return round;
    }

    private static File newFile(Context context, int index, String extension) throws IOException {
        File dir = new File(context.getCacheDir(), "photo_pick");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + extension);
    }
}
