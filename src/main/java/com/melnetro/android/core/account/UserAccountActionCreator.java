/*
 * Parcelable creator that rebuilds a UserAccountAction from a Parcel through its Parcel
 * constructor.
 */
package com.melnetro.android.core.account;

import android.os.Parcel;
import android.os.Parcelable;

final class UserAccountActionCreator implements Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel source) {
        return parseAccountAction(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Allocates a UserAccountAction[], not a plain Object[], of the requested size.
        return newAccountArray(size);
    }

    public UserAccountAction parseAccountAction(Parcel source) {
        return new UserAccountAction(source);
    }

    public UserAccountAction[] newAccountArray(int size) {
        return new UserAccountAction[size];
    }
}
