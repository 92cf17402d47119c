/*
 * Wraps Glide image loading in static helpers that each build a RequestOptions chain, then either
 * put the result into an ImageView or hand a decoded Bitmap to a BitmapCallBack. The sdcard and
 * long-image methods first check that a File exists at the given path and do nothing otherwise,
 * while the url methods pass the string straight to Glide. Apart from getDefaultOptions, every
 * request skips the memory cache and uses DiskCacheStrategy.ALL, so repeated loads are served from
 * disk rather than from a bitmap held in memory. Requests that report to a BitmapCallBack run at
 * HIGH priority; those that fill an ImageView run at NORMAL, except downloadBannerImage, which
 * uses HIGH. The downloadImage, downloadThirdImage and downloadRoundImage methods return early
 * when the Context is an Activity that is already destroyed.
 */
package com.dordavio.camera.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.utils.LogUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds no state; every method is static and builds a fresh RequestOptions on each call, so no
 * options object is shared between requests.
 */
public class GlideHelp {

    /**
     * Returns options for the caller to apply to its own request. Unlike every request built in
     * this class, it leaves the memory cache on, so a bitmap already held in memory can be reused.
     * fitCenter scales the image to fit inside the target and keeps its aspect ratio, e.g. an
     * 800x400 image in a 200x200 view becomes 200x100.
     */
    public static RequestOptions getDefaultOptions(int placeholderRes, int errorImageRes) {
        return new RequestOptions()
                .placeholder(placeholderRes)
                .error(errorImageRes)
                .fitCenter()
                .priority(Priority.NORMAL)
                .dontAnimate()//去除淡入淡出动画
                .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

    }

