/*
 * Runs a profile-photo flow for one Activity. A dialog lets the user choose the camera or the
 * gallery; each choice asks for runtime permissions, then launches a system activity with request
 * code 1101 for the camera or 1103 for the gallery. The Intents those return go to CameraImageData
 * or LocalImageData, which both pass the image to startPhotoZoom for a square crop under request
 * code 1102. decodeUriAsBitmap reads the crop back, setPicToView shows and saves it, and
 * deleteTempFile clears the temp files in a TempPhotos folder under the app's external cache.
 */
package selvetor.sz.mainfun.utils;

import android.Manifest;
import com.selvetor.sz.common.utils.MiPictureHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.view.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class HeadPhotoUtils {

    public static final int REQUEST_PERMISION_CAMERA_ID = 2;
    public static final int REQUEST_PERMISION_READ_EXTERNAL_STORAGE_ID = 1;
    /**
     * Static, so every instance shares it. LocalImageData sets it to the picked image's file path,
     * CameraImageData sets it to the saved camera file, and setPicToView reads it.
     */
    public static String path;
    private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";
    private static final String TEMP_IMAGE_CAMERA_FILE_NAME = "QL_camera_temp.jpg";
    private static final String UP_TEMP_DIR_PATH = "TempPhotos";
    /**
     * Root of shared external storage. Only setPicToView uses it, to delete a leftover crop file
     * there; the other temp files live under the app's external cache.
     */
    private static final String IMGPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static result of setPicToView. When that method gets a null bitmap it returns whatever this
     * last held, which may be null.
     */
    private static File file;
    private Activity mActivity;
    private ActionSheetDialog PhotoDialog;
    private Context mContext;
    private List<String> permissionList = new ArrayList<>();
    /**
     * Cached temp folder path, filled on the first getPhotosTempPath call. It ends in "/" so file
     * names can be appended directly.
     */
    private String IMG_ROOT_PATH = null;

    public HeadPhotoUtils(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * 弹出框：将本地添加或实时立拍
     */

    public void Selecting(View v) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
        myAlertDialog.DoubleTextviewDialog()
                .settwoMsg(mActivity.getResources().getString(R.string.capture_image), mActivity.getResources().getString(R.string.photo_gallery))
                .onselectPhotoLinener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                Log.e("拍照本地选择", "本地相册");
                                toGetLocalImage();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {

                            }
                        });
                        // The dialog is dismissed right after the request, without waiting for the
                        // permission result. A denial does nothing, so the dialog simply closes.
                        myAlertDialog.dismiss();
                    }
                })
                .onTakePhotoLinener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera capture also asks for storage read access, the same pair the
                        // bottom sheet requests.
                        BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                Log.e("拍照", "拍照");
                                toGetCameraImage();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {

                            }
                        });
                        myAlertDialog.dismiss();
                    }
                });
        myAlertDialog.show();
    }

    /**
     * 弹出框：将本地添加或实时立拍(底部弹出框)
     */

    public void SelectingForButtom(View v) {
        //从底部弹出的对话框
        PhotoDialog = new ActionSheetDialog(mActivity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(mActivity.getResources().getString(R.string.capture_image), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        toGetCameraImage();
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) {

                                    }
                                });
                            }
                        })
                .addSheetItem(mActivity.getResources().getString(R.string.photo_gallery), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        toGetLocalImage();
                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) {

                                    }
                                });
                            }
                        });
        // The sheet is kept in PhotoDialog and can be cancelled by back press or an outside touch,
        // in which case no permission is requested.
        PhotoDialog.show();
    }

    /**
     * 从本地图片中选择的图片处理
     * 选择图片后，获取图片的路径
     */
    public void toGetLocalImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1103 marks the gallery pick; its result Intent is what LocalImageData
        // expects.
        mActivity.startActivityForResult(intent, 1103);
    }

    /**
     * Starts the crop first, then resolves the picked Uri to a file path in the static path field.
     * startActivityForResult returns at once, so this lookup runs before any crop result arrives.
     * A null data Intent throws here.
     */
    public void LocalImageData(Intent data) {
        // 开启一个新的Activity  进行图片的裁剪
        Uri uri = data.getData();
        startPhotoZoom(uri); // 开始对图片进行裁剪处理
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);

        // The DATA column holds the image's file path, read from the first row.
        if (cursor != null && cursor.getCount() >= 1) {
            while (cursor.moveToNext()) {
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } else {
            // Used when the MediaStore query gives no cursor or zero rows.
            path = MiPictureHelper.getPath(mActivity, uri);
        }

    }

    /**
     * 拍摄照片得到的图片处理
     */
    public void toGetCameraImage() {
        String sdcardState = Environment.getExternalStorageState();
        // Capture is launched only when external storage is MEDIA_MOUNTED; otherwise a toast is
        // shown and nothing starts.
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            Intent intent = new Intent();
            if( Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // No EXTRA_OUTPUT is set, so the camera app returns a small thumbnail Bitmap in the
            // "data" extra, which CameraImageData reads.
            mActivity.startActivityForResult(intent, 1101);
        } else {
            Toast.makeText(mActivity, "SD卡不存在，请插入SD卡", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Saves the thumbnail as a PNG to TempPhotos/QL_camera_temp.jpg and records that path in the
     * static path field. It then starts the crop from a Uri for the saved file. An exception here,
     * such as a null extras bundle, is only printed, and no crop starts.
     */
    public void CameraImageData(Intent data) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) data.getExtras().get("data");
            path = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
            Uri uri = FileUtils.getUriForFile(BaseApplication.getAppContext(), saveBitmap(bitmap, path));
            startPhotoZoom(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将裁剪返回的图片显示出来
     */
    public File setPicToView(Bitmap bitmap, ImageView imgvHeadIcon) {
        // With a null bitmap nothing is shown or saved, and the previous static file is returned.
        if (bitmap != null) {
            file = new File(path);
            imgvHeadIcon.setImageBitmap(bitmap);
            // Overwrites the camera temp file with the cropped bitmap. The returned File points
            // there, replacing the one built from path just above.
            file = saveBitmap(bitmap, getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME);
            //删除临时文件
            File tfile = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
            if (tfile.exists() && tfile.isFile()) {
                tfile.delete();
            }
        }

        Log.i("hou", "============ dddd == path =" + path);
        return file;
    }

    /**
     * 保存裁剪后的图片到本地
     *
     * @param mBitmap
     */
    private File saveBitmap(Bitmap mBitmap, String savepath) {
        File file = new File(savepath);

        // An existing file is removed first so the new image fully replaces it.
        if (file.exists())
            file.delete();

        FileOutputStream foutput = null;
        try {
            foutput = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect, and the file's extension does
            // not change the format.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (foutput != null) {
                    foutput.flush();
                    foutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The File is returned even when writing failed, so it does not tell callers whether the
        // image was saved.
        return file;
    }

    /**
     * 裁剪图片的请求处理Intent
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 允许裁剪
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect with 200 by 200 output gives a square avatar.
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the crop also writes to TempPhotos/tmp_faceImage.jpeg, the same file
            // decodeUriAsBitmap(null) reads back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME)));
        }

        // 设置图片返回数据
        intent.putExtra("return-data", true);
        // 关闭人脸检测
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // 设置输出图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        // Request code 1102 marks the crop result. With return-data set, that result may also
        // carry the bitmap inline.
        mActivity.startActivityForResult(intent, 1102);

    }

    /**
     * 根据路径转换成图片
     */
    public Bitmap decodeUriAsBitmap(Uri selectedImage) {

        Bitmap bitmap = null;
        try {
            Uri uri;
            // A null Uri means the crop output file in TempPhotos is decoded; otherwise the given
            // Uri is. The result is null when the file is missing or is not a decodable image.
            if (selectedImage == null) {
                uri = Uri.fromFile(new File(getPhotosTempPath(), TMP_IMAGE_FILE_NAME));
                bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(uri));
            } else {
                InputStream inputStream = mActivity.getContentResolver().openInputStream(selectedImage);
                bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(selectedImage));

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 使用完毕之后删除该临时文件
     */
    public void deleteTempFile() {
        //删除裁剪的临时文件
        String path = getPhotosTempPath() + TMP_IMAGE_FILE_NAME;
        // The local path above shadows the static field, which this method leaves unchanged. Both
        // the crop file and the camera file are removed when present.
        File tFile = new File(path);
        if (tFile.exists() && tFile.isFile()) {
            tFile.delete();
        }
        //删除拍照的临时文件
        path = getPhotosTempPath() + TEMP_IMAGE_CAMERA_FILE_NAME;
        tFile = new File(path);
        if (tFile.exists() && tFile.isFile()) {
            tFile.delete();
        }
    }

    private String getPhotosTempPath() {
        // The folder is computed once per instance as the app's external cache directory followed
        // by /TempPhotos/.
        if (IMG_ROOT_PATH == null) {
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(BaseApplication.getAppContext().getExternalCacheDir().getAbsolutePath()).append("/").append(UP_TEMP_DIR_PATH).append("/");
            IMG_ROOT_PATH = strBuff.toString();
        }

        File imgDir = new File(IMG_ROOT_PATH);
        // The missing-folder check runs on every call, so a folder deleted between calls is
        // recreated before a file is written into it.
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        return IMG_ROOT_PATH;
    }

}
