/*
 * Resolves a URL to a Bitmap in three tiers. The first is a static map of soft references shared
 * by every instance. The second is a per-URL file under the cache directory. The third is an HTTP
 * download on a three-thread pool. setImageUrlAndSaveLocal records the wanted URL in mUrl and
 * serves memory hits at once. Otherwise it clears the view and queues a load. The worker fills the
 * shared map and posts the bitmap to the main thread, where it is applied only if mUrl still
 * equals that URL.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows a picture from the net. Loaded pictures are kept in memory through soft
 * references (the system may take them back when memory runs low) and, when asked, in a file of
 * the app's cache, so a picture is downloaded once. In a list the view shows only the picture it
 * was last given: a late download for an earlier URL, or one replaced by setImageResource, is
 * dropped.
 */
public class SoftReferenceImageView extends ImageView {
    /**
     * Static, so a picture loaded by one view serves all others. Worker threads and the main
     * thread both use it, so every access holds its lock.
     */
    private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The URL whose picture this view is waiting for. */
    private String mUrl;

    public SoftReferenceImageView(Context context) {
        super(context);
    }

    public SoftReferenceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        // Clearing the URL makes the url.equals(mUrl) check fail for any download still running
        // for this view.
        mUrl = null;
        super.setImageResource(resId);
    }

    /**
     * @param saveLocal keep the picture in a file of the cache, and read it from there next time
     */
    public void setImageUrlAndSaveLocal(final String url, final boolean saveLocal, ScaleType scaleType) {
        setScaleType(scaleType);
        // mUrl is written here on the main thread and compared in a main-thread post, so the last
        // call always wins.
        mUrl = url;
        Bitmap cached = fromMemory(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        // Clears the previous picture so a reused list row shows nothing instead of a stale image
        // while loading.
        setImageDrawable(null);
        // The file path is fixed before the task runs: "soft_images" under the cache dir, named by
        // the digest of the URL.
        final File file = new File(new File(getContext().getCacheDir(), "soft_images"), fileName(url));
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, file, saveLocal);
                if (bitmap == null) {
                    return;
                }
                // The result is cached even if this view has since moved on, so a later request
                // for the URL is served from memory.
                synchronized (CACHE) {
                    CACHE.put(url, new SoftReference<Bitmap>(bitmap));
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fromMemory(String url) {
        synchronized (CACHE) {
            SoftReference<Bitmap> reference = CACHE.get(url);
            return reference == null ? null : reference.get();
        }
    }

    /** From the saved file when there is one, else from the net (saved to the file if asked). */
    private static Bitmap load(String url, File file, boolean saveLocal) {
        // The file is read only when saveLocal is set. If the file fails to decode, the code falls
        // through to a fresh download.
        if (saveLocal && file.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            // decodeByteArray returns null for data that is not an image. In that case nothing is
            // written and null is returned, so the view stays blank.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && saveLocal) {
                // Creates the soft_images directory on the first save.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileName(String url) {
        try {
            // The MD5 digest is 16 bytes, which gives a 32-character hex name for any URL length.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255 so each byte prints as exactly two
                // hex digits.
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
