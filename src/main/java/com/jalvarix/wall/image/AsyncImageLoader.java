/*
 * Loads images from a local file on a pool of five background threads, downloading from a URL
 * first when the file is missing or cannot be decoded, and reports each result through a Handler.
 * loadImageAsync submits a task that calls loadDrawable, falls back to downloadFile, and retries
 * once with a fresh file. loadDrawable decodes through decodeSampled, which scales large images
 * down toward the screen size. The single instance shares the executor, the screen size measured
 * on first use and a soft-reference cache keyed by URL.
 */
package com.jalvarix.wall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncImageLoader {
    /**
     * Created on the first getInstance call; every caller then shares its executor and the screen
     * size it has measured.
     */
    private static AsyncImageLoader instance;
    /**
     * Screen size in pixels, 0 until decodeSampled first measures it; once set, later decodes skip
     * the WindowManager query.
     */
    private int screenWidth;
    private int screenHeight;
    private ExecutorService executor;
    /**
     * Keys are URLs; soft references let the garbage collector drop drawables when memory runs
     * low.
     */
    Map<String, SoftReference<Drawable>> cache;

    private AsyncImageLoader() {
        this.executor = null;
        this.cache = new HashMap<String, SoftReference<Drawable>>();
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Makes a bounds-only pass to read the image size, picks a power-of-two inSampleSize, then
     * decodes for real; returns null when the file does not exist.
     */
    private Bitmap decodeSampled(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;

        // Halve the image while both halves are still larger than the screen
        while (true) {
            // Example: a 4000x4000 image on a 1080x1920 screen halves once (2000 is above both
            // 1080 and 1920), so sampleSize becomes 2; on the next pass 1000 fits the width, the
            // loop stops, and the bitmap decodes at 2000x2000.
            int halfWidth = width / 2;
            int maxWidth;
            if (this.screenWidth > 0) {
                maxWidth = this.screenWidth;
            } else {
                // The display is measured through the window service only while the field is still
                // 0, and the result is stored in the field.
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
                this.screenWidth = metrics.widthPixels;
                maxWidth = metrics.widthPixels;
            }
            if (halfWidth <= maxWidth) {
                break;
            }
            int halfHeight = height / 2;
            int maxHeight;
            if (this.screenHeight > 0) {
                maxHeight = this.screenHeight;
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
                this.screenHeight = metrics.heightPixels;
                maxHeight = this.screenHeight;
            }
            if (halfHeight <= maxHeight) {
                break;
            }
            width /= 2;
            height /= 2;
            sampleSize <<= 1;
        }

        // Purgeable, input-shareable decoding lets the platform free the pixel data and decode it
        // again from the file when needed.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // A missing file gives null here, so loadDrawable returns null and the async task goes on
        // to download.
        return (new File(path)).exists()?BitmapFactory.decodeFile(path, options):null;
    }

    public static AsyncImageLoader getInstance() {
        if(instance == null) {
            instance = new AsyncImageLoader();
        }

        return instance;
    }

    // Downloads the url into the file unless it already exists; download errors are ignored and
    // a download that breaks off leaves no file
    public static void downloadFile(String url, String path) throws IOException {
        HttpURLConnection connection = null;
        new StringBuilder().append("AsyncImageLoad ").append(url);
        File file = new File(path);
        if(!file.exists()) {
            FileOutputStream stream = null;

            try {
                connection = (HttpURLConnection)(new URL(url)).openConnection();
                // Connect and read timeouts of 20 seconds bound each attempt; a stalled server
                // ends in an IOException, which deletes the partial file.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                stream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int read;
                while((read = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }

                stream.flush();
            } catch (FileNotFoundException e) {
                ;
            } catch (IOException e) {
                file.delete();
            } finally {
                try {
                    if(stream != null) {
                        stream.close();
                    }

                    if(connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    ;
                }

            }
        }

    }

    /**
     * Decodes only a file that is already on disk and never downloads; a null or empty url yields
     * null even when the file exists. Setting the modification time to now marks the file as
     * recently used, and an OutOfMemoryError or any exception during decoding also yields null.
     */
    public final Drawable loadDrawable(Context context, String url, String path) {
        Drawable drawable = null;
        if(url != null && !url.equals("")) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    file.setLastModified(System.currentTimeMillis());
                    Bitmap bitmap = this.decodeSampled(context, path);
                    drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
                } catch (OutOfMemoryError | Exception e) {
                }
            }
        }

        return drawable;
    }

    /**
     * Always returns null; the drawable arrives later through listener.imageLoaded, run by a
     * Handler bound to the calling thread, which must therefore have a Looper. When the final
     * drawable is null a message is still sent, but the listener is not called.
     */
    public final Drawable loadImageAsync(Context context, final String url, String path, final AsyncImageLoader.ImageLoadListener listener) {
        final boolean addToCache = false;
        final Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if(message.obj != null) {
                    listener.imageLoaded((Drawable)message.obj, url);
                }

            }
        };
        this.executor.submit(new Runnable() {
            @Override
            public final void run() {
                // Tries the file already on disk first; a missing or undecodable file gives null
                // and leads to the download.
                Drawable drawable = loadDrawable(context, url, path);

                if (drawable == null) {
                    // Download and retry once more, with a fresh file, if the first file still cannot be decoded
                    try {
                        AsyncImageLoader.downloadFile(url, path);

                        drawable = loadDrawable(context, url, path);

                        if (drawable == null) {
                            // The file must be deleted first because downloadFile skips the
                            // download whenever the file exists.
                            new File(path).delete();
                            AsyncImageLoader.downloadFile(url, path);

                            drawable = loadDrawable(context, url, path);
                        }
                    } catch (IOException e) {
                        drawable = null;
                    }
                }

                if (addToCache && drawable != null) {
                    AsyncImageLoader.this.cache.put(url, new SoftReference<Drawable>(drawable));
                }

                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        });
        return null;
    }

    /**
     * Called on the Handler's thread, only with a non-null drawable, together with the URL it was
     * requested for.
     */
    public interface ImageLoadListener {
        void imageLoaded(Drawable drawable, String url);
    }
}
