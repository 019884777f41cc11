package com.evvenix.viewtemplet.listener;

/**
 * A row of an album's article list (or of its search results) was tapped.
 */
public interface IAlbumClickListener {
    /**
     * position is the index of the tapped row in the list shown.
     */
    void onAlbumItemClick(int position);
}
