package com.selvetor.sz.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.selvetor.sz.common.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Lets the user take a head photo with the camera or choose one from the gallery, and hands it
 * back cut to a 200 x 200 square; and turns such a picture into the hex text the server takes.
 */
public class UserPhotosUtils {
    private static final String TAG = "UserPhotosUtils";
    private static final String FRAGMENT_TAG = "UserPhotosUtils.PhotoFragment";
    /**
     * Side of the square head photo, as the server keeps it.
     */
    private static final int PHOTO_SIZE = 200;

    public interface IUserPhotosCallBack {
        /**
         * The square photo, or null when the chosen picture could not be read.
         */
        void onResult(Bitmap bitmap);
    }

    /**
     * Asks "camera or gallery?", then opens the one chosen. The callback gets the photo when the
     * user returns with one; nothing when the user cancels.
     */
    public static void selectUserPhotos(final Activity activity, final IUserPhotosCallBack callBack) {
        String[] items = {activity.getString(R.string.capture_image), activity.getString(R.string.photo_gallery)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PhotoFragment fragment = attachFragment(activity);
                        fragment.mCallBack = callBack;
                        if (which == 0) {
                            fragment.takePhoto();
                        } else {
                            fragment.pickPhoto();
                        }
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * The picture as a JPEG (quality 100) in hex, two lowercase digits a byte.
     */
    public static String drawableToHexString(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return ImageToHex.byte2HexStr(stream.toByteArray());
    }

    /**
     * A fragment without a view in the activity, so that the camera's and the gallery's answers
     * come back here rather than to the activity. It is kept, with its callback, while the activity
     * is made again (turned, or reclaimed) behind the camera or gallery.
     */
    private static PhotoFragment attachFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        PhotoFragment fragment = (PhotoFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PhotoFragment();
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Cuts the middle square out of the picture and scales it to PHOTO_SIZE.
     */
    private static Bitmap toSquare(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
        return Bitmap.createScaledBitmap(square, PHOTO_SIZE, PHOTO_SIZE, true);
    }

    public static class PhotoFragment extends Fragment {
        private static final int REQUEST_CAMERA = 1201;
        private static final int REQUEST_GALLERY = 1202;
        private static final int REQUEST_CAMERA_PERMISSION = 1203;

        IUserPhotosCallBack mCallBack;

        void takePhoto() {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                return;
            }
            startCamera();
        }

        private void startCamera() {
            // Without EXTRA_OUTPUT the camera returns the photo itself, as the "data" extra.
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }

        void pickPhoto() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            start(intent, REQUEST_GALLERY);
        }

        private void start(Intent intent, int requestCode) {
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // No camera or gallery app, or the camera is not allowed.
                Log.e(TAG, "cannot open " + intent.getAction(), e);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CAMERA_PERMISSION) {
                // The camera app may still be opened when the app does not ask for the camera
                // permission itself; start() reports when it cannot.
                startCamera();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null || mCallBack == null) {
                return;
            }
            Bitmap picture = null;
            if (requestCode == REQUEST_CAMERA) {
                Bundle extras = data.getExtras();
                Object photo = extras != null ? extras.get("data") : null;
                if (photo instanceof Bitmap) {
                    picture = (Bitmap) photo;
                }
            } else {
                picture = decode(data.getData());
            }
            mCallBack.onResult(picture != null ? toSquare(picture) : null);
        }

        /**
         * Decodes the picture, skipping pixels so that its shorter side stays at least twice
         * PHOTO_SIZE; null when it cannot be read.
         */
        private Bitmap decode(Uri uri) {
            if (uri == null) {
                return null;
            }
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, bounds);
                in.close();
                int shorter = Math.min(bounds.outWidth, bounds.outHeight);
                int sample = 1;
                while (shorter / (sample * 2) >= PHOTO_SIZE * 2) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                in = getActivity().getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                return bitmap;
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + uri, e);
                return null;
            }
        }
    }
}
