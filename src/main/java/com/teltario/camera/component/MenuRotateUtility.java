/*
 * Lets a host View turn itself to counter the device orientation. The host passes its measure,
 * layout and draw calls to this class. The constructor reads flags from the styled attributes and
 * records the screen size and start orientation. onFinishInflate sets a top-left pivot and copies
 * the RelativeLayout margins. measureRotated resizes the view through Resizable, then sets
 * translations and the rotation. onLayout records the local bounds and sets top and bottom, and
 * dispatchDraw draws borders and dividers from those bounds. onOrientationChange stores a new
 * orientation and requests layout. onFinishInflate must run before measureRotated, because several
 * paths read margins without a null check.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.util.Utility;

public class MenuRotateUtility {

	/**
	 * Master switch. When false, the pivot, layout, measure, draw and orientation paths all skip
	 * their rotation work.
	 */
	boolean rotationEnabled = false;
	/**
	 * Chooses between the two translation tables in measureRotated and applyLandscapeTranslation.
	 * The tables differ only for 90 degrees (x offset) and 270 degrees (which side length is
	 * used).
	 */
	boolean mirrored = true;

	boolean mBorderTop = false;		// draw top border or not
	boolean mBorderBottom = false;

	boolean drawDivider = false;
	boolean fitContent = true;
	boolean landscapeOnly = false;

	/**
	 * When set, and fitContent has not already resized in 90/270, measureRotated resizes the
	 * view's width to a computed layout height.
	 */
	boolean matchLayoutHeight = false;

	/**
	 * Manual translation takes the translation table indexed by translateMode (0 to 3, read only
	 * when this is set). It also stops onLayout from moving top and bottom.
	 */
	boolean manualTranslation = false;
	int translateMode = 0;

	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * Current rotation in degrees, compared against 0, 90, 180 and 270. Any negative value
	 * disables layout and measure rotation through the >= 0 checks.
	 */
	int mOrientation = -1;
	/**
	 * Added to every incoming orientation in onOrientationChange. Tablet layouts use 0 or 180,
	 * other layouts 90 or 270, depending on reversed portrait.
	 */
	int baseRotation = 0;

	android.graphics.Paint mPaint = new android.graphics.Paint();
	/**
	 * Local bounds (0, 0, width, height), set in onLayout. dispatchDraw draws nothing until its
	 * bottom is positive.
	 */
	Rect mBounds = new Rect();
	/**
	 * Stays null until applyMargins runs. After that it holds the RelativeLayout margins, or
	 * zeros.
	 */
	Rect margins = null;

	int dividerViewId = -1;
	/**
	 * Found lazily by id on first divider draw, then cached.
	 */
	View dividerView = null;

	View mView = null;
	int navBarHeight = 0;
	/**
	 * Height copied from the layout params. It can be a negative constant such as MATCH_PARENT or
	 * WRAP_CONTENT, so measureRotated only uses it when it is positive.
	 */
	int mLayoutHeight = 0;
	
	public MenuRotateUtility ( View view, Context context, AttributeSet attrs )
	{
        mView = view;

		// Each flag below comes from a fixed index in the ListMenuLayout styleable; unset
		// attributes keep the defaults shown.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceStyleable.ListMenuLayout);

        if (null != typedArray) {
            rotationEnabled = typedArray.getBoolean(10, false);
            fitContent = typedArray.getBoolean(11, true);
            landscapeOnly = typedArray.getBoolean(12, false);
            matchLayoutHeight = typedArray.getBoolean(27, false);
            mBorderTop = typedArray.getBoolean(13, false);
            mBorderBottom = typedArray.getBoolean(14, false);
            drawDivider = typedArray.getBoolean(17, false);
            dividerViewId = typedArray.getResourceId(18, -1);
            manualTranslation = typedArray.getBoolean(33, false);
            if (manualTranslation)
            	translateMode = typedArray.getInteger(34, 0);
            // The TypedArray is recycled only after every read, because reading from a recycled
            // array is not allowed.
            typedArray.recycle();
        }
        
        // The cast assumes the context is an Activity. Any other context throws ClassCastException
        // here.
        if ( Utility.isTabletLayout((Activity)context) )
        	baseRotation = CameraAppController.isReversedPortrait() ? 180:0;
        else
        	baseRotation = CameraAppController.isReversedPortrait() ? 270:90;

    	mPaint.setColor(context.getResources().getColor(R.color.theme_background_shadow_light));

    	// A 1-pixel stroke paint is shared by the border lines, the divider rectangle and the
    	// divider line.
    	mPaint.setStrokeWidth(1);
		mPaint.setStyle(android.graphics.Paint.Style.STROKE);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The start orientation is taken as is, without baseRotation; only later updates through
        // onOrientationChange add baseRotation.
        mOrientation = CameraAppController.getAppOrientation();

        // Newer platforms ask Utility for the size delta; older ones use a fixed value.
        // measureRotated subtracts this from the screen width in portrait when matchLayoutHeight
        // applies.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT )
        	navBarHeight = Utility.getSizeDelta();
        else
        	navBarHeight = 54;
	}
	
    public final void onFinishInflate() {

        // With the pivot at the top-left corner, a rotation swings the view out of its own box.
        // The translations in measureRotated move it back.
        if ( rotationEnabled ) {
            mView.setPivotX(0);
            mView.setPivotY(0);
        }

        // Margins are copied here, so every later measure pass sees a non-null margins rect.
        applyMargins();
    }

    protected void applyMargins ()
    {
        if (null == margins)
        	margins = new Rect(0, 0, 0, 0);
        
        // Any exception while reading the layout params is swallowed, which leaves margins at zero
        // and mLayoutHeight unchanged.
        try{
	        final ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
	        
	        if ( null != layoutParams && layoutParams instanceof RelativeLayout.LayoutParams ) {
	        	final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) (layoutParams);
	        	
	        	margins.left = relativeParams.leftMargin;
	        	margins.right = relativeParams.rightMargin;
	        	margins.top = relativeParams.topMargin;
	        	margins.bottom = relativeParams.bottomMargin;
	        	mLayoutHeight = relativeParams.height;
	        }
        }catch ( Exception e ){}
    }

    public final void dispatchDraw(Canvas canvas) {
        final int height = mBounds.bottom;

        // Drawing needs a completed layout (positive height), rotation enabled and a visible view.
        // Otherwise nothing is drawn.
        if ( height > 0 && rotationEnabled && mView.getVisibility() == View.VISIBLE ) {
            if ( mBorderTop )
            	canvas.drawLine(mBounds.left+2, mBounds.top+1, mBounds.right-2, mBounds.top+1, mPaint);

            if ( mBorderBottom )
            	canvas.drawLine(mBounds.left+2, mBounds.bottom-1, mBounds.right-2, mBounds.bottom-1, mPaint);

            if ( drawDivider ) {
            	// The copy keeps mBounds unchanged for the next frame while the divider rectangle
            	// is trimmed.
            	final Rect dividerBounds = new Rect(mBounds);
            	
            	// Only when content is not fitted is the rectangle trimmed by 1 px on two sides.
            	// Which two sides depends on the orientation and on landscapeOnly.
            	if ( !fitContent ) {
            		if ( landscapeOnly )
            			switch ( mOrientation ) {
            			case 90:
            				dividerBounds.top += 1;
            				dividerBounds.right -= 1;
            				break;
            			case 270:
            				dividerBounds.left += 1;
            				dividerBounds.bottom -= 1;
            				break;
            			case 180:
            				dividerBounds.right -= 1;
            				dividerBounds.bottom -= 1;
            				break;
            			default:
            				dividerBounds.left += 1;
            				dividerBounds.top += 1;
            				break;
            			}
            		else
            			switch ( mOrientation ) {
            			case 0:
            				dividerBounds.left += 1;
            				dividerBounds.bottom -= 1;
            				break;
            			case 180:
            				dividerBounds.top += 1;
            				dividerBounds.right -= 1;
            				break;
            			case 270:
            				dividerBounds.right -= 1;
            				dividerBounds.bottom -= 1;
            				break;
            			default:
            				dividerBounds.top += 1;
            				dividerBounds.left += 1;
            				break;
            			}
            	}
            	
            	canvas.drawRect ( dividerBounds, mPaint );

            	// The lookup runs only while the cache is empty and a positive id was configured.
            	// A missing child leaves it null and it is searched again on the next draw.
            	if ( dividerView == null && dividerViewId > 0 )
            		dividerView = mView.findViewById(dividerViewId);
            	
            	if ( null != dividerView ) {
            		// The line sits on the last pixel row of the divider view's height. For
            		// example, top 0 and measured height 48 give y = 47.
            		final int y = dividerBounds.top + dividerView.getMeasuredHeight() - 1;
            		
            		canvas.drawLine ( dividerBounds.left, y, dividerBounds.right, y, mPaint );
            	}
            }
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int height = bottom - top;
        final int width = right - left;

        // Bounds are local, starting at 0,0, which is the frame dispatchDraw uses for canvas
        // coordinates.
        mBounds.set(0, 0, right - left, height );

        if ( rotationEnabled && mOrientation >= 0 ) {
        	// The else below belongs to the inner fitContent check. So with manualTranslation set,
        	// onLayout changes neither top nor bottom.
        	if ( ! manualTranslation ) // do nothing since it will be done in measureRotated function
		        if ( fitContent )
		        	switch ( mOrientation ) {
	        		case 0:
	        		case 180:
	        			// In all four orientations, top and bottom are set so the view keeps its
	        			// laid-out height starting at the top margin. Any other orientation value
	        			// leaves them untouched.
	        			mView.setTop( null != margins ? margins.top:0 );
	        			mView.setBottom( null != margins ? height+margins.top : height);
	        			break;
	        		case 90:
	        		case 270:
	        			mView.setTop( null != margins ? margins.top:0 );
	        			mView.setBottom( null != margins ? margins.top + height : height);
	        			break;
		        	}
		        else
		   			if ( landscapeOnly )
			            layoutLandscape ( width, height );
			        else
			            layoutPortrait ( height );
        	}
    }
    
    protected void layoutLandscape ( final int width, final int height )
    {
    	Log.d ("CameraApp", "onLayoutLandscapeMode");
    	
        // Only 90 and 270 change anything; 0 and 180 keep the placement the parent gave.
        switch ( mOrientation ) {
        case 90:
        case 270:
        	int baseline = 0;

        	// Centering uses the screen width in a portrait activity and the screen height
        	// otherwise. For example, screenWidth 1080 and width 600 give baseline 240, so the
        	// view spans 240 to 240 plus its height.
        	if (CameraAppController.getActivityOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        			|| CameraAppController.getActivityOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
        		baseline = (screenWidth-width)/2;
        	else
        		baseline = (screenHeight-width)/2;

        	mView.setTop(baseline);
        	mView.setBottom(baseline+height);
            
            break;
        }
    }
    
    protected void layoutPortrait ( final int height )
    {
        // Only 0 and 180 are placed here, at the top margin with the laid-out height. 90 and 270
        // are left as laid out.
        switch ( mOrientation ) {
        case 0:
        case 180:
            mView.setTop(null != margins ? margins.top:0);
            mView.setBottom(null != margins ? height+margins.top:height);
            break;
        }
    }

    /**
     * Returns true whenever the view implements Resizable, even if rotation is disabled. It
     * returns false and only logs otherwise. The caller must run the host's normal measure first,
     * because the sizes read below come from that pass.
     */
    public boolean measureRotated(int widthMeasureSpec, int heightMeasureSpec) {
    	boolean handled = false;

    	if ( mView != null && mView instanceof Resizable )
    	{
    		final Resizable suggestedLayout = (Resizable) mView;
    		// These sizes are captured before any setSize call, so the translations below use them
    		// and not the suggested size.
    		final int measuredWidth = mView.getMeasuredWidth();
    		final int measuredHeight = mView.getMeasuredHeight();
    	
	        if ( rotationEnabled && mOrientation >= 0 ) {
	            final int width = MeasureSpec.getSize(widthMeasureSpec);
	            final int height = MeasureSpec.getSize(heightMeasureSpec);
	            final int width_mode = MeasureSpec.getMode(widthMeasureSpec);
	            final int height_mode = MeasureSpec.getMode(heightMeasureSpec);
	
		        switch ( mOrientation ) {
		        case 90:
		        case 270:
		            final int _viewHeight = mView.getMeasuredHeight();
		            final int _viewWidth = mView.getMeasuredWidth();

					if (fitContent && margins != null) {
						// The width the view should have across the screen width minus the top and
						// bottom margins. For example, 1080 - 40 - 40 = 1000. setSize is skipped
						// when the width already matches, so a matching view is not resized again.
						final int bestWidth = screenWidth - margins.top - margins.bottom;

						if (_viewWidth != bestWidth)
							suggestedLayout.setSize(bestWidth, _viewHeight);
					} else if (matchLayoutHeight) {
						final int bestHeight;

						// A positive laid-out height wins. Otherwise the screen width minus the
						// margins and the navigation bar height is used in a portrait activity, or
						// the screen height minus the margins in other orientations. The result is
						// passed as the width because the view is turned a quarter turn.
						if (mLayoutHeight > 0)
							bestHeight = mLayoutHeight;
						else if (CameraAppController.getActivityOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
								|| CameraAppController.getActivityOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
							bestHeight = screenWidth - margins.top - margins.bottom - navBarHeight;
						else
							bestHeight = screenHeight - margins.top - margins.bottom;

						if (_viewWidth != bestHeight)
							suggestedLayout.setSize(bestHeight, _viewHeight);
					}
					break;

		        default:
		            // For 0, 180 and any other value: when the spec is wider than tall and content
		            // is fitted, the view is reshaped so its shorter side is the width. For
		            // example, measured 800x300 becomes setSize(300, 800).
		            if ( width >= height && fitContent ) {
		            	final int w;
		            	final int h;
		            	
		            	if ( measuredWidth < measuredHeight )
		            		w = measuredWidth;
		            	else
		            		w = measuredHeight;

		            	if ( measuredWidth > measuredHeight )
		            		h = measuredWidth;
		            	else
		            		h = measuredHeight;
		                        
		            	final int w_spec = MeasureSpec.makeMeasureSpec(w, width_mode);
		            	final int h_spec = MeasureSpec.makeMeasureSpec(h, height_mode);

		            	suggestedLayout.setSize(w,h);
		            }
		            break;
		        }
	        }
	        
	        // Translation and rotation are applied only after a positive measurement. A first pass
	        // with zero sizes would compute zero offsets.
	        if ( rotationEnabled && mOrientation >= 0 && measuredWidth > 0 && measuredHeight > 0 ) {
	        	
	        	if ( manualTranslation ) {
	        		
    				float translationX = 0, translationY = 0;
    				
	        		// With the pivot at the top-left, a rotation of -90 moves the view to y from
	        		// -width to 0, so the default mode shifts it down by its measured width. A
	        		// rotation of -270 moves it to x from -height to 0, so it is shifted right by
	        		// its height. A rotation of 180 needs both. Modes 1 to 3 use the other side
	        		// length or the difference of the two sides instead.
	        		switch ( mOrientation ) {
			        case 90:
			        	switch ( translateMode ) {
			        	case 1:
			        		translationX = 0;
			        		translationY = measuredHeight;
			        		break;
			        	case 2:
			        		translationX = measuredWidth - measuredHeight;
			        		translationY = measuredWidth;
			        		break;
			        	case 3:
			        		translationX = measuredWidth - measuredHeight;
			        		translationY = measuredHeight;
			        		break;
			        	default:
			        		translationX = 0;
			        		translationY = measuredWidth;
			        		break;
			        	}
			            
			            break;
			        case 270:
			        	switch ( translateMode ) {
			        	case 1:
			        		translationX = measuredHeight;
			        		translationY = measuredHeight - measuredWidth;
			        		break;
			        	case 2:
			        		translationX = measuredWidth;
			        		translationY = 0;
			        		break;
			        	case 3:
			        		translationX = measuredWidth;
			        		translationY = measuredHeight - measuredWidth;
			        		break;
			        	default:
			        		translationX = measuredHeight;
			        		translationY = 0;
			        		break;
			        	}
			        	
			        	break;
			        case 180:
			            translationX = measuredWidth;
			            translationY = measuredHeight;
			            break;
			        default:
			        	translationX = 0;
			        	translationY = 0;
			        	break;
	        		}
	        	
	        		mView.setTranslationX(translationX);
	        		mView.setTranslationY(translationY);
	        	}
	        	else
		        	if ( landscapeOnly )
		        		applyLandscapeTranslation ();
		        	else
		        		if ( fitContent ) {
		            
		        			int viewWidth = 0, viewHeight = 0;
		                    
		        			// For 90 and 270 the width and height are swapped, so the on-screen
		        			// width is the measured height.
		        			switch ( mOrientation ) {
		        			case 90:
		        			case 270:
		        				viewWidth = mView.getMeasuredHeight();
		        				viewHeight = mView.getMeasuredWidth();
		        				break;
		        			default:
		        				viewWidth = mView.getMeasuredWidth();
		        				viewHeight = mView.getMeasuredHeight();
		        				break;
		        			}

		        			if ( mirrored )
		        				switch ( mOrientation ) {
		        				// This gives the same results as the default manual mode: down by
		        				// the measured width for 90, right by the measured height for 270,
		        				// and both for 180.
		        				case 90:
		        					mView.setTranslationX ( 0 );
		        					mView.setTranslationY ( viewHeight );
		        					break;
		        				case 180:
		        					mView.setTranslationX ( viewWidth );
		        					mView.setTranslationY ( viewHeight );
		        					break;
		        				case 270:
		        					mView.setTranslationX ( viewWidth );
	                        		mView.setTranslationY ( 0 );
		        					break;
		        				default:
		        					mView.setTranslationX ( 0 );
		        					mView.setTranslationY ( 0 );
		        					break;
		        				}
		        			else
		        				switch ( mOrientation ) {
		        				case 90:
		        					// Unlike the mirrored table, the 90-degree case is also
		        					// shifted right by the measured width minus the measured
		        					// height.
		        					mView.setTranslationX ( viewHeight-viewWidth );
		        					mView.setTranslationY ( viewHeight );
		        					break;
		        				case 180:
		        					mView.setTranslationX ( viewWidth );
		        					mView.setTranslationY ( viewHeight );
		        					break;
		        				case 270:
		        					mView.setTranslationX ( viewHeight );
		        					mView.setTranslationY ( 0 );
		        					break;
		        				default:
		        					mView.setTranslationX ( 0 );
		        					mView.setTranslationY ( 0 );
		        					break;
		        				}
		        		}
		        		else
		        			applyCenteredTranslation (measuredWidth, measuredHeight);
		            
	        	// The rotation is set last and is the negative of the orientation, which turns the
	        	// view back against the device turn.
	        	mView.setRotation(-(mOrientation));
	        }
	        
	        handled = true;
		}
		else
		{
			Log.v ( "CameraApp", "MenuRotateUtility onMeasure not match view" );
		}
		
		return handled;
    }
    
    protected void applyLandscapeTranslation ()
    {
        int viewWidth = 0, viewHeight = 0;
        
        // For 90 and 270 the measured sides are swapped, so viewHeight holds the measured width.
        switch ( mOrientation ) {
        case 90:
        case 270:
        	viewWidth = mView.getMeasuredHeight();
        	viewHeight = mView.getMeasuredWidth();
        	break;
        default:
        	viewWidth = mView.getMeasuredWidth();
        	viewHeight = mView.getMeasuredHeight();
        	break;
        }

        if ( mirrored )
        	switch ( mOrientation ) {
    			case 90:
    				mView.setTranslationX ( 0 );
    				mView.setTranslationY ( viewHeight );
    				break;
    			case 180:
    				mView.setTranslationX ( viewWidth );
    				mView.setTranslationY ( viewHeight );
    				break;
    			case 270:
    				mView.setTranslationX ( viewWidth );
    				mView.setTranslationY ( 0 );
    				break;
    			default:
    				mView.setTranslationX ( 0 );
    				mView.setTranslationY ( 0 );
    				break;
        	}
        else
        	switch ( mOrientation ) {
			case 90:
				mView.setTranslationX ( viewHeight-viewWidth );
				mView.setTranslationY ( viewHeight );
				break;
			case 180:
				mView.setTranslationX ( viewWidth );
				mView.setTranslationY ( viewHeight );
				break;
			case 270:
				mView.setTranslationX ( viewHeight );
				mView.setTranslationY ( 0 );
				break;
			default:
				mView.setTranslationX ( 0 );
				mView.setTranslationY ( 0 );
				break;
        	}
    }
    
    /**
     * The two parameters are not read. Sizes come from the view's measurement instead, and margins
     * must be non-null.
     */
    protected void applyCenteredTranslation ( int maxWidth, int maxHeight )
    {
        int viewWidth = 0, viewHeight = 0;
        
        switch ( mOrientation ) {
        case 90:
        case 270:
        	viewWidth = mView.getMeasuredHeight();
        	viewHeight = mView.getMeasuredWidth();
        	break;
        default:
        	viewWidth = mView.getMeasuredWidth();
        	viewHeight = mView.getMeasuredHeight();
        	break;
        }

        // Space left along the screen width once the top and bottom margins are removed.
        final int maxSpaceLength = screenWidth - margins.top - margins.bottom;
        
        if ( mirrored )
        	switch ( mOrientation ) {
        	case 90:
        	{
        		float translationX = 0, translationY = 0;

        		mView.setTranslationX ( translationX );

        		int shift = viewWidth;

        		// With screenWidth 1080, margins 40 and 40, measured width 600 and measured height
        		// 200: shift = (1080 - 200) / 2 - 40 = 400, and translationY = 600 + (1000 - 600)
        		// / 2 - 400 = 400.
        		shift = (screenWidth-(shift))/2 - margins.top;
        		translationY = viewHeight + (maxSpaceLength-viewHeight)/2 - shift;//list view center

        		mView.setTranslationY ( translationY );
        	}
        	break;
        	case 180:
        		mView.setTranslationX ( viewWidth );
        		mView.setTranslationY ( viewHeight );
        		break;
        	case 270:
        	{
        		float translationX = viewWidth, translationY = 0;
        		mView.setTranslationX ( translationX );

        		int shift = viewWidth;
        		// With the same example numbers, 270 gives translationY = (1000 - 600) / 2 - 400 =
        		// -200, with x shifted right by the measured height.
        		shift = (screenWidth-(shift))/2 - margins.top; //how many empty space we have above the menu
        		translationY = (maxSpaceLength-viewHeight)/2 - shift;

        		mView.setTranslationY ( translationY );
        	}
        	break;
        	default:
        		mView.setTranslationX ( 0 );
        		mView.setTranslationY ( 0 );
        		break;
        	}
        else
    		switch ( mOrientation ) {
    			case 90:
    			{
    				float translationX = 0, translationY = 0;

    				// The non-mirrored 90-degree case adds the x shift of the measured width minus
    				// the measured height; its y centering matches the mirrored case.
    				translationX = viewHeight-viewWidth;
    				mView.setTranslationX ( translationX );

    				int shift = viewWidth;

    				shift = (screenWidth-(shift))/2 - margins.top;

    				translationY = viewHeight + (maxSpaceLength-viewHeight)/2 - shift;
    				mView.setTranslationY ( translationY );
    			}
    			break;
    			case 180:
    				mView.setTranslationX ( viewWidth );
    				mView.setTranslationY ( viewHeight );
    				break;
    			case 270:
    			{
    				// The non-mirrored 270-degree case shifts right by the measured width instead
    				// of the measured height; its y centering is unchanged.
    				float translationX = viewHeight, translationY = 0;
    				mView.setTranslationX ( translationX );

    				int shift = viewWidth;
    				shift = (screenWidth-(shift))/2 - margins.top; //how many empty space we have above the menu
    				translationY = (maxSpaceLength-viewHeight)/2 - shift;

    				mView.setTranslationY ( translationY );
    			}
    			break;
    			default:
    				mView.setTranslationX ( 0 );
    				mView.setTranslationY ( 0 );
    				break;
    		}
    }

    public final void onOrientationChange ( int orientation )
    {
        if ( rotationEnabled && orientation >= 0 ) {
            // The incoming angle is offset by baseRotation and wrapped. For example, base 90 plus
            // 270 gives 0. Negative input is ignored.
            orientation = (baseRotation+orientation)%360;
    
            // requestLayout runs only on a real change, which schedules a new measure and layout
            // pass without repeated requests.
            if (mOrientation != orientation) {
                mOrientation = orientation;
                mView.requestLayout();
            }
        }
    }
}
