/*
 * Holds one process-wide factory implementation in a static field and delegates image view
 * creation to it. Until setFactoryImpl receives a non-null implementation, creation returns null,
 * and a later null never clears an earlier implementation.
 */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;

public class HostWebImageFactory
{
    private static IHostWebImageViewFactory sImpl = null;

    /**
     * 设置工厂类实现
     *
     * @param impl 工厂类实现，为null时忽略
     */
    public static void setFactoryImpl(IHostWebImageViewFactory impl) {
        if ( null != impl )
            sImpl = impl;
    }

    /**
     * 创建网络图片显示控件
     *
     * @param context 上下文
     * @return 图片控件，未设置工厂类实现时为null
     */
    public final static IHostWebImageView createHostWebImageView(Context context) {
        return null != sImpl ? sImpl.createWebImageView(context) : null;
    }
}
