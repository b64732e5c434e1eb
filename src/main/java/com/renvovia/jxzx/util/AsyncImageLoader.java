/*
 * Wraps the Universal Image Loader behind a singleton, so screens load images into ImageViews
 * through one shared, cached loader. Call init once to configure the process-wide ImageLoader and
 * its memory and disc caches under a named directory; every display method and cache helper
 * depends on that call having run. The display methods differ in the placeholder drawables they
 * pass through getFadeOptions. Some also attach an ImageLoadingListener that resizes the view's
 * layout params, transforms the bitmap, or saves it to external storage. clearCache, getCacheSize
 * and getPicPath all work on the same directory that init resolved.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.renvovia.jxzx.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AsyncImageLoader {
	/**
	 * Shared library loader, assigned only in initImageLoader; it stays null until init runs, so
	 * any display or cache call before that throws a NullPointerException.
	 */
	private static ImageLoader imageLoader;
	/**
	 * Directory name passed to StorageUtils; init overwrites this default, and the cache helpers
	 * re-resolve the folder from it.
	 */
	public String CACHEDIR = "Jixianzaoxing/Cache";
	/**
	 * Set by init and used later to resolve the cache folder and read dimension resources inside
	 * loading callbacks.
	 */
	private Context context;
	private static AsyncImageLoader instance = null;
	private AsyncImageLoader() {
	}
	/**
	 * Lazily creates the single instance on the first call; later calls return the same object.
	 */
	public static AsyncImageLoader getInstance() {
		if (instance == null)  
			instance = new AsyncImageLoader();
		return instance;
	}
	/**
	 * Works on the static instance rather than this, so getInstance must have run before init is
	 * called.
	 */
	public void init(Context context,String cacheDir){
		instance.initImageLoader(context,cacheDir);
	}
	private void initImageLoader(Context context,String _cacheDir) {
		// These fixed sizes cap the dimensions of bitmaps decoded into the memory cache, whatever
		// the real screen size is.
		int screenWidth = 480;
		int screenHeight = 800;
		this.context=context;
		CACHEDIR=_cacheDir;
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,CACHEDIR);
		// Three worker threads run at priority NORM_PRIORITY - 2, which is 3. Memory use is held
		// to 2 MB with frequency-based eviction, and files are named by URI hash code. LIFO
		// ordering runs the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(screenWidth, screenHeight)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(20 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 优先级
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
	}
	/**
	 * Sets the loading, failure and empty-URI drawables, and enables caching in both memory and on
	 * disc. IN_SAMPLE_POWER_OF_2 subsamples large images by powers of two. RGB_565 stores 2 bytes
	 * per pixel instead of 4, and it has no alpha channel.
	 */
	private DisplayImageOptions getFadeOptions(int loadingImageResId, int errorImageResid, int emptyImageResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(loadingImageResId)
				.showImageOnFail(errorImageResid)
				.showImageForEmptyUri(emptyImageResId)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
				.build();
		return options;
	}
	/**
	 * Returns the library's default options with no placeholders and no caching flags set.
	 */
	protected DisplayImageOptions getDefaultOptions() {
		return DisplayImageOptions.createSimple();
	}
	/*
	 * 清理缓存
	 */
	public void clearCache(){
		// Empties the library's memory and disc caches, then also removes files under the resolved
		// cache folder through Utility.deleteFolderFile.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,CACHEDIR);
		Utility.deleteFolderFile(cacheDir.getAbsolutePath(),false);
	}
	/*
	 * 头像（方）展示缓存图片
	 */
	public  void displayHeadFangZhImage(String uri,ImageView imageView){
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		// The same drawable serves as the loading, failure and empty-URI image.
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.headipc_zh,R.drawable.headipc_zh,R.drawable.headipc_zh));
	}
	/*
	 * 头像（方）展示缓存图片
	 */
	public  void displayHeadFangImage(String uri,ImageView imageView){
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.headipc_fang,R.drawable.headipc_fang,R.drawable.headipc_fang));
	}
	/*
	 * 头像（大圆）展示缓存图片
	 */
	public  void displayHeadBigImage(String uri,ImageView imageView){
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.headipcbig,R.drawable.headipcbig,R.drawable.headipcbig));
	}
	/*
	 * 头像（大圆）展示缓存图片
	 */
	public  void displayHeadImage(String uri,ImageView imageView){
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.headipcbig,R.drawable.headipcbig,R.drawable.headipcbig));
	}
	/*
	 * 首页登录头像（大圆）展示缓存图片
	 */
	public  void displayHeadHomeImage(String uri,ImageView imageView){
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView,getFadeOptions(R.drawable.home_yeslogion,R.drawable.home_yeslogion,R.drawable.home_yeslogion));
	}
	/*
	 * 展示缓存图片
	 */
	public void displayImage(String uri,ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		// Each of the three getDefaultDrawable calls reads the clock separately, so the three
		// placeholders can differ if the millisecond changes between calls.
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()));
	}
	/**
	 * 缩略图默认
	 */
	public void displaypptImage(String uri,ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView, getFadeOptions(R.drawable.default_error,R.drawable.default_error,R.drawable.default_error));
	}
	/*
	 * 展示图片（无占位图）
	 */
	public void displayImageShow(String uri,ImageView imageView) {
		imageLoader.displayImage(uri, imageView, getFadeOptions(0,0,0));
	}
	/*
	 * 通过监听器展示图片
	 */
	public void displayPictureImageWithListener(String uri,ImageView imageView,ImageLoadingListener imageLoadingListener) {
		// The caller's listener receives every loading event; nothing is logged here, unlike most
		// of the other display methods.
		imageLoader.displayImage(uri, imageView, getFadeOptions(R.drawable.default_error,R.drawable.default_error,R.drawable.default_error), imageLoadingListener);
	}
	/*
	 * 自定义宽高重新设置自适应大小展示图片（适配当前屏幕宽度减去边界首页中和设置）
	 */
	public void displaySetImage(String uri,final ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				float width = loadedImage.getWidth();
		        float height= loadedImage.getHeight();
		        // getDimension returns pixels, so the height is fixed and the width is derived
		        // from the bitmap's aspect ratio.
		        float imageHeight=context.getResources().getDimension(R.dimen.fheight);
		        // Example: a 400x200 bitmap with fheight at 100 px gives 100*400/200 = 200 px of
		        // width. Only the width is written back; the height param is left unchanged.
		        float imageWidth=(imageHeight*width)/height;
		        // The view's parent must be a LinearLayout, otherwise this cast throws a
		        // ClassCastException inside the callback.
		        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)imageView.getLayoutParams();
		        linearParams.width =(int)imageWidth;
		        imageView.setLayoutParams(linearParams);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/*
	 * 自定义宽高重新设置自适应大小展示图片（适配当前屏幕宽度减去边界中）
	 */
	public void displaySetHeightImage(String uri,final ImageView imageView,final int widthReal) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
				
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				float width = loadedImage.getWidth();
		        float height= loadedImage.getHeight();
		        // Splits the available width into two columns after subtracting the margin
		        // dimension. Example: widthReal 720 and a 40 px dimension give a width of 340.
		        float imageWidth=(widthReal-context.getResources().getDimension(R.dimen.inertesrheight))/2;
		        // Height keeps the bitmap's aspect ratio. With the 340 width, a 400x300 bitmap
		        // gives 340*300/400 = 255. Only the height param is set.
		        float imageHeight=(imageWidth*height)/width;
		        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)imageView.getLayoutParams();
		        linearParams.height =(int)imageHeight;
		        imageView.setLayoutParams(linearParams);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/*
	 * 自定义宽高重新设置自适应大小展示图片（适配当前屏幕宽度减去边界中，三个同层中）
	 */
	public void displaySetHeightImage1(String uri,final ImageView imageView,final int widthReal) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				float width = loadedImage.getWidth();
		        float height= loadedImage.getHeight();
		        // Three columns share the width here. Example: widthReal 720 with a 30 px
		        // dimension gives 230, and a 400x200 bitmap then gets a height of 115.
		        float imageWidth=(widthReal-context.getResources().getDimension(R.dimen.inertesrmineheight))/3;
		        float imageHeight=(imageWidth*height)/width;
		        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)imageView.getLayoutParams();
		        linearParams.height =(int)imageHeight;
		        imageView.setLayoutParams(linearParams);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/*
	 * 优先展示本地缓存图片，否则下载并保存到本地
	 */
	public void displayLocalPictureImage(final String fileName,final String subPath,String uri,final ImageView imageView) {
		try{
			// The parts are joined with no separator, so subPath needs leading and trailing
			// slashes, for example "/pics/".
			File f=new File(Environment.getExternalStorageDirectory().getPath()+subPath+fileName);
			if(f.exists()){
				Bitmap bm = BitmapFactory.decodeFile(f.getPath()); 
				imageView.setImageBitmap(bm);
				// A local hit ends the method here, so no loader request or listener runs.
				return;
			}
		}catch (Exception e) {
			// A failure reading the local file falls through to the network load below.
			e.printStackTrace();
		}
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View v,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View v,
					Bitmap bitmap) {
				// Writes the downloaded bitmap to the same path checked above, so the next call
				// finds it locally. The loader itself still puts the image on the view.
				saveMyBitmap(bitmap, subPath,fileName);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/*
	 * 图片本地缓存方法
	 */
	public void saveMyBitmap(Bitmap mBitmap,String subPath,String fileName){  
		try{
			// Creates the directory chain first so that createNewFile on the full path can
			// succeed.
			File fdir =new File(Environment.getExternalStorageDirectory().getPath()+subPath);
			if(!fdir.exists())
				fdir.mkdirs();
			File f =new File(Environment.getExternalStorageDirectory().getPath()+subPath+fileName);
			if(!f.exists())
				f.createNewFile();
			// If opening the stream fails, the exception is only printed and fOut stays null for
			// the compress call below.
			FileOutputStream fOut = null;  
			try {  
				fOut = new FileOutputStream(f);  
				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
				}
				// JPEG at quality 100 drops any alpha channel; transparent areas do not survive
				// the round trip.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
				try {  
					fOut.flush();  
					try {  
						fOut.close();  
					} catch (IOException e) {  
						e.printStackTrace();  
					}
				} catch (IOException e) {  
					e.printStackTrace();  
				}
		}catch (Exception e) {
			e.printStackTrace();
		}  
	}  
	/**
	 * 展示反射图片
	 */
	public void displayReflectedImage(String uri,final ImageView imageView) {
		LogControl.setSystemControl(Constants.isLog,"uri="+uri);
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Puts the loaded bitmap on the view unchanged; no reflection or scaling is
				// applied in this path.
				imageView.setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/**
	 * 按比例缩放后展示图片
	 */ 
	public void displayReScaleImage(String uri,final ImageView imageView,final float scale) {
		imageLoader.displayImage(uri, imageView, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {	
				// The placeholder is stretched to fill the view while loading; the completed image
				// switches to CENTER_CROP.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Replaces the loader's bitmap with a copy scaled by the given factor.
				imageView.setImageBitmap(zoomImg(loadedImage,scale));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	public void displayReflectImage(String uri,final ImageView reflectimageview,final float scale) {
		imageLoader.displayImage(uri, reflectimageview, getFadeOptions(getDefaultDrawable(), getDefaultDrawable(), getDefaultDrawable()),new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				reflectimageview.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Shows the mirrored, scaled copy produced by DoReflection instead of the loaded
				// bitmap.
				reflectimageview.setImageBitmap(DoReflection(loadedImage,scale));
				reflectimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	/**
	 * 按比例缩放图片
	 */
	public static Bitmap zoomImg(Bitmap bm, float scale) { 
		int width = bm.getWidth(); 
		int height = bm.getHeight(); 
		Matrix matrix = new Matrix(); 
		// Uniform scaling with filtering enabled. Example: a 100x50 bitmap with scale 2 becomes
		// 200x100.
		matrix.postScale(scale, scale); 
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true); 
		return newbm; 
	}
	/**
	 * 图片的反射
	 */
	private Bitmap DoReflection(Bitmap originalImage,float scale){

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		// The negative y factor mirrors the image vertically. Example: scale 0.5 turns a 200x100
		// image into an upside-down 100x50 copy.
		matrix.preScale(scale, -1*scale);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, true);
		
		Canvas canvasRef = new Canvas(reflectionImage);
		canvasRef.drawBitmap(reflectionImage,0,0, null);
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
				0, originalImage.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		// DST_IN keeps the existing pixels and multiplies their alpha by the paint's alpha, which
		// comes from the gradient shader.
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_IN));
		canvasRef.drawRect(0, height, width, originalImage.getHeight(),
				paint);
		return reflectionImage;
	}
	/*
	 * 获取缓存大小
	 */
	public String getCacheSize() {
		// Resolves the same folder that init configured and formats its total size through
		// Utility; it needs init to have set the context.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,CACHEDIR);
		String cacheSize=Utility.getFormatSize(Utility.getFolderSize(cacheDir));
		return cacheSize;
	}
	/*
	 * 获取缓存图片路径
	 */
	public String getPicPath() {
		// Returns the directory name as passed to init, not the resolved absolute path.
		return CACHEDIR;
	}
	/**
	 * Drawable ids that getDefaultDrawable picks from as loading, failure and empty placeholders.
	 */
	private int[] skres = new int[] { R.drawable.skedcfb3, R.drawable.skf1a3a8, R.drawable.skd6bc7f, R.drawable.skd6d1b4, R.drawable.skdce3e3, R.drawable.skf1e5b8, R.drawable.sk91c9c0, R.drawable.ska3ece5,
			R.drawable.ska6adae, R.drawable.skb0b3b4, R.drawable.skbaedce, R.drawable.skbddae1, R.drawable.skc1eaf0, R.drawable.skc7abaa,
			R.drawable.skd6bc7f, R.drawable.skd6d1b4, R.drawable.skdce3e3, R.drawable.skdfc6ba, R.drawable.ske9eded, R.drawable.skeae0d4,
			R.drawable.skf2f2f2, R.drawable.skf3a5b4, R.drawable.skf4b0a5 };
	int randInt=0;
	/**
	 * 根据当前时间选取默认占位图
	 */
	private int getDefaultDrawable() {
		long millis = System.currentTimeMillis();
		// Casting the long to int can give a negative number, and Java's % then stays negative,
		// which abs corrects. Example with 23 entries: -50 % 23 is -4, which becomes index 4.
		int nextInt=((int)millis) % skres.length;
		nextInt = Math.abs(nextInt);
		LogControl.setSystemControl(Constants.isLog,"nextInt=" + nextInt);
		return skres[nextInt];
	}
}
