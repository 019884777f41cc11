/*
 * Compresses a list of picked image paths on a background thread and tracks which of them have
 * been uploaded. updateImageList stores the list and starts a worker that fills mUploadUrlMap,
 * mapping each source path to its compressed file path. While the worker runs, a non-cancelable
 * progress dialog is shown. When the worker is done, it hides the dialog and reports back to the
 * listener on the UI thread. The caller drives uploading: mUploadPos points at the next image to
 * send, getImageFile supplies its compressed file, and addUploadId records the server id and moves
 * the cursor past placeholder entries.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ImageUploadHelper {

    private Activity mActivity;
    private ImageUploadListener mImageUploadListener = null;
    private LoadingProgressUtil mLoadingProgressUtil = null;
    private boolean mIsCompressing = false;
    private String tag = "ImageUploadHelper";
    private List<String> mImageList = new ArrayList<String>();
    /**
     * Keyed by source path in insertion order; entries that are still in the list survive later
     * updateImageList calls, so unchanged images are not compressed twice.
     */
    private LinkedHashMap<String, String> mUploadUrlMap = new LinkedHashMap<String, String>();
    private List<String> mUploadIds = new ArrayList<String>();
    /**
     * Index into mImageList of the next image to upload, or -1 once none remain.
     */
    private int mUploadPos = 0;

    public interface ImageUploadListener {
        void onCompressingFinished(List<String> list, boolean isFullCompressed);
    }

    public ImageUploadHelper(Activity activity, ImageUploadListener imageUploadListener) {
        mActivity = activity;
        mImageUploadListener = imageUploadListener;
    }

    public boolean isCompressing() {
        return mIsCompressing;
    }

    public int getCurrPos() {
        return mUploadPos;
    }

    public int getUploadIdSize() {
        return mUploadIds.size();
    }

    public String getUploadId(int pos) {
        String id = "";
        // An index past the end yields an empty string instead of an exception.
        if (mUploadIds.size() > pos) {
            id = mUploadIds.get(pos);
        }
        return id;
    }

    public List<String> getCompressedImages() {
        List<String> list = new ArrayList<String>();
        // Returns the source paths, not the compressed ones, in the order they were first
        // compressed.
        Set<String> set = mUploadUrlMap.keySet();
        for (String item : set) {
            list.add(item);
        }
        return list;
    }

    public File getImageFile(int pos) {
        // pos must be a valid index into mImageList; the result is null when that entry has no
        // compressed copy or its file has since been deleted.
        String filePath = mUploadUrlMap.get(mImageList.get(pos));
        File file = filePath == null ? null : new File(filePath);
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    public void updateImageList(List<String> list) {
        // A null or empty list is ignored, so this cannot empty the helper; clearImageList does
        // that.
        if (list == null || list.isEmpty()) {
            return;
        }
        mImageList = list;
        buildUploadList();
    }

    public void addUploadId(String id) {
        if (!TextUtils.isEmpty(id)) {
            mUploadIds.add(id);
            // Example: with list [a, b, MORE_SIGN] and cursor 1, adding an id moves the cursor to
            // 2, then getNextValidUrl skips the placeholder and sets it to -1.
            mUploadPos++;
            mUploadPos = getNextValidUrl(mUploadPos);
        }
    }

    public void clearUploadIds() {
        mUploadIds.clear();
    }

    public void clearImageList() {
        mUploadPos = 0;
        mUploadIds.clear();
        mUploadUrlMap.clear();
        mImageList.clear();
    }

    /**
     * Besides returning the index, this writes it into mUploadPos, except when mImageList is null.
     */
    public int getNextValidUrl(int next) {
        if (mImageList != null) {
            int size = mImageList.size();
            while (next < size) {
                String url = mImageList.get(next);
                if (url == null || url.equals(ToolBarLayout.MORE_SIGN)) {
                    next++;
                } else {
                    break;
                }
            }
            if (next >= size) {
                next = -1;
            }
            mUploadPos = next;
            return next;
        }
        return -1;
    }

    private void buildUploadList() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doBuildUploadList();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (mImageUploadListener != null) {
                            mImageUploadListener.onCompressingFinished(getCompressedImages(), isFullCompressed());
                        }
                    }
                });
            }
        });
        // The dialog is shown before the worker starts, so the hide that the worker posts back
        // always comes after it.
        showLoading();
        t.start();
    }

    private boolean isFullCompressed() {
        int compressedCount = getCompressedImages().size();
        int uploadCount = mImageList.size();
        // The placeholder entry is not an image, so it is dropped from the expected count: [a, b,
        // MORE_SIGN] with two compressed gives 2 == 2, which is true.
        if (mImageList.contains(ToolBarLayout.MORE_SIGN)) {
            uploadCount--;
        }
        return compressedCount == uploadCount;
    }

    private void doBuildUploadList() {
        mIsCompressing = true;
        try {
            // Stale entries for images no longer in the list are removed first, so
            // getCompressedImages and isFullCompressed see only current images.
            Iterator<String> iterator = mUploadUrlMap.keySet().iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                if (!mImageList.contains(url)) {
                    iterator.remove();
                }
            }
            for (String url : mImageList) {
                if (url == null || url.equals(ToolBarLayout.MORE_SIGN)) {
                    continue;
                }
                String compressUrl = mUploadUrlMap.get(url);
                // Compresses again when there is no entry or its file was deleted; an empty result
                // leaves the image out of the map, which makes isFullCompressed false.
                if (compressUrl == null || !new File(compressUrl).exists()) {
                    String fileName = BitmapUtils.compressImage(mActivity, url, 1200, 2400);
                    Log.i(tag, "fileName:" + fileName);
                    if (!TextUtils.isEmpty(fileName)) {
                        mUploadUrlMap.put(url, fileName);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the pass early, but the flag is still cleared and the listener is
            // still told about whatever was compressed so far.
            e.printStackTrace();
        }
        mIsCompressing = false;
    }

    private void showLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(mActivity);
        }
        mLoadingProgressUtil.show(mActivity.getString(R.string.image_compressing));
        mLoadingProgressUtil.setCancelAble(false);
    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
        }
    }
}
