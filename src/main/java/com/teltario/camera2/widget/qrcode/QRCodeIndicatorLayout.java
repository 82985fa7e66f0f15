/*
 * Shows a sliding banner for detected QR code results (URI, telephone, Wi-Fi and AuraSync) with a
 * title and up to three action buttons. Each public show method compares the new result with the
 * last one of its category: a repeat while the banner is visible only restarts the 5-second hide
 * timer, while a new result is stored and passed to the matching handler, which is built with a
 * reference to this layout. The package-level setters, show(), showResult() and the create*Action
 * factories are the API through which the banner can be filled. init() must run before touches and
 * button clicks take effect, and clear() detaches them again, hides the banner and releases the
 * QRCodeHelper.
 */
package com.teltario.camera2.widget.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import camera.app.base.common.DetectionInfo;
import camera.app.base.detection.QRCodeHelper;
import camera.app.base.detection.result.qrcode.AuraSyncInfo;
import camera.app.base.detection.result.qrcode.TelInfo;
import camera.app.base.detection.result.qrcode.UriInfo;
import camera.app.base.detection.result.qrcode.WifiInfo;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseRelativeLayout;

import java.util.ArrayList;

public class QRCodeIndicatorLayout extends BaseRelativeLayout implements View.OnTouchListener {

    private TextView titleText;
    /**
     * Index i of actionButtons pairs with index i of actionClickListeners, so every buttonIndex
     * argument must be 0 to 2.
     */
    private ImageView[] actionButtons = new ImageView[3];
    /**
     * These listeners are created once and attached once; only their action is swapped, so
     * changing a button's behaviour never needs setOnClickListener.
     */
    private ActionClickListener[] actionClickListeners = new ActionClickListener[3];
    private QRCodeHelper qrCodeHelper;
    private int layoutHeight;
    private float touchStartY = 0;
    /**
     * Set by init and cleared by clear, so clear does nothing unless init ran since the last
     * clear.
     */
    private boolean initialized;

    /**
     * Posted with a 5000 ms delay after each show or touch release, and removed on touch down and
     * move so it cannot run mid-drag.
     */
    private Runnable hideRunnable = new HideRunnable(this);
    /**
     * Together with the current* fields this remembers the last result shown, which lets each show
     * method spot a repeat.
     */
    private DetectionInfo.Category currentType;

    private UriInfo currentUri;
    private TelInfo currentTel;
    private WifiInfo currentWifi;
    private AuraSyncInfo currentAuraSync;

    private ArrayList unusedList = new ArrayList();

    private UriHandler uriHandler;
    private TelHandler telHandler;
    private WifiHandler wifiHandler;
    private AuraSyncHandler auraSyncHandler;

