/*
 * Tracks the device's best recent position from the GPS and network location providers and reports
 * it to a GpsStatusListener. start() checks the provider settings and the fine-location
 * permission, registers one receiver per provider, and seeds the fix from the last known GPS,
 * network and passive locations. Each candidate passes through processLocationUpdate, which keeps
 * it only when isBetterLocation or isLocationInvalid allow it. An accepted fix is copied into
 * lastLocation and restarts the poll and dismiss timers on a Handler. onDispatch removes the
 * registrations and pending tasks, then drops the manager, receivers, listener, handler and stored
 * fix.
 */
package com.teltario.camera.component;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.teltario.camera.CameraParam;
import com.teltario.camera.util.Utility;

public final class GPSDetail {
	
	private static final String TAG = "CameraApp";
    
    public enum GPSStatus {GPS_OFF, GPS_AQUIRING, GPS_ON, CELL_TOWER_ON};
    
	/**
	 * Delay before pollRunnable fires, counted from the latest accepted fix or from start().
	 */
	private static int pollIntervalMs = 1 * (60 * 1000);	//1 min
    /**
     * Serves as both the delay for dismissRunnable and the age limit in isLocationExpired. A fix
     * more than 3 minutes old is never compared with a newcomer; it is simply replaced by any
     * valid one.
     */
    private static int dismissTimeMs = 3 * (60 * 1000);		//3 min
        
    private static int gpsIndex = 0;
    private static int networkIndex = 1;
    private static int passiveIndex = 2;
    /**
     * Only the first two entries of providers, GPS and network, are checked and registered. The
     * passive entry at index 2 is read only for its last known location in start().
     */
    private static int providerCount = 2;
    protected static String[] providers = new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
       
    /**
     * Holds the current best fix. processLocationUpdate copies into this one object, so a
     * reference obtained from getLastLocation sees later updates. A fresh Location has time 0,
     * which isLocationInvalid rejects, so the first valid fix is taken as it is.
     */
    Location lastLocation = new Location(providers[gpsIndex]);
    
    private LocationManager locationManager = null;
    
    protected GpsStatusListener listener = null;
    GPSStatus status = GPSStatus.GPS_OFF;
    /**
     * Index 0 receives GPS updates and index 1 network updates, matching gpsIndex and
     * networkIndex.
     */
    private GpsLocationListener[] locationReceivers = new GpsLocationListener[providerCount]; //receive GPS location
    private Handler mHandler = null;
    private ContentResolver mContentResolver = null;
    

    /**
     * Set only after the settings and permission checks in start() pass. It makes a second start()
     * a no-op and gates the listener removal in onDispatch.
     */
    protected boolean mEnabled = false;
    boolean stopping = false;
    /**
     * Filled by start() for each of the first providerCount providers, and decides which providers
     * get update requests.
     */
    private boolean providerEnabled[] = new boolean[providerCount];
    private Context mContext = null;
    
    /**
     * Each task is built with this instance and posted on mHandler. The reprocess task runs 1
     * second after an accepted fix; the poll and dismiss tasks run after pollIntervalMs and
     * dismissTimeMs.
     */
    protected Runnable reprocessRunnable = new ReprocessTask(this); //receive location task
    protected Runnable pollRunnable = new TimeoutRunnable(this); //poll timer task
    protected Runnable dismissRunnable = new GpsTimeoutTask(this); //dismiss timer task 
    
    /**
     * Creates both per-provider receivers up front; nothing is registered until start().
     */
    public GPSDetail(Context context, GpsStatusListener l) {
    	status = GPSStatus.GPS_OFF;
    	listener = l;    	
    	mContentResolver = context.getContentResolver();
    	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	locationReceivers[0] = new GpsLocationListener(this);
    	locationReceivers[1] = new GpsLocationListener(this);
    	mContext = context;
    }
    
