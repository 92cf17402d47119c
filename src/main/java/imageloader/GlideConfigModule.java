/*
 * Glide app module that sets fixed cache sizes when Glide is built: 20 MB for the decoded-resource
 * memory cache, 20 MB for the reusable bitmap pool and 100 MB for a disk cache in the app's
 * internal cache directory. It also makes RGB_565 the preferred decode format in every request's
 * default options.
 */
package imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.dordavio.camera.utils.Logger;

/*Glide框架配置*/
public class GlideConfigModule extends AppGlideModule {

    //分配的内存大小(MB)
    private final int MEMORY_CACHE_SIZE = 20;

    // 内存缓存池大小(MB)
    private final int BITMAP_POOL_SIZE = 20;

    // 硬盘缓存大小(MB)
    private final int DISK_CACHE_SIZE = 100;

    //执行一些配置， 比如这里我们自定义了缓存大小， 定义了图片与内存显示的格式
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        Logger.e("GlideConfig:", "init");
        // Sizes are in bytes, for example 1024 * 1024 * 20 = 20971520. The products are int
        // arithmetic, so a size above 2047 MB would overflow.
        builder.setMemoryCache(new LruResourceCache(1024 * 1024 * MEMORY_CACHE_SIZE));

        builder.setBitmapPool(new LruBitmapPool(1024 * 1024 * this.BITMAP_POOL_SIZE));

        // 100 MB is 104857600 bytes; once the cache grows past that, the least recently used
        // entries are evicted.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * DISK_CACHE_SIZE));

        //使用RGB_565格式解码图片
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

    }
}
