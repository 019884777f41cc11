package com.evvenix.support.lib.album;

import java.io.Serializable;

/**
 * A picture of the device's media store.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public long dateAdded;
    /**
     * Display state of the picker, shared by every list holding this item.
     */
    public boolean isSelected;
}
