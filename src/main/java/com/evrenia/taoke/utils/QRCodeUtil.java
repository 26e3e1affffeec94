/*
 * Turns text into a QR code bitmap, and reads text back from a bitmap, with ZXing. Encoding goes
 * from the content through QRCodeWriter to a BitMatrix, then to an int pixel array and a Bitmap.
 * Decoding goes the other way: from the bitmap pixels through a luminance source and a binarizer
 * to QRCodeReader. Both directions log failures and return null.
 */
package com.evrenia.taoke.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成与识别
 */
public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";

    private static final int QR_CODE_SIZE = 400;

    /**
     * A black on white QR code of QR_CODE_SIZE pixels with a narrow quiet zone; null for empty
     * content or when it cannot be encoded.
     */
    public static Bitmap createQRCode(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 lets Chinese text be encoded, level M can restore about 15 percent of damaged
            // codewords, and a margin of 1 module keeps the quiet zone narrower than the usual 4.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major layout: module (x, y) goes to index y * width + x, the layout setPixels
            // reads with a stride of width; at 400 by 400 that is 160000 ints.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "create qr code failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * The text of the QR code in the picture, or null when none is found.
     */
    public static String parseQrCodeFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The luminance source turns the ARGB pixels into grey levels, and HybridBinarizer picks
        // black or white per local block, which copes with uneven lighting; TRY_HARDER spends more
        // time searching.
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            Log.i(TAG, "no qr code in the picture");
        } catch (Exception e) {
            Log.e(TAG, "parse qr code failed... " + e.getMessage());
        }
        return null;
    }
}
