/*
 * Wallet data listing diamond purchase options plus the user's usable coin balance. It is filled
 * from JSON through fastjson field names and passed between Android components as a Parcelable.
 * The outer object writes its list and then the balance, and each Entry writes its fields in a
 * fixed order. Both parcel constructors must read back in exactly the same order as the matching
 * writeToParcel, or later fields get misread.
 */
package com.evvenix.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DiamondSelectEntity implements Parcelable {

    /**
     * A null list is written by writeTypedList as -1 and restored by createTypedArrayList as null.
     */
    private ArrayList<Entry> list;

    private float user_usable_coins;

    public ArrayList<Entry> getList() {
        return list;
    }

    public void setList(ArrayList<Entry> list) {
        this.list = list;
    }

    public float getUser_usable_coins() {
        return user_usable_coins;
    }

    public void setUser_usable_coins(float user_usable_coins) {
        this.user_usable_coins = user_usable_coins;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, list then balance, must match the Parcel constructor below.
        dest.writeTypedList(this.list);
        dest.writeFloat(this.user_usable_coins);
    }

    public static class Entry implements Parcelable {
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
        /**
         * Each JSONField name maps a JSON key to the field under a different Java name; for
         * example, "is_default" fills selected.
         */
        @JSONField(name = "cny_price")
        private int money;// 金额
        @JSONField(name = "diamond_price")
        private int diamondPrice;//钻石价格
        @JSONField(name = "activity")
        private Map<String, String> activityInfo;// 活动
        @JSONField(name = "goods_id")
        private String id;
        @JSONField(name = "is_default")
        private boolean selected = false;
        @JSONField(name = "is_privilege_activity")
        private boolean isActivity = false;

        public Entry() {
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getDiamondPrice() {
            return diamondPrice;
        }

        public void setDiamondPrice(int diamondPrice) {
            this.diamondPrice = diamondPrice;
        }

        public Map<String, String> getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(Map<String, String> activityInfo) {
            this.activityInfo = activityInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isActivity() {
            return isActivity;
        }

        public void setActivity(boolean activity) {
            isActivity = activity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.money);
            dest.writeInt(this.diamondPrice);
            // The map is written as a size followed by key/value pairs, with -1 marking null so
            // the reader can tell null from empty. Example: {"k":"v"} writes 1, "k", "v".
            dest.writeInt(this.activityInfo == null ? -1 : this.activityInfo.size());
            // A null map iterates an empty set, so no pairs follow the -1.
            Set keys = this.activityInfo == null ? new HashMap<String, String>().entrySet() : this.activityInfo.entrySet();
            for (Object a : keys) {
                Map.Entry<String, String> mapEntry = (Map.Entry<String, String>) a;
                dest.writeString(mapEntry.getKey());
                dest.writeString(mapEntry.getValue());
            }
            dest.writeString(this.id);
            // Booleans are stored as bytes 1 or 0 and read back as "not zero".
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isActivity ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads must mirror writeToParcel field by field; a new field has to be added at the same
         * position in both.
         */
        protected Entry(Parcel in) {
            this.money = in.readInt();
            this.diamondPrice = in.readInt();
            int activityInfoSize = in.readInt();
            // After reading from a parcel the map is a new HashMap (or null when it was written as null),
            // so the original map type and its iteration order are not kept.
            this.activityInfo = activityInfoSize < 0 ? null : new HashMap<String, String>(activityInfoSize);
            // With a size of -1 the loop does not run, so the null map is never dereferenced.
            for (int i = 0; i < activityInfoSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.activityInfo.put(key, value);
            }
            this.id = in.readString();
            this.selected = in.readByte() != 0;
            this.isActivity = in.readByte() != 0;
        }
    }

    public DiamondSelectEntity() {
    }

    protected DiamondSelectEntity(Parcel in) {
        // Each element is rebuilt through Entry.CREATOR, which calls the Entry Parcel constructor.
        this.list = in.createTypedArrayList(Entry.CREATOR);
        this.user_usable_coins = in.readFloat();
    }

    /**
     * Android requires this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<DiamondSelectEntity> CREATOR = new Parcelable.Creator<DiamondSelectEntity>() {
        @Override
        public DiamondSelectEntity createFromParcel(Parcel source) {
            return new DiamondSelectEntity(source);
        }

        @Override
        public DiamondSelectEntity[] newArray(int size) {
            return new DiamondSelectEntity[size];
        }
    };
}
