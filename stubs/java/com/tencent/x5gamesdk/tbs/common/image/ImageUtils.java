/* Stand-in for the TBS game SDK resource reader's set-up entry (Tencent, not served); the reader is
 * tbs.common.resource.ImageUtils. */
package com.tencent.x5gamesdk.tbs.common.image;

public class ImageUtils extends com.tencent.x5gamesdk.tbs.common.resource.ImageUtils {
}
