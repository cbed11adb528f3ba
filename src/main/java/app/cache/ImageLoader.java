/*
 * Loads images asynchronously into ImageViews from file paths or content URIs. displayImage
 * records the source each view now wants in pendingUrls. On a memory-cache hit it shows the bitmap
 * at once; otherwise it shows the placeholder and submits a BitmapLoader to a five-thread pool.
 * The loader decodes a downscaled bitmap, caches it, and posts a BitmapDisplayer to the UI thread
 * of the view's Activity. Both runnables check pendingUrls before acting, so a view recycled for
 * another source is not overwritten by a stale result.
 */
package app.cache;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.norritec.mybowling.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    ExecutorService executor;
    Context context;

    // 圖片的記憶體快取
    MemoryCache memoryCache = new MemoryCache();

    CacheDirectory diskCache;


    // 當圖片未載入時顯示的圖片
    final int placeholderRes = R.drawable.ic_image;
    /**
     * Holds the latest source requested for each view. The keys are weak, and the synchronized
     * wrapper is needed because worker threads read the map while displayImage writes it.
     */
    private Map<ImageView,String> pendingUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Decides how every request's source string is read: as a content URI when true, as a file
     * path when false.
     */
    boolean useUri;

    //載入資源。
    private class LoadRequest {
        public String url;
        public ImageView view;
        boolean fromUri;
        Context context;

        public LoadRequest(String url, ImageView view, boolean fromUri,Context context) {
            this.url = url;
            this.view = view;
            this.fromUri = fromUri;
            this.context=context;
        }
    }


    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        LoadRequest request;

        public BitmapDisplayer(Bitmap b, LoadRequest request) {
            bitmap = b;
            this.request = request;
        }

        public void run() {
            //檢驗這個View是否已被重用於其他圖片。如果是，什麼也不做。
            if (isViewReused(request))
                return;
            //否則，顯示圖片。
            if (bitmap != null)
                request.view.setImageBitmap(bitmap);
            else
                // 顯示placeholder
                request.view.setImageResource(placeholderRes);

        }
    }


    class BitmapLoader implements Runnable {


        LoadRequest request;

        BitmapLoader(LoadRequest request) {
            this.request = request;
        }


        public void run() {

            // This first check skips decoding entirely if the view was reassigned while this task
            // waited in the queue.
            if (isViewReused(request))
                return;

            // 解碼圖片
            final Bitmap bitmap = decodeSource(request.url, request.fromUri, request.context);

            //儲存圖片到memory cache
            memoryCache.put(request.url, bitmap);

            // This second check comes after the possibly slow decode. The result has already been
            // put in the memory cache, so a later request for the same source can hit it.
            if (isViewReused(request))
                return;
            // 在UI thread顯示
            BitmapDisplayer bd = new BitmapDisplayer(bitmap, request);

            //要在主thread display圖片, 使用Activity.runOnUiThread
            Activity a = (Activity) request.view.getContext();
            // Relies on the view's context being an Activity; otherwise the cast above throws
            // ClassCastException on the worker thread.
            a.runOnUiThread(bd);

        }

    }

    // View已被重用於其他URL時回傳true
    boolean isViewReused(LoadRequest request) {
        // Counts the view as reused when it has no entry or when its latest entry names a
        // different source than this request.
        String tag = pendingUrls.get(request.view);
        if (tag == null || !tag.equals(request.url))
            return true;
        return false;
    }

    private Bitmap decodeUri(Context context, Uri uri) throws IOException {
        ContentResolver cr = context.getContentResolver();

        ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r");

        FileDescriptor fileDescriptor = fd.getFileDescriptor();
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);
            //找到正確的是在2的冪的比例，儘可能的小。
            //比例應該是2的冪的。
            int width = o.outWidth;
            int height = o.outHeight;
            int REQUIRED_SIZE = 70;
            int scale = 1;


            // Halves both sides while each half stays at least REQUIRED_SIZE, doubling scale each
            // time. Example: 300x200 becomes 150x100 with scale 2, then stops because 100/2 is 50,
            // so the image decodes at about 150x100.
            while (true) {
                if (width / 2 < REQUIRED_SIZE || height / 2 < REQUIRED_SIZE) {
                    break;
                }

                width /= 2;
                height /= 2;
                scale *= 2;
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o2);
            fd.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Uses the same two-pass power-of-two downscaling as decodeUri, but reads from a file path;
     * any IOException, including a missing file, yields null.
     */
    private Bitmap decodeFile(File f) {

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();

            //只是判斷圖片的大小。
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            //找到正確的比例(2的平方冪)，要儘可能的小。
            //比例應該是2的冪的。
            int width = o.outWidth;
            int height = o.outHeight;
            int REQUIRED_SIZE = 70;
            int scale = 1;
            while (true) {
                if (width / 2 < REQUIRED_SIZE || height / 2 < REQUIRED_SIZE)
                    break;
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            //以縮小比例解碼。
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is opened because the bounds pass already consumed the first one.
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Picks the decoder by fromUri; the URI path prints the stack trace of any IOException, and
     * both paths end as null on failure.
     */
    private Bitmap decodeSource(String url, boolean fromUri, Context context) {

        Bitmap b = null;

        File f = null;

        if (!fromUri) {
            f = new File(url);
            b = decodeFile(f);
        } else {
            Uri uri = Uri.parse(url);

            try {
                b = decodeUri(context, uri);


            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        if (b != null)
            return b;

        return null;
    }

    private void submitLoad(String url, ImageView imageView) {
        // Every request carries this loader's own useUri flag and context, not per-call values.
        LoadRequest request = new LoadRequest(url, imageView,useUri,context);
        executor.submit(new BitmapLoader(request));
    }

    // “展示”給客戶端，ImageLoader類的唯一公共方法。
    public void displayImage(String url, ImageView imageView) {
        //儲存ImageView的URL。匹配它的URL時要從快取中取出
        pendingUrls.put(imageView, url);

        // 檢查圖片是否在記憶體快取中。
        Bitmap bitmap = memoryCache.get(url);
        // On a cache hit the bitmap is shown synchronously and no task is queued.
        if (bitmap != null)
        //如果是，則直接顯示圖片。
            imageView.setImageBitmap(bitmap);
        else {
            // 在開始載入圖片之前，首先顯示默認圖片。
            submitLoad(url, imageView);
            imageView.setImageResource(placeholderRes);

        }
    }


    /**
     * File-path mode: useUri is false, so every source is decoded as a file path.
     */
    public ImageLoader(Context context) {
        diskCache = new CacheDirectory(context);
        executor = Executors.newFixedThreadPool(5);
        useUri = false;
        this.context = context;
    }

    public ImageLoader(Context context, boolean use_uri) {
        diskCache = new CacheDirectory(context);
        executor = Executors.newFixedThreadPool(5);
        useUri = use_uri;
        this.context = context;
    }
}
