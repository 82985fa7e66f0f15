/*
 * GL view that draws the burst film strip over a nine-patch background and turns taps on it into
 * selection changes. The constructor builds a BurstAlbumView with a BurstAdapter over the image
 * group and wires a BurstFilmViewListener to it, so strip gestures come back to handleSingleTap.
 * handleSingleTap updates each image's flag and checked state, refreshes the strip and info panel,
 * and reports the checked count to the SelectionListener. Touch and visibility changes go to the
 * interaction listener, which must be set before either happens. pause and resume forward to the
 * strip and then to its adapter.
 */
package com.teltario.camera.burst;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class BurstFilmView
extends com.android.gallery3d.ui.GLView
implements com.android.gallery3d.ui.UserInteractionListener
{
    /**
     * Selection modes and image flag values; the FLAG_ values are what the constructor and
     * handleSingleTap write with BurstImage.setFlag.
     */
    public static int SELECT_NONE = 0;
    public static int SELECT_ONE = 1;
    public static int FLAG_CLEAR = 0;
    public static int FLAG_SET = 1;
    public static int FLAG_PENDING = 2;
    
    protected BurstInfoPanel mInfoPanel;
    protected BurstAdapter mFilmDataAdapter;
    protected com.android.gallery3d.ui.UserInteractionListener mInteractionListener;    
    protected BurstAlbumView mFilmStrip;
    protected BurstMainPage mPhotoPage;
    protected BurstImageGroup mBurstImages = null;
    protected BurstUtils mUtils = null;
    private int mTopMargin;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mFilmHeight;
    private int mSpacing;
    private int mBottomSpacing;
    private int mSidePadding;
    protected BurstStateListener mActivityListener;
    protected com.android.gallery3d.glrenderer.NinePatchTexture mBackgroundTexture;
    protected SelectionListener mSelectionListener;
    
    public BurstFilmView(AbstractGalleryActivity activity, BurstMainPage photoPage, BurstImageGroup data, BurstLayoutConfig layoutConfig)
    {
        mUtils = activity.getComponentProvider().getBurstUtils();
        mBurstImages = data;
        if(data != null && data.images.size() > 0){
           BurstImage image = data.getImage(0);
           image.setFlag(FLAG_CLEAR);
        }
        // The first image ends up flagged FLAG_SET, which makes it the current image when the
        // strip opens.
        BurstImage image = data.getImage(0);
        image.setFlag(FLAG_SET);
        mTopMargin = layoutConfig.topMargin;
        mHeaderHeight = layoutConfig.headerHeight;
        mFooterHeight = layoutConfig.footerHeight;
        mFilmHeight = layoutConfig.filmHeight;
        mSpacing = layoutConfig.spacing;
        mBottomSpacing = layoutConfig.bottomSpacing;
        // The side padding comes from a dimension resource and insets the strip on both sides in
        // onLayout.
        mSidePadding = activity.getResources().getDimensionPixelSize(2131362006);
        mPhotoPage = photoPage;
        
        mInfoPanel = new BurstInfoPanel(activity);
        
        FilmParams params = new FilmParams();
        // Slots are square, with the configured slot size used for both sides.
        params.slotWidth = layoutConfig.slotSize;
        params.slotHeight = layoutConfig.slotSize;
        mFilmStrip = new BurstAlbumView(activity, photoPage, params, layoutConfig.slotSize);
        mFilmStrip.setColumnCount(2);
        mFilmStrip.setInfoPanel(mInfoPanel);
        // Strip gestures such as down, up and taps are routed back to this view through this
        // listener.
        mFilmStrip.setFilmListener(new BurstFilmViewListener(this));
        // The strip reports user interaction to this view, which forwards it to
        // mInteractionListener.
        mFilmStrip.setInteractionListener(this);
        mFilmDataAdapter = new BurstAdapter(activity,data);
        addComponent(mFilmStrip);
        mFilmStrip.setDataAdapter(mFilmDataAdapter);
        mBackgroundTexture = new com.android.gallery3d.glrenderer.NinePatchTexture(activity, 2130837522);
    }
    
    public final void setSelectionListener(SelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    public final void setStateListener(BurstStateListener activityListener) {
        mActivityListener = activityListener;
    }
    
    public final void setInteractionListener(com.android.gallery3d.ui.UserInteractionListener interactionListener) {
        mInteractionListener = interactionListener;
    }
    
    @Override
    protected final void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // Visibility 0 is View.VISIBLE, so becoming visible counts as a user interaction.
        if (visibility == 0) {
            onUserInteraction();
        }
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired height stacks top margin, film strip, header, spacing and footer, and the
        // width is whatever the parent offers. With values of 10, 200, 40, 8 and 60 the view asks
        // for 318.
        int height = this.mTopMargin + this.mFilmHeight + this.mHeaderHeight + this.mSpacing + this.mFooterHeight;
        com.android.gallery3d.ui.MeasureHelper.getInstance(this).setPreferredContentSize(View.MeasureSpec.getSize(widthMeasureSpec), height).measure(widthMeasureSpec, heightMeasureSpec);

    }
    
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The strip is repositioned only when the bounds change. It spans the width minus the side
        // padding on each side and sits below the top margin at the film height.
        if (changed) {
            this.mFilmStrip.layout(this.mSidePadding, this.mTopMargin, (r - l) - this.mSidePadding, this.mTopMargin + this.mFilmHeight);
        }
    }
    
    @Override
    protected final boolean onTouch(MotionEvent event) {
        // Consumes every touch that reaches this view's own handler.
        return true;
    }
    
    @Override
    protected final boolean dispatchTouchEvent(MotionEvent event) {
        // Down and move both signal the start of an interaction before the event is dispatched to
        // children as usual.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            onUserInteractionBegin();
            break;
        }
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    protected final void render(com.android.gallery3d.glrenderer.GLCanvas canvas) {
        // The background is drawn over the full bounds before the children, so the strip renders
        // on top.
        this.mBackgroundTexture.draw(canvas, 0, 0, getWidth(), getHeight());
        super.render(canvas);
    }
    
    final void handleSingleTap(int index) {
        BurstImage image = null;
        int checked = 0;
        Log.d("BurstViewer", "flim view, onSingleTapUp,slotIndex=" + index);
        Log.d("BurstViewer", "flim view, onSingleTapUp,start");
        long startTime = System.currentTimeMillis();
        // Both branches apply the same update and differ only in which burst position the tapped
        // slot selects: in timeline view the slot index is used directly, otherwise it is mapped
        // through the page's sortedIndexes.
        if (this.mUtils.isTimelineView()) {
           for(int i = 0; i < mBurstImages.images.size(); i++){
                image = mBurstImages.getImage(i);
                if(i == index){
                    // If the tapped image already reports isFlagged, its flag is cleared and its
                    // checked state is toggled. The flag is then incremented either way, so a
                    // cleared flag becomes FLAG_SET. Every other image is cleared, leaving only
                    // the tapped one with a nonzero flag.
                    if(image.isFlagged()){
                        image.setFlag(FLAG_CLEAR);
                        image.setChecked(!image.isChecked());
                    }
                    image.setFlag(image.getFlag() + 1);
                }else{
                   image.setFlag(FLAG_CLEAR);
                }
                // checked counts every image across the whole burst that is left checked after
                // this tap.
                if(image.isChecked()){
                    checked++;
                }
            }
            // A checked image and an unchecked one trigger different strip refreshes, and the info
            // panel then shows the image with its checked state.
            image = mBurstImages.getImage(index);
            if(image.isChecked())
                mFilmStrip.onVisibleSlotsChanged();
            else
                mFilmStrip.onVisibleSlotsPrepared();
            mInfoPanel.setCurrentImage(image.getImageKey(), image.isChecked());                
        }else{
            // In sorted view the slot index maps to a position in the burst
            int sortIndex = mPhotoPage.sortedIndexes.get(index);
            for(int i = 0; i < mBurstImages.images.size(); i++){
                image = mBurstImages.getImage(i);
                if(i == sortIndex){
                    if(image.isFlagged()){
                        image.setFlag(FLAG_CLEAR);
                        image.setChecked(!image.isChecked());
                    }
                    image.setFlag(image.getFlag() + 1);
                }else{
                    image.setFlag(FLAG_CLEAR);
                }
                if(image.isChecked()){
                    checked++;
                }
            }
            image = mBurstImages.getImage(sortIndex);
            if(image.isChecked())
                mFilmStrip.onVisibleSlotsChanged();
            else
                mFilmStrip.onVisibleSlotsPrepared();
            mInfoPanel.setCurrentImage(image.getImageKey(), image.isChecked());  
            
        }
        // The checked count is passed as the listener's second argument. mSelectionListener must
        // have been set, because it is used here without a null check. A true result sets the
        // strip's slot count to the tapped index.
        if (this.mSelectionListener.onSelectionChanged(index,checked)) {
            this.mFilmStrip.setSlotCount(index);
        }
        long totleTime = System.currentTimeMillis() - startTime;
        Log.d("BurstViewer", "flim view, onSingleTapUp,end;time=" + totleTime);
    }

    public final void onSlotViewChanged(){
        Log.d("BurstViewer", "flim view, onSlotViewChanged");
        mFilmStrip.onSlotViewChanged();
    }
    
    public final void resetFilm(){
        mFilmStrip.onVisibleSlotsShown();
    }
    
    public final void refreshCurrentImage(){
        // Uses the strip's current position directly as a burst index, with no sorted-order
        // mapping.
        int index = mFilmStrip.getCurrentBurst();
        BurstImage image = mBurstImages.getImage(index);
        if(image.isChecked())
            mFilmStrip.onVisibleSlotsChanged();
        else
            mFilmStrip.onVisibleSlotsPrepared();
        mInfoPanel.setCurrentImage(image.getImageKey(), image.isChecked());
    }
    
    @Override
    public final void onUserInteractionBegin() {
        mInteractionListener.onUserInteractionBegin();
    }
    
    @Override
    public final void onUserInteraction() {
        mInteractionListener.onUserInteraction();
    }
    
    /**
     * Sets the slot count to the target before scrolling, the same call handleSingleTap makes when
     * the listener accepts a change.
     */
    public final void scrollToSlot(int slotIndex) {
        this.mFilmStrip.setSlotCount(slotIndex);
        this.mFilmStrip.scrollTo(slotIndex);
    }
    
    public final void setFilmMode(int mode) {
        this.mFilmStrip.setFilmMode(mode);
    }
    
    /**
     * Pauses the strip first, then the adapter; resume keeps the same order.
     */
    public final void pause() {
        this.mFilmStrip.pause();
        this.mFilmDataAdapter.pause();
    }
    
    public final void resume() {
        this.mFilmStrip.resume();
        this.mFilmDataAdapter.resume();
    }

}
