/*
 * Sets up process-wide state when the application starts. onCreate stores the base context, this
 * instance and a Handler in static fields, initialises the image loader with its default
 * configuration, hands the instance to AssetsDatabaseMassege and runs FileService.checkOrReset,
 * whose exceptions are printed and otherwise ignored. getInstance returns null until onCreate has
 * run. getSdDir builds a directory path under external storage and caches it.
 */
package com.tordero.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordero.db.AssetsDatabaseMassege;
import com.tordero.service.FileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseApp extends Application {
	public static Context context;
	private static BaseApp instance;
	private static Handler handler;
	public static List< HashMap<Integer, Integer> > lis =new ArrayList< HashMap<Integer, Integer> >();
	public static  String APP_SERVICE="http://test.app.example/index.php?";
	public static  String APP_TEST="http://192.168.198.104/";
	public static  String APP_TEST1="http://192.168.198.104/index.php?";
	private String sdDir="";
	/**
	 * While sdDir still holds its initial empty value, this appends "/EleteEducation" to getDir's
	 * result and stores it, so later calls return the cached path without touching storage.
	 */
	public String getSdDir(){
		if("".equals(sdDir)){
		String dir=getDir();
		StringBuffer str=new StringBuffer(dir);
		str.append("/EleteEducation");
		sdDir=str.toString();
		setSdDir(sdDir);
		return sdDir;
		}else{
			return sdDir;
		}
		
	}
	public void setSdDir(String sdDir){
		this.sdDir=sdDir;
	}
	public String getDir(){
		// The mount state is only printed; the external storage path is returned in either case.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		System.out.println("sdCardExist="+sdCardExist);
		return Environment.getExternalStorageDirectory().toString(); 

	}
	
	public void onCreate() {
		super.onCreate();
		context = getBaseContext();
		instance = this;
    	handler = new Handler();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AssetsDatabaseMassege.initManager(instance); 
		FileService ser=new FileService(context);
		try {
			ser.checkOrReset(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static BaseApp getInstance(){
		return instance;
	}
}
