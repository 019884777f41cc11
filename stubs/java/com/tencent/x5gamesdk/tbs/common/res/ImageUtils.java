/* Stand-in for the TBS game SDK resource reader as the share panel uses it (Tencent, not served);
 * the reader is tbs.common.resource.ImageUtils. */
package com.tencent.x5gamesdk.tbs.common.res;

public class ImageUtils extends com.tencent.x5gamesdk.tbs.common.resource.ImageUtils {
}
