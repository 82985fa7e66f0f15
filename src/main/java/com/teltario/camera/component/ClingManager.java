/*
 * Shows and dismisses tutorial overlay views ("clings") over the main layout. showPage adds two
 * layer views on first use, picks a cling view id from one of two columns depending on the app
 * orientation, shows that cling, and records currentCling, currentPage and clingViewId.
 * findNextClingId later reads that record to step through the rows of the tutorial table.
 * onDismissCling maps the clicked view to a page and then either advances through switchPage
 * (hideCling, then showPage) or closes, which removes the layers and notifies the listener.
 * onOrientationChange shows the same page again and crossfades from the old view to the new one,
 * and ClingFadeListener hides the old view when its fade ends.
 */
package com.teltario.camera.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseBarView;

public final class ClingManager implements CompoundButton.OnCheckedChangeListener, ComponentCallback {
    private BaseBarView modeSwitchBar;
    private View tipLayout;
    private CheckBox tipCheckBox;
   /**
    * This is the page last passed to showPage. It is compared with the incoming page to decide
    * whether the tutorial advances a row and whether the tip checkbox keeps its state.
    */
   private ClingPage currentPage;
   private Activity mActivity = null;
   private Cling currentCling = null;
   /**
    * This is the cling replaced by the latest showPage. It is package-visible so ClingFadeListener
    * can hide it, and hideCling clears it.
    */
   Cling previousCling = null;
   /**
    * Set to true once showPage finds a cling view, and set back to false by hideCling.
    */
   private boolean clingShown = false;
   private ClingListener clingListener = null;
   private FrameLayout backgroundLayer = null;
   private FrameLayout overlayLayer = null;
   /**
    * Fades the replaced cling out during an orientation change. It is cancelled before a new
    * crossfade or a hide starts.
    */
   private ObjectAnimator previousFadeAnimator = null;
   private ObjectAnimator currentFadeAnimator = null;
   /**
    * This is the id of the last cling shown, in either column, and it is -1 before the first
    * showPage. hideCling hides the view with this id, and findNextClingId locates the current
    * tutorial row by it.
    */
   private int clingViewId = -1;
   // Tutorial cling view ids per step: column 0 and column 1 layouts
   final int[][] clingViewIds;
   final int normalColumn = 0;
   final int altColumn = 1;
   final int beautyRow = 5;
   /**
    * This is attached only to previousFadeAnimator.
    */
   ClingFadeListener fadeListener;
   private FrameLayout topPanel;
   private FrameLayout bottomPanel;
   private Animation mFadeOutAnim;

