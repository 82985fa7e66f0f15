/*
 * Hides and cleans up the manager's previous cling when that cling's fade-out animation finishes.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
      // previousCling is read when the fade ends, not when it starts; hideCling sets it to null,
      // and Animator.cancel() also reaches onAnimationEnd.
      if(this.owner.previousCling != null) {
         this.owner.previousCling.setVisibility(View.GONE);
         this.owner.previousCling.cleanup();
      }

   }
}
