/*
 * Permission name constants for MiPush message receiving and the Getui service, scoped to this
 * application id.
 */
package com.evvenix.jdqs;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.evvenix.jdqs.permission.MIPUSH_RECEIVE";
    public static final String jdqs="getui.permission.GetuiService.com.evvenix.jdqs";
  }
}
