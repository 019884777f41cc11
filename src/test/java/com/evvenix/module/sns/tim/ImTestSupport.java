package com.evvenix.module.sns.tim;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the IM tests share: the IM started as ApplicationInitHelper starts it, the stand-in and the
 * process-wide IM singletons back to a fresh device between tests, messages arriving, and the
 * texts a row shows.
 */
public final class ImTestSupport {
    private ImTestSupport() {
    }

    /** As ApplicationInitHelper.init does (after the user, if any, is signed in). */
    public static void startIM() {
        Application app = RuntimeEnvironment.getApplication();
        TIMHelper.getInstance().init(app);
    }

    /** A fresh device: no IM login, no conversations, no partners kept. */
    public static void reset() throws Exception {
        TIMManager.getInstance().setLoginSucceeds(false);
        TIMHelper.getInstance().doLogout();
        dropConversations();
        Field helper = LocalSessionInfoHelper.class.getDeclaredField("sInstence");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Forgets every conversation (the IM stand-in keeps them in memory for the whole run). */
    public static void dropConversations() {
        while (TIMManager.getInstance().getConversationCount() > 0) {
            TIMManager.getInstance().deleteConversation(
                    TIMManager.getInstance().getConversationByIndex(0).getType(),
                    TIMManager.getInstance().getConversationByIndex(0).getPeer());
        }
    }

    /** A text message from sender arrives as the IM server pushes it. */
    public static TIMMessage receiveText(String sender, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().receiveMessage(sender, msg);
        return msg;
    }

    /** Every text of a view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The texts of each row an adapter makes, one list a row. */
    public static List<List<String>> rows(Adapter adapter, ViewGroup parent) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, parent)));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    collect(child, texts);
                }
            }
        }
    }
}
