package com.teltario.camera.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ClingFadeListener extends AnimatorListenerAdapter {
   final ClingManager owner;

   public ClingFadeListener(ClingManager clingManager) {
      this.owner = clingManager;
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      super.onAnimationCancel(animation);
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      if(this.owner.previousCling != null) {
         this.owner.previousCling.setVisibility(8);
         this.owner.previousCling.cleanup();
      }

   }
}
