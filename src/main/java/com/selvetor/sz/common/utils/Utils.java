/*
 * Static helpers with no shared state. They size and stitch images with Glide and Canvas, hide the
 * soft keyboard, check GPS and permissions, build share and floating views, open the app's
 * settings page, and do byte-level work for BLE such as encoding a step count, bumping a MAC
 * address and splitting a payload into chunks. The two-view newBitmap captures each view through
 * loadBitmapFromViewBySystem, then passes the bitmaps to the bitmap overload, which may call
 * resizeBitmap.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    public static void adaptiveImg(Context context, Bitmap bitmap, ImageView imageView, int padding){

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // padding is in dp and is removed from both sides; e.g. a 1080 px screen with padding
        // converting to 30 px gives a width of 1020.
        int width = screenWidth -DensityUtils.dp2px(context,padding)*2;
        // Multiplying before dividing keeps the aspect ratio in integer math; e.g. a 500x250
        // bitmap at width 1020 gives 250*1020/500 = 510. A zero-width bitmap throws
        // ArithmeticException.
        int height = (bitmap.getHeight()*width)/bitmap.getWidth();
        // Changes the view's existing layout params, so the view must already have them.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        Glide.with(context).load(bitmap).into(imageView);
    }
    /**
     * 隐藏键盘
     * @param context
     */
    public static void hideSoftKeyboard(Activity context) {
        // Uses only the focused view's window; with no focused view nothing happens.
        View view = context.getCurrentFocus();
        if (null != view){
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 隐藏键盘
     * @param context
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        // A null list is ignored; each view's window token is passed so the keyboard is hidden
        // whichever view holds input.
        if(views==null)return;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for(View v:views) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
    //传入context，得到GPS是否开启ture为开启，false为没有开启
    public static boolean checkGPSIsOpen(Context context) {

        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the check answers false instead of throwing.
        if (locationManager == null)
            return false;

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermissions(Context mContexts, String[] permissions) {
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                mPermissionList.add(permission);
            }
        }
        // True if at least one permission is missing; an empty array gives false.
        return mPermissionList.size() > 0;
    }

    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermission(Context mContexts, String permission) {
        // -1 is the denied result of checkSelfPermission, so any other result counts as granted.
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                -1;
    }
    // byte转int数
    public static Integer byteToInteger(Byte b) {
        int value = 0;
        // Masking with 0xFF reads the byte as unsigned, e.g. (byte)0xE8, which is -24, becomes
        // 232.
        value = b & 0xFF;
        return value;
    }

    /**
     * 获取分享的view
     * @param context
     * @param onItemClickListener
     * @return
     */
    public static View getShareView(Context context, BaseQuickAdapter.OnItemClickListener onItemClickListener){

        // Inflated without a parent; the caller decides where it is shown.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_share,null);
        // Despite the array's name these are string resources; their texts become the four adapter
        // labels in this order, so click positions 0 to 3 follow it.
        int[] mImageIds = new int[]{R.string.wx,
                R.string.str_circle_friends, R.string.weibo_load, R.string.qq_load};
        List<String> mData = new ArrayList<>();
        for (int item : mImageIds) {
            mData.add(context.getString(item));
        }

        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Four columns put all four entries in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        ShareAdapter shareAdapter = new ShareAdapter(mData);
        recyclerView.setAdapter(shareAdapter);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss();
            }
        });
        shareAdapter.setOnItemClickListener(onItemClickListener);
        return mView;
    }

    /**
     * 显示圆形的图片
     * @param mContext
     * @param id
     * @param imgUrl
     * @param imageUrl
     */
    public static void showToCircle(Context mContext, int id, String imgUrl, ImageView imageUrl){
        //显示圆形的头像
        RequestOptions override = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(id).error(id);
        //显示圆形的头像
        Glide.with(mContext).load(imgUrl).apply(override).into(imageUrl);
    }

    /**
     * Adds one to the last octet of a colon-separated hex address and returns it with that octet
     * in upper case. Example: "AA:BB:CC:DD:EE:0F" gives "AA:BB:CC:DD:EE:10", and "...:FF" wraps to
     * "00" through the 0xFF mask with no carry into the previous octet.
     */
    public static String newMac(String mac){
        String[] split = mac.split(":");
        // A last part that is not hex throws NumberFormatException; %02x keeps a leading zero,
        // e.g. 9 becomes "09".
        String s = String.format(java.util.Locale.ROOT, "%02x", (Integer.parseInt(split[split.length - 1], 16) + 1) & 0xFF);
        s = s.toUpperCase();
        //修改MAC
        split[split.length-1]=s;
        //拼接
        StringBuilder stringBuilder = new StringBuilder();
        for (String str:split){
            stringBuilder.append(str);
            stringBuilder.append(":");
        }
        //去最后一个：
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
        s = stringBuilder.toString();
        return s;
    }

    /**
     * Encodes a step count as a 0x01 marker byte followed by the value in big-endian order, using
     * as many bytes as its hex digits need. Example: 1000 is "3e8", three digits, so two bytes 03
     * E8 and the result 01 03 E8; 0 gives 01 00; a negative value has eight hex digits and yields
     * four bytes.
     */
    public static byte[] stepParseIntToBLE(int step){
        String s = Integer.toHexString(step);
        // Two hex digits per byte, rounded up, so an odd digit count still gets a whole byte.
        int length = (int) Math.ceil(s.length() / 2f);
        byte challengeBytes[] = new byte[length];
        int value = step;
        int count = length - 1;
        // Fills from the last index backward, lowest byte last, which gives big-endian order.
        while (count >= 0) {
            challengeBytes[count] = (byte) (value & 0xFF);
            value >>= 8;
            count--;
        }

        count = challengeBytes.length+1;
        byte[] bytes = new byte[count];
        // Copies the value one place right to leave index 0 for the marker.
        System.arraycopy(challengeBytes,0,bytes,1,challengeBytes.length);
        bytes[0]=0x01;
        // The hex list is built only for the log line and does not change the result.
        StringBuilder sb = new StringBuilder();
        for(byte b:bytes){
            sb.append(",");
            sb.append(Integer.toHexString(Utils.byteToInteger(b)));
        }
        MLog.INSTANCE.i("转型 "+step+"->"+sb);

        return bytes;
    }

    /**
     * 提供（相对于屏幕）精确截图的方法
     *
     * @param v 你将要截屏的View
     */
    public static Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        // A null view yields null; otherwise the view's drawing cache is built and returned as it
        // is.
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 拼图
     * @param topView
     * @param bottomView
     * @return
     */
    public static Bitmap newBitmap(View topView, View bottomView){
        Bitmap topBitmap = loadBitmapFromViewBySystem(topView);
        Bitmap bottomBitmap = loadBitmapFromViewBySystem(bottomView);
        // The bitmap overload reads both sizes, so both captures must be non-null.
        return newBitmap(topBitmap,bottomBitmap);
    }
    /**
     * 拼图
     * @param bitmapTop
     * @param bitmapBottom
     * @return
     */
    public static Bitmap newBitmap(Bitmap bitmapTop, Bitmap bitmapBottom){

        //基于上方fl的宽来适配下方图片的宽度
        int width = bitmapTop.getWidth();
        // The top image fixes the output width; the bottom one is scaled only when its width
        // differs.
        int bottomWidth = bitmapBottom.getWidth();
        if(bottomWidth!=width){
            // Keeps the bottom image's aspect ratio; e.g. top 1080 wide and bottom 540x300 give
            // 300*1080/540 = 600, so the output is 1080 by top height plus 600.
            int height = bitmapBottom.getHeight() *width/ bottomWidth;
            //第一步：新建一个Bitmap，宽度为上方图片的宽度，高度为两张图片的高度和
            Bitmap bitmap = Bitmap.createBitmap(width, bitmapTop.getHeight() + height, Bitmap.Config.ARGB_8888);
            //第二步：新建一个画板，将bitmap绘制在上面，同时制定该bitmap为画板的底板
            Canvas canvas = new Canvas(bitmap);
            //第三步：逐次把图片通过canvas画到画板上
            bitmapBottom = resizeBitmap(bitmapBottom,width,height);
            canvas.drawBitmap(bitmapTop, 0, 0, null);
            // The bottom image starts exactly where the top one ends: stacked with no gap or
            // overlap.
            canvas.drawBitmap(bitmapBottom,0,bitmapTop.getHeight(),null);



            return bitmap;
        }
        //第一步：新建一个Bitmap，宽度为上方图片的宽度，高度为两张图片的高度和
        Bitmap bitmap = Bitmap.createBitmap(width, bitmapTop.getHeight() + bitmapBottom.getHeight(), Bitmap.Config.ARGB_8888);
        //第二步：新建一个画板，将bitmap绘制在上面，同时制定该bitmap为画板的底板
        Canvas canvas = new Canvas(bitmap);
        //第三步：逐次把图片通过canvas画到画板上
        canvas.drawBitmap(bitmapTop, 0, 0, null);
        // Same-width case: nothing is scaled and the heights are just added.
        canvas.drawBitmap(bitmapBottom,0,bitmapTop.getHeight(),null);


        return bitmap;
    }
    /***
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();

        // Separate x and y factors stretch to exactly the requested size even if the aspect ratio
        // changes; e.g. 540x300 to 1080x600 gives 2.0 and 2.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
                matrix, true);
        return bitmap;
    }

    public static void setSearchTextSize(SearchView searchView) {
        // The SearchView's inner text field is found at run time by its framework id name.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView tv = searchView.findViewById(searchTextId);
        // Scaled pixels, so the size follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fills the width and is centered vertically.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(layoutParams);
    }

    public static View getApplyFloatView(View.OnClickListener onClickListener) {
        // Inflated against the top activity from ActivityCollector rather than a passed context;
        // the listener handles only the tv_go button.
        View inflate = View.inflate(ActivityCollector.getTopActivity(), R.layout.dialog_apply_float, null);

        TextView mTvToRefresh = inflate.findViewById(R.id.tv_go);
        mTvToRefresh.setOnClickListener(onClickListener);
        return inflate;
    }

    public static void toSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this context's package name selects which app's details page
        // opens.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
    /**
     * 拆分数组
     *
     * @param data
     * @param len
     * @return
     */
    public static Object[] splitAry(byte[] data, int len) {// 添加分割数组的方法
        // 数组拆分后的集合
        Object[] subAry = null;
        // Chunk count rounds up: 10 bytes with len 4 gives 3 chunks of 4, 4 and 2. A len of 0
        // throws ArithmeticException; empty data gives an empty array.
        int x = data.length % len == 0 ? data.length / len : data.length / len + 1;
        List<List<Byte>> list = new ArrayList<List<Byte>>();
        for (int i = 0; i < x; i++) {
            List<Byte> sList = new ArrayList<>();
            for (int j = i * len; j < (i + 1) * len; j++) {
                // Stops at the end of data, so only the last chunk can be shorter than len.
                if (j >= data.length) {
                    break;
                } else {
                    sList.add(data[j]);
                }
            }
            list.add(sList);
        }
        // Each element returned is a byte[] that callers must cast.
        subAry = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            List subList = list.get(i);
            byte[] subByteAry = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                byte real = (byte) subList.get(j);
                subByteAry[j] = real;
            }
            subAry[i] = subByteAry;
        }
        return subAry;
    }

    /**
     * Builds "2000" to "30000" in steps of 1000, 29 ascending entries, anew on each call.
     */
    public static ArrayList<String> getStepTargetArray(){
        ArrayList<String> stepTargets = new ArrayList<>();
        for (int i = 2; i <= 30; i++) {
            stepTargets.add(String.valueOf(i*1000));
        }
        return stepTargets;
    }
}
