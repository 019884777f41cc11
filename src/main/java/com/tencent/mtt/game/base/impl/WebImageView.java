/*
 * Wraps a host-provided web image view for the device service and forwards URLs to it. When the
 * factory returns no view, setUrl does nothing and getView returns a new empty View on every call.
 */
package com.tencent.mtt.game.base.impl;

import android.content.Context;
import android.view.View;

import com.tencent.h5game.sdk.interfaces.HostWebImageFactory;
import com.tencent.h5game.sdk.interfaces.IHostWebImageView;
import com.tencent.mtt.game.base.service.GameDeviceService;

public class WebImageView implements GameDeviceService
{
    private Context context;
    private IHostWebImageView imageView;

    public WebImageView(Context context) {
        this.context = context;
        this.imageView = HostWebImageFactory.createHostWebImageView(context);
    }

    @Override
    public View getView() {
        return (imageView != null) ? imageView.getView() : new View(context);
    }

    @Override
    public void setUrl(String url) {
        if (imageView != null) {
            imageView.setUrl(url);
        }
    }
}
