package com.evvenix.gamebind;

import android.content.Context;

import com.evvenix.GlobalDefine;

import java.util.HashMap;

/**
 * Which screen binds the user's game role: a game with a screen of its own names its class
 * here, by app name; every other game binds through the form of
 * com.evvenix.module.user.ui.activity.GameBindActivity (getBindScreen answers "").
 */
public class BindGame {

    private static final HashMap<String, String> sBindScreens = new HashMap<String, String>();

    /** The class name of the game's own binding screen, or "" when it has none. */
    public String getBindScreen(Context context) {
        String screen = sBindScreens.get(GlobalDefine.APP_NAME);
        return screen == null ? "" : screen;
    }
}
