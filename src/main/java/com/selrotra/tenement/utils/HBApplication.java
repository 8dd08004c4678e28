/*
 * When the process starts, this Application subclass stores itself in static fields and configures
 * the process-wide Universal Image Loader singleton. It also holds a lazily opened private
 * preferences file and a key that is cached in memory and backed by that file. Public flags on the
 * shared instance can be read and set by other screens.
 */
package com.selrotra.tenement.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;

public class HBApplication extends Application
{
	private static HBApplication instance, application_instance;
	private IWXAPI mWeixinAPI;
	private SharedPreferences sharedPreferences;
	private String key;
	private DisplayImageOptions _options;
	public boolean OVER_QUERY_LIMIT = false;
	public boolean isCancleCheckAlways_Finish_Activities = false;
	public boolean isMainFirstTimeShow = true;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;

		// Runs before any activity starts, so screens find ImageLoader.getInstance() already
		// initialised.
		initImageLoader(HBApplication.this);

		application_instance = (HBApplication) getApplicationContext();
	}

	public static HBApplication getInstance()
	{
		return instance;
	}

	/**
	 * Lazily opens the private "com.selrotra.tenement" file. This overload takes no arguments and is
	 * distinct from Context's two-argument version.
	 */
	public SharedPreferences getSharedPreferences()
	{
		if (sharedPreferences == null)
		{
			sharedPreferences = getSharedPreferences("com.selrotra.tenement", Context.MODE_PRIVATE);

		}
		return sharedPreferences;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void removeKey()
	{
		this.key = null;
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.remove("key");
		// commit writes synchronously, so the entry is gone before removeKey returns.
		editor.commit();
	}

	public String getKey()
	{
		// setKey only changes the in-memory field. When that field is null or empty, this reads
		// the stored "key" entry instead, which removeKey deletes.
		if (TextUtils.isEmpty(key) || key.length() <= 0)
		{
			this.key = getSharedPreferences().getString("key", "");
		}
		return key;
	}

	public static ImageLoader initImageLoader(Context context)
	{
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		DiskCache discCache;
		try {
			// The disk cache is bounded to 50 MB and 100 files. If the LRU cache cannot be opened,
			// the fallback cache has no size limit.
			discCache = new LruDiscCache(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			discCache = new UnlimitedDiscCache(cacheDir);
		}
		// Decoded images are capped at 480x800 in a 2 MB frequency-limited memory cache. Three
		// low-priority threads work LIFO, so the most recently requested images load first.
		// Downloads use 5 s connect and 30 s read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)// 缓存的文件数量
				.discCache(discCache)
				// 自定义缓存目录
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		return ImageLoader.getInstance();
	}

	/**
	 * 获取当前手机在使用imageLoad缓存时使用的缓存内存
	 */
	private static int getMemoryCacheSize(Context context)
	{
		int memoryCacheSize = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = am.getMemoryClass();
			// A 64 MB memory class gives (64 / 8) * 1024 * 1024 = 8 MB. Integer division drops
			// remainders, so 100 gives 12 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		}
		else
		{
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}
}
