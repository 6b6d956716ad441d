/*
 * Shrinks images before upload in two steps: decodeFile reads only the bounds, picks a
 * power-of-two sample size that brings the longer side to 800 px or less, then decodes for real.
 * BitmapToFile writes a bitmap as JPEG quality 80 into a fixed folder on external storage. Names
 * come from a shared counter behind a class lock.
 */
package com.raldeno.base.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片，写入 <外部存储>/bnyt/image_cache/
 */
public class MkIgUtility {

    private static final int MAX_SIDE = 800;
    /**
     * Shared by all instances and read and incremented only inside the class-level lock, so two
     * calls in the same millisecond still get different names.
     */
    private static int seq;

    public MkIgUtility(Context context) {
    }

    public static Bitmap compressImageFromFile(String path) {
        return decodeFile(path, Bitmap.Config.RGB_565);
    }

    /**
     * 按长边不超过 800 px 采样解码；读不出时为 null
     */
    public static Bitmap decodeFile(String path, Bitmap.Config config) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int side = Math.max(opt.outWidth, opt.outHeight);
        opt.inSampleSize = 1;
        // Example: 3000×2000 gives side 3000; 3000/1 and 3000/2 exceed 800, 3000/4 = 750 does not,
        // so the sample size is 4 and the bitmap is about 750×500. An unreadable file leaves side
        // at -1, the loop never runs, and the final decode returns null.
        while (side / opt.inSampleSize > MAX_SIDE) {
            opt.inSampleSize *= 2;
        }
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * 以 JPEG 写入新文件，每次调用一个不同的文件名
     */
    public File BitmapToFile(Bitmap bitmap) {
        // mkdirs is a no-op when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/");
        dir.mkdirs();
        File file;
        synchronized (MkIgUtility.class) {
            file = new File(dir, "img_" + System.currentTimeMillis() + "_" + (seq++) + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }
}
