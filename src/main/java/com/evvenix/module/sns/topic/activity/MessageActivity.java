/*
 * Hosts the message list screen: it fills the fragmentLayout container with a new MessageFragment,
 * records an analytics event and then starts the instant-messaging login through TIMHelper.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.MtaAgent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.ui.BaseActivity;

public class MessageActivity extends BaseActivity{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        hiddenAcitonBar();
        initFragment();
    }

    private void initFragment(){
        MtaAgent.onEvent(this, "d_zybtj_message");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MessageFragment fragment = new MessageFragment();
        // Uses replace, so on recreation a new fragment takes the place of any fragment restored
        // into the container.
        transaction.replace(R.id.fragmentLayout, fragment);
        transaction.commit();
        TIMHelper.getInstance().loginIM();
    }
}
