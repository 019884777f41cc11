package com.evvenix.support.lib.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures (a media-store bucket), newest first.
 */
public class ImageBucket {
    /**
     * Filled by AlbumHelper, which keeps count equal to imageList's size.
     */
    public String bucketId;
    public String bucketName;
    public int count;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
