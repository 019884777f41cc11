/* Stand-in for the TBS device id (Tencent, not served); the id is TbsDatabaseHelper.DeviceIdProvider's. */
package com.tencent.x5gamesdk.tbs.common.tools;

import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper;

public class DeviceIdProvider extends TbsDatabaseHelper.DeviceIdProvider {
}
