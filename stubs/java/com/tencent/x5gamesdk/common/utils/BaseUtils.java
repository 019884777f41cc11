/* Stand-in for the x5gamesdk utility base class (Tencent, not served). */
package com.tencent.x5gamesdk.common.utils;

public class BaseUtils {
}
