/*
 * Lets the user name a paired device, optionally choose and crop a head image, and submit the
 * device to the server as a new binding or as an edit. initData reads the MAC addresses, the mode
 * (IsType), profile figures and any preset name or image URL from the launching Intent; the finish
 * button then routes to requestdata for modes 1 and 3 or to updateDeviceInfo for mode 2. An image
 * choice runs from the popup through a permission request to the gallery or camera, then through
 * onActivityResult, which crops via the system crop activity or scales directly on one
 * manufacturer, shows the picture and stores it in IMAGE_BYTE as hex JPEG bytes. Both requests
 * send IMAGE_BYTE as PicStr, so it stays empty unless an image was chosen before submitting.
 * Temporary images live in a TempPhotos folder under the external cache directory and are removed
 * by deleteTempFile.
 */
package com.selvetor.sz.devicebind.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FileUtils;
import com.selvetor.sz.common.utils.MiPictureHelper;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.CircleImageView;
import com.selvetor.sz.common.view.SelectPicPopupWindow;
import com.selvetor.sz.devicebind.R;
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

/**
 * Acts as the click listener for its own back button, finish text and head image layout; onClick
 * dispatches on the view id.
 */
public class BleDeviceBindActivity extends BaseActivity {

    private static final String TAG = "BleDeviceBindActivity";
    private EditText edit_device_name;
    private ImageView backImageView;
    private TextView right_tv;

    /**
     * Both MACs stay empty when the extras are absent or empty, so later replaceAll calls never
     * see null. Requests send them with colons turned into dashes, e.g. AA:BB:CC becomes AA-BB-CC.
     */
    private String RIGHT_MAC = "";
    private String LEFT_MAC = "";
    /**
     * Defaults to -1 when the extra is missing and is sent as the Id field only in mode 3.
     */
    private int mAlreadBindID;
    /**
     * The three request codes decide which handler onActivityResult calls: camera goes to
     * CameraImageData, gallery to LocalImageData, crop to CaptureImageData.
     */
    private int REQUEST_CAPTURE_IMAGE = 1101;// 拍照
    private int REQUEST_PHOTO_GALLERY = 1102;// 相册
    public static final int CROP_CAPTURE_IMAGE = 1103;// 剪切后
    /**
     * Holds two lower-case hex digits per JPEG byte, so its length is twice the byte count; it is
     * filled only by CaptureImageData and VivoImage.
     */
    private String IMAGE_BYTE = "";// byte[]上传
    /**
     * Set to the camera temp file path or to the gallery file path found through MediaStore;
     * setPicToView reads it and logs it.
     */
    private String Image_path = "";
    /**
     * Values outside 1 to 3 make the finish button do nothing after the empty-name check, since
     * neither request is called.
     */
    private int IsType = 1;//1：设备绑定成功；3：重新绑定；2：设备信息修改（编辑）

