/*
 * Static helpers that load images into views through Glide. The loadAvatar and loadImage overloads
 * fill in defaults and funnel into the nine-argument loadImage. That method skips finishing
 * activities and builds RequestOptions for caching, placeholder, error image and a circle or
 * rounded-corner crop. It can add a cross-fade and a thumbnail, then makes the view visible and
 * starts the load. The View-based loadDrawable and loadAsset use a CustomViewTarget instead of an
 * ImageView, and pause and resume stop and restart an activity's Glide requests.
 */
package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.StringUtils;

public class ImageLoader {

    //头像
    public static void loadAvatar(String imgUrl, ImageView imageView) {
        // A radius of -1 selects a circle crop, and the default avatar drawable serves as both the
        // placeholder and the error image.
        loadImage(imageView.getContext(), imgUrl, null, imageView, -1,false, true, R.drawable.bg_svg_default_avatar, R.drawable.bg_svg_default_avatar);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // A radius of 0 means no corner transform is applied.
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        // No thumbnail, memory cache on and cross-fade on; -1 is passed for both the placeholder
        // and error resources.
        loadImage(context, url, null, imageView, radius,false, true, -1, -1);
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    public static void loadImage(String url, ImageView imageView, int radius) {
        // Takes the context from the view, so the finishing-activity check uses the view's own
        // context.
        loadImage(imageView.getContext(), url, null, imageView, radius,false, true, -1, -1);
    }

    /**
     * @param thumbUrl  缩略图URL
     * @param radius     radius-1 圆形，radius >0 圆角，radius =0 正常
     * @param skipCache  是否跳过缓存
     * @param fade       是否需要渐显效果
     * @param placeholder 占位图
     * @param error     失败图
     */
    public static void loadImage(Context context, String url, String thumbUrl, ImageView imageView, int radius, boolean skipCache, boolean fade, int placeholder, int error){
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }
        // Reached only when the context is not a finishing Activity; Glide.with ties the request
        // to that context's lifecycle.
        RequestBuilder<Drawable> glideBuilder = Glide.with(context).load(url);
        RequestOptions requestOptions = new RequestOptions();
        // skipCache bypasses only the memory cache; the disk cache is still used.
        requestOptions.skipMemoryCache(skipCache);
        requestOptions.placeholder(placeholder).error(error);

        // Any radius at or below -1 gives a circle, so -5 also yields a circle, while 0 leaves the
        // image untransformed.
        if (radius <= -1) {
            //圆形
            requestOptions.transform(new CircleCrop());
        } else if (radius > 0) {
            // The radius is given in dp and converted through DisplayUtil.dip2px, because
            // RoundedCorners takes pixels.
            int radiusPx = DisplayUtil.dip2px(radius);
            requestOptions.transform(new RoundedCorners(radiusPx));
        }
        if (fade) {
            glideBuilder.transition(DrawableTransitionOptions.withCrossFade());
        }

        if (StringUtils.isNotBlank(thumbUrl)) {
            // The thumbnail is a separate request built from the same context and is shown until
            // the full image arrives.
            glideBuilder = glideBuilder.thumbnail(Glide.with(context).load(thumbUrl));
        }
        // Made visible before the load starts, so a previously hidden view shows the placeholder
        // right away.
        imageView.setVisibility(View.VISIBLE);
        // apply merges the options built above; into binds the request to the ImageView and
        // replaces any earlier request on it.
        glideBuilder.apply(requestOptions).into(imageView);


    }

    /**
     * 加载图标
     */
    public static void loadDrawable(int resID, ImageView imageView){
        // Loads a drawable resource with no options, using the view's context for the
        // finishing-activity check.
        Context context = imageView.getContext();
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(resID).into(imageView);

    }

    /**
     * The string is passed to Glide as the model, so it can be a URL, file path or URI string
     * rather than a resource id.
     */
    public static void loadDrawable(String resID, ImageView imageView){
        Context context = imageView.getContext();
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(resID).into(imageView);

    }

    /**
     * Unlike the ImageView overloads above, this one does not make the view visible.
     */
    public static void loadDrawable(Context context, int resID, ImageView imageView){
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }
        Glide.with(context).load(resID).into(imageView);


    }

    /**
     * GLide加载背景图或动图
     */
    public static void loadDrawable(int resID, View view){
        // Delegates using the view's own context.
        loadDrawable(view.getContext(), resID, view);

    }

    public static void loadDrawable(Context context, int resID, final View view){
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }

        // Backgrounds bypass Glide's memory cache, so each call goes through loading again.
        RequestOptions requestbuild = new RequestOptions().skipMemoryCache(true);
        // A CustomViewTarget is used because the result is set as the view's background rather
        // than an ImageView source; the failure and clear callbacks only log.
        Glide.with(context).load(resID).apply(requestbuild).into(new CustomViewTarget<View, Drawable>(view) {

            @Override
            public void onLoadFailed( Drawable errorDrawable) {
                Logger.e("GlideConfig:", "aaa");
            }

            @Override
            public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
                Logger.e("GlideConfig:", "bbb");
                view.setBackground(resource);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                Logger.e("GlideConfig:", "ccc");
            }
        });
    }


    public static void loadAsset(Context context, String assetsPath, View view){
        //如果context是activity对象，则查询activity的状态
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //如果activity已经销毁，则直接返回
            return;
        }
        RequestOptions requestbuild = new RequestOptions().skipMemoryCache(true);
        // The asset path is prefixed with the android_asset file scheme so that Glide reads it
        // from the app's packaged assets.
        Glide.with(context).load("file:///android_asset/" + assetsPath).apply(requestbuild).into(new CustomViewTarget<View, Drawable>(view) {


            @Override
            public void onLoadFailed( Drawable errorDrawable) {

            }

            @Override
            protected void onResourceCleared( Drawable placeholder) {

            }

            @Override
            public void onResourceReady( Drawable resource,  Transition<? super Drawable> transition) {
            }
        });
    }

    /**
     * 暂停图片加载
     */
    public static void pause(Activity activity) {
        // A null activity is ignored; otherwise, requests started under this activity are held
        // until resume runs.
        if (activity != null) {
            Glide.with(activity).pauseRequests();
        }
    }

    /**
     * 启动图片加载
     */
    public static void resume(Activity activity) {
        if (activity != null) {
            // Requests are resumed only for an activity that is not finishing, so a finishing one
            // stays paused.
            if (!activity.isFinishing()) {
                Glide.with(activity).resumeRequests();
            }
        }
    }

}
