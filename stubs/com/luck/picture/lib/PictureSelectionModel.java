// Stand-in for com.luck.picture.lib.PictureSelectionModel of PictureSelector (not served by Maven
// Central): the settings of one picker request. forResult hands the request to the system's own
// picture picker or camera; PictureSelector.obtainMultipleResult reads the answer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    final boolean camera;
    final int mimeType;
    int maxSelectNum = 9;
    boolean previewImage = true;
    boolean enableCrop;
    int aspectRatioX;
    int aspectRatioY;
    boolean scaleEnabled;
    boolean isCamera = true;
    boolean openClickSound;
    final List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** At most this many pictures in the answer, earlier choices included. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Whether a picture may be looked at full size before it is chosen (up to the system picker). */
    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    /** Each chosen picture is also cut to the aspect ratio; the cut file is LocalMedia.getCutPath(). */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    /** Whether the crop may be scaled by hand; the crop here is cut from the middle. */
    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    /** Whether the gallery also offers the camera. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /** Whether choosing clicks audibly (up to the system picker). */
    public PictureSelectionModel openClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    /** Pictures chosen before; the answer holds them first, then the new ones. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selection.clear();
        if (selectionMedia != null) {
            selection.addAll(selectionMedia);
        }
        return this;
    }

    /** Opens the picker; the answer comes to the activity's onActivityResult with this code. */
    public void forResult(int requestCode) {
        Activity activity = selector.activity();
        if (activity == null) {
            return;
        }
        Intent intent;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera) {
            intent = cameraIntent;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum - selection.size() > 1);
            if (isCamera) {
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            } else {
                intent = pick;
            }
        }
        PictureSelector.pending = this;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no picture picker on this device", e);
        } catch (SecurityException e) {
            // The camera is refused while the app declares CAMERA without holding it.
            Log.w("PictureSelector", "the camera is not allowed", e);
        }
    }
}
