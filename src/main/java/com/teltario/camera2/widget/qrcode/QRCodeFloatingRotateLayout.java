/*
 * Wraps the QR code floating panel in a rotating container that places it according to device
 * orientation and turns touches into tap or swipe actions. attach wires the touch listener, a
 * global layout listener, the detect frame and panel-touch forwarding, and detach undoes them.
 * Show methods pass decoded data to the inner QRCodeFloatingLayout only while no touch is in
 * progress. A gesture drags the panel along the axis that fits the orientation: releasing under
 * the drag threshold runs the command, going through keyguard dismissal when the screen is locked,
 * while releasing beyond it force-hides the panel.
 */
package com.teltario.camera2.widget.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.camera.core.qrcode.decode.result.AuraSyncData;
import app.camera.core.qrcode.decode.result.SmsData;
import app.camera.core.qrcode.decode.result.TelData;
import app.camera.core.qrcode.decode.result.UriData;
import app.camera.core.qrcode.decode.result.VCardData;
import app.camera.core.qrcode.decode.result.WifiData;
import app.camera.core.util.Logger;

import com.teltario.camera.R;
import com.teltario.camera2.app.KeyguardUtils;
import com.teltario.camera2.widget.LayoutHelper;
import com.teltario.camera2.widget.RotateLayout;

public class QRCodeFloatingRotateLayout extends RotateLayout implements View.OnTouchListener {

    public interface PanelTouchListener {
        void onPanelTouch(MotionEvent event);
    }

    /**
     * Tracks the current gesture; show methods accept data only in IDLE, so the panel content does
     * not change under the user's finger.
     */
    protected enum PanelState {
        IDLE,
        DOWN,
        MOVE
    }

    private static final String TAG = "QRCodeFloatingRotateLayout";

    /**
     * Raw screen coordinates from ACTION_DOWN; the drag offset is the current raw coordinate minus
     * these.
     */
    private float downX;
    private float downY;
    /**
     * Loaded in onFinishInflate; a release whose translation magnitude is below this counts as a
     * tap.
     */
    private float dragThreshold;

    /**
     * Last angle passed to setOrientation; 0 and 180 drag horizontally and use the bottom bar,
     * while 90 and 270 drag vertically.
     */
    private int orientation;
    private QRCodeFloatingLayout floatingLayout;
    private QRCodeDetectFrame detectFrame;
    private PanelTouchListener listener;
    private boolean attached;
    private LayoutHelper layoutHelper;
    /**
     * True while portrait placement waits for the bottom bar to have a non-zero height;
     * layoutListener retries until then.
     */
    private boolean waitingLayout = false;

    protected PanelState panelState = PanelState.IDLE;

    public QRCodeFloatingRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for the keyguard to be dismissed: on success the panel runs its command, and on failure
     * the pending command is discarded. Outside an Activity context nothing happens, not even
     * saving the command.
     */
    private void executeWithKeyguard() {
        Runnable onCommand = new Runnable() {
            @Override
            public void run() {
                floatingLayout.executeCommand();
            }
        };
        Runnable offCommand = new Runnable() {
            @Override
            public void run() {
                floatingLayout.clearPendingCommand();
            }
        };
        if (getContext() instanceof Activity) {
            KeyguardUtils.dismissKeyguard((Activity) getContext(), onCommand, offCommand);
            // Stores the current command as pending, so the success callback runs the command
            // tapped now rather than one set by a later detection.
            floatingLayout.savePendingCommand();
        }
    }

    private boolean isIdle() {
        return panelState == PanelState.IDLE;
    }

    private void resetTranslation() {
        setTranslationX(0);
        setTranslationY(0);
    }

