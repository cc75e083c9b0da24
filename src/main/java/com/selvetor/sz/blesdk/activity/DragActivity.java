/*
 * Sets up a draggable text and image inside a container and attaches drag handling to both through
 * DragUtil. The drag area is bounded by the screen size minus the status bar. The container is
 * then captured as a bitmap, and zeroAndOne turns that capture into a two-tone image shown in the
 * second image view. zeroAndOne keeps each pixel's alpha and maps its weighted gray level to black
 * or white.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.utils.DragUtil;
import com.selvetor.sz.blesdk.view.ImageLedView;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ScreenUtils;

public class DragActivity extends BaseActivity {

    private int screenHeight;
    private int screenWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_drag);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        TextView dragText = findViewById(R.id.dragText);
        ImageView dragImg = findViewById(R.id.dargImg);
        ImageLedView ledView_img = findViewById(R.id.ledView_image);
        ImageView backImg = findViewById(R.id.secondImg);

        RelativeLayout dragLayout = findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = dragLayout.getLayoutParams();
        // These are layout-param sizes, so they can be the MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // constants rather than pixel counts.
        int viewWidth = layoutParams.width;
        int viewHeight = layoutParams.height;
        screenWidth = ScreenUtils.getScreenWidth(this);
        // For example, a 1920 px screen with a 63 px status bar gives a drag height of 1857.
        screenHeight = ScreenUtils.getScreenHeight(this)-ScreenUtils.getStatusHeight(this);

        DragUtil dragUtil = new DragUtil(viewWidth, viewHeight, screenWidth, screenHeight);

        dragUtil.setTouchListener(dragText);
        dragUtil.setTouchListener(dragImg);


        BitmapDrawable drawable = (BitmapDrawable) dragImg.getDrawable();
        Bitmap bitMap = drawable.getBitmap();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
        Resources res = getResources();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, zeroAndOne(bitmap));


        // Captures the container as drawn at this point and shows its two-tone copy in backImg.
        Bitmap bitmap1 = ScreenUtils.viewShot(dragLayout);
        backImg.setImageBitmap(zeroAndOne(bitmap1));

    }

    /**
     * Builds a new ARGB_8888 bitmap of the same size. All pixels are read into one row-major array
     * with stride equal to width, so index i is row i / width, column i % width.
     */
    private Bitmap zeroAndOne(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        int[] resultPixels = new int[width * height];
        origin.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < width * height; i++) {

            int pixel = pixels[i];
            int R = Color.red(pixel);
            int G = Color.green(pixel);
            int B = Color.blue(pixel);
            int A = Color.alpha(pixel);

            // 拿到RGB都一样的灰度数值gray
            int gray = (int) (0.3 * ((float) R) + 0.59 * ((float) G) + 0.11 * ((float) B));
            // The weights sum to 1.0, so gray already lies in 0..255 and these clamps only guard
            // the range.
            if (gray>255){
                gray = 255;
            }

            if (gray < 0){
                gray = 0;
            }

            // mid-range grays become black, everything else white
            if (gray < 200 && gray >= 100) {
                // Gray is at least 100 inside this band, so the result here is always 0.
                gray = gray == 0 ? gray : 0;
            }else {
                gray = 255;
            }
            // Alpha is kept from the source. For example, (A=255, R=200, G=150, B=100) gives 60 +
            // 88.5 + 11 = 159, which becomes black; gray 50 or 220 becomes white.
            int grayPixel = Color.argb(A, gray, gray, gray);

            resultPixels[i] = grayPixel;


        }
        // Written back with the same stride so rows line up with the source.
        newBitmap.setPixels(resultPixels, 0, width, 0, 0, width, height);


        return newBitmap;
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
