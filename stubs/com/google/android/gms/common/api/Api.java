// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by any
// registry): the token of one service API (Wearable.API, Panorama.API) added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
