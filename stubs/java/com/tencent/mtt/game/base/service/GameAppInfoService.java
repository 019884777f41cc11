/* Stand-in for the H5 game SDK alert-dialog service (Tencent, not served): set the texts and
 * buttons, then show. */
package com.tencent.mtt.game.base.service;

import android.content.DialogInterface;

public interface GameAppInfoService {

    void setTitle(String title);

    void setMessage(String msg);

    void setPositiveButton(String text, DialogInterface.OnClickListener listener);

    void setNegativeButton(String text, DialogInterface.OnClickListener listener);

    void show();
}
