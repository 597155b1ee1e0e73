/*
 * Helpers for view backgrounds, EXIF loading and external storage folders, plus a lazily created
 * shared instance. setBackground uses View.setBackground when reflection finds it, and otherwise
 * uses setBackgroundDrawable. The instance methods first check that external storage is mounted
 * writable. They then build, or create on disk, the Android/data/<package>/images folder one level
 * at a time.
 */
package net.tellezo.beentogether;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class Media {
	static Media mInstance = null;
	
	@SuppressLint("NewApi")
	public static void setBackground(View view,Drawable res){
		if (view != null){
			try{
				// On releases without setBackground this lookup throws NoSuchMethodException,
				// which sends control to the older call.
				View.class.getMethod("setBackground", Drawable.class);
				view.setBackground(res);
			}catch(Exception e){
				view.setBackgroundDrawable(res);
			}
		}
	}

	public static Media getInstance(){
        if(mInstance==null){
          mInstance = new Media();
        }
		return mInstance;
	}

	/**
	 * Returns the ExifInterface typed as Object, so callers must cast it; the result is null when
	 * the file cannot be read.
	 */
	public static Object getExif(String path) {
		ExifInterface currentExif = null;
		try {
			currentExif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return currentExif;
	}

	/*
	 * 외부저장소의 사용여부를 조사
	 */
	public boolean isAvailableExternalMemory() {
		// Only MEDIA_MOUNTED counts as available; a read-only mount returns false like any other
		// state.
		String sdStatus = Environment.getExternalStorageState();
		boolean status = false;
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			status = true;
		} else {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
			}
			status = false;
		}
		return status;
	}
	
	String getBaseFolderPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ context.getPackageName() + "/";
	}

	/**
	 * Builds the images folder path without creating it. Returns null when context is null or
	 * storage is not mounted.
	 */
	public File getExternalCacheFolder(Context context) {
		if (context != null && isAvailableExternalMemory() && Environment.getExternalStorageDirectory()!=null && 
				Environment.getExternalStorageDirectory().getAbsolutePath()!=null)
			return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
					+ context.getPackageName() + "/" + "images");
		return null;
	}

	/**
	 * Creates each missing level in order, because mkdir makes only one directory and fails when
	 * its parent is absent. The mkdir results are not checked, and nothing happens when storage is
	 * not mounted.
	 */
	public void createCacheFolder(Context context){
		if(isAvailableExternalMemory()){
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
			if(!folder.exists()){
				if(folder.mkdir()){}
			}
			folder = new File(folder.getAbsolutePath() + "/data");
			if(!folder.exists()){
				if(folder.mkdir()){}
			}
			folder = new File(folder.getAbsolutePath() + "/" + context.getPackageName());
			if(!folder.exists()){
				if(folder.mkdir()){}
			}
			File cacheFolder = new File(folder.getAbsoluteFile() + "/" + "images");
			if(!cacheFolder.exists()){
				cacheFolder.mkdir();
			}
		}
	}
}
