/* Stand-in for the H5 game SDK net response parcel creator (Tencent, not served). */
package com.tencent.mtt.game.base.net;

import android.os.Parcel;
import android.os.Parcelable;

class GameNetResponseCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GameNetResponseBase(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new GameNetResponseBase[size];
    }
}
