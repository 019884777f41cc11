/*
 * Loads emoji images, decodes each into a bitmap scaled to a 24 dp square, and caches the results
 * per instance. The general set comes from SmileyMap as a map whose keys are asset paths and whose
 * values become lookup keys; it is stored under the fixed key "-1". Face packages come from
 * SmileyMap by package name and take their bitmaps from assets for the default package, or from
 * files under the faces download folder otherwise. Both public getters are synchronized and load
 * on a cache miss, so the first call for a set pays the decoding cost and later calls return the
 * cached objects.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.chatwidget.SmileyMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmotionHelper {
    /**
     * This map only ever holds the key "-1" for the general set, so a non-empty map means that set
     * is loaded.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> mEmotionsPic;//非全局中心表情
    /**
     * Maps a package name to its bean with bitmaps attached. Packages that failed to load are not
     * stored, so they are retried on the next request.
     */
    private LinkedHashMap<String, FacesPackageBean> mEmotionsPicNew;//包名-表情列表
    public Context mContext;
    /**
     * The edge length is in dp and is converted to pixels for the current display before scaling.
     */
    public static final int EMOJI_SIZE = 24;

    public EmotionHelper(Context context) {
        this.mContext = context;
        mEmotionsPic = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();
        mEmotionsPicNew = new LinkedHashMap<String, FacesPackageBean>();
    }

    /**
     * Returns the cached general set and loads it on the first call. The result is an empty map,
     * not null, when no asset decodes.
     */
    public synchronized Map<String, Bitmap> getEmotionsPics() {
        Map<String, Bitmap> pics = null;
        if (mEmotionsPic != null && mEmotionsPic.size() > 0) {
            pics = mEmotionsPic.get("-1");
        } else {
            getEmotionsTask();
            pics = mEmotionsPic.get("-1");
        }
        return pics;
    }

    /**
     * Returns null when the package descriptor is missing or has no faces. isDefault chooses
     * assets or the download folder and is read only on a cache miss, so a package keeps the
     * source it was first loaded from.
     */
    public synchronized FacesPackageBean getEmotionsPicsByPkgName(String pkgName, boolean isDefault) {
        FacesPackageBean pkgBean = null;
        if (mEmotionsPicNew != null && mEmotionsPicNew.size() > 0) {
            if (mEmotionsPicNew.get(pkgName) == null) {
                getEmotionsByPkgNameTask(pkgName, isDefault);
            }
            pkgBean = mEmotionsPicNew.get(pkgName);
        } else {
            getEmotionsByPkgNameTask(pkgName, isDefault);
            pkgBean = mEmotionsPicNew.get(pkgName);
        }
        return pkgBean;
    }

    private void getEmotionsTask() {
        Map<String, String> faces = SmileyMap.getInstance().getGeneral(mContext);
        LinkedHashMap<String, Bitmap> map = getEmotionsTask(faces);
        mEmotionsPic.put("-1", map);
    }

    private void getEmotionsByPkgNameTask(String pkgName, boolean isDefault) {
        FacesPackageBean bean = null;
        bean = SmileyMap.getInstance().getGeneralByPkgName(mContext, pkgName, isDefault);
        if (isDefault) {
            bean = getEmotionsTaskFromAsset(bean);
        } else {
            bean = getEmotionsTaskFromSd(pkgName, bean);
        }
        // A null bean is not cached, and the getter then returns null.
        if (bean != null) {
            mEmotionsPicNew.put(pkgName, bean);
        }
    }

    /**
     * Changes the given bean in place: each face whose icon_url opens as an asset gets a scaled
     * bitmap. A face that fails to open keeps no bitmap and is skipped silently.
     */
    private FacesPackageBean getEmotionsTaskFromAsset(FacesPackageBean bean) {
        if (bean == null) {
            return null;
        }
        if (bean.getFaces() == null) {
            return null;
        }
        AssetManager asset = mContext.getAssets();
        for (FaceBean faceBean : bean.getFaces()) {
            InputStream open = null;
            try {
                open = asset.open(faceBean.getIcon_url());
                Bitmap face = BitmapFactory.decodeStream(open);
                if (face != null) {
                    Bitmap scaleFace = Bitmap.createScaledBitmap(face, UiUtils.dip2px(mContext, EMOJI_SIZE), UiUtils.dip2px(mContext, EMOJI_SIZE), true);
                    // createScaledBitmap can return the same object when the size already matches.
                    // Recycling only a distinct source keeps the bitmap that is stored from being
                    // freed.
                    if (face != scaleFace) {
                        face.recycle();
                    } else {
                        scaleFace = face;
                    }
                    faceBean.setBitmap(scaleFace);
                }
            } catch (IOException e) {
            } finally {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return bean;
    }


    // 从sd卡上读取表情包图片
    private FacesPackageBean getEmotionsTaskFromSd(String packageId, FacesPackageBean bean) {
        if (bean == null) {
            return null;
        }
        if (bean.getFaces() == null) {
            return null;
        }
        // Example: packageId "7" with file_name "smile" and file_type "png" reads
        // FACES_DOWNLOAD_PATH + "7/smile.png". A missing file throws FileNotFoundException, which
        // is caught below as an IOException.
        String packagePath = GlobalDefine.FACES_DOWNLOAD_PATH + packageId;
        for (FaceBean faceBean : bean.getFaces()) {
            InputStream open = null;
            String filePath = null;
            try {
                filePath = packagePath + "/" + faceBean.getFile_name() + "." + faceBean.getFile_type();
                open = new FileInputStream(filePath);

                Bitmap face = BitmapFactory.decodeStream(open);
                if (face != null) {
                    Bitmap scaleFace = Bitmap.createScaledBitmap(face, UiUtils.dip2px(mContext, EMOJI_SIZE), UiUtils.dip2px(mContext, EMOJI_SIZE), true);
                    if (face != scaleFace) {
                        face.recycle();
                    } else {
                        scaleFace = face;
                    }
                    faceBean.setBitmap(scaleFace);
                }
            } catch (IOException e) {
            } finally {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return bean;
    }

    /**
     * The values of faces become the keys of the result, in the order of faces' key set. An asset
     * that fails to open or decode is left out rather than mapped to null.
     */
    private LinkedHashMap<String, Bitmap> getEmotionsTask(Map<String, String> faces) {
        List<String> list = new ArrayList<String>();
        list.addAll(faces.keySet());
        LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
        AssetManager asset = mContext.getAssets();
        for (String key : list) {
            InputStream open = null;
            try {
                open = asset.open(key);
                Bitmap face = BitmapFactory.decodeStream(open);
                if (face != null) {
                    Bitmap scaleFace = Bitmap.createScaledBitmap(face, UiUtils.dip2px(mContext, EMOJI_SIZE), UiUtils.dip2px(mContext, EMOJI_SIZE), true);
                    if (face != scaleFace) {
                        face.recycle();
                    } else {
                        scaleFace = face;
                    }
                    map.put(faces.get(key), scaleFace);
                }
            } catch (IOException e) {
            } finally {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return map;
    }

    /**
     * Builds a fresh descriptor for the built-in package on each call, named "1", flagged as
     * default and with user_have 1.
     */
    public static FacePackageListBean.FacePackageItemBean getDefaultFacePackage() {
        FacePackageListBean.FacePackageItemBean bean = new FacePackageListBean.FacePackageItemBean();
        bean.setDefault(true);
        bean.setPkg_name("1");
        bean.setPkg_md5("1");
        bean.setUser_have(1);
        bean.setIcon_url("http://img4.imgtn.bdimg.com/it/u=3602484153,1959489029&fm=11&gp=0.jpg");
        return bean;
    }
}
