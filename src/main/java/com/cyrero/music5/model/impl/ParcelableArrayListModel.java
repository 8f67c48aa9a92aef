package com.cyrero.music5.model.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper around a list of items.
 */
public class ParcelableArrayListModel<T> implements Parcelable {
    public static final String TAG = ParcelableArrayListModel.class.getName();

    private Class<T> typeParameterClass;
    private List<T> listOfParcelables;

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show up
     * here.
     */
    public ParcelableArrayListModel(Class<T> type, List<T> listOfParcelables) {
        this.typeParameterClass = type;
        this.listOfParcelables = listOfParcelables;
    }

    public List<T> getListOfParcelables() {
        return listOfParcelables;
    }

    public void setListOfParcelables(List<T> listOfParcelables) {
        this.listOfParcelables = listOfParcelables;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.i(TAG, "writeToParcel..." + flags);
        // Each element must be a type Parcel can write, such as a Parcelable, or writing throws.
        dest.writeList(listOfParcelables);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Using the `in` variable, we can retrieve the values that
    // we originally wrote into the `Parcel`.  This constructor is usually
    // private so that only the `CREATOR` field can access.
    private ParcelableArrayListModel(Parcel in) {
        // typeParameterClass stays null on instances built from a parcel.
        this.listOfParcelables = new ArrayList<T>() ;
        // typeParameterClass is not parceled, so use the app class loader
        in.readList(this.listOfParcelables, ParcelableArrayListModel.class.getClassLoader());
    }

    // After implementing the `Parcelable` interface, we need to create the
    // `Parcelable.Creator<ParcelableArrayListModel>` object. Two method CREATOR should be implements:
    // {@link #CREATOR#createFromParcel(Parcel)}
    // {@link #CREATOR#newArray(int)}
    // It will be used to regenerate the object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ParcelableArrayListModel createFromParcel(Parcel in) {
            return new ParcelableArrayListModel(in);
        }

        @Override
        public ParcelableArrayListModel[] newArray(int size) {
            return new ParcelableArrayListModel[size];
        }
    };
}
