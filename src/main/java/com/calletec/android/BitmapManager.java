/*
 * Loads remote images into ImageViews using an in-memory cache and a fixed pool of 12 download
 * threads. loadBitmap records which cache key each view now wants, then either serves a cached
 * bitmap or shows a placeholder and queues a download. The worker decodes a downsampled bitmap,
 * stores it in the cache and posts it back through a Handler, which sets it only if the view still
 * wants that key. Cache keys join the URL, the requested width and the rescale flag, and keySet
 * keeps them in insertion order so the oldest entry is evicted first.
 */
package com.calletec.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager {
    INSTANCE;

    private final int max_size;
    /**
     * Weak keys let discarded views drop out; each value is the key that view last asked for, used
     * to ignore stale downloads.
     */
    private Map<ImageView, String> imageViews;
    /**
     * Insertion order of cache keys, used to pick the oldest for eviction; it must change together
     * with cache under the cache lock.
     */
    private ArrayList<String> keySet;
    /**
     * Plain HashMap written from pool threads and read on the caller thread; guarded, with keySet, by its own lock.
     */
    private final Map<String, Bitmap> cache;
    private ExecutorService pool;

    private static final int HANDLERS = 12;

    BitmapManager() {
        this.max_size = 60;
        this.imageViews = Collections.synchronizedMap(new WeakHashMap());
        this.keySet = new ArrayList();
        this.cache = new HashMap();
        this.pool = Executors.newFixedThreadPool(HANDLERS);
    }

    public void clearCache() {
        synchronized (this.cache) {
            this.keySet.clear();
            this.cache.clear();
        }
        this.imageViews.clear();
    }

    public void ShutDown() {
        // After shutdown, queueJob creates a new pool on the next request, so images can still
        // load.
        this.pool.shutdown();
    }

    public Bitmap getBitmapFromCache(String url) {
        synchronized (this.cache) {
            return this.cache.containsKey(url) ? (Bitmap) this.cache.get(url) : null;
        }
    }

    public void queueJob(final String url, final ImageView imageView, final int mWidth, final int mHeight, final boolean mReScaled, final Bitmap imageplaceholder) {
        // A Handler built without a Looper binds to the calling thread's Looper, so queueJob and
        // loadBitmap must run on a thread that has one, normally the main thread, and the view is
        // then updated there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                String tag = (String) BitmapManager.this.imageViews.get(imageView);
                if (tag != null) {
                    // only update the view if it still waits for this image
                    if (tag.equals(new StringBuilder(String.valueOf(url)).append(mWidth).append(mReScaled).toString())) {
                        if (msg.obj != null) {
                            imageView.setImageBitmap((Bitmap) msg.obj);
                        } else {
                            // A null result means the download or decode failed, so the view shows
                            // the placeholder.
                            imageView.setImageBitmap(imageplaceholder);
                        }
                    }
                }
            }
        };
        if (this.pool.isShutdown()) {
            this.pool = Executors.newFixedThreadPool(HANDLERS);
        }
        this.pool.submit(new Runnable() {
            public void run() {
                // A job whose thread is already interrupted does no download and posts nothing.
                if (!Thread.interrupted()) {
                    Bitmap bmp = BitmapManager.this.downloadBitmap(url, mWidth, mHeight, mReScaled);
                    Message message = Message.obtain();
                    message.obj = bmp;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void loadBitmap(String url, ImageView imageView, int mWidth, int mHeight, boolean mReScaled, Bitmap imageplaceholder) {
        try {
            // Same format downloadBitmap uses for storing: url img with width 100 and rescale true
            // gives img100true; the height is not part of the key.
            String urlKey = new StringBuilder(String.valueOf(url)).append(mWidth).append(mReScaled).toString();
            this.imageViews.put(imageView, urlKey);
            synchronized (this.cache) {
                // Evicts only the single oldest entry per call, and only once the cache holds more
                // than 60.
                if (this.cache.size() > 60) {
                    this.cache.remove(this.keySet.get(0));
                    this.keySet.remove(0);
                }
            }
            Bitmap bitmap = getBitmapFromCache(urlKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
            imageView.setImageBitmap(imageplaceholder);
            queueJob(url, imageView, mWidth, mHeight, mReScaled, imageplaceholder);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        }
    }

    private Bitmap downloadBitmap(String url, int iWidth, int iHeight, boolean mReScaled) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // This first pass reads only the image size, so the URL is opened again for the real
            // decode.
            BitmapFactory.decodeStream((InputStream) new URL(url).getContent(), null, o);
            int mWidth = iWidth;
            int mHeight = iHeight;
            // Missing target sizes come from the aspect ratio: with both 0 and a 1280x960 source,
            // the width becomes 320 and the height 960*320/1280 = 240.
            if (mHeight == 0 && mWidth == 0) {
                mWidth = 320;
                mHeight = (o.outHeight * mWidth) / o.outWidth;
            } else if (mHeight == 0) {
                mHeight = (o.outHeight * mWidth) / o.outWidth;
            } else if (mWidth == 0) {
                mWidth = (o.outWidth * mHeight) / o.outHeight;
            }
            // For 1280x960 down to 320x240 this gives 2, so the decode yields 640x480 before any
            // rescale.
            o.inSampleSize = getRoughScale(o.outWidth, o.outHeight, mWidth, mHeight);
            o.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(url).getContent(), null, o);
            if (bitmap != null && mReScaled) {
                // Only with mReScaled is the result scaled to the exact target; otherwise the
                // caller gets the power-of-two downsample.
                bitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
            }
            // Uses the caller's iWidth, not the derived width, so the key matches the one
            // loadBitmap looks up when the width was passed as 0.
            String urlKey = new StringBuilder(String.valueOf(url)).append(iWidth).append(mReScaled).toString();
            synchronized (this.cache) {
                // Skips keys already present so keySet holds each key once; a null bitmap can be
                // stored here and reads as a cache miss.
                if (!this.keySet.contains(urlKey)) {
                    this.keySet.add(urlKey);
                    this.cache.put(urlKey, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
        return null;
    }

    private int getRoughScale(int outWidth, int outHeight, int newWidth, int newHeight) {
        int roughScale = 1;
        int tempWidth = outWidth;
        int tempHeight = outHeight;
        // Halves while both halved sizes still exceed their targets, giving a power-of-two sample
        // size.
        while (tempWidth / 2 > newWidth && tempHeight / 2 > newHeight) {
            tempWidth /= 2;
            tempHeight /= 2;
            roughScale *= 2;
        }
        return roughScale;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap rBitMap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Purgeable, shareable options let the system reclaim pixel memory on older Android
            // versions; the method returns null if decoding throws or runs out of memory.
            options.inPurgeable = true;
            options.inInputShareable = true;
            rBitMap = BitmapFactory.decodeResource(res, id, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        }
        return rBitMap;
    }
}
