/*
 * Carries a DB viewer search through a Parcel. writeToParcel writes the three strings, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.norritec.act_db_viewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search of the DB viewer: rows of tableName whose columnName equals value.
 */
public class FindData implements Parcelable {
    /**
     * The three strings start empty, so an instance built with no arguments holds no nulls.
     */
    public String tableName = "";
    public String columnName = "";
    public String value = "";

    public FindData() {
    }

    public FindData(String tableName, String columnName, String value) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.value = value;
    }

    /**
     * The reads must follow the write order of writeToParcel: table, column, value. Changing the
     * order on either side alone would mix up the fields.
     */
    public FindData(Parcel in) {
        tableName = in.readString();
        columnName = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableName);
        dest.writeString(columnName);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<FindData> CREATOR = new Parcelable.Creator<FindData>() {
        public FindData createFromParcel(Parcel in) {
            return new FindData(in);
        }

        public FindData[] newArray(int size) {
            return new FindData[size];
        }
    };
}
