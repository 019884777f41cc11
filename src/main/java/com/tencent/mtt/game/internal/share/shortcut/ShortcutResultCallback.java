/*
 * Turns the shortcut creation response into a CreateShortCutResult on the callback held by the
 * owning session's handler: a result of 0 becomes (0, "created") and any other value becomes (-2,
 * "failed").
 */
package com.tencent.mtt.game.internal.share.shortcut;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONObject;

/**
 * 创建rsp回调
 */
class ShortcutResultCallback implements ValueCallback<JSONObject>
{
    final ShortcutSession owner;

    ShortcutResultCallback(ShortcutSession shortcutSession)
    {
        super();
        owner = shortcutSession;
    }

    public void onReceiveValue(JSONObject jsonobject)
    {
        onShortcutResult(jsonobject);
    }

    public void onShortcutResult(JSONObject jsonobject)
    {
        // A missing "result" counts as success, since it defaults to 0.
        if (jsonobject.optInt("result", 0) == 0)
        {
            ShortcutResultCallback.this.owner.handler.callback
                    .onReceiveValue(new IGamePlayerService.CreateShortCutResult(0, "创建成功"));
            return;
        }
        else
        {
            ShortcutResultCallback.this.owner.handler.callback
                    .onReceiveValue(new IGamePlayerService.CreateShortCutResult(
                            -2, "创建失败"));
            return;
        }
    }
}
