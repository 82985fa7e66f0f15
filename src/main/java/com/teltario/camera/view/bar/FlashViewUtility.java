/*
 * Drives the X-flash shutter UI for a bar view: shutter backgrounds by camera mode, a charging
 * overlay, and an optional floating shutter button. setMovableButtonShow creates the floating
 * button on first use, and resumeView shows it only when the parameters enable it and no cling is
 * showing. The button's position is stored in the shared camera parameters on dispatch and
 * restored by the next initMovableButton. setVisibility respects the last show request, so a
 * button hidden by setting stays hidden when the bar reappears.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.component.MovableOptionButton;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.miniviewer.R;

public class FlashViewUtility implements RotationView {
    private Activity  mApp          = null;
    private BaseView mBaseView = null;
    private CameraBaseView mCameraBaseView    = null;
    /**
     * Floating shutter; created lazily by setMovableButtonShow and released on dispatch.
     */
    private MovableOptionButton mMovableBtn = null;
    /**
     * Last value passed to setMovableButtonShow; setVisibility uses it to keep a hidden button
     * hidden.
     */
    private boolean isMovableBtnShow = false;

    public FlashViewUtility(BaseView bView, CameraBaseView cView) {
        mBaseView = bView;
        mCameraBaseView = cView;
        mApp = mCameraBaseView.getController().getApp();
    }

    @Override
    public void onOrientationChange(int newOrientation) {
        if (mMovableBtn != null) {
            mMovableBtn.onOrientationChange(newOrientation);
        }
    }

    @Override
    public void onScreenSizeChange(int width, int height) {
    }

    @Override
    public void onDispatch() {
        // Store the current position first, so the next initMovableButton restores it rather than
        // using an orientation default.
        if (mMovableBtn != null) {
            CamParam param = CameraModel.getParam();
            if (param != null) {
                param.mXFlashFloatingShutterPosition[0] = (int) mMovableBtn.getX();
                param.mXFlashFloatingShutterPosition[1] = (int) mMovableBtn.getY();
            }

            mMovableBtn.onDispatch();
            mMovableBtn = null;
        }
    }

    public void setVisibility(int visibility) {
        if(mMovableBtn != null) {
            // Visibility passes through only when the button was asked to show; otherwise it is
            // forced INVISIBLE.
            if(isMovableBtnShow) {
                mMovableBtn.setVisibility(visibility);
            } else {
                mMovableBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void initialRightBarZone() {
        // NORMAL mode gets the easy shutter background and BEAUTIFICATION keeps its current one;
        // every other mode gets the X-flash shutter background.
        if (mBaseView.mCaptureButton != null) {
            Mode mode = mCameraBaseView.getModel().getMode();
            switch (mode){
                case NORMAL:
                    mBaseView.mCaptureButton.setBackgroundResource(
                                R.drawable.btn_easy_x_flash_shutter);
                    break;
                case BEAUTIFICATION:
                    break;
                default:
                    mBaseView.mCaptureButton.setBackgroundResource(
                            R.drawable.btn_x_flash_shutter);
                    break;
            }
        }
    }

    public int getShutterButtonResId() {
        // Stays -1 in BEAUTIFICATION mode or when there is no camera view, so callers get no icon
        // id.
        int resId = -1;
        if(mCameraBaseView != null) {
            Mode mode = mCameraBaseView.getModel().getMode();
            switch (mode) {
                case NORMAL:
                    resId = R.drawable.btn_easy_x_flash_icon_shutter;
                    break;
                case BEAUTIFICATION:
                    break;
                default:
                    resId = R.drawable.btn_manual_x_flash_icon_shutter;
                    break;
            }
        }
        return resId;
    }

    public void resumeView() {
        CamParam param = CameraModel.getParam();
        CameraAppController controller = mCameraBaseView.getController();
        // The floating button shows only when parameters exist, the floating shutter is enabled, a
        // controller exists and no cling is showing; any other case hides it.
        if (param != null && param.mXFlashFloatingShutterEnable
                && controller != null && !controller.isClingShowing()) {
            setMovableButtonShow(true);
        } else {
            setMovableButtonShow(false);
        }
    }

    public void updateXFlashRemainingCountTopBar() {
        mBaseView.updateTopBar(TopBarItem.TB_X_FLASH_COUNT);
    }

    public void startXFlashChargingUi(int xFlashChargingTime) {
        // The same duration and mask colour go to both the fixed and the floating shutter, so both
        // show the same charge progress.
        int xFlashChargingMaskColor = mApp.getResources().getColor(
                com.teltario.commonui.R.color.x_flash_icon_processing_mask_color);
        if (mBaseView.mCaptureButton != null) {
            mBaseView.mCaptureButton.startProessing(xFlashChargingTime, xFlashChargingMaskColor,
                    true);
        }
        if (mMovableBtn != null) {
            mMovableBtn.startProessing(xFlashChargingTime, xFlashChargingMaskColor, true);
        }
    }

    public void initMovableButton() {
        // These defaults apply only when there is no camera view; otherwise the height is the
        // display's smaller side.
        int screenWidth = 1920;
        int screenHeight = 1080;
        // Bar widths are read now, so both zones must already be laid out for the boundary to be
        // right.
        int leftBarWidth = mBaseView.mLeftBarZone.getWidth();
        int rightBarWidth = mBaseView.mRightBarZone.getWidth();
        if(mCameraBaseView != null) {
            screenWidth = mCameraBaseView.getModel().getDisplayWidth();
            screenHeight = mCameraBaseView.getModel().getDisplaySmaller();
        }
        mMovableBtn = new MovableOptionButton(mApp, null, mApp);
        Drawable img =  mApp.getResources().getDrawable(R.drawable.btn_easy_x_flash_icon_shutter);
        mMovableBtn.setImageDrawable(img);
        mMovableBtn.setBackgroundResource(R.drawable.btn_easy_x_flash_shutter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is centred in its parent, and both the default and the saved positions below
        // are applied from there.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mMovableBtn.setLayoutParams(params);
        // The horizontal limits are the left bar's width and the screen width minus the right
        // bar's width; for example, 1920 wide with 200 and 300 px bars allows 200 to 1620.
        mMovableBtn.setMovingBoundary(leftBarWidth , screenHeight,screenWidth - rightBarWidth, 0);
        // -1 marks "no saved position" when parameters are missing.
        float savedPositionX = -1;
        float savedPositionY = -1;
        double yRatio = 0.25;
        double xRatio = 0.2;
        CamParam param = CameraModel.getParam();
        if (param != null) {
            savedPositionX = param.mXFlashFloatingShutterPosition[0];
            savedPositionY = param.mXFlashFloatingShutterPosition[1];
        }
        // If either saved coordinate is negative, the whole saved position is ignored.
        boolean isSavedPositionInvalid = savedPositionX < 0 || savedPositionY < 0;
        if (isSavedPositionInvalid) {
            // At 0 or 180 degrees the button moves up by a quarter of the height, -270 for 1080;
            // otherwise it moves right by a fifth of the width, 384 for 1920.
            switch (CameraAppController.getDeviceOrientation()) {
            case 0:
            case 180:
                mMovableBtn.setPosition(0, (float) (screenHeight * -yRatio));
                break;
            default:
                mMovableBtn.setPosition((float) (screenWidth * xRatio), 0);
                break;
            }
        } else {
            // The saved values are the button's X and Y recorded in onDispatch.
            mMovableBtn.setInitPosition(savedPositionX, savedPositionY);
        }

        mMovableBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is handled asynchronously by posting a fixed message code to the
                // controller through MainHandler.
                MainHandler.sendEmptyMessage(mCameraBaseView.getController(), 45);
            }

        });
    }

    public void setMovableButtonShow(boolean isShow) {
        // The button is built on first use, so a hide request also creates it.
        if (mMovableBtn == null) {
            initMovableButton();
        }

        if (mMovableBtn != null) {
            mMovableBtn.setVisibility((isShow ? View.VISIBLE : View.INVISIBLE));
        }
        // Remembered even when the button could not be made, for later setVisibility calls.
        isMovableBtnShow = isShow;
    }

    public void setCaptureButtonHighlight(boolean isHighlight) {
        if (mMovableBtn != null) {
            // The highlight is applied and redrawn only while the floating button exists.
            mMovableBtn.setHighlight(isHighlight);
            mMovableBtn.invalidate();
        }
    }

}
