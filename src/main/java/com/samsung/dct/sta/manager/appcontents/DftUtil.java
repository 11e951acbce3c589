package com.samsung.dct.sta.manager.appcontents;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class DftUtil {

	private DftUtil() {}

	public static String convertUnicode(String source) {
		StringBuilder sb = new StringBuilder();
		// The limit of -1 keeps trailing empty pieces; parts[0] is the text before the first
		// escape.
		String[] parts = source.split("\\\\u", -1);
		sb.append(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			String token = parts[i];
			try {
				int unicode = Integer.parseInt(token.substring(0, 4), 16);
				sb.append((char)unicode);
				sb.append(token.substring(4));
			} catch (Exception e) {
				Log.e("DftUitl", e.getMessage(), e);
				sb.append(token);
			}
		}

		return sb.toString();
	}
	
	
	
	/**
	 * Returns null when the file is missing or can't be decoded. Otherwise it scales the image to
	 * 96x96 without keeping the aspect ratio and returns it as JPEG at quality 75.
	 */
	public static byte[] makeBitmapStream(String loadDataPath){
		
		FileInputStream fi = null;
		ByteArrayOutputStream bo = null;
		byte[] imgstream = null;
		
		try{			
			fi = new FileInputStream(new File(loadDataPath) );
			Bitmap image_bitmap = BitmapFactory.decodeStream(fi);
			if (image_bitmap == null) {
				return null;
			}
			Bitmap ob_bitmap = Bitmap.createScaledBitmap(  image_bitmap,96 ,96, true );
			bo = new ByteArrayOutputStream();
			
			ob_bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bo);
			ob_bitmap.recycle();
			
			imgstream = bo.toByteArray();
			
		} catch (FileNotFoundException e) {
			Log.e("DftUitl",  e.getMessage(), e);
		}finally{
			if( fi != null )
			{
				try {
					fi.close();
					fi = null;
				} catch (IOException e) {
					Log.e("DftUitl",  e.getMessage(), e);
				}
			}
		}
		
		return imgstream;
		
	}
	
	//loadDataPath는 전체 이미지 폴더 이름, filenum은 해당 이미지의 번호
	public static String makeImageFilePath(String loadDataPath, int filenum){
			
		String fpath = null;
		File data1 = null;
		
		try{		
			data1 = new File(loadDataPath);
			// Indexes File.list(), whose order Java doesn't guarantee; an index out of range, or a
			// path that isn't a directory, lands in the catch and returns null.
			fpath = data1.getPath() + File.separator +  data1.list()[filenum];
			
		}catch(Exception e){
			Log.i("DftUitl",  "File List iis NULL. loadDataPath : " + loadDataPath);
			String[] files = data1 != null ? data1.list() : null;
			Log.i("DftUitl",  "File Length : " + (files != null ? files.length : 0) + ", File Index : " + filenum );
			Log.e("DftUitl",  e.getMessage(), e );
		}
		return fpath;
	}
}
