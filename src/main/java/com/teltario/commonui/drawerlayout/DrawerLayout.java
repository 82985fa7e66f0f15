package com.teltario.commonui.drawerlayout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout that holds a content view and drawers at its edges. Which drawer is open and how the left
 * and right drawers are locked survive a configuration change through SavedState.
 */
public class DrawerLayout extends FrameLayout {
  int leftLockMode;
  int openState;
  int rightLockMode;

  public DrawerLayout(Context context) {
    super(context);
  }

  public DrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected Parcelable onSaveInstanceState() {
    SavedState ss = new SavedState(super.onSaveInstanceState());
    ss.openState = this.openState;
    ss.leftLockMode = this.leftLockMode;
    ss.rightLockMode = this.rightLockMode;
    return ss;
  }

  protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    this.openState = ss.openState;
    this.leftLockMode = ss.leftLockMode;
    this.rightLockMode = ss.rightLockMode;
  }

  public static class SavedState extends View.BaseSavedState
  {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    int leftLockMode;
    int openState;
    int rightLockMode;

    public SavedState(Parcel source)
    {
      super(source);
      this.openState = source.readInt();
      this.leftLockMode = source.readInt();
      this.rightLockMode = source.readInt();
    }

    public SavedState(Parcelable superState)
    {
      super(superState);
    }

    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      // openState is written right after the superclass state, and the parcel constructor reads it
      // back at that same position.
      dest.writeInt(this.openState);
      dest.writeInt(this.leftLockMode);
      dest.writeInt(this.rightLockMode);
    }
  }

  static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
    public SavedState createFromParcel(Parcel source) {
      return new SavedState(source);
    }

    public SavedState[] newArray(int size) {
      return new SavedState[size];
    }
  }
}
