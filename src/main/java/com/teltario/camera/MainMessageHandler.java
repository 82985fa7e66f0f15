/*
 * Runs each numbered controller message as an action on the CameraAppController it was built with.
 * The actions include closing or restarting the activity, returning results to a calling app,
 * locking orientation, showing clings, dialogs and the gallery, and steering light-sensor and
 * power state. Every access goes through that one controller, reading and writing its shared
 * fields such as mDispatching, mModel, mCameraView and mPopupView. Cases that end in break pass
 * the message on, first to the test control and then, unless it consumes it, to the popup view,
 * camera view and party-mode control; cases that end in return keep it to themselves. Once
 * mDispatching is set, every later message is dropped.
 */
package com.teltario.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.teltario.camera.component.ClingManager;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraPhotoView;
import com.teltario.camera.view.CameraStillView;

public final class MainMessageHandler extends Handler
{
    /**
     * Controller whose fields and methods every case reads and writes; the handler keeps no state
     * of its own.
     */
    final CameraAppController controller;

    protected MainMessageHandler(CameraAppController cameraappcontroller)
    {
        controller = cameraappcontroller;
    }

    /**
     * Message codes are bare integers shared with the senders. Some cases poll by re-sending their
     * own code after a delay, and case 117 swaps the message itself before it is passed on.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        // A missing activity or a close already under way drops the message before any case runs,
        // so nothing reaches the views once a finish has started.
        if (controller.mActivity == null || controller.mDispatching)
            return;
        switch (msg.what)
        {
            case 2:
                // During stress testing, a close request that arrives while TestControl reports a
                // switch in progress is treated as a failure: the activity is not finished, and a
                // dialog is shown instead.
                if (controller.mTestControl != null && TestControl.isSwitching())
                {
                    // Set before the dialog so that every later message is dropped at the top
                    // check.
                    controller.mDispatching = true;
                    Log.v("CameraApp", "MainHandler::handleMesssage(), STRESS failed, MSG_CLOSE_APP" + controller.mRandomId);
                    if (controller.mCameraView != null)
                    {
                        // Sends SIGNAL_QUIT to this process, which the Android runtime answers
                        // with a dump of thread stacks, and then shows the failure dialog.
                        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
                        controller.mCameraView.showDialog(0, 2131231268, 2131231233, DialogControl.DialogStyle.ID_OK);
                    }
                    return;
                }
                Log.v("CameraApp", "MainHandler::handleMesssage(), MSG_CLOSE_APP" + controller.mRandomId);
                // Setting the flag before finish() keeps messages already queued behind this one
                // away from a closing activity.
                controller.mDispatching = true;
                controller.mActivity.finish();
                return;

            case 7:
                // retry later while a menu function is still running
                if (controller.isProcessingMenuFunction())
                {
                    // Re-posts the same code every 50 ms until the menu work ends; the break still
                    // hands each deferred copy of 7 on to the views.
                    ControllerMessages.sendEmptyMessageDelayed(controller, 7, 50L);
                    break;
                }
                controller.dismissPopupView();
                controller.onPrepareCamView();
                break;

            case 8:
                controller.onChangeMode(msg);
                break;

            case 15:
                controller.onSwitchCameraMode(msg);
                return;

            case 3:
                controller.onCaptureFinish(msg);
                break;

            case 12:
            case 62:
                if (controller.mPowerControl != null)
                    controller.mPowerControl.wakeUp();
                break;

            case 19:
                // -1 is Activity.RESULT_OK, returned here with no data.
                controller.mActivity.setResult(-1);
                controller.mActivity.finish();
                break;

            case 20:
            {
                Intent intent = new Intent();
                int resultCode;
                // A Uri gives RESULT_OK (-1) with the Uri as data and read permission granted to
                // the caller; a null obj gives RESULT_CANCELED (0) with an empty intent.
                if (msg.obj != null)
                {
                    intent.setData((Uri)msg.obj);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    resultCode = -1;
                }
                else
                {
                    resultCode = 0;
                }
                controller.mActivity.setResult(resultCode, intent);
                controller.mActivity.finish();
                break;
            }

            case 21:
                // Only on extra-large screens, this locks the window to the orientation matching
                // sAppOrientation in degrees, e.g. 90 locks portrait and 180 reverse landscape.
                // Any value other than 0, 90, 180 or 270 leaves it unchanged, and case 22 releases
                // the lock.
                if (CameraAppController.isScreenXLargeFlag())
                {
                    switch (CameraAppController.sAppOrientation)
                    {
                        case 0:
                            controller.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case 90:
                            controller.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case 180:
                            controller.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case 270:
                            controller.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 22:
                if (CameraAppController.isScreenXLargeFlag())
                {
                    controller.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                break;

            case 17:
                controller.setImageAs((Uri)msg.obj);
                break;

            case 24:
                if (controller.mClingView != null)
                    controller.mClingView.onOrientationChange(msg.arg1);
                break;

            case 25:
                controller.mModel.setBurstCapturing(false);
                break;

            case 31:
            case 74:
            case 96:
            case 106:
                // Four codes share the same cling preparation; obj must be a ClingPage or the cast
                // throws.
                controller.prepareCling((ClingPage)msg.obj);
                break;

            case 36:
                controller.onInstanceRecording(msg);
                break;

            case 37:
                int previewTime = msg.arg1;
                // Finishes the instant recording when preview is switched off or arg1 carries a
                // positive preview time; e.g. arg1 0 with preview on does nothing here, though the
                // message is still passed on.
                if ((controller.mModel != null && controller.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) || previewTime > 0)
                {
                    controller.onInstanceFinishRecording(msg);
                }
                break;

            case 41:
                controller.showClingIfNeeded((ClingPage)msg.obj);
                break;

            case 49:
                controller.onRecordingFailed();
                return;

            case 54:
                controller.mWindowBrightnessSet = true;
                controller.checkRegisterLightSensor();
                return;

            case 77:
                // Polls until the model is ready. While it is not, a fresh 77 carrying the same
                // arg1 is queued 500 ms later and this copy is not passed on; once it is ready,
                // the break forwards it.
                if (controller.mModel != null && CameraModel.isReady())
                    break;
                Message message = Utility.obtainMessage(null, msg.arg1, 0, 77);
                ControllerMessages.sendMessageDelayed(controller, message, 500L);
                return;

            case 78:
                Uri intentUri = null;
                boolean isSimple = false;
                if (msg != null)
                {
                    if (msg.obj != null)
                    {
                        intentUri = (Uri)msg.obj;
                    }
                    // A positive arg1 asks for the simple gallery view; obj, when present, is the
                    // Uri to open.
                    isSimple = (msg.arg1 > 0);
                }
                controller.showGalleryApp(intentUri, isSimple);
                break;

            case 81:
                // The popup is cast to CameraPhotoView, so a Bitmap must arrive only while the
                // photo review popup is showing.
                if (controller.mPopupView != null && msg.obj != null && msg.obj instanceof Bitmap)
                {
                    Bitmap bitmap = (Bitmap)msg.obj;
                    ((CameraPhotoView)controller.mPopupView).setPostView(bitmap);
                }
                else
                {
                    Log.e("CameraApp", "handleMessage, MSG_UPDATE_DEFOCUS_PHOTOVIEW failed, mView=" + (controller.mPopupView != null) + "msg.obj=" + (msg.obj != null));
                }
                break;

            case 19000:
                // CameraPhotoView.doAttachImage sends the JPEG bytes of the thumbnail; the caller gets
                // the bitmap.
                if (msg.obj != null)
                    controller.mActivity.setResult(-1, (new Intent("inline-data")).putExtra("data",
                            android.graphics.BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length)));
                // Finishes even when obj is null, leaving whatever result was already set.
                controller.mActivity.finish();
                break;

            case 19002:
                String action = controller.mModel.getCropExtra();
                Uri outUri = controller.mModel.getOutputUri();
                Uri crop = (Uri)msg.obj;
                Bundle bundle = new Bundle();
                // A crop extra of "circle" requests a circular crop. With an output Uri the
                // cropper writes there; without one it is asked to return the data in its result.
                if (action != null && action.equals("circle"))
                {
                    bundle.putString("circleCrop", "true");
                }
                if (outUri != null)
                {
                    bundle.putParcelable("output", outUri);
                }
                else
                {
                    bundle.putBoolean("return-data", true);
                }
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setData(crop);
                intent.putExtras(bundle);
                // Request code 1 identifies the crop result when it comes back to the activity.
                controller.startActivityForResultSafely(intent, 1);
                break;

            case 19001:
                controller.mActivity.setResult(0);
                controller.mActivity.finish();
                break;

            case 90:
                // Read before finish() so the restarted CameraApp can be told whether
                // multi-display mode was active.
                boolean multiDisplayrotate = (controller.mModel != null) && controller.mModel.isMultiDisplayMode();
                controller.mActivity.finish();
                Intent newCameraApp = new Intent(controller.mActivity, CameraApp.class);
                newCameraApp.putExtra("multidisplayrotate", multiDisplayrotate);
                controller.mActivity.startActivity(newCameraApp);
                break;

            case 91:
                if (controller.mCameraView != null)
                    controller.mCameraView.refreshView();
                break;

            case 97:
                controller.refreshPopupImage();
                break;

            case 109:
                if (controller.mCameraView != null)
                    controller.mCameraView.updateOpticalZoom();
                break;

            case 108:
                if (controller.mCameraView != null)
                    controller.mCameraView.stopOpticalZoom();
                break;

            case 107:
                if (controller.mCameraView != null && controller.mCameraView instanceof CameraStillView)
                {
                    ((CameraStillView)controller.mCameraView).resetFocusView();
                    ((CameraStillView)controller.mCameraView).getFocusControl().setEnabled(true);
                    break;
                }
                // When the camera view is not a CameraStillView, queued 107 messages are cleared
                // instead, and the current one is still passed on.
                controller.mHandler.removeMessages(107);
                break;

            case 68:
                Log.v("CameraApp", "MainHandler::handleMesssage(), MSG_OUT_OF_MEMORY_CLOSE_APP" + controller.mRandomId);
                Toast.makeText(controller.mActivity, controller.mActivity.getResources().getString(2131231256), Toast.LENGTH_LONG).show();
                // Shows a long toast, then blocks all later messages and finishes, like the plain
                // close path.
                controller.mDispatching = true;
                controller.mActivity.finish();
                return;

            case 119:
                CameraAppController.setShutterLocked(controller, true);
                return;

            case 99:
                controller.releaseLightSensor();
                return;

            case 100:
                controller.startLightSensorIfNeeded();
                return;

            case 94:
                // Recomputes whether the current cling page still has to be shown; case 73 uses
                // the same field.
                controller.mClingPending = controller.mModel.shouldShowCling(
                        CameraModel.getClingPage());

                Mode mode = controller.mModel.getMode();
                if ((mode == Mode.NORMAL || mode == Mode.VIDEO_NORMAL) && controller.mClingPending)
                {
                    // wait until the model is ready
                    if (!CameraModel.isReady())
                    {
                        // Removing queued copies first keeps a single 50 ms retry pending while
                        // the model is not ready, and the early return stops this copy from being
                        // passed on.
                        controller.mHandler.removeMessages(94);
                        controller.mHandler.sendEmptyMessageDelayed(94, 50L);
                        return;
                    }

                    if (ClingManager.isClingSupported())
                    {
                        controller.showClingIfNeeded(CameraModel.getClingPage());
                    }
                    else
                    {
                        // Without cling support the page is marked as shown so it is not offered
                        // again, and message 58 is sent in its place.
                        controller.mHandler.sendEmptyMessage(58);
                        controller.mModel.setClingShown(CameraModel.getClingPage(), true);
                    }
                }
                break;

            case 53:
                controller.mWindowBrightnessSet = false;
                controller.startLightSensorBright();
                return;

            case 59:
                // obj is the burst Bundle that the time-shift view hands to the burst review.
                controller.showBurstViewer((Bundle) msg.obj);
                break;

            case 69:
                controller.handleSdCardPrompt(msg.arg1);
                break;

            case 116:
                if (msg.obj instanceof Uri)
                {
                    // An arg1 of 1 marks a size adjustment; a non-Uri obj is ignored here but
                    // still passed on.
                    boolean isSizeAdjust = msg.arg1 == 1 ? true : false;
                    controller.onMediaItemChanged(isSizeAdjust, (Uri)msg.obj);
                }
                break;

            case 114:
                controller.onInstanceSwitchMode(msg);
                break;

            case 117:
                // Turns GPS on, then replaces the message with a new one coded 33, so the test
                // control and views receive 33, not 117.
                CameraModel.setGpsEnabled(true);
                msg = Utility.obtainMessageWhat(33);
                break;

            case 118:
                if (controller.mCameraView != null)
                {
                    controller.mCameraView.showDialog(2131231645, 2131231644, 2131231644, DialogControl.DialogStyle.ID_OKCANCEL, true,
                            controller.mActivity.getString(2131231259));
                }
                break;

            case 73:
                controller.mClingPending = controller.mModel.shouldShowCling(
                        CameraModel.getClingPage());

                // Shows the not-allowed prompt once, and only when no cling is pending, saving
                // does not target the micro card and storage is ready; the flag is cleared right
                // after. Every path of this case returns, so 73 never reaches the views.
                if (CameraModel.isNotAllowedFlag() && (!controller.mClingPending))
                {
                    if (!SaveTo.SAVETO_MICRO_CARD.equals(CameraModel.getSaveTo()) && controller.mModel.isStorageReady(controller.getActivity().getApplicationContext()))
                    {
                        controller.mCameraView.showDialog(2131231545, 2131231546, 2131231546, DialogControl.DialogStyle.ID_OKCANCEL);
                        CameraModel.setNotAllowedFlag(false);
                        return;
                    }
                }
                return;

            case 120:
                controller.showQrCodeHistory();
                break;

            default:
                break;
        }

        // the test control may consume the message before the views get it
        if (controller.mTestControl == null || !controller.mTestControl.handleMessage(msg))
        {
            // When the test control does not consume it, each of the popup view, camera view and
            // party-mode control that exists gets the same message, in that order.
            if (null != controller.mPopupView)
                controller.mPopupView.handleMessage(msg);

            if (null != controller.mCameraView)
                controller.mCameraView.handleMessage(msg);

            if (null != controller.mPartyModeControl)
                controller.mPartyModeControl.handleMessage(msg);
        }
    }
}
