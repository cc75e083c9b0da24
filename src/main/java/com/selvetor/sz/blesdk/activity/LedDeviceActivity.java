/*
 * Lets the user name a paired device and optionally pick a head image, then sends the details to a
 * server form endpoint, either to bind the device or to update an existing record. initData reads
 * the MAC addresses, the mode in IsType, an existing image URL and a name from Intent extras, and
 * the finish button sends modes 1 and 3 to requestdata and mode 2 to updateDeviceInfo. Images come
 * from the camera or the gallery and may go through the system crop activity. Each image is then
 * shown in the circular view and JPEG-encoded into the hex string IMAGE_BYTE, which both requests
 * send as PicStr. Temp files in a TempPhotos folder under the external cache dir carry images
 * between these steps and are deleted afterwards.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.FileUtils;
import com.selvetor.sz.common.utils.MiPictureHelper;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.CircleImageView;
import com.selvetor.sz.common.view.SelectPicPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LedDeviceActivity extends BaseActivity{

    private CircleImageView circleImageView;//手环头像
    private RelativeLayout led_device_headImageLayout;
    private ImageView backImageView;
    private TextView right_tv;
    private EditText edit_device_name;

    /**
     * Both MACs keep "" unless a non-empty extra arrives, so the replaceAll calls in the request
     * builders always get a string.
     */
    private String RIGHT_MAC = "";
    private String LEFT_MAC ="";
    /**
     * Together with CROP_CAPTURE_IMAGE, these request codes pick the branch taken in
     * onActivityResult.
     */
    private int REQUEST_CAPTURE_IMAGE = 1101;
    private int REQUEST_PHOTO_GALLERY = 1102;
    public static final int CROP_CAPTURE_IMAGE = 1103;
    /**
     * Root of external storage, used only by setPicToView to delete a stray file named
     * TMP_IMAGE_FILE_NAME there.
     */
    private static final String IMGPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Lowercase hex of the chosen image's JPEG bytes, filled by byte2HexStr. It stays "" until an
     * image is chosen, so a request sent earlier carries an empty PicStr.
     */
    private String IMAGE_BYTE = "";

    private static final String UP_TEMP_DIR_PATH = "TempPhotos";
    private static final String TEMP_IMAGE_CAMERA_FILE_NAME = "QL_camera_temp.jpg";

    private ProgressDialog progressDialog;
    private String Image_path = "";
    /**
     * Stays 0 if the extra is absent or zero, and then the finish button starts no request.
     */
    private int IsType = 0;//1.绑定新设备,2.修改设备信息,3.按已绑定ID绑定
    private String HeadPortrait= "";
    private String Name = "";
    /**
     * Last head image file written by setPicToView, which returns it.
     */
    private File file;
    /**
     * Both IDs default to -1 when the extra is missing. alreadBindID is sent only in mode 3, and
     * editInfoID only by updateDeviceInfo.
     */
    private int alreadBindID;
    private int editInfoID;
    private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Created on first use in createDialog and reused by later calls; both request callbacks
     * dismiss it.
     */
    private WaitingDialog mWaitingDialog=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_led_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        circleImageView = (CircleImageView) findViewById(R.id.led_device_headImage);
        led_device_headImageLayout = (RelativeLayout) findViewById(R.id.led_device_headImageLayout);
        edit_device_name = (EditText)findViewById(R.id.edit_device_name);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        right_tv = (TextView)findViewById(R.id.right_tv);
        backImageView.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);

        right_tv.setText(R.string.str_finish);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
    }

    @Override
    public void initData() {
        // A string extra is copied only when non-empty, so a missing or empty extra leaves the
        // field at its "" default rather than null.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))){
            RIGHT_MAC =getIntent().getStringExtra("RightMac");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))){
            LEFT_MAC =getIntent().getStringExtra("LeftMac");
        }

        if(getIntent().getExtras().getInt("IsType")!=0){
            IsType = getIntent().getExtras().getInt("IsType");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("HeadPortrait"))){
            HeadPortrait = getIntent().getStringExtra("HeadPortrait");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("Name"))){
            Name = getIntent().getStringExtra("Name");
        }

        alreadBindID = getIntent().getIntExtra("alreadBindID",-1);
        editInfoID = getIntent().getIntExtra("editInfoID",-1);

        // The activity itself handles these clicks; onClick dispatches on the view id.
        backImageView.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        led_device_headImageLayout.setOnClickListener(this);

        if(!TextUtils.isEmpty(HeadPortrait)){
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }

        if(!TextUtils.isEmpty(HeadPortrait)){
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }
        if(!TextUtils.isEmpty(Name)){
            edit_device_name.setText(Name);
        }
        // In mode 1 the name field is prefilled with the left MAC without separators, replacing
        // any Name set just above. For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A MAC
        // with neither ':' nor '-' leaves the field unchanged.
        if(IsType ==1){
            if(LEFT_MAC.contains(":")){
                edit_device_name.setText(LEFT_MAC.replaceAll(":",""));
            }else if(LEFT_MAC.contains("-")){
                edit_device_name.setText(LEFT_MAC.replaceAll("-",""));
            }
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Builds the waiting dialog once. On later calls it dismisses and re-shows it so the text
     * matches the current IsType. Mode 3 sets no text, so the dialog keeps whatever text it
     * already had.
     */
    private void createDialog() {
        if(mWaitingDialog==null){
            mWaitingDialog=new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            if(IsType ==1){
                mWaitingDialog.setWaitText(getString(R.string.bingding_str_device));

            }else if(IsType ==2){
                mWaitingDialog.setWaitText(getString(R.string.str_modify));

            }
            mWaitingDialog.show();
        }else {

            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            if(IsType ==1){
                mWaitingDialog.setWaitText(getString(R.string.bingding_str_device));

            }else if(IsType ==2){
                mWaitingDialog.setWaitText(getString(R.string.str_modify));

            }
            mWaitingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.led_device_headImageLayout){
            selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
            selectPicPopupWindow.showAtLocation(led_device_headImageLayout);
        }else if(v.getId()== R.id.backImageView){
            finish();
        }else if(v.getId()==R.id.right_tv){
            try {
                // An empty name shows a toast and sends nothing.
                if(TextUtils.isEmpty(edit_device_name.getText().toString())){
                    Toast.makeText(this, getString(R.string.str_no_device),Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.setMessage(getString(R.string.str_binding));
                progressDialog.show();
                progressDialog.dismiss();
                // Modes 1 and 3 bind and mode 2 updates; any other IsType only flashes the
                // progress dialog.
                if(IsType ==1||IsType==3){
                    requestdata();
                }else if(IsType ==2){
                    updateDeviceInfo();
                }

            }catch (WindowManager.BadTokenException e){
                if(TextUtils.isEmpty(edit_device_name.getText().toString())){
                    Toast.makeText(this, getString(R.string.str_no_device),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(IsType ==1){
                    requestdata();
                }else if(IsType ==2){
                    updateDeviceInfo();
                }
            }


        }
    }

    /**
     * Posts a form to Config.URL plus "Bluetooth/UpdateDeviceInfoNew", with Config.language as the
     * Accept-Language header. The server is identified by PhoneNum from AppSettings, and the
     * record by Id, which becomes "-1" if no editInfoID extra was passed.
     */
    private void updateDeviceInfo(){
        createDialog();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum",""));
        params.put("Name", edit_device_name.getText().toString()+"");
        // The server gets dash-separated MACs, so "AA:BB:CC" is sent as "AA-BB-CC". A MAC already
        // using dashes passes through unchanged.
        params.put("Mac", LEFT_MAC.replaceAll(":","-"));
        params.put("PicStr", IMAGE_BYTE);
        params.put("Token","");
        params.put("Id",editInfoID+"");
        PostFormBuilder postFormBuilder= OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL+"Bluetooth/UpdateDeviceInfoNew");
        postFormBuilder.params(params).build().execute(new StringCallback(){
            @Override
            public void onError(Call call, Exception e, int id){
                progressDialog.dismiss();
                if(mWaitingDialog!=null&&mWaitingDialog.isShowing()){
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response, int id){
                try {
                    progressDialog.dismiss();
                    // optInt returns 0 when rType is absent, so a JSON reply without rType takes
                    // the success branch.
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    // On rType 0 the dialog is dismissed, the server's message is toasted,
                    // ViewEvent 1019 is posted to EventBus listeners and the activity closes.
                    if(rType==0){
                        if(mWaitingDialog!=null&&mWaitingDialog.isShowing()){
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(LedDeviceActivity.this,rMessage, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ViewEvent<>(1019));
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to Config.URL plus "Bluetooth/BindDevice" with both MACs dash-separated and Type fixed
     * at "3". Id is added only in mode 3, so mode 1 binds without an ID.
     */
    private void requestdata(){
        createDialog();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum",""));
        params.put("Name", edit_device_name.getText().toString()+"");
        params.put("Mac", LEFT_MAC.replaceAll(":","-"));
        params.put("RightMac", RIGHT_MAC.replaceAll(":","-"));
        params.put("PicStr", IMAGE_BYTE);
        params.put("Type","3");
        if(IsType ==3){
            params.put("Id", alreadBindID+"");
        }
        PostFormBuilder postFormBuilder= OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL+"Bluetooth/BindDevice");
        postFormBuilder.params(params).build().execute(new StringCallback(){
            @Override
            public void onError(Call call, Exception e, int id){
                progressDialog.dismiss();
                if(mWaitingDialog!=null&&mWaitingDialog.isShowing()){
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response, int id){
                try {
                    progressDialog.dismiss();
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    // On success it posts ViewEvent 2023, starts the launcher activity named below
                    // with isClose set, posts ViewEvent 1003 and finishes. Both events are posted
                    // before finish so current subscribers still receive them.
                    if(rType==0){
                        if(mWaitingDialog!=null&&mWaitingDialog.isShowing()){
                            mWaitingDialog.dismiss();
                        }
                        EventBus.getDefault().post(new ViewEvent<>(2023));

                        // An explicit ComponentName addresses the main activity by package and
                        // class name, so a rename of either breaks this launch.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("selvetor.sz.mainfun", "selvetor.sz.mainfun.activity.MainActivity");
                        intent.putExtra("isClose",true);
                        intent.setComponent(cn);
                        startActivity(intent);
                        EventBus.getDefault().post(new ViewEvent<>(1003));

                        finish();
                    }else{
                        if(mWaitingDialog!=null&&mWaitingDialog.isShowing()){
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(LedDeviceActivity.this,rMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each button first dismisses the popup. btn_take_photo asks for storage permissions and then
     * opens the gallery, and btn_pick_photo asks for camera permission and then opens the camera.
     * A denied permission only shows a toast.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPicPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        getAlbum();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(LedDeviceActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.btn_pick_photo) {
                requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        getPicture();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(LedDeviceActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();

                    }
                });
            } else if (id == R.id.btn_cancel) {
                selectPicPopupWindow.dismiss();
            }
        }
    };

    private void getPicture(){
        // The capture intent sets no EXTRA_OUTPUT, so the camera returns only a small thumbnail
        // Bitmap in the "data" extra, which CameraImageData reads.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);

        }else{
            Toast.makeText(LedDeviceActivity.this, "SD卡不存在，请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    private void getAlbum(){
        // The picked image comes back as a content URI in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before routing, so the handlers below only see
        // RESULT_OK.
        if (resultCode!=RESULT_OK) {
            return;
        }
        if(requestCode==REQUEST_CAPTURE_IMAGE){
            CameraImageData(data);
        }else if(requestCode==REQUEST_PHOTO_GALLERY){
            LocalImageData(data);
        }else if(requestCode==CROP_CAPTURE_IMAGE){
            CaptureImageData(data);
        }

    }
    /**
     * Tries three sources in order, and the first bitmap that decodes wins. First the URI the
     * cropper returned (API 19+), then the "data" bitmap requested by return-data, and last the
     * crop output file read by decodeUriAsBitmap(null). If all three fail it toasts and returns
     * early, skipping deleteTempFile.
     */
    private void CaptureImageData(Intent data){
        if (data != null) {
            Bitmap photo = null;
            Uri uri = null;
            if(data!=null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uri = data.getData();
                    if(uri!=null){
                        photo = decodeUriAsBitmap(uri);
                    }
                }
                if(photo==null){
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = extras.getParcelable("data");
                    }
                }
                if(photo==null){
                    photo = decodeUriAsBitmap(null);
                }
                if (photo==null){
                    Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail),Toast.LENGTH_LONG).show();
                    return;
                }
                setPicToView(photo, circleImageView,LedDeviceActivity.this);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps JPEG loss to a minimum, but every byte doubles in the hex
                // string, so a 50 KB JPEG becomes a 100,000-character PicStr.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                IMAGE_BYTE = byte2HexStr(bytes);
            }
        }
        deleteTempFile();
    }

    /**
     * Saves the camera thumbnail as a PNG temp file and wraps it in a URI through FileUtils so the
     * crop activity can read it. Any exception, such as missing extras, is only logged, and the
     * image is dropped.
     */
    private void CameraImageData(Intent data){
        try {
            Bundle bundle =  data.getExtras();
            Bitmap bitmap = (Bitmap) bundle.get("data");
            Image_path = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
            File file = saveBitmap(bitmap, Image_path);
            Uri imgUri = FileUtils.getUriForFile(LedDeviceActivity.this,file);
            String mDevice = Build.MANUFACTURER;
            // When Build.MANUFACTURER equals the string checked here, cropping is skipped and the
            // bitmap goes straight to VivoImage.
            if("vivo".equals(mDevice)){
                VivoImage(bitmap);
            }else {
                startPhotoZoom(imgUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step for an uncropped bitmap. A null bitmap shows a failure toast. Otherwise the
     * bitmap is displayed, encoded the same way as in CaptureImageData, and the temp files are
     * removed.
     */
    private void VivoImage(Bitmap bitmap){
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail),Toast.LENGTH_LONG).show();
            return;
        }
        setPicToView(bitmap, circleImageView,LedDeviceActivity.this);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        IMAGE_BYTE = byte2HexStr(bytes);
        deleteTempFile();
    }

    /**
     * First starts either the crop activity or the direct path, then records a filesystem path for
     * the picked URI in Image_path. When the media query returns no cursor or no rows,
     * MiPictureHelper.getPath resolves the path instead.
     */
    public void LocalImageData(Intent data){
        Uri uri =  data.getData();
        String mDevice = Build.MANUFACTURER;
        if("vivo".equals(mDevice)){
            Bitmap bitmap = getVivoBitmap(data);
            VivoImage(bitmap);
        }else {
            startPhotoZoom(uri);
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, proj, null, null, null);
        if ((cursor == null) || (cursor.getCount() < 1)) {
            Image_path = MiPictureHelper.getPath(this, uri);
            return;
        }

        while (cursor.moveToNext()) {
            cursor.moveToFirst();
            Image_path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
    }

    /**
     * Decodes the full picked image, then scales it so its width becomes 300 with the aspect ratio
     * kept. For example, 1200x900 gives scale 0.25 and a 300x225 result. Narrower images are
     * returned unscaled, and a missing file returns null, which VivoImage reports.
     */
    private Bitmap getVivoBitmap(Intent data){
        // A local WaitingDialog, separate from the field of the same name, covers the decode.
        WaitingDialog mWaitingDialog = new WaitingDialog(LedDeviceActivity.this);
        mWaitingDialog.setIsClick(true);
        mWaitingDialog.setWaitText("");
        mWaitingDialog.show();
        Bitmap bitmap = null;
        try {
            Uri uri =  data.getData();
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if(width>=300){
                float scale = (float) 300 / width;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap resizedBitmap = null;
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                        matrix, true);
                // The scaled copy is a new Bitmap, so the original is recycled and only the copy
                // is returned.
                bitmap.recycle();
                bitmap = resizedBitmap;
            }
            if (mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Masking with 0xFF turns each signed byte into 0–255 before formatting, and single digits get
     * a leading zero. For example, byte -1 gives "ff" and byte 10 gives "0a", so the output is
     * always twice the input length, and "" for an empty array.
     */
    public static String byte2HexStr(byte[] b){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String str = Integer.toHexString(b[i] & 0xFF);
            if (str.length() == 1) {
                buffer.append("0" + str);
            }else {
                buffer.append(str);
            }
        }
        return buffer.toString();
    }

    /**
     * Replaces any existing file with a lossless PNG; the quality argument does not change PNG
     * output. Write errors are only logged, and the File is returned either way.
     */
    private File saveBitmap(Bitmap bm,String path){  //保存头像到本地
        File f = new File(path);
        if(f.exists()){
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    // 临时图片路径
    private String IMG_ROOT_PATH = null;
    /**
     * 获取头像临时的路径
     */
    private String getPhotosTempPath(){
        // Builds "<externalCacheDir>/TempPhotos/" once and caches it, but still creates the
        // directory on every call if it is missing. The trailing "/" lets callers append a file
        // name directly.
        if(IMG_ROOT_PATH == null){
            StringBuffer sb = new StringBuffer();
            sb.append(getExternalCacheDir().getAbsolutePath()).append("/").append(UP_TEMP_DIR_PATH).append("/");
            IMG_ROOT_PATH = sb.toString();
        }
        File f = new File(IMG_ROOT_PATH);
        if(!f.exists()){
            f.mkdirs();
        }
        return IMG_ROOT_PATH;
    }

    /** 调取系统裁剪
     * uri 图片路径
     */
    public void startPhotoZoom(Uri uri){
        // Launches the system crop action for a 1:1, 200x200 result, and the result comes back
        // under CROP_CAPTURE_IMAGE. return-data asks for the bitmap in the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19+ the cropper is also asked to write to the TMP_IMAGE_FILE_NAME temp file.
            // CaptureImageData reads that file back as its last fallback.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME)));
        }
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true); //黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, CROP_CAPTURE_IMAGE);
    }

    /**将裁切&压缩以后的图片显示出来
     * photo 裁切后的图片
     * 需要显示的ImageView
     */
    public File setPicToView(Bitmap photo, ImageView imageView, Context context){
        // Displays the photo, saves it as a PNG under the temp camera file name and stores that
        // File in the file field. It also deletes any file named TMP_IMAGE_FILE_NAME at the
        // storage root. A null photo leaves the file field as it was. Both callers run
        // deleteTempFile afterwards, which also removes the file saved here.
        if (photo != null) {
            file = new File(Image_path);
            imageView.setImageBitmap(photo);
            file = saveBitmap(photo, getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME);
            File headImageFile = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
            if (headImageFile.exists() && headImageFile.isFile()) {
                headImageFile.delete();
            }
        }
        Log.i("hou", "============ dddd == path =" + Image_path);
        return file;
    }

    /** uri 转 bitmap*/
    public Bitmap decodeUriAsBitmap(Uri uri){
        // A null URI means the crop output file in the temp dir. A missing file yields null, and
        // so does content BitmapFactory cannot decode.
        Bitmap bitmap = null;
        try {
            if(uri==null){
                uri = Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME));
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            }else {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**  删除临时文件
     */
    public void deleteTempFile(){
        // Removes both temp images, the crop output and the camera/saved copy, each only if it
        // exists as a regular file. With neither present it does nothing.
        String TempFile = getPhotosTempPath() + TMP_IMAGE_FILE_NAME;
        File file = new File(TempFile);
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        TempFile = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
        file = new File(TempFile);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

}