     /*
     * We received a new location; is it newer and more accurate than the newest one we've been given?
     * We agree to a set of rules in deciding whether the new location is "better" enough to update our
     * "newest best" estimate.
     */
    protected final void processLocationUpdate(Location newLocation, boolean isEarly) {

    	// With a usable stored fix, the candidate must beat it; otherwise any valid candidate
    	// wins.
    	boolean isNewer = false;
    	
    	//getLastKnownLocation() return null. Cause NPE.
    	if (lastLocation != null && (!isLocationInvalid(lastLocation) && !isLocationExpired(lastLocation))) {
			isNewer = isBetterLocation(newLocation, lastLocation);
		} else {
			isNewer = !isLocationInvalid(newLocation);
		}
    	
        if (isNewer)
        {
        	// lastLocation is null after onDispatch, and in that case an accepted fix is not
        	// stored.
        	if(lastLocation != null)
        		lastLocation.set(newLocation);

            Log.v(TAG, "gps, processLocationUpdate loc newest provider="+ newLocation.getProvider());
        }
        else if (!isEarly)
        {
        	if (newLocation != null) {
        		Log.v(TAG, "gps, processLocationUpdate loc is not newest provider=" + newLocation.getProvider()
            			+ ", time=" + newLocation.getTime());
        	} else {
        		Log.v(TAG, "gps, processLocationUpdate loc is not newest=null");
        	}
            
            // Only a rejected non-early fix stops here. A rejected early fix falls through to the
            // timer restarts and the listener notification below.
            return;
        }

        // Each accepted fix pushes both deadlines out again, so the poll and dismiss tasks fire
        // only after a quiet period. While mHandler is still null, as on the first fix from
        // start(), both calls do nothing.
        restartPollTimer();
        restartDismissTimer();

        if (listener != null) {
        	// The first notification goes out at once and creates the Handler, which binds to the
        	// calling thread's Looper. Later notifications are deferred by posting
        	// reprocessRunnable 1 second later.
        	if (mHandler == null) {
        		mHandler = new Handler();
        		listener.onStatusChanged(status, lastLocation);
        	} else
        		mHandler.postDelayed(reprocessRunnable, 1000);
        }
    }
    
