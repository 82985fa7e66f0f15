/*
 * Holds the floating panel that shows one decoded QR code at a time and runs the action tied to
 * it. Each show method stores its decoded value, binds the matching sub-view, arms a ten-second
 * hide timer and marks the tracker's command as not yet executed. A repeat of the value that is
 * already current is ignored. executeCommand runs the command set through setQRCodeCommand or
 * setCommand and then force-hides the panel. The show methods, setSuppress, the timeout and touch
 * handling share forceHide, suppressCount and currentCodeType, and these decide whether a code
 * seen again is shown again; registered VisibilityListeners hear each shown or hidden transition.
 */
package com.teltario.camera2.widget.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.camera.core.feature.QRCodeFeature.CodeType;
import app.camera.core.qrcode.QRCodeHelper;
import app.camera.core.qrcode.decode.result.AuraSyncData;
import app.camera.core.qrcode.decode.result.SmsData;
import app.camera.core.qrcode.decode.result.TelData;
import app.camera.core.qrcode.decode.result.UriData;
import app.camera.core.qrcode.decode.result.VCardData;
import app.camera.core.qrcode.decode.result.WifiData;
import app.camera.core.util.Logger;
import app.camera.core.util.QRCodeEventTracker;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class QRCodeFloatingLayout extends BaseRelativeLayout implements QRCodeFloatingRotateLayout.PanelTouchListener {

    /**
     * Receives VISIBLE from show and GONE from hideFloatingLayout.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private static final String TAG = "QRCodeFloatingLayout";

    private TextView titleText;
    private TextView infoText;
    private UriView uriView;
    private TelView telView;
    private WifiView wifiView;
    private AuraSyncView auraSyncView;
    private VCardView vcardView;
    private SmsView smsView;
    private OthersView othersView;
    /**
     * Type of the code last shown; it becomes QR_CODE_OFF after clearData or a released
     * suppression, and then no stored value matches, so the next detection of any code is shown
     * again.
     */
    private CodeType currentCodeType;
    private UriData uriData;
    private TelData telData;
    private WifiData wifiData;
    private AuraSyncData auraSyncData;
    private VCardData vcardData;
    private SmsData smsData;
    private String othersText;
    private QRCodeCommand qrCodeCommand;
    /**
     * Command captured by savePendingCommand while keyguard dismissal is pending; executeCommand
     * prefers it over qrCodeCommand, so the command the user tapped runs even if a newer detection
     * replaced qrCodeCommand meanwhile.
     */
    private QRCodeCommand pendingCommand;
    /**
     * Created lazily by prepareHelper and released in clear.
     */
    private QRCodeHelper helper;

    /**
     * Set by the hide timeout, by executeCommand and by a swipe in the rotate layout; cleared by
     * each show method that passes its repeat check and by a released suppression.
     */
    private boolean forceHide = false;
    /**
     * Counts suppress-off calls since the last reset; see setSuppress.
     */
    private int suppressCount = 0;
    /**
     * Raw list of VisibilityListener instances, null while none are registered; entries are cast
     * back on each notification.
     */
    private List listeners;

    public QRCodeFloatingLayout(Context context) {
        super(context);
    }

    public QRCodeFloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    TelCommand createTelCommand(String number) {
        return new TelCommand(this, number);
    }

    /**
     * URI commands are built as OthersCommand instances.
     */
    QRCodeCommand createUriCommand(String uri) {
        return new OthersCommand(this, uri);
    }

    VCardCommand createVCardCommand(VCardData vcardData) {
        return new VCardCommand(this, vcardData);
    }

    QRCodeCommand createAuraSyncCommand(String autoSyncUrl) {
        return new AuraSyncCommand(this, autoSyncUrl);
    }

    SmsCommand createSmsCommand(SmsData smsData) {
        return new SmsCommand(this, smsData);
    }

    /**
     * Shows free text, but skips all work when the same text is already the current OTHERS code,
     * so repeated detections neither rebind the view nor extend the timer.
     */
    public void showOthers(String text) {
        // A null othersText means nothing of this type is stored yet, and it also keeps the equals
        // call in isCurrentlyShowing off a null field.
        if (othersText == null || !isCurrentlyShowing(text, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            // The timer is removed and then reposted, so each new code gets a full 10000 ms before
            // hideTimeout force-hides the panel.
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_OTHERS;
            othersText = text;
            othersView.bind(text);
            Logger.v(TAG, "showOthersFloatingView");
            // The tracker now sees the new code as not yet acted on; executeCommand reports
            // completion through onCommandExecuted.
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    ConfirmCommand createConfirmCommand(String message) {
        return new ConfirmCommand(this, message);
    }

    /**
     * True unless the command is a MessageCommand, TelCommand or ConfirmCommand; a null command
     * also counts as general. The rotate layout uses this to decide whether a tap must first
     * dismiss the keyguard.
     */
    public boolean isGeneralCommand() {
        return !(qrCodeCommand instanceof MessageCommand)
                && !(qrCodeCommand instanceof TelCommand)
                && !(qrCodeCommand instanceof ConfirmCommand);
    }

    /**
     * Called once keyguard dismissal has been requested, so the command chosen at tap time
     * survives until executeCommand runs.
     */
    public void savePendingCommand() {
        pendingCommand = qrCodeCommand;
    }

    public void clearPendingCommand() {
        pendingCommand = null;
    }

    /**
     * Runs the saved pending command if there is one, else the current command; with neither set
     * nothing happens, not even hiding.
     */
    public void executeCommand() {
        if (pendingCommand != null) {
            Logger.v(TAG, "QR code detected when waiting dismiss keyguard, " +
                    "should execute the first QR code command triggered by user");
            qrCodeCommand = pendingCommand;
        }
        if (qrCodeCommand != null) {
            // Runs before execute so the helper already exists when a ConfirmCommand executes.
            prepareHelper();
            qrCodeCommand.execute();
            setForceHideCondition(true);
            hideFloatingLayout();
            QRCodeEventTracker.getInstance().onCommandExecuted();
        }
    }

    String getString(int resourceId) {
        return getContext().getString(resourceId);
    }

    MessageCommand createMessageCommand(String messageTo, String message) {
        return new MessageCommand(this, messageTo, message);
    }

    /**
     * Only a ConfirmCommand gets a helper, and a single instance is kept until clear releases it.
     */
    void prepareHelper() {
        if (qrCodeCommand instanceof ConfirmCommand && helper == null) {
            helper = new QRCodeHelper(getContext());
        }
    }

    void setSocialAppInfo(String title, String info) {
        setTitle(title);
        setInfo(info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up after inflation; the sub-view wrappers receive this layout, and each
        // show method binds one of them.
        titleText = (TextView)findViewById(R.id.qrcode_floating_layout_title_text);
        infoText = (TextView)findViewById(R.id.qrcode_floating_layout_info_text);
        uriView = new UriView(this);
        telView = new TelView(this);
        wifiView = new WifiView(this);
        auraSyncView = new AuraSyncView(this);
        vcardView = new VCardView(this);
        smsView = new SmsView(this);
        othersView = new OthersView(this);
    }

    void setCommand(QRCodeCommand command) {
        setQRCodeCommand(command);
    }

    void setForceHideCondition(boolean forced) {
        forceHide = forced;
    }

    private boolean isForceHide() {
        return forceHide;
    }

    void setInfo(String info) {
        infoText.setText(info);
    }

    public void setQRCodeCommand(QRCodeCommand command) {
        qrCodeCommand = command;
    }

    void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Notifies listeners on every call, even when the panel is already visible, unlike
     * hideFloatingLayout.
     */
    void show() {
        setVisibility(VISIBLE);
        if (listeners != null) {
            for (Object listener : listeners) {
                ((VisibilityListener) listener).onVisibilityChanged(VISIBLE);
            }
        }
    }

    void hideFloatingLayout() {
        // Acts only on a real transition, so listeners receive GONE once per hide and repeated
        // calls do nothing.
        if(getVisibility() != GONE) {
            setVisibility(GONE);
            if (listeners != null) {
                for (Object listener : listeners) {
                    ((VisibilityListener) listener).onVisibilityChanged(GONE);
                }
            }
            // The next suppress-off call starts counting from zero after a hide.
            resetSuppressCount();
            Logger.v(TAG, "hideFloatingLayout");
        }
    }

    /**
     * Suppress-on resets the counter. The first suppress-off after that only raises the counter to
     * 1; a second one clears forceHide and resets currentCodeType to QR_CODE_OFF, so the next
     * detection of the same code is shown again. Example: true, false, false leaves the count at 1
     * and the type OFF.
     */
    public void setSuppress(boolean isSuppress) {
        if (isSuppress) {
            resetSuppressCount();
        } else if (suppressCount > 0){
            setForceHideCondition(false);
            currentCodeType = CodeType.QR_CODE_OFF;
        } else {
            suppressCount++;
        }
    }

    private void resetSuppressCount() {
        suppressCount = 0;
    }

    /**
     * The first add creates the list; a listener already registered is logged and not added twice.
     */
    public void addVisibilityListener(VisibilityListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        } else if (listeners.contains(listener)) {
            Logger.v(TAG, "Listener exist");
            return;
        }
        listeners.add(listener);
    }

    /**
     * An emptied list drops back to null, so show and hide skip iteration; a later add recreates
     * it.
     */
    public void removeVisibilityListener(VisibilityListener listener) {
        if (listeners == null || !listeners.remove(listener)) {
            Logger.v(TAG, "Removing non-existing listener.");
            return;
        }
        if (listeners.isEmpty()) {
            listeners = null;
        }
    }

    public void showUri(UriData uriData) {
        if (this.uriData == null || !isCurrentlyShowing(uriData, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_URI;
            this.uriData = uriData;
            uriView.bind(uriData);
            Logger.v(TAG, "showUriFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    // True when the data equals the one stored for the current code type.
    private boolean isCurrentlyShowing(Object data, CodeType type) {
        // Each branch picks the stored field that matches the data's class; anything else,
        // including a String, is compared with othersText. The type test runs first, so a stored
        // field is dereferenced only when currentCodeType matches it.
        boolean unforceHide;
        boolean isDifferentCode;
        boolean isHidden;
        if (data instanceof UriData) {
            unforceHide = type == CodeType.QR_CODE_URI && uriData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else if (data instanceof TelData) {
            unforceHide = type == CodeType.QR_CODE_TEL && telData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else if (data instanceof WifiData) {
            unforceHide = type == CodeType.QR_CODE_WIFI && wifiData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else if (data instanceof AuraSyncData) {
            unforceHide = type == CodeType.QR_CODE_AURASYNC && auraSyncData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else if (data instanceof VCardData) {
            unforceHide = type == CodeType.QR_CODE_VCARD && vcardData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else if (data instanceof SmsData) {
            unforceHide = type == CodeType.QR_CODE_SMSTO && smsData.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        } else {
            unforceHide = type == CodeType.QR_CODE_OTHERS && othersText.equals(data);
            isDifferentCode = unforceHide && isForceHide();
            isHidden = unforceHide && getVisibility() == VISIBLE;
        }
        // Both later flags require the first, so the result is true exactly when the type matches
        // and the stored value equals the data, whether the panel is visible or force-hidden.
        return unforceHide || isDifferentCode || isHidden;
    }

    public void showVCard(VCardData vcardData) {
        if (this.vcardData == null || !isCurrentlyShowing(vcardData, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_VCARD;
            this.vcardData = vcardData;
            vcardView.bind(vcardData);
            Logger.v(TAG, "showVCardFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    public void showTel(TelData telData) {
        if (this.telData == null || !isCurrentlyShowing(telData, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_TEL;
            this.telData = telData;
            telView.bind(telData);
            Logger.v(TAG, "showTelFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    public void showSms(SmsData smsData) {
        if (this.smsData == null || !isCurrentlyShowing(smsData, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_SMSTO;
            this.smsData = smsData;
            smsView.bind(smsData);
            Logger.v(TAG, "showSMSToFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    public void showWifi(WifiData wifiData) {
        if (this.wifiData == null || !isCurrentlyShowing(wifiData, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_WIFI;
            this.wifiData = wifiData;
            wifiView.bind(wifiData);
            Logger.v(TAG, "showWifiFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    public void showAuraSync(AuraSyncData autoSyncUrl) {
        if (auraSyncData == null || !isCurrentlyShowing(autoSyncUrl, currentCodeType)) {
            resetSuppressCount();
            setForceHideCondition(false);
            removeCallbacks(hideTimeout);
            postDelayed(hideTimeout, 10000L);
            currentCodeType = CodeType.QR_CODE_AURASYNC;
            this.auraSyncData = autoSyncUrl;
            auraSyncView.bind(autoSyncUrl);
            Logger.v(TAG, "showAuraSyncFloatingView");
            QRCodeEventTracker.getInstance().setCommandExecuted(false);
        }
    }

    /**
     * The panel is hidden while listeners are still registered, so they receive GONE before the
     * list is dropped. The command and helper are then released, and clearData sets the type to
     * OFF so any later code is shown again.
     */
    public void clear() {
        hideFloatingLayout();
        clearData();
        if (qrCodeCommand != null) {
            qrCodeCommand.clear();
        }
        if (helper != null) {
            helper.release();
            helper = null;
        }
        listeners = null;
    }

    /**
     * Clears every stored value along with the type, so the null check in each show method lets
     * the next code of any type through.
     */
    private void clearData() {
        currentCodeType = CodeType.QR_CODE_OFF;
        uriData = null;
        telData = null;
        wifiData = null;
        auraSyncData = null;
        vcardData = null;
        smsData = null;
        othersText = null;
    }

    @Override
    public void onPanelTouch(MotionEvent event) {
        // A released touch executes or swipes the panel away; a cancelled one reposts the timeout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press holds the panel open by cancelling the pending hide; an ACTION_UP does not
            // repost it.
            removeCallbacks(hideTimeout);
            Logger.v(TAG, "Remove showing timeout callback when user touch panel");
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture restarts the full ten-second countdown.
            postDelayed(hideTimeout, 10000L);
        }
    }

    /**
     * Force-hides and then hides, the same sequence executeCommand uses after running a command.
     */
    private Runnable hideTimeout = new Runnable() {
        @Override
        public void run() {
            setForceHideCondition(true);
            hideFloatingLayout();
        }
    };
}
