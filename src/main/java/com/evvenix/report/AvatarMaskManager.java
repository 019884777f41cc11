/*
 * Shows a mask icon over an avatar, chosen by icon id from a JSON id-to-URL table. The table comes
 * from the remote config key "g_config_icon_url", and its last value is cached in the
 * "config_icon_url" preferences. The table is loaded into map on the first lookup and kept for the
 * life of the singleton; loadMaskIcon then loads the image with Universal Image Loader and shows
 * or hides the view according to the result.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 头像标签
 */
public class AvatarMaskManager {

    /**
     * Filled only while empty, so once loaded, later config changes are not read for this
     * singleton.
     */
    private Map<String, String> map = new HashMap<>();
    private static AvatarMaskManager sInstance;
    /**
     * Lazily creates the single instance, checking again inside the class lock so concurrent first
     * calls build only one.
     */
    public static AvatarMaskManager getInstance() {
        if (sInstance == null) {
            synchronized (AvatarMaskManager.class) {
                if (sInstance == null) {
                    sInstance = new AvatarMaskManager();
                }
            }
        }
        return sInstance;
    }

    public void loadMaskIcon(final Context context, final String iconId, final ImageView maskView){
        if(maskView!=null){
            // An empty id or "0" means no mask, so the view is hidden.
            if(TextUtils.isEmpty(iconId)||"0".equals(iconId)){
                maskView.setVisibility(View.GONE);
            }else{
                String iconUrl= getMaskIconUrl(context,iconId);
                // When the id has no URL, the view keeps whatever visibility it already had.
                if(!TextUtils.isEmpty(iconUrl)){
                    // Visibility changes only after loading finishes: visible on success, gone on
                    // failure.
                    ImageLoader.getInstance().displayImage(iconUrl,maskView,null,new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            maskView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            maskView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }


    private String getMaskIconUrl(Context context, String iconId){
        // While the table is still empty, every call tries to load it again, e.g. after a first
        // attempt with no config and no cache.
        if (map != null && map.size() == 0) {
            SharedPreferences sp=context.getSharedPreferences("config_icon_url",Context.MODE_PRIVATE);
            String value =UcmManager.getInstance().getConfig("g_config_icon_url");
            // A non-empty remote value wins and is cached; otherwise the last cached value is
            // used, or "" if there is none.
            if(TextUtils.isEmpty(value)){
                value=sp.getString("icon_url","");
            }else{
                sp.edit().putString("icon_url",value).apply();
            }

            try {
                if(!TextUtils.isEmpty(value)){
                    // Expects a flat object such as {"3":"<url>"}, after which id "3" maps to that
                    // URL; a parse error is ignored, keeping any keys put before it.
                    JSONObject json=new JSONObject(value);
                    Iterator it=json.keys();
                    while(it.hasNext()){
                        String key= (String) it.next();
                        String icon=json.getString(key);
                        map.put(key,icon);
                    }
                }
            }catch (Exception e){
            }
        }
        // Returns null for an unknown id or an empty table.
        return map!=null&&map.size()>0?map.get(iconId):null;
    }

}