    /**
     * 在sdcard上加载图片
     *
     * @param context
     * @param filePath         这个图片在sdcard上的路径
     * @param errorImageRes    加载错误时显示的资源图片的id
     * @param placeholderRes   加载过程中显示的资源图片的id
     */
    public static void showSdcardImage(Context context, String filePath, ImageView imageView, int placeholderRes,
                                       int errorImageRes) {
        // Loads a local file into imageView, showing placeholderRes while it decodes and
        // errorImageRes if the decode fails. An exception from building or starting the request
        // ends in the empty catch, so the method just returns.
        try {
            File file = new File(filePath);
            // A missing file returns without touching imageView, so whatever it showed before
            // stays and neither the placeholder nor the error image appears.
            if (file.exists()) {
                // skipMemoryCache(true) makes each call decode again from the disk cache or the
                // file instead of reusing an in-memory bitmap. For a local file, Glide's ALL
                // strategy writes the fitCenter-transformed result to the disk cache.
                RequestOptions options = new RequestOptions()
                        .placeholder(placeholderRes)
                        .error(errorImageRes)
                        .skipMemoryCache(true)
                        .priority(Priority.NORMAL)
                        .fitCenter()
                        .dontAnimate()//去除淡入淡出动画
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // Glide.with(context) ties the request to that context's lifecycle, so for an
                // Activity the load is paused or cleared along with it. into(imageView) also
                // cancels any earlier request still running on the same view.
                Glide.with(context).load(file).apply(options).into(imageView);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same file load as the five-argument overload, but no placeholder is configured for the
     * loading period; errorImageRes still covers a failed decode.
     */
    public static void showSdcardImage(Context context, String filePath, ImageView imageView, int errorImageRes) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                RequestOptions options = new RequestOptions()
                        .error(errorImageRes)
                        .skipMemoryCache(true)
                        .priority(Priority.NORMAL)
                        .fitCenter()
                        .dontAnimate()//去除淡入淡出动画
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(context).load(file).apply(options).into(imageView);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same file load with neither a placeholder nor an error resource configured, so only the
     * decoded image itself is ever supplied by this call.
     */
    public static void showSdcardImage(Context context, String filePath, ImageView imageView) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.NORMAL)
                        .fitCenter()
                        .dontAnimate()//去除淡入淡出动画
                        .diskCacheStrategy(DiskCacheStrategy.ALL);


                Glide.with(context)
                        .load(file)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Decodes a local file to a Bitmap and passes it to bitmapCallBack instead of a view. A
     * missing file or a caught exception produces no callback at all, so a caller waiting on
     * success or error gets neither.
     */
    public static void showSdcardImage(Context context, String filePath, final BitmapCallBack bitmapCallBack) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .dontAnimate()//去除淡入淡出动画
                        .priority(Priority.HIGH)
                        .skipMemoryCache(true)//是否跳过内存缓存
                        //是否开启缓存
                        .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
                // A SimpleTarget built with no size asks Glide for the original image dimensions,
                // so fitCenter has no smaller box to fit into and the bitmap keeps the source
                // size; a 4000x3000 photo arrives as 4000x3000. The target belongs to no view, and
                // if the Activity behind context is destroyed before decoding ends, Glide clears
                // the request and neither callback method runs.
                Glide.with(context)
                        .asBitmap()
                        .load(file)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Glide calls this on the main thread; with a null callback the
                                // decoded bitmap is simply dropped.
                                if (bitmapCallBack != null)
                                    bitmapCallBack.success(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // errorDrawable is not passed on; the callback only gets an empty
                                // string, which marks a load failure rather than a setup
                                // exception.
                                super.onLoadFailed(errorDrawable);

                                if (bitmapCallBack != null)
                                    bitmapCallBack.error("");
                            }

                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载长图方法    方法内禁止设置滑动动画
     *
     * @param context        上下文
     * @param url            url
     * @param imageView      imageView
     * @param placeholderRes 占位图
     * @param errorImageRes  错误占位图
     */
    public static void showLongImage(Context context, String url, ImageView imageView, int placeholderRes, int errorImageRes) {
        // Loads a local file like showSdcardImage, but without fitCenter, so any scaling comes
        // from Glide's handling of the ImageView's scale type rather than from these options.
        // There is no try block here, so a null url makes the File constructor throw
        // NullPointerException to the caller.
        File file = new File(url);
        if (file.exists()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .skipMemoryCache(true)
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(file)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Same as the five-argument showLongImage, but override(width, height) fixes the decode target
     * instead of measuring imageView; width 1080 and height 5000 decode against a 1080x5000 target
     * whatever size the view has. A null url throws to the caller here as well.
     */
    public static void showLongImage(Context context, String url, ImageView imageView, int placeholderRes, int errorImageRes, int width, int height) {
        File file = new File(url);
        if (file.exists()) {
            RequestOptions options = new RequestOptions()
                    .override(width,height)
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .skipMemoryCache(true)
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(file)
                    .apply(options)
                    .into(imageView);
        }
    }
    /**
     * 加载标记图片
     *
     * @param context         上下文
     * @param url             url
     * @param placeholderRes  占位图
     * @param errorImageRes   错误占位图
     * @param bitmapCallBack  回调 Bitmap
     */
    public static void loadMarkerImage(final Context context, final String url, int placeholderRes, int errorImageRes, final BitmapCallBack bitmapCallBack) {
        // Loads any string Glide accepts, such as a remote address or a path, as a Bitmap for
        // bitmapCallBack. placeholderRes and errorImageRes only reach the SimpleTarget as drawable
        // arguments, and neither is forwarded, so the callback never sees them. A failed load
        // yields error with an empty string; only an exception thrown while the request is set up
        // yields a message holding a stack trace.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            // HIGH priority means that when Glide's executors are busy, this load starts ahead of
            // NORMAL ones already waiting.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            // Renders the full stack trace into a String through a StringWriter, so the same text
            // can go to LogUtil and to bitmapCallBack.error.
            StringWriter writer = new StringWriter();
            // The PrintWriter lets printStackTrace write into the StringWriter's memory buffer
            // instead of standard error.
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
            // Here error carries the whole trace text, unlike onLoadFailed, which passes an empty
            // string; a caller can tell a setup exception (non-empty) from a failed load (empty).
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }



    /**
     * 加载图片为Bitmap
     *
     * @param context         上下文
     * @param url             url
     * @param placeholderRes  占位图
     * @param errorImageRes   错误占位图
     * @param bitmapCallBack  回调 Bitmap
     */
    public static void loadImageAsBitmap(final Context context, final String url, int placeholderRes, int errorImageRes, final BitmapCallBack bitmapCallBack) {
        // Builds the same options as loadMarkerImage; the placeholder and error resources likewise
        // never reach bitmapCallBack, which only gets a bitmap or a message.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            // The trace is logged before the callback runs, so it is recorded even when
            // bitmapCallBack is null.
            LogUtil.i("clientException   " + clientException);
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }

    /**
     * 加载图片为Bitmap
     *
     * @param context         上下文
     * @param url             url
     * @param bitmapCallBack  回调 Bitmap
     */
    public static void loadImageAsBitmap(final Context context, final String url, final BitmapCallBack bitmapCallBack) {
        // Same flow as the five-argument loadImageAsBitmap with no placeholder or error resource
        // configured; bitmapCallBack receives the same success and error signals.
        try {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }
    /**
     * 加载图片为Bitmap
     *
     * @param context           上下文
     * @param url               http地址
     * @param errorImageRes     错误图片
     * @param bitmapCallBack    bitmapCallBack
     */
    public static void loadImage(final Context context, final String url, int errorImageRes, final BitmapCallBack bitmapCallBack) {
        // Takes an error resource but no placeholder; as with the other bitmap loaders, the
        // drawable is not forwarded, so bitmapCallBack only sees a bitmap on success or a message
        // on error.
        try {
            RequestOptions options = new RequestOptions()
                    .error(errorImageRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }

    /**
     * 加载图片为Bitmap
     *
     * @param context           上下文
     * @param url               http地址
     * @param errorImageRes     错误图片
     * @param bitmapCallBack    bitmapCallBack
     */
    public static void loadIMImage(final Context context, final String url, int errorImageRes, final BitmapCallBack bitmapCallBack) {
        // Builds the same request as loadImage from the same arguments; a change to one of the two
        // does not carry over to the other.
        try {
            RequestOptions options = new RequestOptions()
                    .error(errorImageRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }

    /**
     * 加载图片为Bitmap
     *
     * @param context           上下文
     * @param url               http地址
     * @param placeholderRes    占位图片
     * @param bitmapCallBack    bitmapCallBack
     */
    public static void loadImageAsBitmap(final Context context, final String url, int placeholderRes, final BitmapCallBack bitmapCallBack) {
        // Uses placeholderRes as both the placeholder and the error drawable, so one resource
        // covers loading and failure, yet bitmapCallBack receives neither.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (bitmapCallBack != null)
                                bitmapCallBack.success(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (bitmapCallBack != null)
                                bitmapCallBack.error("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
            if (bitmapCallBack != null)
                bitmapCallBack.error(clientException);
        }
    }

    /**
     * 下载网络图片
     *
     * @param context           上下文
     * @param url               http地址
     * @param imageView         显示图片View
     * @param placeholderRes    占位图片
     * @param errorImageRes     错误占位图
     */
    public static void downloadBannerImage(Context context, String url, ImageView imageView, int placeholderRes, int errorImageRes) {
        // Loads into imageView at HIGH priority. Unlike downloadImage, it has no
        // destroyed-Activity check, so a destroyed Activity makes Glide.with throw, which lands in
        // the catch below and is only logged.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .fitCenter()
                    .dontAnimate()//去除淡入淡出动画
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            // The trace only goes to LogUtil, because this method has no callback to report to.
            LogUtil.i("clientException   " + clientException);
        }
    }

    /**
     * 下载图片
     *
     * @param context           上下文
     * @param url               http地址
     * @param imageView         显示图片View
     * @param placeholderRes    占位图片
     * @param errorImageRes     错误占位图
     */
    public static void downloadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorImageRes) {
        try {
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the check is made
            // only there; below that level the request goes ahead unchecked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            } else {
                // Glide.with throws IllegalArgumentException for a destroyed Activity, so
                // returning here leaves imageView as it was instead of reaching the catch. Other
                // Context types, such as an application context, pass straight through.
                if (context instanceof Activity && ((Activity) context).isDestroyed())
                    return;
            }

            // override(300) sets a 300x300 target, and fitCenter scales the image to fit inside it
            // while keeping its aspect ratio: a 1200x800 source comes out 300x200, and a 600x1200
            // source comes out 150x300.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .override(300)//重置图片大小
                    .fitCenter()
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();

            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String clientException = writer.toString();
            LogUtil.i("clientException   " + clientException);
        }
    }

    /**
     * 下载图片
     *
     * @param context       上下文
     * @param url           http地址
     * @param imageView     显示图片View
     * @param placeholderRes  占位图片
     * @param errorImageRes    错误占位图
     */
    public static void downloadThirdImage(Context context, String url, ImageView imageView, int placeholderRes, int errorImageRes) {
        // Builds the same request as the five-argument downloadImage, including the
        // destroyed-Activity guard and the 300-pixel sizing, but any exception ends in the empty
        // catch without being logged.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            } else {
                if (context instanceof Activity && ((Activity) context).isDestroyed())
                    return;
            }

            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .override(300)//重置图片大小
                    .fitCenter()
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 下载图片
     *
     * @param context   上下文
     * @param url       http地址
     * @param imageView 显示图片View
     */
    public static void downloadImage(Context context, String url, ImageView imageView) {
        // Same guard and 300-pixel fitCenter sizing as the five-argument downloadImage, but with
        // no placeholder or error resource, and exceptions are dropped without logging.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            } else {
                if (context instanceof Activity && ((Activity) context).isDestroyed())
                    return;
            }

            RequestOptions options = new RequestOptions()
                    .override(300)//重置图片大小
                    .fitCenter()
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 下载图片
     *
     * @param context           上下文
     * @param url               http地址
     * @param imageView         显示图片View
     * @param placeholderRes    占位图片
     * @param errorImageRes     错误占位图
     */
    public static void downloadRoundImage(Context context, String url, ImageView imageView,int placeholderRes, int errorImageRes) {
        // Loads as a Bitmap, so an animated image shows only its first frame, then crops and
        // rounds it for imageView. The destroyed-Activity guard works as in downloadImage.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            } else {
                if (context instanceof Activity && ((Activity) context).isDestroyed())
                    return;
            }

            // RoundedCorners takes its radius in pixels, not density-independent units, so the
            // 15-pixel rounding looks smaller on denser screens.
            int corner = 15;
            RoundedCorners transformation = new RoundedCorners(corner);
            // The MultiTransformation applies CenterCrop before RoundedCorners, so the corners are
            // cut on the cropped rectangle. A 1000x500 bitmap for a 200x200 view is scaled to
            // 400x200, cropped to 200x200, then given 15-pixel corners. Reversing the order would
            // round the uncropped image and then crop those corners away along its long side.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorImageRes)
                    .centerCrop()
                    .transform(new MultiTransformation<Bitmap>(new CenterCrop(), transformation))
                    .priority(Priority.NORMAL)
                    .dontAnimate()//去除淡入淡出动画
                    .skipMemoryCache(true)//是否跳过内存缓存
                    //是否开启缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//默认为AUTOMATIC

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

}
