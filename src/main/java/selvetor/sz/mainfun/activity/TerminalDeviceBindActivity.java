/*
 * Lets the user name a device being bound and pick an avatar for it, then registers the device
 * with the server. The device identifier and password arrive as intent extras, and the name field
 * is prefilled from preferences. An avatar from the gallery or the camera is usually passed
 * through the system cropper; on one manufacturer the crop step is skipped. Either way the image
 * ends up hex-encoded in IMAGE_BYTE, with temporary files kept under a TempPhotos folder in the
 * external cache directory. Tapping the finish text posts a bind request. Its response either
 * opens a policy or device-list screen, or triggers a second request that uploads the name and
 * picture and returns to MainActivity.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.app.ProgressDialog;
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
import com.orhanobut.logger.Logger;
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

import selvetor.sz.mainfun.R;

/**
 * 完善用户信息
 */
public class TerminalDeviceBindActivity extends BaseActivity {

    // 请求码,系统裁剪
    public static final int CROP_CAPTURE_IMAGE = 1103;
    private static final String TAG = "TerminalDeviceBind";
    // 相机拍照临时文件名
    private static final String TEMP_IMAGE_CAMERA_FILE_NAME = "QL_camera_temp.jpg";
    // 头像
    private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";
    // 拍照临时目录
    private static final String UP_TEMP_DIR_PATH = "TempPhotos";
    // 文件存储根目录
    private static final String IMGPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * View references, assigned in initView.
     */
    private CircleImageView circleImageView;
    private RelativeLayout terminal_device_headImageLayout;
    private ImageView backImageView;
    private EditText edit_device_name;
    private TextView right_tv;
    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Request codes for the camera and gallery intents; onActivityResult tells the three result
     * types apart by 1101, 1102 and the public 1103 crop code.
     */
    private int REQUEST_CAPTURE_IMAGE = 1101;
    private int REQUEST_PHOTO_GALLERY = 1102;
    /**
     * Lowercase hex of the chosen avatar as JPEG bytes, sent as PicStr by updateDeviceInfo; it
     * stays empty when no picture was picked.
     */
    private String IMAGE_BYTE = "";
    /**
     * Source path of the current picture: the camera temp file, or the path resolved from a
     * gallery URI.
     */
    private String Image_path = "";
    private WaitingDialogV2 mWaitingDialog = null;
    private String Name = "";
    private ProgressDialog progressDialog;
    /**
     * Holds the file last written by setPicToView and is returned by it.
     */
    private File file;
    /**
     * Stays empty unless assigned elsewhere, in which case initData loads it into the avatar view.
     */
    private String HeadPortrait = "";
    /**
     * Device identifier and password from the launching intent; both must be non-empty before
     * binding is attempted.
     */
    private String imeinumber = "";
    private String password = "";
    /**
     * Values read from the bind response's rData; Tsn, Skey and Risk_Plan_Code are forwarded to
     * ActivationPolicyActivity.
     */
    private String IsInsurance;
    private String Tsn;
    private String Skey;
    private String Risk_Plan_Code;
    private String baodancode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.terminal_device_bind_activity);
        // The layout is already set when the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Either extra may be absent, in which case the field is null rather than the empty
        // string.
        imeinumber = getIntent().getStringExtra("imeinumber");
        password = getIntent().getStringExtra("password");
        circleImageView = (CircleImageView) findViewById(R.id.terminal_device_headImage);
        terminal_device_headImageLayout = (RelativeLayout) findViewById(R.id.terminal_device_headImageLayout);
        edit_device_name = (EditText) findViewById(R.id.edit_device_name);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        right_tv = (TextView) findViewById(R.id.right_tv);
        // The click routes into this activity's onClick, which dispatches on the view id.
        right_tv.setOnClickListener(this);
        backImageView.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText(R.string.str_finish);
        // A non-cancelable progress dialog whose only use below is being dismissed when the info
        // update returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
    }

    @Override
    public void initData() {
        // Prefills the name from the stored TerminalDeviceName preference.
        edit_device_name.setText(SharedPreferencesUtils.getString("TerminalDeviceName"));
        terminal_device_headImageLayout.setOnClickListener(this);
        // The Glide load runs only when a remote portrait URL is present.
        if (!TextUtils.isEmpty(HeadPortrait)) {
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }

        if (!TextUtils.isEmpty(HeadPortrait)) {
            Glide.with(this).load(HeadPortrait).into(circleImageView);
        }
        initListener();
    }

    private void initListener() {
        // Tapping the name field wipes both its text and hint, so the user types a fresh name.
        edit_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_device_name.setText("");
                edit_device_name.setHint("");
            }
        });
    }


    /**
     * Keeps a single WaitingDialogV2: the first call creates and shows it, and later calls dismiss
     * and show the same instance again.
     */
    private void createDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialogV2(this);
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.show();
        } else {
            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.show();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // The avatar area opens the picture-source popup; its buttons are handled by itemsOnClick.
        if (v.getId() == R.id.terminal_device_headImageLayout) {
            selectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
            selectPicPopupWindow.showAtLocation(terminal_device_headImageLayout);
        } else if (v.getId() == R.id.backImageView) {
            finish();
        } else if (v.getId() == R.id.right_tv) {
            try {
                // Binding needs a non-empty name plus the identifier and password extras;
                // otherwise a no-device toast is shown.
                if (TextUtils.isEmpty(edit_device_name.getText().toString()) || imeinumber.equals("") || password.equals("")) {
                    Toast.makeText(this, getString(R.string.str_no_device), Toast.LENGTH_SHORT).show();
                } else {
                    BindDevice();
                }
            } catch (WindowManager.BadTokenException e) {
                // If a window token error escapes while binding, the no-device toast is repeated
                // only when the name is empty.
                if (TextUtils.isEmpty(edit_device_name.getText().toString())) {
                    Toast.makeText(this, getString(R.string.str_no_device), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 绑定设备，返回rData
     */

    private void BindDevice() {
        // Shows the waiting dialog, which the response callbacks hide again.
        createDialog();
        // Config.paraMap is a static map shared with other requests, so it is cleared before this
        // request's fields are put in.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(TerminalDeviceBindActivity.this, "PhoneNum", ""));
        Config.paraMap.put("Tsn", imeinumber);
        Config.paraMap.put("TPassWord", password);
        Config.paraMap.put("TName", "");
        Config.paraMap.put("Token", "");
        // Sends the app language as Accept-Language and posts the form to Terminal/BindTerminal
        // under Config.URL.
        PostFormBuilder methodpost = OkHttpUtils.post().addHeader("Accept-Language",Config.language).url(Config.URL + "Terminal/BindTerminal");
        // The request runs asynchronously; the preference writes and event at the end of this
        // method run right after it is queued, before any response arrives.
        methodpost.params(Config.paraMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mWaitingDialog.showDialog(false);
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    mWaitingDialog.showDialog(false);
                    JSONObject jsonObject = new JSONObject(response);
                    // rType 0 marks success; any other value just toasts rMessage.
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    Logger.json(jsonObject.toString());
                    if (rType == 0) {
                        Toast.makeText(TerminalDeviceBindActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        // Both baodancode and Risk_Plan_Code are read from the same Risk_Plan_Code
                        // key.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("rData");
                        baodancode = jsonObject1.getString("Risk_Plan_Code");
                        IsInsurance = jsonObject1.getString("IsInsurance");
                        Tsn = jsonObject1.getString("Tsn");
                        Skey = jsonObject1.getString("SKey");
                        Risk_Plan_Code = jsonObject1.getString("Risk_Plan_Code");
                        // A non-empty plan code leads to a policy screen; an empty code leads
                        // straight to updateDeviceInfo.
                        if (!baodancode.equals("")) {
                            // IsInsurance is compared as the string "true"; in that case the
                            // device list opens and this activity stays open.
                            if (IsInsurance.equals("true")) {
                                startActivity(new Intent(TerminalDeviceBindActivity.this, DeviceLstActivityv2.class));
                            } else {
                                // Otherwise ActivationPolicyActivity gets the device values, an
                                // empty paymentID and the stored phone number, and this screen
                                // finishes.
                                Intent intent = new Intent(TerminalDeviceBindActivity.this, ActivationPolicyActivity.class);
                                intent.putExtra("Tsn", Tsn);
                                intent.putExtra("Skey", Skey);
                                intent.putExtra("Risk_Plan_Code", Risk_Plan_Code);
                                intent.putExtra("paymentID", "");
                                intent.putExtra("AdminPhone", AppSettings.getPrefString(TerminalDeviceBindActivity.this, "PhoneNum", ""));
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // 无保单号时，直接更新设备信息
                            updateDeviceInfo();
                        }

                    } else {
                        // Non-zero rType: the server's own message is shown.
                        Toast.makeText(TerminalDeviceBindActivity.this, jsonObject.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors, including missing rData keys, are only logged, and the waiting
                    // dialog has already been hidden.
                    Log.e("Michael", "e===" + e);
                    e.printStackTrace();
                }

            }
        });
        // Runs right after the request is queued, whatever the outcome: it stores the typed name,
        // marks a new device, records the identifier and posts event 2096.
        SharedPreferencesUtils.putString("baby_name",edit_device_name.getText().toString());
        SharedPreferencesUtils.putString("IsNewDevice","true");
        SharedPreferencesUtils.putString("Tsn",imeinumber);
        EventBus.getDefault().post(new ViewEvent<>(2096));
    }

    private void updateDeviceInfo() {
        // Uses its own local map, so the shared Config.paraMap filled by BindDevice is left
        // untouched.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("PhoneNum", AppSettings.getPrefString(TerminalDeviceBindActivity.this, "PhoneNum", ""));
        paramMap.put("Tsn", imeinumber);
        // PicStr carries the hex-encoded JPEG; with no avatar picked it is the empty string.
        paramMap.put("PicStr", IMAGE_BYTE);
        paramMap.put("UserName", edit_device_name.getText().toString());
        paramMap.put("TerminalPhone", "");
        // TerminalPhone is sent empty and Sex is fixed at "0".
        paramMap.put("Sex", "0");
        PostFormBuilder method = OkHttpUtils.post().addHeader("Accept-Language",Config.language).url(Config.URL + "Terminal/UpdateTerminalUserInfo");
        method.params(paramMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    progressDialog.dismiss();
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    // The response is parsed twice; optInt and optString return 0 and "" for
                    // missing keys, so a reply without rType counts as success.
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    // On success, event 1019 is posted, MainActivity opens with the device tab
                    // stored as menu_btn, and this activity finishes.
                    if (rType == 0) {
                        EventBus.getDefault().post(new ViewEvent(1019));
                        startActivity(new Intent(TerminalDeviceBindActivity.this, MainActivity.class));
                        SharedPreferencesUtils.putString("menu_btn","nav_device");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These writes run for any parsed or unparsed response, though not when onError
                // fires.
                SharedPreferencesUtils.putString("baby_name",edit_device_name.getText().toString());
                SharedPreferencesUtils.putString("IsNewDevice","true");
                SharedPreferencesUtils.putString("FirstOne","true");
            }
        });

        // Posted as soon as the request is queued, like the same event in BindDevice.
        EventBus.getDefault().post(new ViewEvent(2096));
    }

    private void getAlbum() {
        // ACTION_PICK on the external images collection returns the chosen image's URI in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
    }

    private void getPicture() {
        // Requires mounted external storage, since the captured picture is later saved under the
        // external cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            if (Build.VERSION.SDK_INT >= 24) {// 授予目录临时共享权限
                // On API 24 and above a read-URI grant flag is added to the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 设置Uri权限
            }
            // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the "data"
            // extra, which CameraImageData reads.
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } else {
            Toast.makeText(this, "SD卡不存在，请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //data is returned
        if (resultCode == RESULT_OK) {
            // Camera results go to CameraImageData, gallery picks to LocalImageData, and crop
            // results to CaptureImageData.
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                //拍照获取图像数据
                CameraImageData(data);

            } else if (requestCode == REQUEST_PHOTO_GALLERY) {
                LocalImageData(data);
            } else if (requestCode == CROP_CAPTURE_IMAGE) {
                CaptureImageData(data);
            }
        }
    }

    /**
     * 拍照获取图像数据
     *
     * @param data
     */
    private void CameraImageData(Intent data) {
        Bitmap bitmap;
        try {
            // Reads the thumbnail bitmap from the result extras; a missing extra throws, and the
            // catch below only logs it.
            bitmap = (Bitmap) data.getExtras().get("data");
            // Saves the thumbnail as a PNG in the TempPhotos folder so it can be handed to the
            // cropper through a URI.
            Image_path = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
            File file = saveBitmap(bitmap, Image_path);
            Uri uri = FileUtils.getUriForFile(this, file);
            // On the "vivo" manufacturer the crop step is skipped and the bitmap is used directly.
            if ("vivo".equals(Build.MANUFACTURER)) {
                VivoImage(bitmap);
            } else {
                startPhotoZoom(uri);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 适配VIVO手机
     *
     * @param imageBitmap
     */
    private void VivoImage(Bitmap imageBitmap) {
        // Shows the bitmap and stores it in the camera temp file, then encodes it as JPEG at
        // quality 100 into IMAGE_BYTE.
        setPicToView(imageBitmap, circleImageView, this);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        IMAGE_BYTE = byte2HexStr(byteArray);
        // Both temp files are removed once IMAGE_BYTE holds the data.
        deleteTempFile();
    }

    /**
     * 获取本地图像数据
     *
     * @param data intent
     */
    public void LocalImageData(Intent data) {
        // Gallery result: the picked image's URI, used both for display and for resolving
        // Image_path.
        Uri originalUri = data.getData();        //获得图片的uri
        // On the "vivo" manufacturer the image is decoded and scaled here, and a decode failure
        // shows the select-photo-failed toast.
        if ("vivo".equals(Build.MANUFACTURER)) {
            Bitmap imageBitmap = getVivoBitmap(data);
            if (imageBitmap != null) {
                VivoImage(imageBitmap);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            // Other devices send the picked image to the cropper, whose result comes back as
            // CROP_CAPTURE_IMAGE.
            startPhotoZoom(originalUri);            //剪裁图片
        }
        //将URI转换为字符串路径
        String[] proj = {MediaStore.Images.Media.DATA};
        // Resolves a filesystem path from the MediaStore DATA column into Image_path.
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        if (cursor != null && cursor.getCount() >= 1) {
            while (cursor.moveToNext()) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                Image_path = cursor.getString(column_index);
            }
        } else {
            // When the query returns no cursor or no rows, MiPictureHelper.getPath resolves the
            // path instead.
            Image_path = MiPictureHelper.getPath(this, originalUri);
        }
    }

    private Bitmap getVivoBitmap(Intent data) {
        // A waiting dialog with no text is shown while decoding, and each return path dismisses
        // it.
        WaitingDialog waitingDialog = new WaitingDialog(this);
        waitingDialog.setIsClick(true);
        waitingDialog.setWaitText("");
        waitingDialog.show();
        try {
            Uri origin = data.getData();
            // Decodes the full image from the content resolver; a missing file throws
            // FileNotFoundException, and this method then returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(origin));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales wide images down to 300 pixels wide, keeping the aspect ratio; for example,
            // 1200x800 gives scale 0.25 and a 300x200 result.
            int MAX_WIDTH = 300;
            float scale = ((float) MAX_WIDTH) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // A width of exactly 300 still goes through createBitmap with scale 1.0, and the
            // source bitmap is recycled after the copy.
            if (width >= MAX_WIDTH) {
                // 创建缩放后的图片
                Bitmap vivo_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                bitmap.recycle();//将位图占内存释放
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                return vivo_bitmap;
            } else {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                // Images narrower than 300 pixels are returned unscaled.
                return bitmap;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            return null;
        }
    }

    /**
     * Encodes bytes as lowercase hex, two characters per byte. For example, byte -1 becomes 255
     * and then "ff", and byte 10 becomes "0a" thanks to the padding zero; an empty array gives "".
     */
    public static String byte2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255.
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // Values below 16 have one hex digit, so a leading zero keeps every byte at two
            // characters.
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * 保存拍照图片到本地
     *
     * @param bm
     * @param path
     * @return
     */
    private File saveBitmap(Bitmap bm, String path) {
        // Any existing file at the path is deleted first, then the bitmap is written as a
        // full-quality PNG.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Stream errors are only printed, and the File is returned whether or not the write
            // succeeded.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * 文件根路径
     */
    private String IMG_ROOT_PATH = null;

    /**
     * Builds the cache path once as <external cache>/TempPhotos/, with a trailing slash so callers
     * can append file names, and creates the folder on every call if it is missing.
     */
    private String getPhotosTempPath() {

        if (IMG_ROOT_PATH == null) {
            IMG_ROOT_PATH = new StringBuffer().append(getExternalCacheDir().getAbsolutePath()).append("/").
                    append(UP_TEMP_DIR_PATH).append("/").toString();
        }
        File file = new File(IMG_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return IMG_ROOT_PATH;
    }


    /**
     * 调用系统的裁剪
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square crop (aspect 1:1) scaled to 200x200 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 开启临时权限
        intent.setDataAndType(uri, "image/*");
        // Grants the cropper read access to the passed URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // On KitKat and above the crop is also written to tmp_faceImage.jpeg in TempPhotos;
        // decodeUriAsBitmap(null) reads that file when the result carries nothing usable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Uri parseUri = Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, parseUri);
        }
        // return-data asks the cropper to include the bitmap in the result extras as well, which
        // CaptureImageData tries second.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // The result comes back through onActivityResult as CROP_CAPTURE_IMAGE.
        startActivityForResult(intent, CROP_CAPTURE_IMAGE);
    }

    /**
     * 显示头像并保存到临时文件
     */
    public File setPicToView(Bitmap imageBitmap, ImageView ivImage, Context ct) {
        // With a null bitmap nothing is shown or saved, and the previous value of the file field
        // is returned.
        if (imageBitmap != null) {
            // This File is replaced two lines below by the saved camera temp file.
            file = new File(Image_path);
            ivImage.setImageBitmap(imageBitmap);
            //图片保存到系统默认路径
            String CameraImgpath = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
            // Stores the shown avatar in the TempPhotos camera file, overwriting any earlier
            // capture.
            file = saveBitmap(imageBitmap, CameraImgpath);
            // Removes a tmp_faceImage.jpeg in the external storage root, which is separate from
            // the one in TempPhotos.
            File fileTemp = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
            if (fileTemp.exists() && fileTemp.isFile()) {
                fileTemp.delete();
            }
        }
        Log.i("hou", "============ dddd == path =" + Image_path);
        return file;
    }

    /**
     * 系统剪切图像数据
     *
     * @param data
     */
    private void CaptureImageData(Intent data) {
        // A null result intent skips decoding but still clears the temp files.
        if (data != null) {
            Bitmap imageBitmap = null;
            // Sources are tried in order: the result URI (KitKat and above), then the "data"
            // parcelable extra, then the crop temp file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri parseUri = data.getData();
                if (parseUri != null) {
                    imageBitmap = decodeUriAsBitmap(parseUri);
                }
            }
            if (imageBitmap == null && null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null)
                    imageBitmap = bundle.getParcelable("data");
            }
            // Final fallback: decodeUriAsBitmap(null) reads tmp_faceImage.jpeg from TempPhotos,
            // the EXTRA_OUTPUT target set by startPhotoZoom.
            if (imageBitmap == null) {
                imageBitmap = decodeUriAsBitmap(null);
            }

            // If no source produced a bitmap, the failure toast is shown and the method returns
            // before deleteTempFile.
            if (null == imageBitmap) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_sel_photo_fail), Toast.LENGTH_LONG).show();
                return;
            }

            // 把二进制转换成图片显示在控件上
            setPicToView(imageBitmap, circleImageView, this);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The avatar is re-encoded as JPEG at quality 100 and hex-encoded for upload, so
            // IMAGE_BYTE is twice the JPEG's byte count in characters.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            IMAGE_BYTE = byte2HexStr(byteArray);
        }
        // Runs after every decode attempt above, since the fallback needs the crop temp file to
        // still exist.
        deleteTempFile();
    }

    /**
     * 解析Uri为Bitmap
     *
     * @param uri
     * @return
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null only for FileNotFoundException; a stream that fails to decode also yields
        // null from BitmapFactory.
        Bitmap bitmap = null;
        try {
            // A null uri means the crop output file in TempPhotos.
            if (uri == null) {
                Uri cropUri = Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME));
                bitmap = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(cropUri));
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
     * 删除系统默认拍照的图片文件和剪切临时文件
     */
    public void deleteTempFile() {
        // Deletes the crop output and the camera capture in TempPhotos; files that are absent are
        // skipped.
        String tempFileName = getPhotosTempPath() + TMP_IMAGE_FILE_NAME;
        File f = new File(tempFileName);
        if (f.exists() && f.isFile()) {
            f.delete();
        }

        tempFileName = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
        f = new File(tempFileName);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 选择头像来源弹窗的点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Every button first closes the popup, then asks for runtime permissions before starting a
        // source.
        @Override
        public void onClick(View v) {
            selectPicPopupWindow.dismiss();
            int id = v.getId();
            // btn_take_photo requests storage read and write permissions and, once granted, opens
            // the gallery through getAlbum.
            if (id == R.id.btn_take_photo) {
                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        getAlbum();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Toast.makeText(TerminalDeviceBindActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.btn_pick_photo) {
                // btn_pick_photo requests the camera permission and, once granted, starts capture
                // through getPicture.
                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        getPicture();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Toast.makeText(TerminalDeviceBindActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.btn_cancel) {
                // Cancel dismisses the popup, which was already dismissed at the start of onClick.
                selectPicPopupWindow.dismiss();
            }
        }
    };
}
