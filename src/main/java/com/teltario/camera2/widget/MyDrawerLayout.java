/*
 * Sliding drawer that holds three pages (mode, camera and effect) and tracks which is current and
 * how many can still be opened. onFinishInflate looks up the three page views by id, and
 * pageForViewId maps a child view back to its PageType. Locking the mode or effect page locks that
 * drawer and lowers the page count, and unlocking reverses both. init turns the drawer on,
 * attaches the scroll listener and sets a transparent scrim.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltario.camera.R;
import com.teltario.camera2.widget.drawer.SlidingDrawerLayout;

public class MyDrawerLayout extends SlidingDrawerLayout {

    public static enum PageType {
        NONE(-1),
        MODE(0),
        CAMERA(1),
        EFFECT(2);

        final int index;

        PageType(int index) {
            this.index = index;
        }

        public int index() {
            return this.index;
        }
    }

    public static interface PageScrollListener {
        public void onPageScrolled(int page, float pageOffset);
        public void onPageOpened(PageType page);
        public void onPageClosed(PageType page);
    }

    MainCameraLayout cameraLayout;

    /**
     * Starts at 3 with nothing locked. Each lock change moves it by exactly one, because the
     * setters return early when the state is unchanged.
     */
    private int pageCount = 3;
    PageType currentPage = PageType.CAMERA;
    private boolean modePageLocked = false;
    private boolean effectPageLocked = false;
    PageScrollListener pageScrollListener = null;
    private DrawerListener drawerListener = new DrawerScrollListener(this);
    private FrameLayout modePageLayout;
    private FrameLayout effectPageLayout;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs onFinishInflate to have run, since it dereferences the three page views; an id that
     * matches none of them gives NONE.
     */
    final PageType pageForViewId(int viewId) {
        if (viewId == modePageLayout.getId()) return PageType.MODE;
        if (viewId == effectPageLayout.getId()) return PageType.EFFECT;
        if (viewId == cameraLayout.getId()) return PageType.CAMERA;
        return PageType.NONE;
    }

    private void setEffectPageLocked(boolean locked) {
        // Lock mode 1 is applied when locking and 0 when unlocking. The early return keeps a
        // repeated call from changing pageCount twice.
        if (effectPageLocked == locked) return;
        effectPageLocked = locked;
        if (effectPageLocked) {
            setDrawerLockMode(1, effectPageLayout);
            pageCount--;
        } else {
            setDrawerLockMode(0, effectPageLayout);
            pageCount++;
        }
    }

    private void setModePageLocked(boolean locked) {
        if (modePageLocked == locked) return;
        modePageLocked = locked;
        if (modePageLocked) {
            setDrawerLockMode(1, modePageLayout);
            pageCount--;
        } else {
            setDrawerLockMode(0, modePageLayout);
            pageCount++;
        }
    }

    public void setPagesLocked(boolean modePageLocked, boolean effectPageLocked) {
        setModePageLocked(modePageLocked);
        setEffectPageLocked(effectPageLocked);
    }

    public PageType getCurrentPage() {
        return this.currentPage;
    }

    public int getPageCount() {
        // Clamps the stored count into 1 to 3 before returning it, writing the clamped value back.
        if (pageCount > 3) pageCount = 3;
        if (pageCount < 1) pageCount = 1;
        return pageCount;
    }

    public void init() {
        setDrawerEnabled(true);
        addDrawerListener(drawerListener);
        // An all-zero ARGB value, so the scrim is fully transparent.
        setScrimColor(0x00000000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        modePageLayout = (FrameLayout) findViewById(R.id.mode_page_layout);
        cameraLayout = (MainCameraLayout) findViewById(R.id.camera_root);
        effectPageLayout = (FrameLayout) findViewById(R.id.effect_page_layout);
        // The effect page starts fully transparent.
        effectPageLayout.setAlpha(0.0f);
    }

    public void setPageScrollListener(PageScrollListener l) {
        pageScrollListener = l;
    }

}
