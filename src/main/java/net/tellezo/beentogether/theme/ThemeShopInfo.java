/*
 * A theme shop entry that can be passed between Android components as a Parcel. writeToParcel
 * always emits four strings in the order id, str, price, data1. The private Parcel constructor
 * reads them back in that same order, so both methods must change together.
 */
package net.tellezo.beentogether.theme;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeShopInfo implements Parcelable {
    public String id;
    public String str;
    public String price;
    public String data1;

    /**
     * str stays null here, so toString returns null for entries made with this constructor.
     */
    public ThemeShopInfo(String _id) {
        id = _id;
        price = null;
        data1 = null;
    }

    public ThemeShopInfo(String _id, String _str, String _price) {
        id = _id;
        str = _str;
        price = _price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null field is written as an empty string so the reader finds each later field in its
        // place. It comes back as "" rather than null.
        if(str!=null) {
            dest.writeString(str);
        } else {
            dest.writeString("");
        }
        if(price!=null) {
            dest.writeString(price);
        } else {
            dest.writeString("");
        }
        if(data1!=null) {
            dest.writeString(data1);
        } else {
            dest.writeString("");
        }
    }

    public static final Parcelable.Creator<ThemeShopInfo> CREATOR = new Parcelable.Creator<ThemeShopInfo>()
    {
        @Override
        public ThemeShopInfo createFromParcel(Parcel source)
        {
            return new ThemeShopInfo(source);
        }

        @Override
        public ThemeShopInfo[] newArray(int size)
        {
            return new ThemeShopInfo[size];
        }
    };

    /**
     * Read order must mirror writeToParcel.
     */
    private ThemeShopInfo(final Parcel source) {
        this.id = source.readString();
        // The dataAvail checks let a parcel that ends early leave the remaining fields null
        // instead of reading past its end.
        if(source.dataAvail()>0) {
            this.str = source.readString();
        }
        if(source.dataAvail()>0) {
            this.price = source.readString();
        }
        if(source.dataAvail()>0) {
            this.data1 = source.readString();
        }
    }
}
