/*
 * Loads an image into an ImageView from an http(s) address or a local path, showing a placeholder
 * at once. Each request first checks a shared in-memory cache. On a miss, one of three background
 * threads decodes the image, crops it to a circle when asked, caches it and posts it to the main
 * thread. The address is stored on the view's tag first, and the result is applied only if the tag
 * still matches. Any failure leaves the placeholder.
 */
package com.raldeno.base.imgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.raldeno.base.utility.MkIgUtility;
import com.raldeno.mylibrary.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：先显示占位图，后台线程读网络或本地文件，主线程设置图片；失败时保留占位图。
 */
public class ImageUtility {

    // 守护线程，不拖住进程退出
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The budget is 8 MB of bitmap bytes. A 500×500 ARGB_8888 image costs 500*500*4 = 1,000,000
     * bytes, so about eight fit before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Without this override, LruCache counts each entry as 1, and the limit would mean
            // 8,388,608 entries.
            return value.getByteCount();
        }
    };

    /**
     * Placeholder for showImage and displayFromSDCard. showCircleImage takes its own.
     */
    private int placeholderRes;

    public ImageUtility(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    /** 网络图片（或本地路径） */
    public void showImage(String url, ImageView imageView) {
        load(url, imageView, placeholderRes, false);
    }

    /** 圆形图片 */
    public void showCircleImage(String url, ImageView imageView, int placeholder) {
        load(url, imageView, placeholder, true);
    }

    /** 本地文件 */
    public void displayFromSDCard(String path, ImageView imageView) {
        load(path, imageView, placeholderRes, false);
    }

    private void load(final String src, final ImageView imageView, int placeholder, final boolean circle) {
        // tag 记下最后请求的地址，复用的 View 只显示最新的图
        imageView.setTag(R.id.utils_image_url, src);
        // The placeholder is set before the empty check, so a null or empty address leaves it
        // showing and starts no load.
        imageView.setImageResource(placeholder);
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // Circle results get an "o:" prefix, so the same address can be cached both plain and
        // round without one replacing the other.
        final String key = (circle ? "o:" : "") + src;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = decode(src);
                if (bmp != null && circle) {
                    bmp = toCircle(bmp);
                }
                // Null means decoding failed. Nothing is cached or posted, so the placeholder
                // stays.
                if (bmp == null) {
                    return;
                }
                CACHE.put(key, bmp);
                final Bitmap result = bmp;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies only if this view still asks for the same address. If the view
                        // was rebound in the meantime, the bitmap stays cached but is not shown
                        // here.
                        if (src.equals(imageView.getTag(R.id.utils_image_url))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String src) {
        try {
            if (src.startsWith("http://") || src.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
                // 10 s to connect and 15 s to read. A timeout throws and ends in the catch below,
                // which returns null.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                try {
                    // Any response code other than 200 returns null, and the finally blocks still
                    // disconnect.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
            String path = src.startsWith("file://") ? src.substring(7) : src;
            return MkIgUtility.decodeFile(path, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    static Bitmap toCircle(Bitmap src) {
        // The shorter side sets the size. A 400×300 bitmap gives a 300×300 circle centred at
        // (150,150). The CLAMP shader is unshifted, so the circle is cut from the source's
        // top-left 300 columns.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
