package com.velvario.westar.game.ui.view.tackpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.sdk.activity.IActivityListener;
import com.velvario.westar.uc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick a photo, from the gallery or, when the picker is enabled, also from the
 * camera (a menu offers both). The photo is kept as a JPEG file under the cache directory and
 * shown in the target image view; a callback, if set, is told of it. The activity result comes
 * back through the picker's activity listener, which the picker adds to the activity when it
 * starts a pick.
 */
public class PhotoPicker {

    private static final int REQUEST_GALLERY = 0x5101;

    private static final int REQUEST_CAMERA = 0x5102;

    private final Activity activity;

    private final ImageView target;

    private boolean enabled = true;

    private File photoFile;

    private IActivityListener activityListener;

    private PictureSelectCallback callback;

    public PhotoPicker(Activity activity, ImageView target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * Whether the camera is offered beside the gallery.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Tells the callback of each photo kept.
     */
    public void setCallback(PictureSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * The listener that takes the pick's activity result; null before the first pick.
     */
    public IActivityListener getActivityListener() {
        return activityListener;
    }

    /**
     * The picked photo, null until one was picked.
     */
    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Starts a pick: the gallery at once, or, with the camera enabled, a menu at the anchor.
     */
    public void showMenu(View anchor) {
        if (!enabled) {
            pick(REQUEST_GALLERY);
            return;
        }
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, REQUEST_CAMERA, 0, R.string.photo_camera);
        menu.getMenu().add(0, REQUEST_GALLERY, 1, R.string.photo_gallery);
        menu.setOnMenuItemClickListener(item -> {
            pick(item.getItemId());
            return true;
        });
        menu.show();
    }

    private void pick(int request) {
        if (activityListener == null) {
            activityListener = new ResultListener();
            WeStarActivity.instance.addActivityListener(activityListener);
        }
        Intent intent;
        if (request == REQUEST_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        activity.startActivityForResult(intent, request);
    }

    private void keep(Bitmap photo) throws IOException {
        File file = new File(GamePaths.getCacheDir(), "photo/head.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photoFile = file;
        target.setImageBitmap(photo);
        if (callback != null) {
            callback.onPictureSelected(file);
        }
    }

    /**
     * Takes the photo from the gallery's or the camera's result.
     */
    private final class ResultListener implements IActivityListener {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            try {
                if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                    try (InputStream in = new BufferedInputStream(activity.getContentResolver().openInputStream(data.getData()))) {
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        if (photo != null) {
                            keep(photo);
                        }
                    }
                } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    if (photo != null) {
                        keep(photo);
                    }
                }
            } catch (IOException e) {
                Logger.error("cannot keep the photo: " + e);
            }
        }

        @Override
        public void onResume() {
        }
    }
}
