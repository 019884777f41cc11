/*
 * Implements the TopicHelper IM hooks through the TIMHelper singleton; loginIM skips login while
 * isLaterIM() reports true, whereas forceLoginIM logs in regardless.
 */
package com.evvenix;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.tim.TIMHelper;

public class SNSHelper extends TopicHelper {

    @Override
    public void loginIM() {
        if (!TIMHelper.getInstance().isLaterIM()) {
            TIMHelper.getInstance().loginIM();
        }
    }

    @Override
    public void forceLoginIM() {
        TIMHelper.getInstance().loginIM();
    }

    @Override
    public void logoutIM() {
        TIMHelper.getInstance().logoutIM();
    }
}
