/* Stand-in for the H5 game SDK host service client (Tencent, not served): what the player asks of
 * the host app (accounts and tokens, Midas/WeChat pay, share, shortcut, user centre, links). */
package com.tencent.mtt.game.export.gameservice;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public interface IGamePlayerDefaultServiceClient {

    String getHostAppId(String loginType);

    void doLogin(String loginType, ValueCallback callback);

    void getToken(String loginType, String uin, ValueCallback callback);

    void refreshToken(String loginType, String uin, ValueCallback callback);

    String getOtherToken(String loginType, String uin, String key);

    void getExistAccount(String loginType, ValueCallback callback);

    String getHostMidasOfferId();

    String getHostMidasPf(String loginType);

    boolean getHostMidasSupport();

    boolean getHostWxPaySupport();

    void doPayMidasOrder(String appId, String uin, String offerId, String url, boolean sandbox, ValueCallback callback);

    void doPayWxPayOrder(String appId, String order, boolean sandbox, ValueCallback callback);

    void doShare(String title, String desc, String url, String imgUrl, int toApp, ValueCallback callback);

    void doSharePicture(String title, String desc, String url, String imgUrl, int toApp, ValueCallback callback);

    boolean canCreateShortcut();

    boolean isGameShortcutExist(String gameId);

    void doCreateShortcut(String name, Bitmap icon, String url, ValueCallback callback);

    boolean canVisitUserCenter();

    void doVisitUserCenter(int from, String params);

    boolean doOpenUrl(String url);

    boolean shouldOverrideSmsBehavior(String address, String body);
}
