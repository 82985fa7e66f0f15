// Stand-in for Google Play services' com.google.android.gms.panorama.PanoramaApi (not served by any
// registry): the answer to a panorama-info query, with the intent that opens the viewer.
package com.google.android.gms.panorama;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface PanoramaApi {
    interface PanoramaResult extends Result {
        Intent getViewerIntent();
    }
}
