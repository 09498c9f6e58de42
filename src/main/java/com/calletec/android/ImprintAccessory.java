/*
 * Holds the display data for one accessory item: title, subtitle, image names, link, width, and an
 * optional in-memory bitmap and saved-file path. It also offers static helpers that fetch images
 * or files over HTTP. toBundle and fromBundle copy the text and numeric fields by key, but not the
 * bitmap. The helpers open connections either through getHTTPConnectionInputStream or directly,
 * decode with BitmapFactory, and in some cases write the result under a given directory. Failures
 * are caught inside each helper, which then returns null or 0 or simply ends, rather than
 * throwing.
 */
package com.calletec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImprintAccessory {

	private int _width;
	private String _title;
	private String _subTitle;
	private String _drawableImageName;
	private String _backgroundImageName;
	private String _accssoryUrl;
	/**
	 * The decoded image lives only in memory; toBundle does not copy it, so it is lost across a
	 * Bundle round trip.
	 */
	private Bitmap _imageBitmap = null;
	private String _imagePhysicalPath = null;
	
	
	public ImprintAccessory() {
	}
	
	/**
	 * Resets the bitmap and the saved path to null, so an instance built here has no image until
	 * setBitmap or setPhysicalPath is called.
	 */
	public ImprintAccessory(String title, String subTitle, int imageWidth, String drawableImageName, String backgroundImageName, String accssoryUrl) {
				
		_title = title;
		_subTitle = subTitle;
		_drawableImageName = drawableImageName;
		_backgroundImageName = backgroundImageName;
		_accssoryUrl = accssoryUrl;
		_width = imageWidth;
		_imageBitmap = null;
		_imagePhysicalPath = null;
	}

	
	public void setTitle(String title) {
		this._title = title;
	}
	
	public String getTitle() {
		return this._title;
	}
	
	
	public void setSubTitle(String subTitle) {
		this._subTitle = subTitle;
	}
	
	public String getSubTitle() {
		return this._subTitle;
	}

	
	public void setDrawableImageName(String drawableImageName) {
		this._drawableImageName = drawableImageName;
	}
	
	public String getDrawableImageName() {
		return this._drawableImageName;
	}
	
	public void setBackgroundImageName(String backgroundImageName) {
		this._backgroundImageName = backgroundImageName;
	}
	
	public String getBackgroundImageName() {
		return this._backgroundImageName;
	}

	
	public void setAccssoryUrl(String accssoryUrl) {
		this._accssoryUrl = accssoryUrl;
	}
	
	public String getAccssoryUrl() {
		return this._accssoryUrl;
	}
	
	
	public void setBitmap(Bitmap imageBitmap) {
		this._imageBitmap = imageBitmap;
	}
	
	public Bitmap getBitmap() {
		return this._imageBitmap;
	}
	
	
	public void setPhysicalPath(String imagePhysicalPath) {
		this._imagePhysicalPath = imagePhysicalPath;
	}
	
	public String getPhysicalPath() {
		return this._imagePhysicalPath;
	}	
	
	
	public void setWidth(int imageWidth) {
		this._width = imageWidth;
	}
	
	public int getWidth() {
		return this._width;
	}
	
	
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("imprintAccessoryTitle", _title);
		b.putString("imprintAccessorySubTitle", _subTitle);
		b.putInt("imprintAccessoryImageWidth", _width);
		b.putString("imprintAccessoryImage", _drawableImageName);
		b.putString("imprintAccessoryBackgroundImage", _backgroundImageName);
		b.putString("imprintAccessoryUrl", _accssoryUrl);
		b.putString("imprintAccessoryImagePhysicalPath", _imagePhysicalPath);
		return b;
	}

	/**
	 * The saved path is not a constructor argument, so it is copied in after construction. An
	 * absent width key yields 0, and absent strings yield null.
	 */
	public static ImprintAccessory fromBundle(Bundle b) {
		ImprintAccessory myImprintAccessory = new ImprintAccessory(
				b.getString("imprintAccessoryTitle"), 
				b.getString("imprintAccessorySubTitle"),
				b.getInt("imprintAccessoryImageWidth"),
				b.getString("imprintAccessoryImage"),
				b.getString("imprintAccessoryBackgroundImage"),
				b.getString("imprintAccessoryUrl")
				);
		myImprintAccessory.setPhysicalPath(b.getString("imprintAccessoryImagePhysicalPath"));
		return myImprintAccessory;
	}
	
	/**
	 * Reads only the image header: with inJustDecodeBounds set, decodeStream allocates no pixels
	 * and just fills outWidth. Any exception or OutOfMemoryError makes the method return 0,
	 * including a null stream from a failed connection, whose close call throws.
	 */
	public static int getBitmapImageWidth(String fileUrl) {
		int image_width = 0;
		try {
			InputStream in = ImprintAccessory.getHTTPConnectionInputStream(fileUrl);
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
	        in.close();
	        image_width = options.outWidth;
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		return image_width;
	}
		
	/**
	 * Makes two requests for the same URL. The first reads only the dimensions and is closed. The
	 * second downloads again, because the first stream is already consumed, and decodes with the
	 * power-of-two sample size from getRoughScale. Returns null on any failure.
	 */
	public static Bitmap getImageBitmap(String fileUrl, int newWidth, int newHeight) {
		Bitmap bitmap = null;
		try {
			InputStream in = ImprintAccessory.getHTTPConnectionInputStream(fileUrl);
			BitmapFactory.Options o = new BitmapFactory.Options();			
			o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(in, null, o);
	        in.close();
	        
	        in = ImprintAccessory.getHTTPConnectionInputStream(fileUrl);	   	    
            o.inSampleSize = getRoughScale(o.outWidth, o.outHeight, newWidth, newHeight);
		    o.inJustDecodeBounds = false;			    			    
		    bitmap = BitmapFactory.decodeStream(in, null, o);
		    in.close();
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		return bitmap;
	}	
	
	/**
	 * Decodes the image at full size (sample size 1), then writes it as fileName inside
	 * filePhysicalDirectory, creating the directories as needed and replacing any existing file.
	 * Returns null for a null or empty URL or a failed decode, and still returns the decoded
	 * bitmap if only the save step fails.
	 */
	public static Bitmap DownloadImage(String fileUrl, String fileName, String filePhysicalDirectory) {

		Bitmap bitmap = null;
		if(fileUrl != null&&fileUrl.length() != 0) {
			try {
				URL url = new URL(fileUrl);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize=1;
				o.inJustDecodeBounds = false;
				InputStream in = (InputStream)url.getContent();
				bitmap = BitmapFactory.decodeStream(in, null, o);
				in.close();

				File fileDirs = new File (filePhysicalDirectory);
				fileDirs.mkdirs();		

				File tempFile = new File(filePhysicalDirectory, fileName);		    	
				tempFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(tempFile);
				// The name is lowercased first, so both .jpg and .JPG select JPEG at quality 100,
				// and every other name is saved as PNG.
				if (fileName.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} else {
				    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
		        fos.close();	

			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		
		return bitmap;
	} 
	
	/**
	 * Downloads two images and saves them merged into one file. It returns the first decoded
	 * image, not the merged one. The height of the merged image comes from the first image alone.
	 */
	public static Bitmap DownloadImage(String fileUrl, String fileUrl2, String fileName	, String filePhysicalDirectory) {
			
       	Bitmap bitmap = null;
       	if(fileUrl != null&&fileUrl.length() != 0) {
       		try {
       	
		    	File fileDirs = new File (filePhysicalDirectory);
		    	fileDirs.mkdirs();		
		    		
		    	File tempFile = new File(filePhysicalDirectory, fileName);		    	
		    	tempFile.createNewFile();
		    	
	    		HttpURLConnection conn1 = (HttpURLConnection)new URL(fileUrl).openConnection();
	    		// These requests keep the shared timeout setting, unlike
	    		// getHTTPConnectionInputStream, which overrides it.
	    		conn1.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	    		conn1.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);	
	    		conn1.connect();
	    		InputStream in1 = conn1.getInputStream();
	    		bitmap = BitmapFactory.decodeStream(in1);
	    		in1.close();
	    		
	    		int imageWidth1 = bitmap.getWidth();
	    		int imageHeight = bitmap.getHeight();
	    		
	    		HttpURLConnection conn2 = (HttpURLConnection)new URL(fileUrl2).openConnection();
	    		conn2.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	    		conn2.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);	
	    		conn2.connect();	    		
	    		InputStream in2 = conn2.getInputStream();
	    		Bitmap bitmap2 = BitmapFactory.decodeStream(in2);
	    		in2.close();
	    		
	    		int imageWidth2	= bitmap2.getWidth();
	    		
	    		// both images side by side at half size, with a 2px gap
	    		Bitmap bitmapMerge = Bitmap.createBitmap((imageWidth1+imageWidth2)/2+2, imageHeight/2, 
						 			      Bitmap.Config.ARGB_8888);
    			Canvas canvas= new Canvas(bitmapMerge);
    			
    			RectF mDetailRectRange = new RectF();
    			mDetailRectRange.set(0, 0, imageWidth1/2, imageHeight/2);
    			canvas.drawBitmap(bitmap, null, mDetailRectRange, null);
    			// Take a 400x300 first image and a 200x100 second one. The canvas is (400+200)/2+2
    			// = 302 wide and 150 tall. The first image fills x 0 to 200. The second is
    			// stretched into x 202 to 302, a 100 by 150 area. Integer division drops odd
    			// pixels.
    			mDetailRectRange.set(imageWidth1/2+2, 0, (imageWidth1+imageWidth2)/2+2, imageHeight/2);
    			canvas.drawBitmap(bitmap2, null, mDetailRectRange, null);
    			
		    	FileOutputStream fos = new FileOutputStream(tempFile);
		    	// This check is case-sensitive, unlike the three-argument overload, so a name
		    	// ending in .JPG is saved as PNG here.
		    	if (fileName.endsWith(".jpg")) {
		    		bitmapMerge.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    	} else {
		    		bitmapMerge.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    	}
		        fos.close();	
	    		
       		}
       		catch(Exception ex) {
       		}
       		catch(OutOfMemoryError e) {
		    }
       	}
       	
    	return bitmap;
	} 
	
	/**
	 * Halves both sides until neither half exceeds its target. For example, 1600x1200 with a
	 * 300x300 target gives 800x600 (scale 2), then 400x300 (scale 4). At that point 200 and 150
	 * are not above 300, so the result is 4 and the decode comes out near 400x300. A source
	 * already within the target returns 1.
	 */
	private static int getRoughScale(int outWidth, int outHeight, int newWidth, int newHeight) {
		int sampleScale = 1;
		int width = outWidth;
		int height = outHeight;		
		
		while ((width/2 > newWidth)||(height/2 > newHeight)) {
			width /= 2;
			height /= 2;
			sampleScale *= 2;
		}
		
		return sampleScale;
	}
	
	/**
	 * Opens a GET connection and returns its input stream. If any step fails, it prints the stack
	 * trace and returns null. Callers close the stream.
	 */
	private static InputStream getHTTPConnectionInputStream(String sUrl) {
		InputStream is = null;		
		try {
			URL url = new URL(sUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			
			connection.setRequestMethod("GET");
			// These calls replace the timeouts set just above, so both the connect and the read
			// timeout are 50 seconds here.
			connection.setConnectTimeout(50000);//set timeout to 50 seconds
			connection.setReadTimeout(50000);	

			connection.connect();
			
			is = connection.getInputStream();
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
				
		return is;
	}	
	
	/**
	 * Creates the directory and an empty target file before connecting, then copies the response
	 * body in 1024-byte chunks; an existing file with this name is truncated. Only the connect
	 * timeout is raised to 50 seconds, while the read timeout keeps the shared setting. Errors are
	 * printed, not thrown.
	 */
	public static void DownloadFile(String fileURL, String fileName, String filePhysicalDirectory) {

		try {
			File fileDirs = new File (filePhysicalDirectory);
			fileDirs.mkdirs();
			File tempFile = new File(filePhysicalDirectory, fileName);		    	
			tempFile.createNewFile();
			FileOutputStream f = new FileOutputStream(tempFile);
	
	        URL u = new URL(fileURL);
	        HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			
	        c.setRequestMethod("GET");
	        c.setConnectTimeout(50000);
	        c.connect();
	
	        InputStream in = c.getInputStream();	
	        
	        byte[] buffer = new byte[1024];
	        int len1 = 0;
	        // read returns -1 at end of stream and blocks rather than returning 0 for a non-empty
	        // buffer, so the loop ends only at end of stream.
	        while ((len1 = in.read(buffer)) > 0) {
	        	f.write(buffer, 0, len1);
	        }
	        f.close();
	        in.close();
		}
        catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
}
