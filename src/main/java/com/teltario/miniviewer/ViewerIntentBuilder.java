/*
 * Collects viewer options through chained setters and turns them into one explicit Intent for the
 * given activity class. Most options become extras only when set, meaning non-null fields or
 * watchNetwork being true. The scale-up, action bar, thumbnail and scale-back booleans are written
 * every time. Each build call writes into the same Intent object, so extras from an earlier build
 * remain unless they are overwritten.
 */
package com.teltario.miniviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ViewerIntentBuilder {
    private boolean actionBarHidden;
    private boolean displayThumbsFullscreen;
    
    private String[] mProjection;
    /**
     * Created once in the constructor and returned by every build, so each build changes and
     * returns the same instance.
     */
    private final Intent mIntent;
    private String photosUri;
    private String resolvedPhotoUri;
    private String resolvedPhotoPath;
    private Uri dataUri;
    /**
     * Boxed so that null means unset; build rejects it when initialPhotoUri is also set.
     */
    private Integer photoIndex;
    private String initialPhotoUri;
    /**
     * When false, the four start_* extras are left out.
     */
    private boolean scaleUpAnimation;
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    private String thumbnailUri;
    private String orientation;
    private String initialThumbnailUri;
    private String initialOrientation;
    /**
     * Boxed Float so that null means unset; setMaxScale boxes the float it receives.
     */
    private Float maxScale;
    private boolean watchNetwork;
    private boolean scaleBackEnable;

    // Package-level entry point; the private constructor does the setup.
    ViewerIntentBuilder(Context context, Class cls, byte marker) {
        this(context, cls);
    }
    
    private ViewerIntentBuilder(Context context, Class<?> cls) {
        this.mIntent = new Intent(context, cls);
    	// scaleBackEnable and watchNetwork are not set here and start at Java's default of false.
    	scaleUpAnimation = false;
    	actionBarHidden = false;
    	displayThumbsFullscreen = false;
    }

    public final ViewerIntentBuilder setPhotosUri(String photosUri) {
        this.photosUri = photosUri;
        return this;
    }

    public final ViewerIntentBuilder setResolvedPhotoUri(String uri) {
        this.resolvedPhotoUri = uri;
        return this;
    }

    public final ViewerIntentBuilder setResolvedPhotoPath(String photoPath) {
        this.resolvedPhotoPath = photoPath;
        return this;
    }

    public final ViewerIntentBuilder setThumbnailUri(String uri) {
        this.thumbnailUri = uri;
        return this;
    }

    public final ViewerIntentBuilder setOrientation(String orient) {
        this.orientation = orient;
        return this;
    }

    public final ViewerIntentBuilder setInitialThumbnailUri(String uri) {
        this.initialThumbnailUri = uri;
        return this;
    }

    public final ViewerIntentBuilder setInitialOrientation(String orient) {
        this.initialOrientation = orient;
        return this;
    }

    public final ViewerIntentBuilder setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }
    
    public final Intent build() {
        // ACTION_VIEW is set on every build, together with the explicit component given to the
        // constructor.
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setFlags(524288);
        mIntent.setFlags(65536);
        
        if (this.photoIndex != null) {
            mIntent.putExtra("photo_index", this.photoIndex.intValue());
        }
        if (this.initialPhotoUri != null) {
            mIntent.putExtra("initial_photo_uri", this.initialPhotoUri);
        }
        // Setting both photoIndex and initialPhotoUri makes build throw IllegalStateException; by
        // then both extras are already on mIntent.
        if (this.initialPhotoUri != null && this.photoIndex != null) {
            throw new IllegalStateException("specified both photo index and photo uri");
        }
        if (this.photosUri != null) {
            mIntent.putExtra("photos_uri", this.photosUri);
        }
        if (this.dataUri != null) {
            mIntent.setData(this.dataUri);
        }
        if (this.resolvedPhotoUri != null) {
            mIntent.putExtra("resolved_photo_uri", this.resolvedPhotoUri);
        }
        if (this.resolvedPhotoPath != null) {
            mIntent.putExtra("resolved_photo_path", this.resolvedPhotoPath);
        }
        if (this.mProjection != null) {
        	mIntent.putExtra("projection", mProjection);
       }
        if (this.thumbnailUri != null) {
            mIntent.putExtra("thumbnail_uri", this.thumbnailUri);
        }
        if (this.orientation != null) {
            mIntent.putExtra("orientation", this.orientation);
        }
        if (this.initialThumbnailUri != null) {
            mIntent.putExtra("initial_thumbnail_uri", this.initialThumbnailUri);
        }
        if (this.initialOrientation != null) {
            mIntent.putExtra("initial_orientation", this.initialOrientation);
        }
        if (this.maxScale != null) {
            // A Float argument matches putExtra(String, Serializable) before unboxing is tried, so
            // a Float object is stored; getFloatExtra still reads it.
            mIntent.putExtra("max_scale", this.maxScale);
        }
        // watch_network is written only when true, so readers must treat its absence as false.
        if (this.watchNetwork) {
            mIntent.putExtra("watch_network", true);
        }
        // scale_up_animation is always written; the four start_* extras for the origin position
        // and size are added only when it is true.
        mIntent.putExtra("scale_up_animation", this.scaleUpAnimation);
        if (this.scaleUpAnimation) {
            mIntent.putExtra("start_x_extra", this.startX);
            mIntent.putExtra("start_y_extra", this.startY);
            mIntent.putExtra("start_width_extra", this.startWidth);
            mIntent.putExtra("start_height_extra", this.startHeight);
        }
        // These three booleans are written on every build and are false unless set.
        mIntent.putExtra("action_bar_hidden_initially", this.actionBarHidden);
        mIntent.putExtra("display_thumbs_fullscreen", this.displayThumbsFullscreen);
        mIntent.putExtra("scale_back_enable", this.scaleBackEnable);
        
        return mIntent;
    }
    
    /**
     * Like the other setters, it returns this so that calls can be chained before build.
     */
    public final ViewerIntentBuilder setScaleBackEnable(boolean scaleBackEnable) {
        this.scaleBackEnable = scaleBackEnable;
        return this;
    }
}
