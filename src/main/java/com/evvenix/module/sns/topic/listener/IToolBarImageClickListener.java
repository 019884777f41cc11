package com.evvenix.module.sns.topic.listener;

import java.util.ArrayList;

/**
 * The picked pictures of the comment toolbar changed (one was removed): the paths left.
 */
public interface IToolBarImageClickListener {
    /**
     * The list is empty once the last picture is removed.
     */
    void onDelImageCountClick(ArrayList<String> imagePathList);
}