    /**
     * Returns true as soon as either the GPS or the network setting is enabled, checking GPS
     * first. A null context gives false.
     */
    public static boolean isAnyProviderEnabled(Context context) {
    	
    	if (context != null) {
	    	boolean enabled = false;
	    	for (int providerIndex = 0; providerIndex < providerCount; ++providerIndex) {
				enabled |= Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), providers[providerIndex]);
				if (enabled) {
					Log.v(TAG, "gps, setting is enabled provider = " + providers[providerIndex]);
					break;
				} else {
					Log.v(TAG, "gps, setting is disabled provider = " + providers[providerIndex]);
				}
			}
	    	return enabled;
    	} else {
    		return false;
    	}
    }
    
    /**
     * The provider and permission checks run before mEnabled is set, so a start() that stops at
     * either of them can be called again later.
     */
    public final void start() {
    	
        if (mEnabled || !CameraParam.sISPsupport_GPS)
            return;

        boolean enabled = false;
        for(int providerIndex = 0; providerIndex < providerCount; ++providerIndex){
            providerEnabled[providerIndex] = Settings.Secure.isLocationProviderEnabled(mContentResolver, providers[providerIndex]);
            enabled |= providerEnabled[providerIndex];
            // The listener hears onGpsEnabledChanged once per provider, GPS then network. With GPS
            // off and network on, it gets false and then true.
            if (listener != null) {
            	listener.onGpsEnabledChanged(providerEnabled[providerIndex]);
            }
            if (!providerEnabled[providerIndex]) {
            	Log.v(TAG, "gps, setting is disabled prov id="+providerIndex);
            }
        }
        if (!enabled){
        	Log.v(TAG, "gps, start failed, all provider not working");
        	
        	// With no provider enabled, the listener is told through onLocationFound and nothing
        	// is registered.
        	if (listener != null) {
            	listener.onLocationFound();
            }
        	
            return;
        }
        
        // Without the fine-location permission, the listener gets onSearchStarted and mEnabled
        // stays false.
        if (!Utility.isPermissionGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)){
        	
        	if (listener != null) {
            	listener.onSearchStarted();
            }
        	
            return;
        }
        
        mEnabled = true;
        
        if (locationManager != null) {
        	if(providerEnabled[gpsIndex]){
        		// Asks for an update at least every 1000 ms with no minimum distance. A failure is
        		// logged and the network provider is still tried.
        		try {
        			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, locationReceivers[0]);
        		} catch (SecurityException ex) {
    				Log.e(TAG, "GPSDetail::startReceivingLocationUpdates() GPS, fail to request location update, ignore", ex);
    			} catch (IllegalArgumentException ex) {
    				Log.e(TAG, "GPSDetail::startReceivingLocationUpdates() GPS, provider does not exist " + ex.getMessage());
    			}        		 		
        	}	
        	if(providerEnabled[networkIndex]){
    			try {
    				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, locationReceivers[1]);
    			} catch (SecurityException ex) {
    				Log.e(TAG, "GPSDetail::startReceivingLocationUpdates() NETWORK, fail to request location update, ignore", ex);
    			} catch (IllegalArgumentException ex) {
    				Log.e(TAG, "GPSDetail::startReceivingLocationUpdates() NETWORK, provider does not exist " + ex.getMessage());
    			}        		
        	}
        	//Obtaining GPS and Network provider latest location, FIRST
        	Location gpsLocation = locationManager.getLastKnownLocation(providers[gpsIndex]);
    		Location networkLocation = locationManager.getLastKnownLocation(providers[networkIndex]);
    		Location passiveLocation = locationManager.getLastKnownLocation(providers[passiveIndex]);
    		
    		// If gpsLocation is null, isBetterLocation returns false and the network fix is
    		// chosen. A null betterLocation likewise loses to the passive fix.
    		Location betterLocation = gpsLocation;
    		boolean gpsIsBetter = isBetterLocation(gpsLocation, networkLocation);
    		
    		if(!gpsIsBetter){
    			betterLocation = networkLocation;
    		}
    		
    		boolean betterBeatsPassive = isBetterLocation(betterLocation, passiveLocation);   		
    		
    		// isLocationExpired treats null as expired. Neither branch runs when the chosen fix is
    		// null or more than 3 minutes old, and the seed is passed with isEarly false.
    		if(betterBeatsPassive && !isLocationExpired(betterLocation)){
    			Log.v(TAG, "gps first time location="+betterLocation.getProvider());
    			processLocationUpdate(betterLocation, false);
    		}
    		else if (!betterBeatsPassive && !isLocationExpired(passiveLocation)) {
    			Log.v(TAG, "gps first time location="+passiveLocation.getProvider());
    			processLocationUpdate(passiveLocation, false);
    		}
        }
        
        // The Handler is created here if processLocationUpdate did not already make one. The
        // timers are restarted because the calls inside processLocationUpdate ran before any
        // Handler existed.
        if (mHandler == null) {
        	mHandler = new Handler();
        }
        restartPollTimer();
        restartDismissTimer();

    }
    
    /**
     * The second group of removeCallbacks calls also runs when start() never completed, so
     * anything already posted on the Handler is cancelled either way.
     */
    public final void onDispatch() {
    	Log.v(TAG, "gps, onDispatch()");
        if (mEnabled && CameraParam.sISPsupport_GPS) {
        	stopping = false;
        	mEnabled = false;
        	if (locationManager != null) {
        		try {
        			locationManager.removeUpdates(locationReceivers[0]);
        			locationManager.removeUpdates(locationReceivers[1]);
        		} catch (Exception ex) {
    				Log.e(TAG, "GPSDetail::stopReceivingLocationUpdates(), fail to remove location listners, ignore", ex);
    			}
        	}
        	if(mHandler != null){
            	mHandler.removeCallbacks(reprocessRunnable);
            	mHandler.removeCallbacks(pollRunnable);
            	mHandler.removeCallbacks(dismissRunnable);
            }
        }
        
        if(mHandler != null){
        	mHandler.removeCallbacks(reprocessRunnable);
        	mHandler.removeCallbacks(pollRunnable);
        	mHandler.removeCallbacks(dismissRunnable);
        }

        // From here on, processLocationUpdate can no longer store a fix and getLastLocation
        // returns null.
        listener = null;
    	lastLocation = null;
        mHandler = null;    	
    	locationReceivers = null; //receive GPS location
    	locationManager = null;
    }
    
    /**
     * Get last known Gps location
     * @return Location
     */
    public final Location getLastLocation() {
    	return lastLocation;
    }
    
    /**
     * A fix is invalid when it is null, has no provider, has time 0, or sits exactly at latitude 0
     * and longitude 0.
     */
    protected static boolean isLocationInvalid(Location location) {
    	boolean invalid = (location == null || location.getProvider() == null || location.getTime() == 0
				|| (location.getLatitude() == 0 && location.getLongitude() == 0));
    	
    	return invalid;
    }
    
    /** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	private boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (location == null) {
			// No location to evaluate
			return false;
		}

		if (currentBestLocation == null || isLocationExpired(currentBestLocation)) {
			// A new location is always better than an old location
			return true; 
		}

		// Check whether the new location fix is newer or older
		long minTimeBwUpdates = 1000 * 60 * 2; // 2 min
		// Example: a fix 3 minutes newer returns true whatever its accuracy, and one 3 minutes
		// older returns false. Within 2 minutes either way, accuracy and provider decide.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > minTimeBwUpdates;
		boolean isSignificantlyOlder = timeDelta < -minTimeBwUpdates;
		boolean isNewer = timeDelta > 0;
		
		if (isSignificantlyNewer)
			return true;
		//If the new location is more than two minutes older, it must be worse
		else if (isSignificantlyOlder) {
			return false;
		}
		
		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider;
		
		String currentProvider = location.getProvider();
		String bestProvider = currentBestLocation.getProvider();
		// A null provider on the new fix matches only a null provider on the current one, and
		// equals is never called on null.
		if (currentProvider == null)
			isFromSameProvider = bestProvider == null;
		else
			isFromSameProvider = currentProvider.equals(bestProvider);
		
		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		
		return false;
			
	}

      /**
       * Compares the absolute age with dismissTimeMs, so a timestamp more than 3 minutes ahead of
       * the clock also counts as expired. Null counts as expired.
       */
      private static boolean isLocationExpired(Location lastLocation) {
    	  boolean expired = true;
    	  if (lastLocation != null) {
	    	  long timestamp = lastLocation.getTime();
	    	  long diff = System.currentTimeMillis() - timestamp;
	    	  expired = (Math.abs(diff) > dismissTimeMs);
	    	  if (expired) {
	    		  Log.v(TAG, "gps location exceeding dismiss time");
	    	  }
    	  }
    	  return expired;
      }
      
      /*
       * Restart the dismiss timer
       */
      protected final void restartDismissTimer() {
 		 // Removing before posting keeps at most one dismiss task pending; nothing is scheduled
 		 // while mHandler is null.
 		 if (mHandler != null) {
 			mHandler.removeCallbacks(dismissRunnable);
 			mHandler.postDelayed(dismissRunnable, dismissTimeMs);
 		 }
      }
      
      protected final void restartPollTimer() {
		 // Same remove-then-post pattern as the dismiss timer, using pollIntervalMs.
		 if (mHandler != null) {
			 mHandler.removeCallbacks(pollRunnable);
			 mHandler.postDelayed(pollRunnable, pollIntervalMs);
		 }
      }
}
