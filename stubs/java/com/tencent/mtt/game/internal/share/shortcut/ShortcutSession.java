/* Stand-in for the Tencent H5 game SDK's shortcut session (source not served): ties the host's shortcut answer
   to the request it answers. */
package com.tencent.mtt.game.internal.share.shortcut;

class ShortcutSession {
    final ShortcutCreateTask handler;

    ShortcutSession(ShortcutCreateTask handler) {
        this.handler = handler;
    }
}
