/*
 * Turns coordinates into a place name off the UI thread and shows it in the dialog's place view
 * afterwards. Any lookup failure yields null, which leaves the view unchanged.
 */
package com.teltario.miniviewer.util;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the place name of a photo's position (latitude, longitude) and shows it in the detail
 * panel; without a name the coordinates stay alone.
 */
public class PlaceNameTask extends AsyncTask<Double, Void, String> {
    private final DetailDialog dialog;

    public PlaceNameTask(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(Double... latLong) {
        // A device without a geocoder backend gives null, so the coordinates stay alone.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Expects latitude in latLong[0] and longitude in latLong[1], and asks for one address
            // only.
            List<Address> addresses = new Geocoder(dialog.activity, Locale.getDefault())
                    .getFromLocation(latLong[0], latLong[1], 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // Falls back from locality to sub-admin area to admin area, then appends the country,
            // e.g. "Lyon, France".
            String name = address.getLocality();
            if (name == null) {
                name = address.getSubAdminArea();
            }
            if (name == null) {
                name = address.getAdminArea();
            }
            if (name != null && address.getCountryName() != null) {
                name = name + ", " + address.getCountryName();
            }
            return name;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String name) {
        // Runs on the UI thread, and the dialog's view may be null if the panel has none.
        if (name != null && dialog.placeNameView != null) {
            dialog.placeNameView.setText(name);
            dialog.placeNameView.setVisibility(View.VISIBLE);
        }
    }
}
