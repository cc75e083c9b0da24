/*
 * Shows a swipeable gallery of image files whose paths arrive as a string list in the launching
 * intent. initView reads the list, builds the inner pager adapter over it, and keeps a
 * "current/total" label in step with the pager. For each page the adapter reads the whole file
 * into memory, decodes it through CameraUtils at a bounded size, and sets the bitmap on the page's
 * image view when the callback delivers it. Pages are inflated and removed by the pager as the
 * user swipes.
 */
package com.selvetor.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraUtils;
import com.selvetor.camera.R;
import com.selvetor.camera.utils.ZoomOutPageTransformer;
import com.selvetor.sz.common.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicViewerActivity extends BaseActivity {
    /**
     * Starts empty so the adapter and label still work when the intent has no path list; the label
     * then reads "1/0".
     */
    ArrayList<String> lstViewPager = new ArrayList<>();
    private TestAdapter mAdapter;

    private ViewPager viewPager;
    private TextView tv_indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCanSystemBarTransparent(false);
        setContentView(R.layout.activity_pic_viewer);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // The list is replaced only when the extra is present, so a missing key keeps the empty
        // default instead of a null list.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("com.selvetor.bluetooth.camera") != null) {
            lstViewPager = getIntent().getStringArrayListExtra("com.selvetor.bluetooth.camera");
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager_camera);
        tv_indicator = findViewById(R.id.tv_indicator);
        // Passing true asks the pager to draw pages from last to first, so the transformed pages
        // overlap in that order.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mAdapter = new TestAdapter(this, lstViewPager);
        viewPager.setAdapter(mAdapter);
        // Right after the adapter is set the current item is 0, so five paths give "1/5".
        tv_indicator.setText((viewPager.getCurrentItem() + 1) + "/" + lstViewPager.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The label is refreshed on scroll-state changes, so it updates whenever a drag
                // starts, settles or goes idle, reading whichever page the pager holds at that
                // moment.
                tv_indicator.setText((viewPager.getCurrentItem() + 1) + "/" + lstViewPager.size());
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds one image page per file path; the page view itself is the key object returned to the
     * pager.
     */
    class TestAdapter extends PagerAdapter {
        private Context mContext;
        private List<String> mPaths;

        public TestAdapter(Context context) {
            mContext = context.getApplicationContext();
        }

        public TestAdapter(Context context, ArrayList<String> paths) {
            mContext = context.getApplicationContext();
            if (mPaths == null) {
                mPaths = new ArrayList<>();
            }
            mPaths.clear();
            // mPaths ends up as the caller's list object itself, not a copy, so the activity and
            // the adapter share one list.
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity check is enough.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With a null parent the root's layout attributes are not applied; the pager gives the
            // view its own params when it is added below.
            final View view = getLayoutInflater().inflate(R.layout.item_picviewer, null);
            final ImageView iv_pic = (ImageView) view.findViewById(R.id.pickviewer_iv_pic);
            try {
                // getBytes returns null if the file cannot be opened or read, and the page is then
                // added with an empty image view.
                byte[] bytes = getBytes(mPaths.get(position));
                if (bytes != null) {
                    // The bitmap is limited to about 1000 by 1000 pixels and arrives through the
                    // callback rather than as a return value, so the image is set whenever
                    // onBitmapReady runs.
                    CameraUtils.decodeBitmap(bytes, 1000, 1000, new CameraUtils.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            iv_pic.setImageBitmap(bitmap);
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            ((ViewPager) container).addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem when the pager drops this page.
            container.removeView(((View) object));
        }

        /**
         * Reads the file in 1000-byte chunks into a growing in-memory buffer; a 2500-byte file
         * takes reads of 1000, 1000 and 500 bytes before read returns -1. Returns null when the
         * file is missing or a read fails.
         */
        private byte[] getBytes(String filepath) {
            byte[] buffer = null;
            try {
                File file = new File(filepath);
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                buffer = bos.toByteArray();
                return buffer;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


    }
}
