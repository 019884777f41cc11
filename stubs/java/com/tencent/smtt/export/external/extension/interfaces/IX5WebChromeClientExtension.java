/* Stand-in for the X5 chrome client extension (Tencent, not served): the X5-only chrome events;
 * the platform web view behind the stand-in has none, so nothing is called on it. */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebChromeClientExtension {
}
