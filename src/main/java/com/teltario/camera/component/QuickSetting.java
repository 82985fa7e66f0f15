/*
 * A custom view that draws a set of choices as shadowed boxes with text and overdraws the selected
 * one in yellow with an icon. Labels, tags and the icon are stored by setters; each onMeasure
 * rebuilds a QuickSettingItems collection from them, lays it out once the view has a size, and
 * reselects selectedTag. Touches hand coordinates to the items for selection and redraw. Nothing
 * is drawn until resume. items stays null until the first onMeasure, so drawing after resume,
 * touches and selectItem all need a measure pass first.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class QuickSetting extends View {
	private final int maxItems = 7;
			boolean showSelection;
	private int defaultColor;
	private int selectedColor;
	private int boxColor;
	private int textColor;
	protected Rect tempRect;
	protected Paint mPaint;
	protected Point origin;
	protected Rect bounds;
	private String positionLabel;
	private String selectedTag;
	private String tags[];
	private String labels[];
	private Drawable icon;
	private int textSize;
	private int labelSize;
	private int iconSize;
	private int gapX;
	private int gapY;
	private int rowGap;
	int pad;
	/**
	 * A field initializer runs after super(context) returns, so getResources is usable and the
	 * value exists before any constructor body runs.
	 */
	final int itemMargin = (int) getResources().getDimension(2131362167);
	protected QuickSettingItems items;
	protected QuickSettingTag tag;
	/**
	 * Alternates on each onDraw while the first or last value is selected and showSelection is on;
	 * it starts true, so the first such draw shows the highlight.
	 */
	private boolean clearPending;
	/**
	 * Starts true in every constructor, so onDraw is a no-op until resume.
	 */
	private boolean paused;
	
	/**
	 * All three constructors repeat the same defaults; a changed default must be made in each.
	 */
	public QuickSetting(Context context) {
		super(context);
		defaultColor    = Color.LTGRAY;
		selectedColor   = Color.parseColor("#FFE400");
		boxColor        = Color.parseColor("#ffffff");
		textColor       = Color.parseColor("#ffffff");		
		
    	// Resource dimensions are in pixels and the cast truncates them to whole pixels.
    	textSize = (int) getResources().getDimension(2131362165);
    	labelSize = (int) getResources().getDimension(2131362168);		
    	iconSize = (int) getResources().getDimension(2131362169);		
		gapX = (int) getResources().getDimension(2131362170);
		gapY = (int) getResources().getDimension(2131362171);
		rowGap = (int) getResources().getDimension(2131362172);		
   		pad = (int) getResources().getDimension(2131362173);  		
   		tempRect = new Rect();
   		mPaint   = new Paint();
   		origin   = new Point(0, 0);		
   		bounds   = new Rect(0, 0, 0, 0);		
   		positionLabel = "";
   		selectedTag = "";
   		labels = new String[0];
   		tags = new String[0];
   		items = null;
   		tag = null;
   		clearPending = true;
   		paused = true;
   		showSelection = false;
	}

	public QuickSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultColor  = Color.LTGRAY;
		selectedColor = Color.parseColor("#FFE400");
		boxColor      = Color.parseColor("#ffffff");
		textColor     = Color.parseColor("#ffffff");		
		
    	textSize = (int) getResources().getDimension(2131362165);
    	labelSize = (int) getResources().getDimension(2131362168);		
    	iconSize = (int) getResources().getDimension(2131362169);		
		gapX = (int) getResources().getDimension(2131362170);
		gapY = (int) getResources().getDimension(2131362171);
		rowGap = (int) getResources().getDimension(2131362172);		
   		pad = (int) getResources().getDimension(2131362173);  		
   		tempRect = new Rect();
   		mPaint   = new Paint();
   		origin   = new Point(0, 0);		
   		bounds   = new Rect(0, 0, 0, 0);
   		positionLabel = "";
   		selectedTag = "";
   		labels = new String[0];
   		tags = new String[0];
   		items = null;
   		tag = null;
   		clearPending = true;
   		paused = true;
   		showSelection = false;
	}

	public QuickSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultColor    = Color.LTGRAY;
		selectedColor   = Color.parseColor("#FFE400");
		boxColor        = Color.parseColor("#ffffff");
		textColor       = Color.parseColor("#ffffff");		

    	textSize = (int) getResources().getDimension(2131362165);
    	labelSize = (int) getResources().getDimension(2131362168);		
    	iconSize = (int) getResources().getDimension(2131362169);		
		gapX = (int) getResources().getDimension(2131362170);
		gapY = (int) getResources().getDimension(2131362171);
		rowGap = (int) getResources().getDimension(2131362172);		
   		pad = (int) getResources().getDimension(2131362173);  		
   		tempRect = new Rect();
   		mPaint   = new Paint();
   		origin   = new Point(0, 0);		
   		bounds   = new Rect(0, 0, 0, 0);
   		positionLabel = "";
   		selectedTag = "";
   		labels = new String[0];
   		tags = new String[0];
   		items = null;
   		tag = null;
   		clearPending = true;
   		paused = true;
   		showSelection = false;
	}

	public final void resume() {
		this.paused = false;
	}

	public final void pause() {
		this.paused = true;
	}

	@Override
	protected void onDraw(final Canvas canvas) 
	{
		// Returns before touching items, so a paused view draws nothing even before the first
		// measure.
		if (this.paused)
			return;
		
		super.onDraw(canvas);
		// Text is anchored at getIconPosition and, further down, the bitmap at getTextPosition, as
		// the names stand.
		for( QuickSettingItem item : items.getItems() )
		{
			Typeface custom_font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			if ( custom_font != null )
				mPaint.setTypeface( custom_font );
			mPaint.setColor(boxColor);
			mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
			canvas.drawRect(item.getBounds(), mPaint );
			mPaint.setColor(textColor);
			mPaint.setTextSize(textSize);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(item.getDisplayText(), item.getIconPosition().x, item.getIconPosition().y, mPaint );
		}

		// The selected item is drawn a second time over its plain box.
		QuickSettingItem selectedItem = items.getSelected();
		if( selectedItem != null )
		{
			// The selected item's icon must be a BitmapDrawable or this cast throws.
			Bitmap bitmap = ((BitmapDrawable)selectedItem.getIcon()).getBitmap();
			int bitmapX = selectedItem.getTextPosition().x;
			int bitmapY = selectedItem.getTextPosition().y;
			Rect  selectedRect = selectedItem.getBounds();
			int labelX = selectedItem.getIconPosition().x;
			int labelY = selectedItem.getIconPosition().y;
			String displayText = selectedItem.getDisplayText();
			Typeface custom_font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			if ( custom_font != null ) 
				mPaint.setTypeface( custom_font );
		
			List<QuickSettingItem> list = items.getItems();
			String firstval = list.get( 0 ).getValue();
			String lastval  = list.get( list.size()-1 ).getValue();
			// Example: with clearPending true, the else branch sets it false and the highlight is
			// drawn; on the next draw the item is cleared, clearPending returns to true and the
			// method exits, so the end items blink once per invalidate.
			if ( (selectedItem.getValue().equals(firstval) || selectedItem.getValue().equals(lastval)) &&
				items.setting.showSelection )
			{
				// Erase the previously selected item
				if( !clearPending )
				{
					int index = selectedItem.getIndex();
					QuickSettingItem old = items.getItems().get( index );
					// CLEAR makes the box and text pixels transparent; reset then drops the
					// xfermode along with color, size, alignment and typeface, which the loop sets
					// again on the next draw.
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR) );
					mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
					canvas.drawRect(old.getBounds(), mPaint);
					canvas.drawText( old.getDisplayText(), old.getIconPosition().x, old.getIconPosition().y, mPaint );
					mPaint.reset();
					clearPending = true;
	            	return;
				}
				else
					clearPending = false;
			}
			
			// Text size and right alignment still carry over from the loop above.
			mPaint.setColor(selectedColor);
			mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
			canvas.drawRect(selectedRect, mPaint );
			canvas.drawText(displayText, labelX, labelY, mPaint);
			canvas.drawBitmap(bitmap, bitmapX, bitmapY, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight come from the last layout rather than this measure, so on the
		// first pass they are 0 and the items are added but not laid out.
		bounds.set(origin.x, origin.y, getWidth(), getHeight());
		items = new QuickSettingItems(this, origin, bounds);
		// Labels and tags pair by index, so tags must be at least as long as labels; every item
		// gets the same icon.
		for( int i=0; i<labels.length; i++ )
		{
			items.addItem( labels[i], tags[i], icon );
		}
		if( getHeight() > 0 && getWidth() > 0 )
		{
			items.layoutItems();
			String val = selectedTag;
			// An empty selectedTag means no item is selected after the rebuild.
			if( !val.equals("") )
	    		items.selectByValue( val );
		}		
	}

	public final void setPosition( int orientation ) {
		// The orientation is ignored; a fixed index is used
		int idx = 6;

		// Index 6 selects the seventh entry; with fewer entries, for example 5 labels,
		// positionLabel keeps its previous value.
		if( idx < labels.length )
			positionLabel = labels[idx];
		
		if( idx < tags.length )
		    selectedTag = tags[idx];
	}
	
	public final int getLabelSize()
	{
		return labelSize;
	}
	
	public final int getIconSize()
	{
		return iconSize;
	}
	
	public final int getGapY()
	{
		return gapY;
	}

	public final int getGapX() 
	{
		return gapX;
	}
	
	public final int getRowGap()
	{
		return rowGap;
	}

	public final void setLabels(String labels[]) 
	{
	    // The array is kept by reference and nothing requests a layout, so items change only when
	    // onMeasure next runs.
	    this.labels = labels;
	}
	
	public final void setTags(String tags[]) 
	{
	    this.tags = tags;	
	}


	public final void setIcon(Drawable icon)
	{
	    this.icon = icon;
	}

	/**
	 * Names the bar controller uses for setIcon, setTags and selectItem.
	 */
	public final void setSelectorDrawable(Drawable icon)
	{
	    setIcon(icon);
	}

	public final void setValues(String values[])
	{
	    setTags(values);
	}

	public final void setCurrentValue(String value)
	{
	    selectItem(value);
	}

	@Override
    public boolean onTouchEvent(MotionEvent e)
	{
		int x = (int) e.getX();
		int y = (int) e.getY();
		
		// DOWN, MOVE and UP all select, so dragging moves the selection; other actions are
		// ignored, yet true is returned to keep receiving the gesture.
		switch (e.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
       	case MotionEvent.ACTION_MOVE:
       	case MotionEvent.ACTION_UP:
       	    items.selectAtPoint(x,y);
       	    break;
            		
            default:
           	    break;
        	}
        	
        // Every event redraws, which also advances the blink toggle in onDraw.
        invalidate();
        return true;
    }

	public final void selectItem( String val )
	{
	    // selectedTag is updated too, so the next onMeasure rebuilds the items and selects this
	    // value again.
	    selectedTag = val;
	    // items must already exist, which means onMeasure has run at least once.
	    items.selectByValue( val );
	    invalidate();
	}
}
