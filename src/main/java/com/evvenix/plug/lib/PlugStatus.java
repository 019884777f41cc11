package com.evvenix.plug.lib;

/**
 * The states of a plug-in and data-package update, from the check (STARUPDATE, then ENDUPDATED,
 * UPDATED/NOUPDATED or UPDATEFAIL) through the download (DOWNLODING, DOWNLOADFINISH) to the
 * install (INSTALLING, INSTALLFINISH, INSTALLFIAL; ROLLBACKINSTALL when the install timed out).
 */
public enum PlugStatus {
    /**
     * IDEL is the resting state before a check. Each name's spelling is also its name() text.
     */
    IDEL, STARUPDATE, ENDUPDATED, UPDATED, NOUPDATED, UPDATEFAIL, DOWNLODING, DOWNLOADFINISH, INSTALLING,
    INSTALLFINISH, INSTALLFIAL, ROLLBACKINSTALL
}
