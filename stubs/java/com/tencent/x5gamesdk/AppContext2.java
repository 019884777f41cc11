/* Stand-in for the x5gamesdk app context accessor (Tencent, not served): the context the SDK set-up
 * gave AppContextHolder. */
package com.tencent.x5gamesdk;

import com.tencent.x5gamesdk.tbs.common.app.AppContextHolder;

public class AppContext2 extends AppContextHolder {
}
