package com.teltario.commonui.drawerlayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class DrawerLayout$SavedState extends View.BaseSavedState
{
  public static final Parcelable.Creator<DrawerLayout$SavedState> CREATOR = new SavedStateCreator();
  int leftLockMode;
  int openState;
  int rightLockMode;

  public DrawerLayout$SavedState(Parcel paramParcel)
  {
    super(paramParcel);
    this.openState = paramParcel.readInt();
  }

  public DrawerLayout$SavedState(Parcelable paramParcelable)
  {
    super(paramParcelable);
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    // openState is written right after the superclass state, and the parcel constructor reads it
    // back at that same position.
    paramParcel.writeInt(this.openState);
  }
}
