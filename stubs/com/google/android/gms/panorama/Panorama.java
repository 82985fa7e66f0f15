// Stand-in for Google Play services' com.google.android.gms.panorama.Panorama (not served by any
// registry): the panorama viewer API, added to a GoogleApiClient. Plain stand-in: it shows nothing.
package com.google.android.gms.panorama;

import com.google.android.gms.common.api.Api;

public final class Panorama {
    public static final Api API = new Api("Panorama.API");

    private Panorama() {
    }
}
