/*
 * Carries one store product through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order, and the owned flag is stored as an int.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One in-app product: its name, store id (sku), the thank-you text, whether it is owned, and the
 * price text the store gives.
 */
public class IAPData implements Parcelable {
    public String name;
    public String sku;
    public String thanksMsg;
    public boolean purchased;
    /**
     * Only this field has a default: empty until it is assigned. The price is parcelled even when
     * no price text was set.
     */
    public String price = "";

    public IAPData(String name, String sku, String thanksMsg, boolean purchased) {
        this.name = name;
        this.sku = sku;
        this.thanksMsg = thanksMsg;
        this.purchased = purchased;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(sku);
        parcel.writeString(thanksMsg);
        // The flag is written as 1 for owned and 0 otherwise. The reader takes only 1 as owned, so
        // any other int would read back as not owned.
        parcel.writeInt(purchased ? 1 : 0);
        parcel.writeString(price);
    }

    public IAPData(Parcel parcel) {
        name = parcel.readString();
        sku = parcel.readString();
        thanksMsg = parcel.readString();
        purchased = parcel.readInt() == 1;
        price = parcel.readString();
    }

    public static final Parcelable.Creator<IAPData> CREATOR = new Parcelable.Creator<IAPData>() {
        @Override
        public IAPData createFromParcel(Parcel in) {
            return new IAPData(in);
        }

        @Override
        public IAPData[] newArray(int size) {
            return new IAPData[size];
        }
    };
}