   /**
    * Row 4 of the table is chosen once, here, based on laser focus support. mFadeOutAnim is loaded
    * only when an activity is given, and hideCling uses it when isSetting is true.
    */
   public ClingManager(Activity activity) {
      this.clingViewIds = new int[][]{{2131820732, 2131820756}, {2131820743, 2131820761}, {2131820737, 2131820757},
            {2131820739, 2131820758},
            {CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation() ? 2131820747 : 2131820744,
            CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation() ? 2131820763 : 2131820762},
            {2131820722, 2131820755}};
      this.fadeListener = new ClingFadeListener(this);
      this.mActivity = activity;
      if(this.mActivity != null) {
         this.topPanel = (FrameLayout)this.mActivity.findViewById(2131820711);
         this.bottomPanel = (FrameLayout)this.mActivity.findViewById(2131820771);
         if(this.topPanel != null) {
            this.topPanel.setVisibility(View.VISIBLE);
         }

         if(this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.VISIBLE);
         }

         this.mFadeOutAnim = AnimationUtils.loadAnimation(this.mActivity, 17432577);
         this.mFadeOutAnim.setDuration(1000L);
      }

   }

   /**
    * Detaches both layers from the main layout, empties them and clears the fields, so the next
    * showPage looks them up or inflates them again. With no activity, the fields are kept as they
    * are.
    */
   private void removeBlackScreens() {
      if(this.backgroundLayer != null || this.overlayLayer != null) {
         if(this.mActivity != null) {
            ViewGroup parent = Utility.findMainLayoutSafe(this.mActivity);
            if(this.backgroundLayer != null) {
               parent.removeView(this.backgroundLayer);
               Utility.removeChildViews(this.backgroundLayer);
            }

            if(this.overlayLayer != null) {
               parent.removeView(this.overlayLayer);
               Utility.removeChildViews(this.overlayLayer);
            }

            this.backgroundLayer = null;
            this.overlayLayer = null;
         }
      }
   }

   public void setClingListener(ClingListener listener) {
      this.clingListener = listener;
   }

   public void showPage(ClingPage page) {
      // Both layers are set up again if either one is missing, but only while an activity is
      // attached.
      if((this.backgroundLayer == null || this.overlayLayer == null) && this.mActivity != null) {
         MainLayout parent = Utility.findMainLayoutSafe(this.mActivity);
         // Layers are reused when already inflated under these fixed ids
         this.backgroundLayer = (FrameLayout)this.mActivity.findViewById(79171);
         this.overlayLayer = (FrameLayout)this.mActivity.findViewById(79172);
         if(this.backgroundLayer == null) {
            this.backgroundLayer = (FrameLayout)Utility.inflateLayoutAfterId(this.mActivity, parent, 2130968633, 2131820842);
            // The fixed id lets the lookup above find this layer on the next call, so it is not
            // inflated twice.
            this.backgroundLayer.setId(79171);
         }

         if(this.overlayLayer == null) {
            this.overlayLayer = (FrameLayout)Utility.inflateLayoutAfterId(this.mActivity, parent, 2130968659, 2131820842);
            this.overlayLayer.setId(79172);
         }
      }

      // Orientations not aligned with the rotation axis use column 1, and the others use column 0.
      boolean useSecondColumn = !Utility.isRotationAxisAligned(CameraAppController.getAppOrientation());
      int clingViewId;
      // Both outer branches choose the same way, so the column depends only on useSecondColumn.
      // The id is chosen while currentPage still holds the previous page, which the column lookups
      // compare against.
      if(this.currentCling != null) {
         if(useSecondColumn) {
            clingViewId = this.getSecondColumnId(page);
         } else {
            clingViewId = this.getFirstColumnId(page);
         }
      } else if(useSecondColumn) {
         clingViewId = this.getSecondColumnId(page);
      } else {
         clingViewId = this.getFirstColumnId(page);
      }

      if(this.currentCling != null) {
         // The replaced cling is kept so onOrientationChange can fade it out.
         this.previousCling = this.currentCling;
      }

      Cling nextCling;
      if(this.mActivity == null) {
         // With no activity, currentCling becomes null below, and the listener receives null.
         nextCling = null;
      } else {
         if(this.topPanel != null) {
            this.topPanel.setVisibility(View.VISIBLE);
         }

         if(this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.VISIBLE);
         }

         int innerId;
         // Only these two pages pass an inner view to the cling through onChildViewAdded.
         switch(page) {
         case CLING_REAL_TIME_TUTORIAL_GIF:
            innerId = 2131820699;
            break;
         case CLING_BEAUTY_UI:
            innerId = 2131820813;
            break;
         default:
            innerId = -1;
            break;
         }

         Cling cling = (Cling)this.mActivity.findViewById(clingViewId);
         // If no view has this id, nothing is shown, but currentPage and clingViewId are still
         // updated below.
         if(cling != null) {
            cling.showPage(page);
            if(page == ClingPage.CLING_ABOUT_PAGE) {
               this.setVersionText(cling);
            }

            cling.setVisibility(View.VISIBLE);
            // The hardware layer and the alpha set here are what the orientation crossfade
            // animates from.
            cling.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            cling.setAlpha(getClingAlpha(page));
            cling.onOrientationChange(CameraAppController.getAppOrientation());
            if(innerId != -1) {
               cling.onChildViewAdded(this.mActivity.findViewById(innerId));
            }

            this.clingShown = true;
            this.tipLayout = cling.findViewById(R.id.tip_layout);
            if(this.tipLayout != null) {
               if (Utility.isZt581klDevice()) {
                  tipLayout.setVisibility(View.VISIBLE);
                  // A reshow is the same page shown again while a cling is current, as happens on
                  // rotation. Example: the first show gives reshown false, so the box is checked
                  // and status 0 is written; a rotation then gives reshown true and keeps the
                  // user's setting.
                  boolean reshown = this.currentCling != null && this.currentPage == page && this.tipCheckBox != null;
                  boolean checked = !reshown || this.tipCheckBox.isChecked();
                  // The old box's state is read before this line moves the field to the box in the
                  // new cling's layout, so the choice carries over when the column changes.
                  this.tipCheckBox = (CheckBox) tipLayout.findViewById(R.id.cb_tip_settings);
                  // A new page resets the box to checked and writes status 0. Re-showing the same
                  // page keeps the user's choice.
                  tipCheckBox.setChecked(checked); // default setting
                  if (!reshown) {
                     saveTipStatus(0); // default setting
                  }
                  // Registering after setChecked keeps the default applied to a freshly found box
                  // from being reported through onCheckedChanged.
                  tipCheckBox.setOnCheckedChangeListener(this);
               } else {
                  tipLayout.setVisibility(View.GONE);
               }
            }
         }

         nextCling = cling;
      }

      // clingViewId and currentPage stay set after hideCling, so a following showPage can work out
      // the next tutorial row from them.
      this.currentCling = nextCling;
      this.currentPage = page;
      this.clingViewId = clingViewId;
      // With the beauty UI tutorial on, every cling outside row 5 of the table has its OK button
      // text replaced.
      if(FeatureEnabler.CLING_BEAUTY_UI_TUTORIAL_ENABLED && this.currentCling != null) {
         boolean pad = this.clingViewId == this.clingViewIds[5][1];
         pad |= this.clingViewId == this.clingViewIds[5][0];
         if(!pad) {
            ClingButton okButton = (ClingButton)this.currentCling.findViewById(2131820746);
            if(okButton != null) {
               okButton.setText(2131231160);
            }
         }
      }

      if(this.clingListener != null) {
         // This is called even when currentCling is null.
         this.clingListener.onClingShown(this.currentCling);
      }

   }

   // Finds the row holding currentViewId (in either column), then returns the first
   // enabled id in columnIndex from that row (or the row after it when isNext), else -1.
   private int findNextClingId(int columnIndex, int currentViewId, boolean isNext) {
      // The outer loop tries column 0 and then column 1. When the id is absent from a column, the
      // inner loop ends with index equal to the table length.
      int index = 0;
      boolean exist = false;

      int size;
      for(size = 0; size <= 1 && !exist; ++size) {
         for(index = 0; index < this.clingViewIds.length; ++index) {
            if(this.clingViewIds[index][size] == currentViewId) {
               exist = true;
               break;
            }
         }
      }

      // An id that appears in neither column, such as the initial -1, gives -1.
      if(index == this.clingViewIds.length) {
         size = -1;
      } else if(isNext && index == this.clingViewIds.length - 1) {
         // There is no row after the last one, so advancing from it gives -1.
         size = -1;
      } else {
         if(isNext) {
            ++index;
         }

         // The loop scans rows from the start row and returns the first id enabled by the feature
         // checks below. Rows 0 and 1 fall to the default case, so they are never returned here.
         // Example: from 2131820743 (row 1) with isNext and column 1, the scan starts at
         // 2131820757 and moves on to row 3 if front selfie is not supported.
         while(true) {
            int clingViewId = this.clingViewIds[index][columnIndex];
            boolean depth = false;
            switch(clingViewId) {
            case 2131820722:
            case 2131820755:
               if(FeatureEnabler.CLING_BEAUTY_UI_TUTORIAL_ENABLED) {
                  depth = true;
               }
               break;
            case 2131820737:
            case 2131820757:
               if(CameraCustomizeFeature.isSupportTutorialFrontSelfie()) {
                  depth = true;
               }
               break;
            case 2131820739:
            case 2131820758:
               if(CameraCustomizeFeature.isSupportUltraPixelMode()) {
                  // The UltraPixel row is enabled directly unless the controller's layout check
                  // here is true; in that case it needs AF or metering-area ISP support.
                  if(CameraCustomizeFeature.isSupportUltraPixelMode() && !CameraAppController.isPadFone2Layout()) {
                     depth = true;
                  } else {
                     depth = CameraParam.sISPsupport_AF;
                     depth |= CameraParam.sISPsupport_MeteringArea;
                  }
               }
               break;
            case 2131820744:
            case 2131820747:
            case 2131820762:
            case 2131820763:
               // The laser focus and plain focus variants of row 4 both need AF support.
               depth = CameraParam.sISPsupport_AF;
               break;
            default:
               depth = false;
            }

            if(depth) {
               return this.clingViewIds[index][columnIndex];
            }

            ++index;
            if(index >= this.clingViewIds.length) {
               return -1;
            }
         }
      }

      // The loop returns from inside itself, so this line is reached only with the -1 set by the
      // two branches above.
      return size;
   }

   /**
    * Maps a page to its column 0 view id. A null page or an unlisted page gives 0. The four
    * tutorial step pages use the table: a page different from currentPage advances one row, and
    * the same page keeps the current row.
    */
   private int getFirstColumnId(ClingPage page) {
      int id = 0;
      if(page != null) {
         switch(page) {
         case CLING_TUTORIAL_FIRST_RUN:
            id = 2131820732;
            break;
         case CLING_TUTORIAL_PHYSICAL_SHUTTER:
            id = 2131820743;
            break;
         case CLING_TUTORIAL_FIRST_1:
         case CLING_TUTORIAL_FIRST_2:
         case CLING_TUTORIAL_FIRST_3:
         case CLING_TUTORIAL_FIRST_4:
            id = this.findNextClingId(0, this.clingViewId, this.currentPage != page);
            break;
         case CLING_TUTORIAL_TOUCH_SHUTTER:
            id = 2131820781;
            if(CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation()) {
               id = 2131820783;
            }
            break;
         case CLING_TUTORIAL_SELF_SHUTTER:
            id = 2131820778;
            break;
         case CLING_REAL_TIME_TUTORIAL_GIF:
            id = 2131820772;
            break;
         case CLING_TUTORIAL_MODE_EDITOR:
            id = 2131820749;
            break;
         case CLING_SWITCH_TO_X_FLASH_MODE:
            id = 2131820779;
            break;
         case CLING_ABOUT_PAGE:
            id = 2131820712;
            break;
         case CLING_X_FLASH_UPGRADE_SYSTEM:
            id = 2131820784;
            break;
         case CLING_BEAUTY_UI:
            id = 2131820720;
         }
      }

      return id;
   }

   /**
    * This is the column 1 counterpart of getFirstColumnId, with the same rules. The two X flash
    * pages use the same id in both columns.
    */
   private int getSecondColumnId(ClingPage page) {
      int id = 0;
      if(page != null) {
         switch(page) {
         case CLING_TUTORIAL_FIRST_RUN:
            id = 2131820756;
            break;
         case CLING_TUTORIAL_PHYSICAL_SHUTTER:
            id = 2131820761;
            break;
         case CLING_TUTORIAL_FIRST_1:
         case CLING_TUTORIAL_FIRST_2:
         case CLING_TUTORIAL_FIRST_3:
         case CLING_TUTORIAL_FIRST_4:
            boolean isNext = this.currentPage != page;
            id = this.findNextClingId(1, this.clingViewId, isNext);
            break;
         case CLING_TUTORIAL_TOUCH_SHUTTER:
            id = 2131820767;
            if(CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation()) {
               id = 2131820770;
            }
            break;
         case CLING_TUTORIAL_SELF_SHUTTER:
            id = 2131820764;
            break;
         case CLING_REAL_TIME_TUTORIAL_GIF:
            id = 2131820775;
            break;
         case CLING_TUTORIAL_MODE_EDITOR:
            id = 2131820751;
            break;
         case CLING_SWITCH_TO_X_FLASH_MODE:
            id = 2131820779;
            break;
         case CLING_ABOUT_PAGE:
            id = 2131820753;
            break;
         case CLING_X_FLASH_UPGRADE_SYSTEM:
            id = 2131820784;
            break;
         case CLING_BEAUTY_UI:
            id = 2131820754;
         }
      }

      return id;
   }

   /**
    * Returns 0.7 for the GIF tutorial and 1.0 for every other page. It is used for the initial
    * alpha and as the crossfade target. page must not be null, because a switch on a null enum
    * throws NullPointerException.
    */
   private static float getClingAlpha(ClingPage page) {
      float alpha = 1.0F;
      switch(page) {
      case CLING_REAL_TIME_TUTORIAL_GIF:
         alpha = 0.7F;
         break;
      default:
         alpha = 1.0F;
      }

      return alpha;
   }

   /**
    * Formats the package's version name into the about text. Any exception, including a missing
    * TextView, is printed and ignored.
    */
   private void setVersionText(Cling cling) {
      try {
         PackageInfo packageInfo = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), 0);
         String about_version = this.mActivity.getString(2131231202, new Object[]{packageInfo.versionName});
         TextView av = (TextView)cling.findViewById(2131820716);
         av.setText(about_version);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public boolean isClingShown() {
      return this.clingShown;
   }

   public void onDismissCling(View v) {
      this.onDismissCling(v, false);
   }

   /**
    * Clicked ids either close a page or advance the tutorial through switchPage and return, which
    * leaves the layers in place and skips onClingClosed. A null view closes the current page. An
    * unlisted id leaves name null, and that null is passed on to hideCling and the listener.
    * isSetting makes hideCling play the fade-out first.
    */
   public void onDismissCling(View v, boolean isSetting) {
      ClingPage name = null;
      if(v != null) {
         switch(v.getId()) {
         case 2131820699:
            name = ClingPage.CLING_REAL_TIME_TUTORIAL_GIF;
            break;
         case 2131820719:
            name = ClingPage.CLING_ABOUT_PAGE;
            break;
         case 2131820721:
            name = ClingPage.CLING_BEAUTY_UI;
            break;
         case 2131820728:
            name = this.currentPage;
            break;
         case 2131820733:
            if(CameraCustomizeFeature.isSupportPhysicalShuuter()) {
               name = ClingPage.CLING_TUTORIAL_PHYSICAL_SHUTTER;
            } else {
               name = ClingPage.CLING_TUTORIAL_FIRST_RUN;
            }
            break;
         case 2131820734:
            if(CameraCustomizeFeature.isSupportPhysicalShuuter()) {
               this.switchPage(ClingPage.CLING_TUTORIAL_PHYSICAL_SHUTTER, ClingPage.CLING_TUTORIAL_FIRST_1);
               return;
            }

            this.switchPage(ClingPage.CLING_TUTORIAL_FIRST_RUN, ClingPage.CLING_TUTORIAL_FIRST_1);
            return;
         case 2131820738:
         case 2131820740:
            // The next page is the enum constant declared right after currentPage, so currentPage
            // must be set and must not be the last constant.
            this.switchPage(this.currentPage, ClingPage.values()[this.currentPage.ordinal() + 1]);
            return;
         case 2131820746:
            if(FeatureEnabler.CLING_BEAUTY_UI_TUTORIAL_ENABLED) {
               this.switchPage(this.currentPage, ClingPage.values()[this.currentPage.ordinal() + 1]);
               return;
            }

            name = this.currentPage;
            break;
         case 2131820750:
            name = ClingPage.CLING_TUTORIAL_MODE_EDITOR;
            if(this.modeSwitchBar != null) {
               // Dismissing the mode editor tutorial also clicks the mode button, if a bar was
               // given.
               this.modeSwitchBar.getModeButtonView().performClick();
            }
            break;
         case 2131820766:
            name = ClingPage.CLING_TUTORIAL_SELF_SHUTTER;
            break;
         case 2131820769:
            name = ClingPage.CLING_TUTORIAL_TOUCH_SHUTTER;
            break;
         case 2131820773:
            name = ClingPage.CLING_REAL_TIME_TUTORIAL_GIF;
            break;
         case 2131820780:
            name = ClingPage.CLING_SWITCH_TO_X_FLASH_MODE;
            break;
         case 2131820785:
         case 2131820786:
            name = ClingPage.CLING_X_FLASH_UPGRADE_SYSTEM;
         }
      } else {
         name = this.currentPage;
      }

      this.hideCling(name, isSetting);
      this.removeBlackScreens();
      this.currentCling = null;
      if(this.clingListener != null) {
         this.clingListener.onClingClosed(name);
      }

   }

   /**
    * hideCling clears currentCling but not clingViewId or currentPage, so showPage can still step
    * from the page being left.
    */
   private void switchPage(ClingPage currentPage, ClingPage nextPage) {
      this.hideCling(currentPage, false);
      this.showPage(nextPage);
   }

   /**
    * mActivity must still be set, since it is used without a check; after onDispatch this would
    * throw. The panels are looked up again instead of relying on the constructor's references.
    */
   private void hideCling(ClingPage currentPage, boolean isSetting) {
      this.topPanel = (FrameLayout)this.mActivity.findViewById(2131820711);
      this.bottomPanel = (FrameLayout)this.mActivity.findViewById(2131820771);
      if(this.previousFadeAnimator != null) {
         // Cancelling also reaches ClingFadeListener.onAnimationEnd, which hides the fading cling
         // before previousCling is cleared below.
         this.previousFadeAnimator.cancel();
      }

      if(this.topPanel != null) {
         if(isSetting) {
            this.topPanel.startAnimation(this.mFadeOutAnim);
         }

         this.topPanel.setVisibility(View.GONE);
      }

      if(this.bottomPanel != null) {
         if(isSetting) {
            this.bottomPanel.startAnimation(this.mFadeOutAnim);
         }

         this.bottomPanel.setVisibility(View.GONE);
      }

      // The view under clingViewId may be in either column, so it is hidden along with the page's
      // column 0 view below.
      Cling previousCling = (Cling)this.mActivity.findViewById(this.clingViewId);
      if(previousCling != null) {
         if(isSetting) {
            previousCling.startAnimation(this.mFadeOutAnim);
         }

         previousCling.setVisibility(View.GONE);
         previousCling.cleanup();
      }

      int clingViewId = this.getFirstColumnId(currentPage);
      Cling currentCling = (Cling)this.mActivity.findViewById(clingViewId);
      if(currentCling != null) {
         if(isSetting) {
            currentCling.startAnimation(this.mFadeOutAnim);
         }

         currentCling.setVisibility(View.GONE);
         currentCling.cleanup();
      }

      this.clingShown = false;
      if(this.clingListener != null) {
         this.clingListener.onDismissCling(currentPage);
      }

      this.previousCling = null;
      this.currentCling = null;
   }

   /**
    * Releases the activity, the listener and the layers. Listeners are removed before end() so
    * ClingFadeListener does not run during teardown. After this, showPage no longer shows
    * anything.
    */
   @Override
   public void onDispatch() {
      this.removeBlackScreens();
      this.currentCling = null;
      this.mActivity = null;
      this.clingListener = null;
      if(this.previousFadeAnimator != null) {
         this.previousFadeAnimator.removeAllListeners();
         this.previousFadeAnimator.end();
      }

      this.previousFadeAnimator = null;
      if(this.currentFadeAnimator != null) {
         this.currentFadeAnimator.removeAllListeners();
         this.currentFadeAnimator.end();
      }

      this.currentFadeAnimator = null;
   }

   @Override
   public void onScreenSizeChange(int width, int height) {
   }

   /**
    * Showing the same page again lets showPage pick the column for the new orientation and records
    * the old cling in previousCling. If the same view is used in both orientations, no crossfade
    * runs. Otherwise, for the GIF page, the new view fades 0.5 to 0.7 over 200 ms and the old one
    * fades 0.7 to 0.2 over 300 ms before ClingFadeListener hides it.
    */
   @Override
   public void onOrientationChange(int orientation) {
      if(this.currentCling != null) {
         if(this.previousFadeAnimator != null) {
            this.previousFadeAnimator.cancel();
         }

         this.showPage(this.currentPage);
         if(this.currentCling != this.previousCling) {
            this.currentFadeAnimator = ObjectAnimator.ofFloat(this.currentCling, "alpha", new float[]{0.5F, getClingAlpha(this.currentPage)});
            this.currentFadeAnimator.setDuration(200L);
            this.currentFadeAnimator.start();
            if(this.previousCling != null) {
               this.previousFadeAnimator = ObjectAnimator.ofFloat(this.previousCling, "alpha", new float[]{getClingAlpha(this.currentPage), 0.2F});
               this.previousFadeAnimator.setDuration(300L);
               this.previousFadeAnimator.addListener(this.fadeListener);
               this.previousFadeAnimator.start();
            }
         }
      }

   }

   /**
    * Clings are supported when any one of the three checks holds.
    */
   public static boolean isClingSupported() {
      boolean supported = CameraCustomizeFeature.isSupportUltraPixelMode();
      supported |= CameraParam.sISPsupport_AF;
      supported |= FeatureEnabler.CLING_BEAUTY_UI_TUTORIAL_ENABLED;
      return supported;
   }

   public void setModeSwitchBar(BaseBarView modeSwitchBar) {
      this.modeSwitchBar = modeSwitchBar;
   }

   @Override
   public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      // A checked box is stored as 0, the same status showPage writes as the default, and an
      // unchecked box as 1.
      saveTipStatus(isChecked ? 0 : 1);
   }

   /**
    * Writes TIP_STATUS to a content provider URI ending in this package's name, with no selection.
    * mActivity must still be set.
    */
   private void saveTipStatus (int status) {
      ContentValues cv = new ContentValues();
      cv.put("TIP_STATUS", Integer.valueOf(status));
      Uri uri = Uri.parse("content://com.teltario.vzwhelp/tipSettings/" + mActivity.getPackageName());
      mActivity.getContentResolver().update(uri, cv, null, null);
   }
}
