package com.evvenix.support.lib.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvenix.support.component.util.LogTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the device's media store, newest first, and groups them by folder. The
 * result is kept until asked to refresh.
 */
public class AlbumHelper {

    private static final String TAG = "AlbumHelper";
    /**
     * One shared instance, so both lists are cached for the whole process.
     */
    private static AlbumHelper sInstance;

    private ContentResolver mResolver;
    private List<ImageItem> mAllImages;
    private List<ImageBucket> mBuckets;

    public static synchronized AlbumHelper getHelper() {
        if (sInstance == null) {
            sInstance = new AlbumHelper();
        }
        return sInstance;
    }

    /**
     * Only the first context's resolver is kept. Until init is called, every read gives empty
     * lists.
     */
    public void init(Context context) {
        if (mResolver == null) {
            mResolver = context.getContentResolver();
        }
    }

    /** The folders of pictures; read again when refresh is true. */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        // A fresh read here replaces only the folders. The all-pictures list stays the old one,
        // and the new items get their selection cleared.
        if (mBuckets == null || refresh) {
            LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
            for (ImageItem item : readImages(buckets)) {
                item.isSelected = false;
            }
            mBuckets = new ArrayList<ImageBucket>(buckets.values());
        }
        return mBuckets;
    }

    /** All pictures; read again when refresh is true. */
    public synchronized List<ImageItem> getAllImages(boolean refresh) {
        if (mAllImages == null || refresh) {
            LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
            // Both caches are replaced together, so the folders hold the same item objects as this
            // list.
            mAllImages = readImages(buckets);
            mBuckets = new ArrayList<ImageBucket>(buckets.values());
        }
        return mAllImages;
    }

    /**
     * Fills the given map as a side effect. Folders keep the order in which each was first met, so
     * a folder's place follows its newest picture.
     */
    private List<ImageItem> readImages(LinkedHashMap<String, ImageBucket> buckets) {
        List<ImageItem> images = new ArrayList<ImageItem>();
        if (mResolver == null) {
            return images;
        }
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The column indexes below follow the order of the columns array: 0 id, 1 path, 2
            // folder id, 3 folder name, 4 date.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.dateAdded = cursor.getLong(4);
                // A row without a path is dropped before it is counted in any folder.
                if (item.imagePath == null) {
                    continue;
                }
                images.add(item);
                String bucketId = cursor.getString(2);
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketId = bucketId;
                    // The folder's name comes from its newest picture's row.
                    bucket.bucketName = cursor.getString(3);
                    buckets.put(bucketId, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (Exception e) {
            // On a failure mid-read, the pictures read so far are still returned.
            LogTool.e(TAG, "media store: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
