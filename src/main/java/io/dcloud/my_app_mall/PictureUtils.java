/*
 * Opens the PictureSelector gallery for one image, compressed, or for one video, and passes the
 * chosen LocalMedia list to the caller's listener. Both pickers draw their thumbnails through one
 * shared, stateless GlideEngine, which hands each load to Glide.
 */
package io.dcloud.my_app_mall;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class PictureUtils {
    /**
     * 单选一张图片，压缩
     */
    public static void initPhotoPickerSingleforResult(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Only this image picker turns on isCompress, asking the library to compress the chosen
        // image before the listener is called; the video picker returns media as picked.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .forResult(listener);
    }

    /**
     * 单选一个视频
     */
    public static void openVideo(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(listener);
    }

    /**
     * PictureSelector 用 Glide 加载图片
     */
    static class GlideEngine implements ImageEngine {
        /**
         * The engine holds no state, so this one instance serves every picker.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image variant goes through the plain loader and draws only into imageView.
            loadImage(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers are decoded as bitmaps and cropped to fill the view, so an animated
            // image shows a single still frame.
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid cells are also cropped to fill, but without asBitmap Glide can play an animated
            // image.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
