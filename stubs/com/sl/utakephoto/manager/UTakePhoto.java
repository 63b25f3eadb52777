// Stand-in for the uTakePhoto library (com.sl.utakephoto), which no registry serves: instead of
// opening the album or the camera it writes a small solid-colour picture into the app's cache dir
// and hands its file Uri to takeSuccess on the main looper.
package com.sl.utakephoto.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class UTakePhoto {
    private static final int DEFAULT_SIZE = 100;
    private static final int JPEG_QUALITY = 90;

    private final Activity activity;
    private final Fragment fragment;
    private boolean fromCamera;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    private UTakePhoto(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static UTakePhoto with(Activity activity) {
        return new UTakePhoto(activity, null);
    }

    public static UTakePhoto with(Fragment fragment) {
        return new UTakePhoto(null, fragment);
    }

    public UTakePhoto openAlbum() {
        fromCamera = false;
        return this;
    }

    public UTakePhoto openCamera() {
        fromCamera = true;
        return this;
    }

    public UTakePhoto setCrop(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig compressConfig) {
        this.compressConfig = compressConfig;
        return this;
    }

    /**
     * This stub never calls takeCancel; it reports only takeSuccess or takeFailure. In the
     * library, backing out of the picker or camera reports takeCancel.
     */
    public void build(final ITakePhotoResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = activity != null ? activity : fragment.getContext();
                if (context == null) {
                    result.takeFailure(new TakeException("fragment is not attached to an activity"));
                    return;
                }
                try {
                    result.takeSuccess(Collections.singletonList(writePicture(context)));
                } catch (IOException e) {
                    result.takeFailure(new TakeException(e.getMessage()));
                }
            }
        });
    }

    private Uri writePicture(Context context) throws IOException {
        int width = DEFAULT_SIZE;
        int height = DEFAULT_SIZE;
        if (cropOptions != null) {
            if (cropOptions.getOutputX() > 0) {
                width = cropOptions.getOutputX();
            }
            if (cropOptions.getOutputY() > 0) {
                height = cropOptions.getOutputY();
            } else if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
                height = Math.max(1, width * cropOptions.getAspectY() / cropOptions.getAspectX());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Camera shots and album picks get different colours so they can be told apart.
        bitmap.eraseColor(fromCamera ? Color.rgb(70, 130, 180) : Color.rgb(240, 170, 60));

        boolean png = compressConfig != null && compressConfig.isFocusAlpha();
        String name = (fromCamera ? "camera_" : "album_") + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("could not compress picture to " + file);
            }
        } finally {
            bitmap.recycle();
        }
        return Uri.fromFile(file);
    }
}