    public QRCodeIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.qrcode_indicator_text);
        actionButtons[0] = (ImageView) findViewById(R.id.qrcode_action_button1);
        actionButtons[1] = (ImageView) findViewById(R.id.qrcode_action_button2);
        actionButtons[2] = (ImageView) findViewById(R.id.qrcode_action_button3);
        initActionListeners();
        layoutHeight = getContext().getResources().getDimensionPixelSize(R.dimen.qrcode_indicator_layout_height);
        uriHandler = new UriHandler(this);
        telHandler = new TelHandler(this);
        wifiHandler = new WifiHandler(this);
        auraSyncHandler = new AuraSyncHandler(this);
    }

    private void initActionListeners() {
        for (int i = 0; i < actionClickListeners.length; i++) {
            actionClickListeners[i] = new ActionClickListener();
        }
    }

    /**
     * The current* fields are kept, so after clear and init a repeated result still counts as a
     * repeat only while the banner is visible.
     */
    public void clear() {
        if (!initialized) {
            return;
        }
        hideImmediately();
        for (ImageView imageView : actionButtons) {
            imageView.setOnClickListener(null);
        }
        setOnTouchListener(null);
        if (qrCodeHelper != null) {
            qrCodeHelper.release();
            qrCodeHelper = null;
        }
        initialized = false;
    }

    /**
     * Calling init twice only re-attaches the same listeners.
     */
    public void init() {
        setListeners();
        initialized = true;
    }

    private void setListeners() {
        setOnTouchListener(this);
        for (int i = 0; i < actionButtons.length; i++) {
            actionButtons[i].setOnClickListener(actionClickListeners[i]);
        }
    }

    // Dragging up moves the indicator; on release it either slides back in or hides.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the layout itself are handled.
        if (v != this) {
            return false;
        }
        if (event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(hideRunnable);
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(hideRunnable);
                // Raw screen Y is used so the delta does not change as the view moves; e.g. start
                // 500, now 460 gives -40. Positive deltas are clamped to 0, so the banner can only
                // be dragged up.
                float translationY = event.getRawY() - touchStartY;
                setTranslationY(translationY > 0 ? 0 : translationY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float translation = getTranslationY();
                // Integer half height is the threshold: with layoutHeight 200, a drag to -40
                // slides back and restarts the timer, while -150 slides out. CANCEL is treated the
                // same as UP.
                if (Math.abs(translation) < layoutHeight / 2) {
                    slideInLayout(translation);
                    postDelayed(hideRunnable, 5000);
                } else {
                    autoHide();
                }
                break;
        }
        return true;
    }

    /**
     * A click with no action set is ignored; otherwise the action runs and the banner hides at
     * once without animation.
     */
    private class ActionClickListener implements OnClickListener {
        private QRCodeAction action;

        ActionClickListener() {
            this(null);
        }

        ActionClickListener(QRCodeAction action) {
            setAction(action);
        }

        void setAction(QRCodeAction newAction) {
            action = newAction;
        }

        @Override
        public void onClick(View v) {
            if (action != null) {
                action.execute();
                hideImmediately();
            }
        }
    }

    void hideImmediately() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * Slides out to -layoutHeight over 300 ms; nothing happens if the banner is already GONE.
     */
    final void autoHide() {
        if (getVisibility() != GONE) {
            slideOutLayout();
        }
    }

    private void slideOutLayout() {
        animateTranslation(-layoutHeight);
    }


    /**
     * The view is made visible at the given offset first, so the slide to 0 starts from where the
     * finger left it.
     */
    private void slideInLayout(float fromYDelta) {
        setTranslationY(fromYDelta);
        setVisibility(VISIBLE);
        animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new SlideInListener(this));
    }

    private void animateTranslation(float toYDelta) {
        animate()
                .translationY(toYDelta)
                .setDuration(300)
                .setListener(new SlideOutListener(this));
    }

    String getString(int resId) {
        return getContext().getString(resId);
    }

    void setTitle(String text) {
        titleText.setText(text);
    }

    void setActionVisible(int buttonIndex, boolean isVisible) {
        actionButtons[buttonIndex].setVisibility(isVisible ? VISIBLE : GONE);
    }

    void setActionIcon(int buttonIndex, int iconId) {
        actionButtons[buttonIndex].setImageResource(iconId);
    }

    /**
     * Only the stored action changes; icon and visibility are set separately through showResult or
     * the setters.
     */
    void setActionListener(int buttonIndex, QRCodeAction action) {
        actionClickListeners[buttonIndex].setAction(action);
    }

    /**
     * Starts one pixel short of fully hidden, e.g. -199 for layoutHeight 200, then replaces any
     * pending hide with a fresh 5000 ms one.
     */
    void show() {
        slideInLayout(-layoutHeight + 1);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
    }

    /**
     * Created lazily; clear releases it and sets it to null, so the next call builds a new one.
     */
    void ensureQrCodeHelper() {
        if (qrCodeHelper == null) {
            qrCodeHelper = new QRCodeHelper(getContext());
        }
    }

    UriAction createUriAction(String uri) {
        return new UriAction(this, uri);
    }

    TelAction createTelAction(String number) {
        return new TelAction(this, number);
    }

    WifiAction createWifiAction(String SSID) {
        return new WifiAction(this, SSID);
    }

    QRCodeAction createAuraSyncAction(String Data) {
        return new AuraSyncAction(this, Data);
    }

    LinkAction createLinkAction(String url) {
        return new LinkAction(this, url);
    }

    CopyAction createCopyAction(String type, String content) {
        return new CopyAction(this, type, content);
    }

    public static class ActionIconMapper {
        /**
         * Each of the six ResultType values is listed, so -1 is returned only for a value outside
         * the switch.
         */
        public static int getActionIcon(ResultType resultType) {
            switch (resultType) {
                case WIFI_LINK:
                case URI_LINK:
                case AURASYNC_LINK:
                    return R.drawable.ic_qrcode_detect_link;
                case ADD_CONTACT:
                    return R.drawable.ic_qrcode_detect_add_contacts;
                case CALL:
                    return R.drawable.ic_qrcode_detect_call;
                case COPY:
                    return R.drawable.ic_qrcode_detect_copy;
            }
            return -1;
        }
    }

    public void showUri(UriInfo uri) {
        // A repeat needs the same category, an equal result and a visible banner; then only the
        // timer restarts. currentUri is set together with currentType, so it is non-null here when
        // the category matches and the last uri passed in was non-null.
        if (currentType == DetectionInfo.Category.QR_CODE_URI && currentUri.equals(uri) && getVisibility() == VISIBLE) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        } else {
            currentType = DetectionInfo.Category.QR_CODE_URI;
            currentUri = uri;
            uriHandler.handle(uri);
        }
    }

    public void showTel(TelInfo tel) {
        if (currentType == DetectionInfo.Category.QR_CODE_TEL && currentTel.equals(tel) && getVisibility() == VISIBLE) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        } else {
            currentType = DetectionInfo.Category.QR_CODE_TEL;
            currentTel = tel;
            telHandler.handle(tel);
        }
    }

    public void showAuraSync(AuraSyncInfo auraSync) {
        if (currentType == DetectionInfo.Category.QR_CODE_AURASYNC && currentAuraSync.equals(auraSync) && getVisibility() == VISIBLE) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        } else {
            currentType = DetectionInfo.Category.QR_CODE_AURASYNC;
            currentAuraSync = auraSync;
            auraSyncHandler.handle(auraSync);
        }
    }

    public void showWifi(WifiInfo wifi) {
        if (currentType == DetectionInfo.Category.QR_CODE_WIFI && currentWifi.equals(wifi) && getVisibility() == VISIBLE) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5000);
        } else {
            currentType = DetectionInfo.Category.QR_CODE_WIFI;
            currentWifi = wifi;
            wifiHandler.handle(wifi);
        }
    }

    /**
     * The first actionTypes.length buttons are shown with mapped icons and the rest hidden; e.g.
     * two types show buttons 0 and 1 and hide 2. More than three types throws
     * ArrayIndexOutOfBoundsException.
     */
    void showResult(String title, ResultType[] actionTypes) {
        setTitle(title);
        int i = 0;
        while (i < actionTypes.length) {
            setActionVisible(i, true);
            setActionIcon(i, ActionIconMapper.getActionIcon(actionTypes[i]));
            i++;
        }
        while (i < 3) {
            setActionVisible(i, false);
            i++;
        }
    }

    enum ResultType {
        COPY,
        CALL,
        ADD_CONTACT,
        URI_LINK,
        WIFI_LINK,
        AURASYNC_LINK
    }
}
