package com.evvenix.module.sns.topic.bean;

/**
 * The three states of the collapsing title bar of a detail page.
 */
public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    /**
     * Any position between fully expanded and fully collapsed.
     */
    INTERNEDIATE
}