    private CircleImageView circleImageView;
    private RelativeLayout led_device_headImageLayout;
    private String HeadPortrait = "";
    private String Name = "";
    /**
     * Created lazily by createDialog and reused for every later submit.
     */
    private WaitingDialogV2 mWaitingDialog = null;
    /**
     * The profile values below default to 1, 0, 0, 0.0 and 0 when the Intent lacks them and are
     * sent only by requestdata, as strings such as "65.0" for a weight of 65.
     */
    private int sex = 1;
    private int height = 0;
    private int sportTarge = 0;
    private Double weight = 0.0;
    /**
     * A value of 3 replaces any preset name with the localized prefix plus "LED".
     */
    private int deviceType = 0;
    private ProgressDialog progressDialog;
    private String selectDeviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires requestWindowFeature to be called before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_bind_activity);
        super.onCreate(savedInstanceState);
    }

    /**
     * initData reads deviceType and uses the views found here, so initView has to run before it.
     */
    @Override
    public void initView() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        circleImageView = findViewById(R.id.led_device_headImage);
        led_device_headImageLayout = findViewById(R.id.led_device_headImageLayout);
        edit_device_name = findViewById(R.id.edit_device_name);
        backImageView = findViewById(R.id.backImageView);
        right_tv = findViewById(R.id.right_tv);

        backImageView.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);

        right_tv.setText(R.string.str_finish);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RIGHT_MAC = getIntent().getStringExtra("RightMac");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LEFT_MAC = getIntent().getStringExtra("LeftMac");
        }
        // getExtras returns null for an Intent with no extras, so the launching Intent must carry
        // at least one extra for this call to succeed.
        IsType = getIntent().getExtras().getInt("IsType", 1);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("HeadPortrait"))) {
            HeadPortrait = getIntent().getStringExtra("HeadPortrait");
        }
        // Name precedence: a non-empty selectDeviceName wins and Name stays empty; otherwise Name
        // comes from the saved key_add_device_name preference.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("selectDeviceName"))) {
            selectDeviceName = getIntent().getExtras().getString("selectDeviceName");
        } else {
            Name = SharedPreferencesUtils.getString("key_add_device_name");
        }
        if (deviceType == 3) {
            edit_device_name.setText(getString(R.string.str_zn) + "LED");
        } else {
            if (!TextUtils.isEmpty(selectDeviceName)) {
                edit_device_name.setText(selectDeviceName);
            } else {
                edit_device_name.setText(Name);
            }
        }
        // Missing extras give sex 1, height 0, weight 0.0 and sportTarge 0.
        sex = getIntent().getIntExtra("Sex", 1);
        height = getIntent().getIntExtra("Height", 0);
        weight = getIntent().getDoubleExtra("Weight", 0);
        sportTarge = getIntent().getIntExtra("SportTarge", 0);
        mAlreadBindID = getIntent().getIntExtra("alreadBindID", -1);

        backImageView.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        led_device_headImageLayout.setOnClickListener(this);
        // Only the view is loaded from HeadPortrait; IMAGE_BYTE is not filled, so a preset image
        // is not sent back unless the user picks a new one.
        if (!TextUtils.isEmpty(HeadPortrait)) {
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }
        if (!TextUtils.isEmpty(HeadPortrait)) {
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }
        initListener();
    }

    /**
     * Tapping the name field clears it only when its text equals the left MAC without colons, e.g.
     * AABBCCDDEEFF for AA:BB:CC:DD:EE:FF; any other name stays as typed.
     */
    private void initListener() {
        edit_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_device_name.getText().toString().equals(LEFT_MAC.replaceAll(":", ""))) {
                    edit_device_name.setText("");
                    edit_device_name.setHint("");
                }
            }
        });
    }

    /**
     * Both branches end with the single dialog showing the wait text for the current mode; an
     * existing instance is dismissed and shown again rather than replaced. For modes outside 1 to
     * 3 the wait text is left unset.
     */
    private void createDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialogV2(BleDeviceBindActivity.this);
            mWaitingDialog.setIsClick(true);
            if (IsType == 1 || IsType == 3) {
                mWaitingDialog.setWaitText(getString(R.string.bingding_str_device));
            } else if (IsType == 2) {
                mWaitingDialog.setWaitText(getString(R.string.str_modify));
            }
            mWaitingDialog.show();
        } else {
            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            if (IsType == 1 || IsType == 3) {
                mWaitingDialog.setWaitText(getString(R.string.bingding_str_device));
            } else if (IsType == 2) {
                mWaitingDialog.setWaitText(getString(R.string.str_modify));
            }
            mWaitingDialog.show();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.led_device_headImageLayout) {
            selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
            selectPicPopupWindow.showAtLocation(led_device_headImageLayout);
        } else if (view.getId() == R.id.backImageView) {
            finish();
        } else if (view.getId() == R.id.right_tv) {
            try {
                // Only isEmpty is checked, so a name made only of spaces passes and is sent as is.
                if (TextUtils.isEmpty(edit_device_name.getText().toString())) {
                    Toast.makeText(this, getString(R.string.str_no_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is shown and dismissed at once; if show throws
                // BadTokenException because the window has no valid token, the catch block repeats
                // the name check and the dispatch, so the request is still sent.
                progressDialog.setMessage(getString(R.string.str_binding));
                progressDialog.show();
                progressDialog.dismiss();
                if (IsType == 1 || IsType == 3) {
                    requestdata();
                } else if (IsType == 2) {
                    updateDeviceInfo();
                }
            } catch (WindowManager.BadTokenException e) {
                if (TextUtils.isEmpty(edit_device_name.getText().toString())) {
                    Toast.makeText(this, getString(R.string.str_no_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (IsType == 1 || IsType == 3) {
                    requestdata();
                } else if (IsType == 2) {
                    updateDeviceInfo();
                }
            }
        }
    }

    // 界面绑定请求
    private void requestdata() {
        // Shows the waiting dialog, builds the bind form and posts it asynchronously; execute
        // returns at once, so event 2096 at the end is posted before any response arrives.
        createDialog();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(BleDeviceBindActivity.this, "PhoneNum", ""));
        map.put("Name", "" + edit_device_name.getText().toString());
        // The server receives dash-separated MACs; RightMac is sent even when empty.
        map.put("Mac", LEFT_MAC.replaceAll(":", "-"));
        map.put("RightMac", RIGHT_MAC.replaceAll(":", "-"));
        map.put("PicStr", IMAGE_BYTE);
        map.put("Weight", "" + weight);
        // WeightGoal is always sent as "0" from this screen.
        map.put("WeightGoal", "0");
        map.put("SportGoal", "" + sportTarge);
        map.put("Height", "" + height);
        map.put("Sex", "" + sex);
        map.put("Type", "" + deviceType);
        // Mode 3 adds the Id of the existing binding; modes 1 and 3 otherwise send the same
        // fields.
        if (IsType == 3) {
            map.put("Id", "" + mAlreadBindID);
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addHeader("Accept-Language", Config.language);
        // The Accept-Language header comes from Config.language and the endpoint is Config.URL
        // plus Bluetooth/BindDevice.
        postFormBuilder.url(Config.URL + "Bluetooth/BindDevice").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    progressDialog.dismiss();
                    JSONObject json = new JSONObject(response);
                    // optInt returns 0 when rType is missing or not a number, so such a response
                    // takes the success branch.
                    int rType = json.optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    if (rType == 0) {
                        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        // Success posts event 2023, opens the main screen named by the explicit
                        // ComponentName with switch_tab 0 and isClose true, posts event 1003 and
                        // closes this screen.
                        EventBus.getDefault().post(new ViewEvent(2023));

                        Intent intent = new Intent(
                                Intent.ACTION_MAIN);
                        intent.addCategory("android.intent.category.LAUNCHER");
                        ComponentName comp_wear = new ComponentName("selvetor.sz.mainfun", "selvetor.sz.mainfun.activity.MainActivity");
                        intent.putExtra("switch_tab", 0);
                        intent.putExtra("isClose", true);
                        intent.setComponent(comp_wear);
                        startActivity(intent);
                        EventBus.getDefault().post(new ViewEvent(1003));
                        BleDeviceBindActivity.this.finish();
                    } else {
                        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(BleDeviceBindActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        BleDeviceBindActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response, whether success, failure or malformed JSON, storing
                // the entered name and marking IsNewDevice as "true".
                SharedPreferencesUtils.putString("baby_name", edit_device_name.getText().toString());
                SharedPreferencesUtils.putString("IsNewDevice", "true");
            }
        });
        EventBus.getDefault().post(new ViewEvent(2096));
    }

    // 界面修改绑定请求
    private void updateDeviceInfo() {
        // Sends only PhoneNum, Name, Mac, PicStr and an empty Token; RightMac and the profile
        // values are not part of an edit. Event 2096 is again posted before the response.
        createDialog();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(BleDeviceBindActivity.this, "PhoneNum", ""));
        map.put("Name", "" + edit_device_name.getText().toString());
        map.put("Mac", LEFT_MAC.replaceAll(":", "-"));
        map.put("PicStr", IMAGE_BYTE);
        map.put("Token", "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addHeader("Accept-Language", Config.language);
        postFormBuilder.url(Config.URL + "Bluetooth/UpdateDeviceInfo").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    progressDialog.dismiss();
                    JSONObject json = new JSONObject(response);
                    int rType = json.optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    // On success the server message is shown, event 1019 is posted and the screen
                    // closes; on failure the screen stays open so the user can edit and resubmit.
                    if (rType == 0) {
                        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(BleDeviceBindActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ViewEvent(1019));
                        BleDeviceBindActivity.this.finish();
                    } else {
                        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(BleDeviceBindActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtils.putString("baby_name", edit_device_name.getText().toString());
                SharedPreferencesUtils.putString("IsNewDevice", "true");
            }
        });
        EventBus.getDefault().post(new ViewEvent(2096));
    }

    /**
     * The picked image comes back under REQUEST_PHOTO_GALLERY and is handled by LocalImageData.
     */
    private void getAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, REQUEST_PHOTO_GALLERY);
    }

    /**
     * Runs only when external storage is mounted. No EXTRA_OUTPUT is given, so the camera returns
     * a small thumbnail Bitmap in the "data" extra, which CameraImageData reads.
     */
    private void getPicture() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent();
            if (Build.VERSION.SDK_INT >= 24) {
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intentFromCapture, REQUEST_CAPTURE_IMAGE);
        } else {
            Toast.makeText(this, "SD卡不存在，请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving IMAGE_BYTE and the shown image
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                CameraImageData(data);
            } else if (requestCode == REQUEST_PHOTO_GALLERY) {
                LocalImageData(data);
            } else if (requestCode == CROP_CAPTURE_IMAGE) {
                CaptureImageData(data);
            }
        }
    }

    /**
     * Tries three sources in order: the result Uri, the "data" Bitmap extra, then the crop output
     * file tmp_faceImage.jpeg under the temp folder. If all fail, it shows a toast and returns
     * before deleteTempFile.
     */
    private void CaptureImageData(Intent data) {
        if (data != null) {
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri imageFileUri = data.getData();
                if (imageFileUri != null) {
                    bitmap = decodeUriAsBitmap(imageFileUri);
                }
            }

            if (bitmap == null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = (Bitmap) extras.getParcelable("data");
                }
            }
            if (bitmap == null) {
                bitmap = decodeUriAsBitmap(null);
            }
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail), Toast.LENGTH_LONG).show();
                return;
            }
            setPicToView(bitmap, circleImageView, BleDeviceBindActivity.this);

            // 创建一个字节数组输出流
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // 将bitmap压缩为JPEG写入流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Example: JPEG bytes 0x0A and 0xFF become "0aff".
            IMAGE_BYTE = byte2HexStr(stream.toByteArray());
        }
        // 删除临时文件
        deleteTempFile();
    }

    // 对相机拍摄的图片进行Bitmap解析
    private void CameraImageData(Intent data) {
        try {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

            Image_path = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
            File newFile = saveBitmap(bitmap, Image_path); // 将bitmap保存在本地
            Uri fileUri = FileUtils.getUriForFile(this, newFile);

            String manufact = Build.MANUFACTURER;// 获取手机厂商
            if ("vivo".equals(manufact)) { // 判断是否是VIVO
                VivoImage(bitmap);
            } else {
                // 调系统图片裁剪逻辑
                startPhotoZoom(fileUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //VIVO图片裁剪
    private void VivoImage(Bitmap bitmap) {
        setPicToView(bitmap, circleImageView, BleDeviceBindActivity.this);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        IMAGE_BYTE = byte2HexStr(stream.toByteArray());

        deleteTempFile();
    }

    // 将本地图片转换成Bitmap格式显示在界面上，同时将图片转换“String格式进行传输”
    public void LocalImageData(Intent data) {
        Uri originalUri = data.getData();
        String manufact = Build.MANUFACTURER;// 获取手机厂商
        if ("vivo".equals(manufact)) { // 判断是否是VIVO
            Bitmap bitmap = getVivoBitmap(data);
            if (bitmap != null) {
                VivoImage(bitmap);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            // 调系统图片裁剪逻辑
            startPhotoZoom(originalUri);
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            Image_path = MiPictureHelper.getPath(this, originalUri);
        } else {
            // For a one-row result the loop body runs once and reads that row.
            while (cursor.moveToNext()) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                Image_path = cursor.getString(column_index);
            }
        }
    }

    // 将宽度达到300的图片按比例缩放到宽度300
    private Bitmap getVivoBitmap(Intent intent) {
        // The waiting dialog is dismissed on both the success path and the missing-file path.
        WaitingDialog waitingDialog = new WaitingDialog(BleDeviceBindActivity.this);
        waitingDialog.setIsClick(true);
        waitingDialog.setWaitText("");
        waitingDialog.show();
        try {
            Uri imageUri = intent.getData();
            // 将Uri图片转换成Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            int width = bitmap.getWidth(); // 得到宽度
            int height = bitmap.getHeight();// 得到图片的高度
            // Example: a 1200x900 image gets scale 0.25 and becomes 300x225; a 200-wide image
            // keeps its size because the scale is applied only from width 300 up.
            float scale = 300f / width;// 缩放除数
            if (width >= 300) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // The original is recycled only after createBitmap has produced the scaled copy.
                bitmap.recycle();
                bitmap = bitmap2;
            }
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
        // Reached when the Uri cannot be opened. The caller then skips VivoImage.
        return null;
    }

    /**
     * Masking with 0xFF turns a signed byte into 0 to 255, e.g. -1 becomes 255 and prints as "ff";
     * single digits get a leading zero, so 0x05 gives "05". An empty array gives an empty string.
     */
    public static String byte2HexStr(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces any existing file at that path and writes the bitmap as PNG, where the quality
     * value has no effect. The File is returned whether or not the write succeeded.
     */
    private File saveBitmap(Bitmap bm, String picName) {
        File file = new File(picName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static final String UP_TEMP_DIR_PATH = "TempPhotos";
    private String IMG_ROOT_PATH = null;

    /**
     * Builds the path once, e.g. external cache dir plus "/TempPhotos/", and caches it; the
     * trailing slash lets callers append a file name directly. The directory is recreated on each
     * call if it has gone missing.
     */
    private String getPhotosTempPath() {
        if (IMG_ROOT_PATH == null) {
            StringBuffer sb = new StringBuffer().append(getExternalCacheDir().getAbsolutePath()).append("/")
                    .append(UP_TEMP_DIR_PATH).append("/");
            IMG_ROOT_PATH = sb.toString();
        }
        File file = new File(IMG_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return IMG_ROOT_PATH;
    }

    /**
     * Asks the crop activity for a 1:1 crop at 200x200, returned both as "data" and, from KitKat
     * on, written to tmp_faceImage.jpeg in the temp folder; the result arrives as
     * CROP_CAPTURE_IMAGE and is read by CaptureImageData in that order.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是长宽比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后图片大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME)));
        }
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, CROP_CAPTURE_IMAGE);
    }

    /**
     * Evaluated once when the class loads, giving the external storage root; setPicToView resolves
     * a file name against it.
     */
    private static final String IMGPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Holds the File last saved by setPicToView and is what that method returns.
     */
    private File file;

    /**
     * Shows the bitmap, saves a PNG copy to the camera temp path in the temp folder and deletes
     * tmp_faceImage.jpeg from the external storage root. With a null bitmap nothing changes and
     * the previous field value is returned.
     */
    public File setPicToView(Bitmap bitmap, ImageView img, Context context) {
        if (bitmap != null) {
            file = new File(Image_path);
            img.setImageBitmap(bitmap);
            file = saveBitmap(bitmap, getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME);
            File file = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        Log.i("hou", "============ dddd == path =" + Image_path);

        return file;
    }

    /**
     * A null uri means the crop output file in the temp folder. A missing file returns null; data
     * that cannot be decoded also yields null from BitmapFactory.
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            if (uri == null) {
                Uri originalUri = Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME)); // 从自定义目录中获取
                // 将Uri图片转换成Bitmap
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri));
            } else {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Deletes the crop output and camera temp files from the temp folder when they exist as
     * regular files; absent files are skipped without error.
     */
    public void deleteTempFile() {
        String targetFileDir = getPhotosTempPath() + TMP_IMAGE_FILE_NAME;
        File localFile = new File(targetFileDir);
        if (localFile.exists()) {
            if (localFile.isFile()) {
                localFile.delete();
            }
        }
        String targetFileDir1 = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
        File localFile1 = new File(targetFileDir1);
        if (localFile1.exists()) {
            if (localFile1.isFile()) {
                localFile1.delete();
            }
        }
    }

    /**
     * Both names are resolved against getPhotosTempPath, except in setPicToView, which deletes the
     * crop name under IMGPATH.
     */
    private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";// 系统裁剪后保存的文件名称
    private static final String TEMP_IMAGE_CAMERA_FILE_NAME = "QL_camera_temp.jpg";// 拍照临时保存的文件名称

    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Dismisses the popup first. btn_take_photo requests storage permissions and then opens the
     * gallery, btn_pick_photo requests the camera permission and then starts the camera, and a
     * denial shows a toast.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectPicPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new PermissionListener() {
                            @Override
                            public void onGranted() {
                                getAlbum();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(BleDeviceBindActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(BleDeviceBindActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.btn_cancel) {
                selectPicPopupWindow.dismiss();
            }
        }

    };
}