    @SuppressLint("RtlHardcoded")
    private void updateGravity(int orientation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Without LayoutParams, placement is skipped and waitingLayout keeps its previous value.
        if (lp == null) {
            Logger.w(TAG, QRCodeFloatingRotateLayout.class.getSimpleName() +
                    " has null LayoutParams!");
            return;
        }

        switch (orientation) {
            case 0:
            case 180:
                // Portrait placement needs the bottom bar height as its margin; with a height of
                // zero it defers and lets layoutListener call again after the next layout pass.
                if(layoutHelper.getBottomBarRect().height() == 0){
                    waitingLayout = true;
                    break;
                }
                waitingLayout = false;
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                // The bottom margin equals the bar height, so a 200 px tall bar puts the panel 200
                // px above the bottom edge.
                lp.setMargins(0, 0, 0, (int)layoutHelper.getBottomBarRect().height());
                setLayoutParams(lp);
                break;
            // Landscape angles place the panel at a side edge with a fixed dimension margin and
            // never wait for layout.
            case 90:
                waitingLayout = false;
                lp.gravity = Gravity.RIGHT | Gravity.CENTER;
                lp.setMargins(0, 0,
                        (int) getResources().getDimension(R.dimen.qrcode_floating_layout_landscape_margin),
                        0);
                setLayoutParams(lp);
                break;
            case 270:
                waitingLayout = false;
                lp.gravity = Gravity.LEFT | Gravity.CENTER;
                lp.setMargins(
                        (int) getResources().getDimension(R.dimen.qrcode_floating_layout_landscape_margin),
                        0, 0, 0);
                setLayoutParams(lp);
                break;
            // Any other angle leaves gravity, margins and waitingLayout unchanged.
            default:
                break;
        }
    }

    private void setUserEventOnPanelState(PanelState panelState) {
        this.panelState = panelState;
    }

    public void showOthers(String text) {
        if (!isIdle()) {
            return;
        }
        // Clears any leftover swipe offset and shows this container before the inner layout
        // decides whether to rebind.
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showOthers(text);
    }

    /**
     * Returns the state to IDLE so later show calls are accepted; the inner panel is hidden first,
     * notifying its listeners, and then this container and the detect frame are hidden.
     */
    public void hide() {
        setUserEventOnPanelState(PanelState.IDLE);
        floatingLayout.hideFloatingLayout();
        setVisibility(View.GONE);
        if (detectFrame != null) {
            detectFrame.setVisibility(View.GONE);
        }
    }

    public void addVisibilityListener(QRCodeFloatingLayout.VisibilityListener listener) {
        floatingLayout.addVisibilityListener(listener);
    }

    public void removeVisibilityListener(QRCodeFloatingLayout.VisibilityListener listener) {
        floatingLayout.removeVisibilityListener(listener);
    }

