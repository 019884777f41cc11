package com.evvenix.share.interfaces;

/**
 * Told which extra item of the share panel (one the screen added, not a share platform) was
 * picked, by the item's platform key.
 */
public interface ShareDefineCallback {
    /**
     * name is the picked item's platform key, not its display name.
     */
    void defineCallback(String name);
}
