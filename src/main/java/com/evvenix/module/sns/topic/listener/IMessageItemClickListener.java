package com.evvenix.module.sns.topic.listener;

/**
 * A tap on a system message: its link type and link data.
 */
public interface IMessageItemClickListener {
    /**
     * type and data are passed exactly as the message carries them.
     */
    void onItemClick(String type, String data);
}