    public void showAuraSync(AuraSyncData autoSyncUrl) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showAuraSync(autoSyncUrl);
    }

    /**
     * Does nothing unless attach has run since the last detach. The detect frame stops listening
     * before the inner layout is cleared, and every listener installed by attach is removed.
     */
    public void detach() {
        if (!attached) {
            return;
        }
        removeVisibilityListener(detectFrame);
        floatingLayout.clear();
        detectFrame.clear();
        setOnTouchListener(null);
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        setUserEventOnPanelState(PanelState.IDLE);
        setLayoutOnTouchListener(null);
        attached = false;
    }

    /**
     * False until both the inner layout and a detect frame are known; otherwise true when this
     * container and the panel are visible together, or when the detect frame alone is visible.
     */
    public boolean isShowing() {
        return floatingLayout != null && detectFrame != null && (
                (getVisibility() == View.VISIBLE && floatingLayout.getVisibility() == View.VISIBLE)
                || detectFrame.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        floatingLayout = (QRCodeFloatingLayout) findViewById(R.id.qrcode_floating_layout);
        dragThreshold = getContext().getResources().getDimension(
                R.dimen.qrcode_floating_layout_drag_threshold);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null event is reported as consumed without any state change.
        if (event == null) return true;
        // Touches on other views, or while the panel is hidden, are not consumed and not
        // forwarded.
        if (v != this || floatingLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Portrait swipes run sideways on X and landscape swipes on Y; both branches otherwise
        // follow the same rules.
        if (orientation == 0 || orientation == 180) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops ancestors from intercepting the drag once it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downX = event.getRawX();
                    setUserEventOnPanelState(PanelState.DOWN);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The panel follows the finger: moving from raw X 100 to 160 sets a
                    // translation of 60.
                    setTranslationX(event.getRawX() - downX);
                    setUserEventOnPanelState(PanelState.MOVE);
                    break;
                case MotionEvent.ACTION_UP:
                    // A short move counts as a tap. For example, with a threshold of 48 px, ending
                    // 30 px from the start runs the command, while ending 60 px away swipes the
                    // panel out. When the keyguard is locked and the command is general, the
                    // keyguard is dismissed first.
                    if (Math.abs(getTranslationX()) < dragThreshold) {
                        if(KeyguardUtils.isKeyguardLocked(getContext()) && floatingLayout.isGeneralCommand()){
                            executeWithKeyguard();
                        } else {
                            floatingLayout.executeCommand();
                        }
                    } else {
                        // Force-hide is marked in the inner layout before the whole container is
                        // hidden.
                        floatingLayout.setForceHideCondition(true);
                        hide();
                    }
                    // After UP the state is IDLE either way, so new detections can show again.
                    setUserEventOnPanelState(PanelState.IDLE);
                    break;
                // A cancelled gesture only resets the state; the translation set during MOVE stays
                // until the next show call resets it.
                case MotionEvent.ACTION_CANCEL:
                    setUserEventOnPanelState(PanelState.IDLE);
                    break;
                default:
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downY = event.getRawY();
                    setUserEventOnPanelState(PanelState.DOWN);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setTranslationY(event.getRawY() - downY);
                    setUserEventOnPanelState(PanelState.MOVE);
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(getTranslationY()) < dragThreshold) {
                        if(KeyguardUtils.isKeyguardLocked(getContext()) && floatingLayout.isGeneralCommand()){
                            executeWithKeyguard();
                        } else {
                            floatingLayout.executeCommand();
                        }
                    } else {
                        floatingLayout.setForceHideCondition(true);
                        hide();
                    }
                    setUserEventOnPanelState(PanelState.IDLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setUserEventOnPanelState(PanelState.IDLE);
                    break;
                default:
                    break;
            }
        }
        // Every handled event, including DOWN and CANCEL, is forwarded after local handling; after
        // attach this is the inner layout, which pauses or restarts its hide timer on them.
        if (listener != null) {
            listener.onPanelTouch(event);
        }
        // Handled events are always consumed.
        return true;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper){
        this.layoutHelper = layoutHelper;
    }

    /**
     * Null clears the forwarding target, as detach does.
     */
    public void setLayoutOnTouchListener(PanelTouchListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public void showUri(UriData qrCodeUri) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showUri(qrCodeUri);
    }

    /**
     * The orientation is applied first, so placement is computed before the touch and layout
     * listeners start. The detect frame is then registered for the panel's visibility, and the
     * inner layout receives touch events.
     */
    public void attach(int orientation, QRCodeDetectFrame detectFrame) {
        setOrientation(orientation, false);
        setOnTouchListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setDetectFrame(detectFrame);
        addVisibilityListener(detectFrame);
        setLayoutOnTouchListener(floatingLayout);
        attached = true;
    }

    public void showVCard(VCardData qrCodeVCard) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showVCard(qrCodeVCard);
    }

    public void showTel(TelData telData) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showTel(telData);
    }

    private void setDetectFrame(QRCodeDetectFrame detectFrame){
        this.detectFrame = detectFrame;
    }

    public void showSms(SmsData smsToData) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showSms(smsToData);
    }

    /**
     * The suppression state reaches the inner layout before the detect frame reacts to the result.
     */
    public void showResult(DetectResult result, boolean isSuppress) {
        floatingLayout.setSuppress(isSuppress);
        detectFrame.onQrCodeDetected(result, isSuppress);
    }

    public void showWifi(WifiData qrCodeWifi) {
        if (!isIdle()) {
            return;
        }
        resetTranslation();
        setVisibility(View.VISIBLE);
        floatingLayout.showWifi(qrCodeWifi);
    }

    @Override
    public void setOrientation(int orientation, boolean needTransition) {
        // The angle is stored before updateGravity and the base rotation run, so layoutListener
        // retries with this same angle.
        this.orientation = orientation;
        updateGravity(orientation);
        super.setOrientation(this.orientation, needTransition);
    }

    // Re-applies the portrait gravity once the layout helper has a measured height.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass but acts only while portrait placement is still deferred.
            if(waitingLayout) {
                updateGravity(orientation);
            }
        }
    };
}
