/*
 * Copies a bundled plugin APK into app-private storage, loads it through the plugin manager and
 * records the result in a static flag. It also holds static theme settings and an ad model.
 * Construction does the copy and the load on the calling thread, so loadedOK is set before
 * startSDK can run. Each startSDK call runs SdkInitTask or LoginStartTask on a new thread, and
 * those tasks post their results to this object's handler.
 */
package com.ixlara.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ixlara.reader.ads.model.ADModel;
import com.ixlara.reader.utils.AssetUtils;
import com.ixlara.reader.loader.internal.DLPluginManager;
import com.ixlara.reader.loader.internal.DLPluginPackage;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class PluginUtils {
    private static final int SDK_VERSION = 1;
    /**
     * initSDK overwrites this with the loaded package's name, which LaunchLoginTask uses to find
     * the package. It keeps this preset value if no load succeeds.
     */
    static String PACKAGENAME = "com.ixlara.reader";
    public static String APP_ID = "";
    public static Drawable iOutShelfChecked = null;
    public static Drawable iOutShelfDefault = null;
    public static Drawable iOutStoreChecked = null;
    public static Drawable iOutStoreDefault = null;
    
    public static String iMainColor = "#ff0096aa"; 
    public static boolean loadedOK = false;

    public static ADModel ADModel =  new ADModel();
    
    public static ADModel getADModel() {
		return ADModel;
	}

	public static void setADModel(ADModel mADModel) {
		ADModel = mADModel;
	}

    Context mContext;
    /**
     * Bound to the looper of the thread that constructs this object, so posted result tasks run
     * there rather than on the worker thread.
     */
    Handler mhandler = new Handler();
    private DLPluginPackage mDLPluginPackage;

    public PluginUtils(Context mContext){
    	this.init(mContext);
    }
    
    public PluginUtils(Context mContext,String appId){
    	APP_ID = appId;
    	this.init(mContext);
    }
    
    /**
     * Adds a missing #, so "0096aa" becomes "#0096aa". A value containing # anywhere is stored as
     * given.
     */
    public static void setMainColor(String mainColor){
        if(mainColor.contains("#")){
        	iMainColor = mainColor;
        }else{
        	iMainColor = "#" + mainColor;
        }        
    }
    
    public static void setiOutShelfDefaultDrawable(Drawable d){
    	iOutShelfDefault = d;
    }
    public static void setiOutShelfCheckedDrawable(Drawable d){
    	iOutShelfChecked = d;
    }
    public static void setiOutStoreDefaultDrawable(Drawable d){
    	iOutStoreDefault = d;
    }
    public static void setiOutStoreCheckedDrawable(Drawable d){
    	iOutStoreChecked = d;
    }
    
    /**
     * On the first run (stored sdk_version absent or 0), copies the asset to apkPath and discards
     * any pending update file. On later runs, swaps in imread.apk.update if it exists. Any
     * exception, such as a missing asset, yields false.
     */
    private boolean initSDK() {
        boolean loadSuccess = false;
        try {
            // files/imread.apk path
            String root = mContext.getFilesDir().getAbsolutePath();
            String apkPath = root + "/imread.apk";
            String tmpApkPath = root + "/imread.apk.update";

            SharedPreferences shared = mContext
                    .getSharedPreferences("imread_plugin_config",
                            Context.MODE_PRIVATE);
            int sdkVersion = shared.getInt("sdk_version", 0);
            if (sdkVersion <= 0) {

                // 第一次打开的时候，复制一份sdk到本地。
                InputStream in = mContext.getAssets().open("imread.src");
                boolean copySuccess = AssetUtils.copyAsset(in, apkPath);
                // The version is stored only after a successful copy, so a failed copy is
                // attempted again on the next construction.
                if (copySuccess) {
                    File tmpFile = new File(tmpApkPath);
                    tmpFile.delete();
                    shared.edit().putInt("sdk_version", SDK_VERSION)
                            .commit();
                } else {
                    return loadSuccess;
                }

            } else {
                // 非第一次打开，检查是否有imread.apk.update文件。
                // 如果有，就先删除老的sdk..apk文件，重命名当前新的临时文件为sdk..apk。
                File srcFile = new File(apkPath);
                File tmpFile = new File(tmpApkPath);
                // A pending update replaces the old APK before loading, so it takes effect on the
                // next construction.
                if (tmpFile.exists()) {
                    srcFile.delete();
                    tmpFile.renameTo(srcFile);
                }
            }
            mDLPluginPackage = DLPluginManager.getInstance(mContext)
                    .loadApk(apkPath, false);
            // A null package leaves loadSuccess false and PACKAGENAME unchanged.
            if (null != mDLPluginPackage) {
                PACKAGENAME = mDLPluginPackage.packageName;
                loadSuccess = true;
            }

        } catch (Exception e) {
        }

        return loadSuccess;
    }
    
    public void init(Context context){
    	this.mContext = context;

    	// The flag is static and shared by all instances, so the most recent init decides what the
    	// tasks read.
    	loadedOK = initSDK();
    }
    
    public void startSDK(){
    	Thread t = new Thread(new SdkInitTask(this));
    	t.start();
    }
        
    public void startSDK(String loginAction,
    						String rechargeAction,
    						String thirdToken,
    						String thirdOpenId){
    	
    	Thread t = new Thread(new LoginStartTask(this,loginAction,rechargeAction,thirdToken,thirdOpenId));
    	t.start();  
    }
    
    public JSONObject GetIconInfo(){
    	JSONObject iconInfo = new JSONObject();
    	iconInfo = AssetUtils.loadIconInfo();
    	return iconInfo;
    }
    
    
}
