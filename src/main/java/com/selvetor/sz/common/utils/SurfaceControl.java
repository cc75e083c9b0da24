/*
 * Turns views into bitmaps, shrinks bitmaps by JPEG quality or decode sampling, and writes images
 * as files on external storage. The capture methods size a bitmap from the container's width and
 * the sum of its child heights, draw the container onto a Canvas, and pass the result to savePic,
 * saveSleepSharePic or saveBitmap. savePic and saveSleepSharePic record their last path in the
 * static bitmapPath, which getBitmapPath returns. getSmallBitMap chains createFile, compressBitmap
 * and getFitBitmap through one fixed temp file.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SurfaceControl {
    /**
     * Shared by all callers and updated only by savePic and saveSleepSharePic after a PNG write;
     * it starts as "".
     */
    public static String bitmapPath = "";
    /**
     * 204800 bytes; getFitBitmap compares an image file's length against it to choose a sample
     * size.
     */
    public static final int BITMAP_MAX_SIZE = 100 * 2048;

    /**
     * Returns the view's own drawing-cache bitmap, not a copy, so it stays tied to that view's
     * cache.
     */
    public static Bitmap screenshot(View view) {
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 如果绘图缓存无法，强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;

    }

    /**
     * Height is the plain sum of child heights, so margins, padding and dividers are not counted,
     * and width is the container's. A zero width or total height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap getBitmapByView(LinearLayout mLl_content) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
            // Each child's background is replaced before drawing and not restored, so the light
            // gray stays on screen after the capture.
            mLl_content.getChildAt(i).setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        // The saved path is dropped here; callers read it through getBitmapPath.
        savePic(bitmap);
        return bitmap;
    }

    /**
     * Works like the LinearLayout version; the height sums child heights without regard to where
     * the RelativeLayout places them.
     */
    public static Bitmap getBitmapByRelativeLayout(RelativeLayout mLl_content) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
            mLl_content.getChildAt(i).setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        savePic(bitmap);
        return bitmap;
    }

    /**
     * Leaves backgrounds untouched and writes to saveBitmap's fixed file, returning its path or ""
     * on failure.
     */
    public static String getLinearLayoutBitmap(ConstraintLayout mLl_content) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        return saveBitmap(bitmap);
    }

    public static String getLinearLayoutBitmap(LinearLayout mLl_content) {
        int h = 0;
        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        return saveBitmap(bitmap);
    }

    /**
     * Returns the path of a new time-stamped share file rather than the bitmap.
     */
    public static String getBitmapByView2(LinearLayout mLl_content) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
            mLl_content.getChildAt(i).setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        return saveSleepSharePic(bitmap);
    }

    /**
     * The child whose id equals id is left out of the height, but the whole layout is still drawn,
     * so content past the bitmap's lower edge is cut off.
     */
    public static String getBitmapByView4(LinearLayout mLl_content, int id) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            if (mLl_content.getChildAt(i).getId() != id) {
                h += mLl_content.getChildAt(i).getHeight();
            }
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        return SurfaceControl.savePic(bitmap);
    }

    /**
     * A ScrollView's child reports its full content height, so the bitmap covers content beyond
     * the visible viewport.
     */
    public static String getBitmapByView3(ScrollView mLl_content) {
        int h = 0;

        for (int i = 0; i < mLl_content.getChildCount(); i++) {
            h += mLl_content.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(mLl_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        mLl_content.draw(canvas);
        return SurfaceControl.savePic(bitmap);
    }


    /**
     * 截取没有状态栏的Activity
     *
     * @param a
     * @return
     */
    public static Bitmap shotActivityNoBar(Activity a) {

        // Captures the window's decor view, the root of everything in the window.
        View dView = a.getWindow().getDecorView();

        dView.setDrawingCacheEnabled(true);

        //将运行控件后的View转换成Bitmap

        Bitmap bmp = convertViewToBitmap(dView);

        try {

            // Each call overwrites test.png in the external storage root; only
            // FileNotFoundException is caught.
            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.png");

            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }

        return bmp;

    }


    /**
     * Captures dView instead of the decor view and writes the same test.png.
     */
    public static Bitmap shotActivityNoBar(Activity a, View dView) {
        dView.setDrawingCacheEnabled(true);

        //将运行控件后的View转换成Bitmap
        Bitmap bmp = convertViewToBitmap(dView);
        try {

            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.png");

            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }
        return bmp;
    }

    public static Bitmap convertViewToBitmap(View view) {

        // Measuring with UNSPECIFIED on both axes lets the view take its full wanted size, and
        // layout() then places it at the origin with that size; this re-lays out a view that may
        // already be on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();

        return bitmap;

    }

    /**
     * 压缩图片
     *
     * @param image
     * @param maxSizeKb 图片最大size 单位为KB
     * @return
     */
    public static Bitmap compressImage(Bitmap image, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Sizes use integer division, so 2047 bytes count as 1 KB. The loop tries quality 100, 90,
        // down to 0, and stops once the size fits or after the quality-0 pass drives options to
        // -10.
        while (baos.toByteArray().length / 1024 > maxSizeKb && options >= 0 && options <= 100) { //循环判断如果压缩后图片是否大于maxSizeKB,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            options -= 10;//图片质量每次减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding returns a bitmap with the same pixel dimensions, so only the encoded size
        // shrank, not the memory the bitmap takes.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 获得压缩的图片
     *
     * @return
     */
    public static Bitmap getSmallBitMap(Bitmap sourBm) {
        if (sourBm == null) {
            return null;
        }
        File file;
        File dirFile;
        // The temp file sits in a fixed folder under external storage and is reused by every call,
        // so concurrent calls write over each other.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SelveTor";
        String photoName = "temQu.jpg";

        dirFile = new File(filePath);
        file = new File(filePath, photoName);
        if (!file.exists()) {
            // createFile returns null when storage is not mounted or creation fails;
            // compressBitmap then does nothing, and the method returns null.
            file = createFile(dirFile.getPath(), photoName);
        }
        compressBitmap(sourBm, file, 400);
        if (sourBm != null && !sourBm.isRecycled()) {
            // The source bitmap is recycled, so callers must not draw or read it after this call.
            sourBm.recycle();
        }

        // The result is decoded from the JPEG just written, capped near 400 KB, and getFitBitmap
        // samples it down further if the file exceeds BITMAP_MAX_SIZE.
        return file == null ? null : getFitBitmap(file.getPath());
    }


    /**
     * 把Bitmap对象存入文件
     */
    public static void compressBitmap(Bitmap bitmap, File file, int maxSize) {
        // Requires an existing file; a missing one makes the method return without writing.
        if (bitmap == null || maxSize <= 0 || file == null || !file.exists()) {
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Starting at 105 makes the first pass quality 100, and each further pass drops 5; ">>
            // 10" turns bytes into whole KB.
            int options = 105;
            // There is no lower bound: if even quality 0 is too large, the next pass uses -5,
            // Bitmap.compress throws IllegalArgumentException, and the catch leaves the file
            // unwritten.
            do {
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                options -= 5;//图片质量每次减少5
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            } while (baos.toByteArray().length >> 10 > maxSize);

            baos.close();
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is encoded a second time at the chosen quality, straight into the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取合适大小的图片 速度快
     */
    public static Bitmap getFitBitmap(String pathName) {
        return getFitBitmap(pathName, 0);
    }

    /**
     * 获取合适大小的图片 速度快
     */
    public static Bitmap getFitBitmap(String pathName, int defaultRes) {
        File f = new File(pathName);
        if (!f.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            // Files of up to 204800 bytes decode at full size, at 4 bytes per pixel in ARGB_8888.
            if (f.length() <= BITMAP_MAX_SIZE) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];
                opts.inPurgeable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inInputShareable = true;//当系统内存不够时候图片自动被回收
                opts.inJustDecodeBounds = false;
                FileInputStream fs = new FileInputStream(pathName);
                bitmap = BitmapFactory.decodeStream(fs, new Rect(-1, -1, -1, -1), opts);
                fs.close();
            } else {
                // A 500000-byte file gives 500000 / 204800 + 1 = 3; BitmapFactory rounds
                // inSampleSize down to a power of two, so each side is halved.
                int scale = (int) (f.length() / BITMAP_MAX_SIZE + 1);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];//设置16KB的临时byte数组，这个看情况进行设置大小
                opts.inSampleSize = scale;
                opts.inPurgeable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inInputShareable = true;//当系统内存不够时候图片自动被回收
                opts.inJustDecodeBounds = false;
                FileInputStream fs = new FileInputStream(pathName);
                bitmap = BitmapFactory.decodeStream(fs, new Rect(-1, -1, -1, -1), opts);
                fs.close();
            }
        } catch (Exception e) {
            // 解码失败时返回已得到的结果
        }
        // Exceptions are swallowed, so a failure before decoding returns null.
        return bitmap;
    }

    /**
     * 创建文件夹及文件
     *
     * @param path
     * @param fileName
     * @return
     */
    public static File createFile(String path, String fileName) {
        File file = null;
        // Returns null when external storage is not mounted, without touching the path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { //判断SD卡是否存在

            try {
                File destDir = new File(path);
                if (!destDir.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked, so a
                    // failure shows up as an exception from createNewFile and yields null.
                    destDir.mkdirs();
                }
                file = new File(destDir, fileName);

                if (!file.exists()) {
                    file.createNewFile();
                }

            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }

        }
        return file;
    }


    public static String savePic(Bitmap bitmap) {
        // A fixed absolute folder; mkdir creates only this last level, so its parent must already
        // exist.
        File file = new File("/sdcard/image");
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The name comes from TimeUtils.getSystemCurrentTime(), so two calls that get the same
        // value write to the same file.
        String path = file + "/" + TimeUtils.getSystemCurrentTime() + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            // bitmapPath changes only after compress returns; an open failure leaves the previous
            // path in place, yet the method still returns the new path.
            bitmapPath = path;
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String saveSleepSharePic(Bitmap bitmap) {
        File file = new File("/sdcard/image");
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A millisecond timestamp plus "share.png" keeps successive share files apart.
        String path = file + "/" + System.currentTimeMillis() + "share.png";
        try {
            FileOutputStream fos = new FileOutputStream(path);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            bitmapPath = path;
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String saveBitmap(Bitmap bm) {
        final File dirs = new File(Environment.getExternalStorageDirectory()
                .toString() + File.separator + "selvetor");
        if (!dirs.exists())
            dirs.mkdir();

        // One fixed name, so each call replaces the previous image; bitmapPath is not updated
        // here.
        final File f = new File(dirs, "qqsharesport.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return f.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string signals that the write failed.
        return "";
    }

    public static String getBitmapPath() {
        // The last path recorded by savePic or saveSleepSharePic, or "" if neither has run.
        return bitmapPath;
    }

}
