/* Stand-in for the H5 game SDK net request parcel creator (Tencent, not served). */
package com.tencent.mtt.game.base.net;

import android.os.Parcel;
import android.os.Parcelable;

class GameNetRequestCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GameNetRequestBase(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new GameNetRequestBase[size];
    }
}
