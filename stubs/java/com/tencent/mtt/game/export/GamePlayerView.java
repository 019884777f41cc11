/* Stand-in for the H5 game SDK player view (Tencent, not served): the view a host activity shows a
 * game in; internal.gameplayer.controller.GamePlayerViewImpl is the one the manager makes. */
package com.tencent.mtt.game.export;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.push.PushMessage;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

import org.json.JSONObject;

public abstract class GamePlayerView extends FrameLayout {

    public GamePlayerView(Context context) {
        super(context);
    }

    public abstract void run(GameStartInfo info);

    public abstract void run(JSONObject json);

    public abstract void exit();

    public abstract void resume();

    public abstract void pause();

    public abstract void sendResultToGame(int requestCode, JSONObject data);

    public abstract boolean handlePushMsg(PushMessage msg);

    public abstract void setGamePlayerViewClient(IGamePlayerViewClient client);

    public abstract void setGamePlayerServiceClient(IGamePlayerDefaultServiceClient client);

    public abstract void setGamePlayerClientExtension(IGamePlayerClientExtension extension);

    public abstract void setMinButtonClickListener(IGamePlayerMinButtonClickListener listener);

    public abstract void setScreenChangedListener(IGamePlayerScreenChangeListener listener);

    public abstract void swichScreenMode(int newMode);

    public abstract void useLocalEngine(String dexPath, String libPath);

    public abstract Object invokeMiscMethod(String name, Bundle args);
}
