/* Stand-in for the H5 game SDK web view service (Tencent, not served), as GameServices hands it out. */
package com.tencent.mtt.game.base.service;

public interface GameSignatureService extends com.tencent.mtt.game.base.webview.GameSignatureService {
}
