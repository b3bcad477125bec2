/*
 * Decodes, scales, saves and crops bitmaps, and hands images to an external gallery crop activity.
 * The sampleSizeOpenBitmap overloads decode from a file or stream, retrying with a larger
 * inSampleSize when a decode fails, and each records the size tried in the shared static
 * lastSampleSize. The fitImage and fitImageNoMargin methods use calculateFitImage to scale an
 * image into a box while keeping its aspect ratio, and fitImage pads the rest of the box with
 * white. For cropping, clipPicture picks an installed app through checkClip and then calls
 * execClip, which starts the crop activity with REQUEST_TRIM and writes the result to trim.jpg.
 */
package info.androidx.dietlistf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import info.androidx.dietlistf.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UtilImage {
	/**
	 * Request code passed to startActivityForResult in execClip, so the activity's
	 * onActivityResult must test for this value to collect the cropped trim.jpg.
	 */
	public final static int REQUEST_TRIM = 9998;
    /**
     * Package names of crop-capable apps. Entry i pairs with mClss[i] in execClip, and checkClip
     * returns an index into this array, so both arrays must keep the same length and order.
     */
    public final static String mApps[] = {
		"com.android.gallery3d" ,
		"com.android.gallery" ,
		"com.android.camera" ,
		"com.sony.nfx.app.gallery3d",
		"com.htc.album" ,
		"com.sonyericsson.gallery" ,
		"com.cooliris.media" ,
		"com.sec.android.gallery3d",
		"com.sec.android.gallery3d",

		};
	/**
	 * Crop activity class names, matched by index to the packages in mApps.
	 */
	public final static String mClss[] = {
		"com.android.gallery3d.app.CropImage",
		"com.android.camera.CropImage",
		"com.android.camera.CropImage",
		"com.android.gallery3d.app.CropImage",
		"com.htc.album.CropImage",
		"com.sonyericsson.gallery.CropImage",
		"com.cooliris.media.CropImage",
		"com.sec.android.gallery3d.crop",
		"com.sec.android.gallery3d.app.CropImage",
		};

    private UtilImage() {
    }



    /**
     * Overwrites the file because append is false, writing JPEG at quality 0 to 100. An
     * IOException is only logged, so the caller gets no signal that the write failed.
     */
    public static void savePicture(Bitmap tmpBitmap, String imgPath, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(imgPath, false);
            tmpBitmap.compress(CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            Log.e("error -- ", e.toString(), e);
        }
    }

    /**
     * PNG is lossless, so Android's compress ignores the quality argument here.
     */
    public static void savePicturePng(Bitmap tmpBitmap, String imgPath, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(imgPath, false);
            tmpBitmap.compress(CompressFormat.PNG, quality, out);
            out.close();
        } catch (IOException e) {
            Log.e("error -- ", e.toString(), e);
        }
    }

    /**
     * Re-encodes a file in place. It decodes at sample size 1 through the isDummy overload, which
     * reads no bounds first and so never picks a larger starting size, then overwrites the same
     * path as JPEG at the given quality.
     */
    public static void savePictureJpg(String imgPath,int quality){
    	try {
    		
    		// 元の大きさのまま読み直す（縮小して上書きしない）
    		Bitmap tmpBitmap = UtilImage.sampleSizeOpenBitmap(imgPath,1,new BitmapFactory.Options(),true);
    		
            // Opening this stream truncates the file, which is why the decode above must finish
            // first.
            FileOutputStream out = new FileOutputStream(imgPath, false);
           
            tmpBitmap.compress(CompressFormat.JPEG, quality, out);
            out.close();
           
    	}
    	catch(IOException e) {
            Log.e("error -- ", e.toString(), e);
    	}

	}

	/**
	 * Turns a media content Uri into a filesystem path through the DATA column. An empty cursor
	 * makes getString throw, and that exception and any other are turned into a null return.
	 */
	public static String getMediaPath(Uri uri,Activity activity){
		try{
			Cursor c = activity.managedQuery(uri, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
			int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);		
	
			c.moveToFirst();
			return c.getString(column_index);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Scales with no padding to the largest size that fits the box. For example, 400x300 into
	 * 200x200 gives 200x150.
	 */
	public static Bitmap fitImageNoMargin(Bitmap srcBitmap,int MAX_WIDTH,int MAX_HEIGHT){	
    	Point p = UtilImage.calculateFitImage(srcBitmap,MAX_WIDTH, MAX_HEIGHT, null);
    	return Bitmap.createScaledBitmap(srcBitmap,p.x,p.y, true);
	}
	
	/**
	 * Starts from width divided by MAX_WIDTH, floored and at least 1, so a 3000-wide image with
	 * MAX_WIDTH 1000 starts at 3. MAX_WIDTH must be nonzero or the division throws.
	 */
	public static Bitmap sampleSizeOpenBitmapByWidth(String filepath,int MAX_WIDTH,Config prefferdConfig){
		Point pos = UtilImage.parseJpegSize(filepath, null);
		int sampleSize = Math.max(pos.x/MAX_WIDTH, 1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = prefferdConfig;
    	return UtilImage.sampleSizeOpenBitmap(filepath,sampleSize,options,true);
	}
	
    /**
     * Decodes a reduced copy of the file, then letterboxes it into the box and recycles the
     * decoded intermediate. MAX_WIDTH and MAX_HEIGHT must be nonzero for the divisions.
     */
    public static Bitmap fitImage(String filePath,int MAX_WIDTH,int MAX_HEIGHT,Config prefferdConfig){
		Point pos = UtilImage.parseJpegSize(filePath, null);
		int sampleSize = Math.max(Math.min(pos.x/MAX_WIDTH, pos.y/MAX_HEIGHT), 1);
    	Bitmap baseBitmap = UtilImage.sampleSizeOpenBitmap(filePath,sampleSize,prefferdConfig);
    	return fitImage(baseBitmap, MAX_WIDTH,MAX_HEIGHT, prefferdConfig,true);
    }
    
    /**
     * Returns a new MAX_WIDTH x MAX_HEIGHT bitmap, RGB_565 when no config is given, filled white
     * with the fitted image centred. For example, a 200x150 fit in a 200x200 box is drawn at
     * (0,25). With doRecycled the caller must not use baseBitmap again, and the scaled
     * intermediate is always recycled.
     */
    public static Bitmap fitImage(Bitmap baseBitmap,int MAX_WIDTH,int MAX_HEIGHT,Config prefferdConfig,boolean doRecycled){
		if(baseBitmap==null)throw new RuntimeException("baseImage is null");
		if(prefferdConfig==null)prefferdConfig = Config.RGB_565;
		Point p = UtilImage.calculateFitImage(baseBitmap,MAX_WIDTH, MAX_HEIGHT, null);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(baseBitmap,p.x,p.y, true);
    	if(doRecycled)baseBitmap.recycle();
    	
    	Bitmap newImage = Bitmap.createBitmap(MAX_WIDTH, MAX_HEIGHT, prefferdConfig);
    	newImage.eraseColor(0xFFFFFFFF);
    	Canvas canvas = new Canvas(newImage);
    	canvas.drawBitmap(scaledBitmap, (MAX_WIDTH - p.x) / 2, (MAX_HEIGHT - p.y) / 2, null);
    	scaledBitmap.recycle();
    	
    	return newImage;
    }


    
    /**
     * Same as the five-argument fitImage, except that isLeftAlign draws at x=0 while still
     * centring vertically.
     */
    public static Bitmap fitImage(Bitmap baseBitmap,int MAX_WIDTH,int MAX_HEIGHT,boolean isLeftAlign,Config prefferdConfig,boolean doRecycled){
		if(baseBitmap==null)throw new RuntimeException("baseImage is null");
		if(prefferdConfig==null)prefferdConfig = Config.RGB_565;
		Point p = UtilImage.calculateFitImage(baseBitmap,MAX_WIDTH, MAX_HEIGHT, null);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(baseBitmap,p.x,p.y, true);
    	if(doRecycled)baseBitmap.recycle();
    	
    	Bitmap newImage = Bitmap.createBitmap(MAX_WIDTH, MAX_HEIGHT, prefferdConfig);
    	newImage.eraseColor(0xFFFFFFFF);
    	Canvas canvas = new Canvas(newImage);
    	if(isLeftAlign)
    		canvas.drawBitmap(scaledBitmap,0, (MAX_HEIGHT - p.y) / 2, null);
    	else
    		canvas.drawBitmap(scaledBitmap, (MAX_WIDTH - p.x) / 2, (MAX_HEIGHT - p.y) / 2, null);
    	scaledBitmap.recycle();
    	
    	return newImage;
    }
    
	/**
	 * Compares the scale factor each axis allows and keeps the smaller one. When dx>dy the height
	 * is the limit, so width becomes width*dy, truncated; otherwise height becomes height*dx. If
	 * either box side is 0, the box is returned unchanged. A passed point is filled and reused.
	 */
	public static Point calculateFitImage(Bitmap image,int MAX_WIDTH,int MAX_HEIGHT,Point point){
		if(image==null)throw new RuntimeException("baseImage is null");
		if(point==null)point = new Point();
    	if(MAX_WIDTH!=0 && MAX_HEIGHT!= 0){
        	double dx = (double)MAX_WIDTH/image.getWidth();
        	double dy = (double)MAX_HEIGHT/image.getHeight();
        	if(dx>dy){
        		MAX_WIDTH = (int)(image.getWidth()*dy);
        	}else{
        		MAX_HEIGHT = (int)(image.getHeight()*dx);
        	}
    	}
    	point.x = MAX_WIDTH;
    	point.y = MAX_HEIGHT;
    	
    	return point;
	}
	
    /**
     * Scales and flips without recycling the source.
     */
    public static Bitmap toTextureImage(Bitmap inbmp,int w,int h){
    	return toTextureImage(inbmp,w,h,false);
    }


	/**
	 * Quality 1 does not matter for lossless PNG. Returns the compress result, or false if closing
	 * fails, and lets FileNotFoundException reach the caller.
	 */
	public static boolean writeAsPng(Bitmap mdecodImg, String filePath) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(filePath);
		boolean rc = mdecodImg.compress(CompressFormat.PNG, 1, out);
		try {
			out.close();
		} catch (IOException e) {
			rc = false;
		}
		return rc;
	}
    
    
    /**
     * The negative Y scale flips the image vertically while scaling it to about w x h. For
     * example, 100x50 to 256x256 uses scales 2.56 and -5.12.
     */
    public static Bitmap toTextureImage(Bitmap inbmp,int w,int h,boolean doRecycle){
        
        int width = inbmp.getWidth();
        int height = inbmp.getHeight();
        
        float scaleW = (float) w/width;
        float scaleH = (float) h/height;
        
       
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, -scaleH); //高さをマイナスしてtextureとz軸の向きを合わせる。
        Bitmap resizedBitmap = Bitmap.createBitmap(inbmp, 0, 0, width, height, matrix, true);
        if(doRecycle)inbmp.recycle();
        Log.i("myapp","resized:"+resizedBitmap.getWidth()+"x"+resizedBitmap.getHeight());
        return resizedBitmap;
    }
    
    /**
     * The rotation is applied after the scale, so the output is about h x w rather than w x h. The
     * source is never recycled here.
     */
    public static Bitmap toRotateTextureImage(Bitmap inbmp,int w,int h,boolean isClockwise){
        
    	int width = inbmp.getWidth();
    	int height = inbmp.getHeight();
    	
        float scaleW = (float) w/width;
        float scaleH = (float) h/height;
    	
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, -scaleH);//高さをマイナスしてtextureとz軸の向きを合わせる。
        //回転角度
        if(isClockwise){
        	matrix.postRotate(90.0f);
        }else{
        	matrix.postRotate(-90.0f);
        }
    	Bitmap resizedBitmap = Bitmap.createBitmap(inbmp, 0, 0, width, height, matrix, true);
        Log.i("myapp","resized:"+resizedBitmap.getWidth()+"x"+resizedBitmap.getHeight());
        return resizedBitmap;
    }
    
	/**
	 * Shared by every retry overload and set after each decode call that returns, including ones
	 * that return null, so it holds the last size tried rather than only a successful one.
	 */
	public static int lastSampleSize = 1;
	/**
	 * A null config lets the decoder choose. Decoding continues in the Options overload below.
	 */
	public static Bitmap sampleSizeOpenBitmap(String filePath, int sampleSize,Config prefferdConfig){
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inPreferredConfig = prefferdConfig;
    	return UtilImage.sampleSizeOpenBitmap(filePath, sampleSize, options);
    }

    
    /**
     * Decoding bounds first costs no pixel memory. For example, a 2000x1500 image has a sum of
     * 3500 and starts at 4, and each failure adds 2 (6, 8, ... up to 22). An Error such as
     * OutOfMemoryError is caught and retried. Setting mCancel from another thread stops the loop,
     * and after ten failures the result is null. The caller's options keeps the last inSampleSize
     * tried.
     */
    public static Bitmap sampleSizeOpenBitmap(String filePath, int sampleSize,BitmapFactory.Options options){
    	Bitmap bmp = null;
    	BitmapFactory.Options tOptions = new BitmapFactory.Options();
    	tOptions.inJustDecodeBounds = true;
    	tOptions.inPurgeable = true;
    	BitmapFactory.decodeFile(filePath, tOptions);
    	
    	// the starting sample size depends only on the image dimensions
    	if(tOptions.outHeight+tOptions.outWidth > 3000){
    		sampleSize = 4;
    	}else if(tOptions.outHeight+tOptions.outWidth > 1120){
    		sampleSize = 2;
    	}else{
    		sampleSize = 1;
    	}
    	
    	//最大１０回までリトライする
    	for(int i=0;i<10;i++){
    		try{
	        	options.inSampleSize = sampleSize;
	    		bmp = BitmapFactory.decodeFile(filePath, options);
	    		lastSampleSize = sampleSize;
	    		if(bmp==null){
	    			System.gc();
	    		}
    		}catch(Error e){
    			Log.i("imageutils","faild load:"+sampleSize+" "+filePath);
    		}
    		
	    	//読み込みに成功すれば抜ける
	    	if(bmp!=null)break;
	    	//もし外部からキャンセルされていたら抜ける
	    	if(options.mCancel)break;
	    	//読み込みに失敗していた時はもう少しサンプリングを大きくして読み込み
	    	sampleSize+=2;
    	}
    	
    	return bmp;
    } 
    
    
    /**
     * isDummy only selects this overload. It starts at the given size and adds 1 per failure, so a
     * start of 1 tries 1 through 10.
     */
    public static Bitmap sampleSizeOpenBitmap(String filePath,int sampleSize,BitmapFactory.Options options,boolean isDummy){
    	Bitmap bmp = null;

    	//最大１０回までリトライする
    	for(int i=0;i<10;i++){
    		try{
	        	options.inSampleSize = sampleSize;
	    		bmp = BitmapFactory.decodeFile(filePath, options);
	    		lastSampleSize = sampleSize;
	    		if(bmp==null){
	    			System.gc();
	    		}
    		}catch(Error e){
    			Log.i("imageutils","faild load:"+sampleSize+" "+filePath);
    		}
    		
	    	//読み込みに成功すれば抜ける
	    	if(bmp!=null)break;
	    	//もし外部からキャンセルされていたら抜ける
	    	if(options.mCancel)break;
	    	//読み込みに失敗していた時はもう少しサンプリングを大きくして読み込み
	    	sampleSize++;
    	}    	
    	return bmp;
    } 
    
    /**
     * Uses 1600 instead of 1120 as the threshold for 2. For example, 1200x900 has a sum of 2100
     * and starts at 2.
     */
    public static Bitmap sampleSizeOpenBitmap(String filePath, BitmapFactory.Options options) {
    	Bitmap bmp = null;
    	int sampleSize;
    	
    	BitmapFactory.Options tOptions = new BitmapFactory.Options();
    	tOptions.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(filePath, tOptions);
    	
    	if(tOptions.outHeight+tOptions.outWidth > 3000){
    		sampleSize = 4;
    	}else if(tOptions.outHeight+tOptions.outWidth > 1600){
    		sampleSize = 2;
    	}else{
    	    sampleSize = 1;
        }
    	//最大１０回までリトライする
    	for(int i=0;i<10;i++){
    		try{
	        	options.inSampleSize = sampleSize;
	    		bmp = BitmapFactory.decodeFile(filePath, options);
	    		lastSampleSize = sampleSize;
	    		if(bmp==null){
	    			System.gc();
	    		}
    		}catch(Error e){
    			Log.i("imageutils","faild load:"+sampleSize+" "+filePath);
    		}
    		
	    	//読み込みに成功すれば抜ける
	    	if(bmp!=null)break;
	    	//もし外部からキャンセルされていたら抜ける
	    	if(options.mCancel)break;
	    	//読み込みに失敗していた時はもう少しサンプリングを大きくして読み込み
	    	sampleSize+=2;
    	}    	
    	return bmp;
    	
        
    }
    /**
     * Starts at the caller's sampleSize and adds 2 per failure, with the same rules for Error and
     * cancel as the file versions.
     */
    public static Bitmap sampleSizeOpenBitmap(InputStream is, int sampleSize,BitmapFactory.Options options){
    	Bitmap bmp = null;
    	//最大１０回までリトライする
    	for(int i=0;i<10;i++){
    		try{
	        	options.inSampleSize = sampleSize;
	    		bmp = BitmapFactory.decodeStream(is,null, options);
	    		lastSampleSize = sampleSize;
	    		if(bmp==null){
	    			System.gc();
	    		}
    		}catch(Error e){
    			Log.i("imageutils","faild load:"+sampleSize+" ");
    		}
    		
	    	//読み込みに成功すれば抜ける
	    	if(bmp!=null)break;
	    	//もし外部からキャンセルされていたら抜ける
	    	if(options.mCancel)break;
	    	//読み込みに失敗していた時はもう少しサンプリングを大きくして読み込み
	    	sampleSize+=2;
    	}    	
    	return bmp;
    } 
    
    /**
     * minWidth and minHeight must be nonzero for the divisions. The result is decoded through the
     * Config overload.
     */
    public static Bitmap sampleSizeOpenBitmap(String filePath, int minWidth, int minHeight, Config prefferdConfig){
    	Point pos = UtilImage.parseJpegSize(filePath, null);
    	int sampleSize = Math.max(Math.min(pos.x/minWidth, pos.y/minHeight), 1);
    	return sampleSizeOpenBitmap(filePath,sampleSize,prefferdConfig);
    }
	
    /**
     * A null config leaves the pixel format to the decoder.
     */
    public static Bitmap sampleSizeOpenBitmap(String filePath, int sampleSize){
    	return UtilImage.sampleSizeOpenBitmap(filePath,sampleSize,(Config) null);		
    }
	
	
	/**
	 * Matches the lowercased name against "." plus each extension, so "photo.JPG" passes and a
	 * bare "jpg" does not.
	 */
	public static boolean isImageFile(String fileName){
		for(int i=0;i<imageExtensions.length;i++){
			if(fileName.toLowerCase().endsWith("."+imageExtensions[i]))return true;
		}
		return false;
	}
	
	public static final String imageExtensions[] = {"jpg","png","jpeg","gif",};

	
	
	/**
	 * Drawing at the negative offset puts rect's top-left corner at the origin. Any part of rect
	 * outside the source stays blank, and an empty or inverted rect makes createBitmap throw.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect){
		Bitmap result = Bitmap.createBitmap(rect.right-rect.left, rect.bottom-rect.top, bitmap.getConfig());
		new Canvas(result).drawBitmap(bitmap, -rect.left, -rect.top, null);
		return result;
	}
	
    /**
     * Decodes only the header. If decoding fails, BitmapFactory reports -1 for both sides, and
     * callers' max(...,1) then turns the sample size into 1.
     */
    public static Point parseJpegSize(String filePath,Point outPoint){
    	if(outPoint==null)outPoint = new Point();
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		outPoint.x = options.outWidth;
		outPoint.y = options.outHeight;
		
		return outPoint;
    }
	
	
	/**
	 * Keeps the highest mApps index among the installed packages, so later entries win. For
	 * example, if the packages at indices 0 and 2 are both installed, it returns 2. It returns -1
	 * when none match or when the lookup throws.
	 */
	public static int checkClip(Context context){
		int selected = -1;
		try{
			final PackageManager pm = context.getPackageManager();
			final List<ApplicationInfo> appList = pm.getInstalledApplications(0);
			for(ApplicationInfo app : appList){
				final String name = app.packageName;
				int index = 0;
				for(String tmp:mApps){
					if(tmp.equals(name)){
						if(selected<0 || index>selected){
							selected = index;
						}
						break;
					}
					index++;
				}
			}				
		}catch(Exception e){
			Log.e("error -- ", e.toString(), e);
		}
		return selected;
	}

	
	/**
	 * Tries the chosen app first. If that throws, it tries every index from 0 in order and returns
	 * on the first that starts. The toast appears only when all of them fail, and nothing happens
	 * when no known app is installed.
	 */
	public static void clipPicture(Context context, String inputFile) {
		try {
			Integer.parseInt(Build.VERSION.SDK);
			Uri.fromFile(new File(inputFile));

			int selected = checkClip(context);
			if(selected >=0){
				try{
					execClip(context,inputFile,selected);
					return;
				}catch(Exception e){
					// fall back to trying each known crop app in turn
					int index = 0;
					for(String tmp:mApps){
						try{
							execClip(context,inputFile,index);
							return;
						}catch(Exception e2){
						}
						index++;
					}								
				}
				Toast.makeText(context, "Not Support Clipping", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds an explicit intent for a 4:3 crop whose output size equals the wallpaper's desired
	 * minimum dimensions. The context must be an Activity for the cast, and a missing class
	 * throws, which is what triggers clipPicture's fallback.
	 */
	public static void execClip(Context context, String inputFile, int selected)throws Exception {
		Uri inputUri = Uri.fromFile(new File(inputFile));
		Intent intent = new Intent();
		
		if(selected >=0){
			// launch the crop activity of the selected gallery app
			intent.setClassName(mApps[selected], mClss[selected]);
			intent.putExtra("crop", "true");
			// aspect ratio of x is 4
			intent.putExtra("aspectX", 4);
			// aspect ratio of y is 3
			intent.putExtra("aspectY", 3);
			// the desired minimum width for the whole cropped image
			intent.putExtra("outputX", context.getWallpaperDesiredMinimumWidth());
			// the desired minimum height for the whole cropped image
			intent.putExtra("outputY", context.getWallpaperDesiredMinimumHeight());
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true); // no face detection	
			// The crop app writes its result here, so a later crop replaces the earlier trim.jpg.
			final Uri outputUri = Uri.fromFile(new File(MainActivity.APPDIR,"trim.jpg"));
			intent.putExtra("output",outputUri);
			intent.setData(inputUri);
			// Perform the operation and wait for result
			((Activity) context).startActivityForResult(intent, REQUEST_TRIM);
		}
	}

	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees. Flipped or transposed orientations, a
	 * missing tag and read errors all give 0.
	 */
	public static int getDegreesPhoto(String filepath){
		//Exifから情報を取得してrotateの値を変化
		try{
			ExifInterface exif = new ExifInterface(filepath);
			int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(rotate==ExifInterface.ORIENTATION_ROTATE_180)return 180;
			else if(rotate==ExifInterface.ORIENTATION_ROTATE_90)return 90;
			else if(rotate==ExifInterface.ORIENTATION_ROTATE_270)return 270;
		}catch(Exception e){
		}
		return 0;
	}
	
	
	
}
