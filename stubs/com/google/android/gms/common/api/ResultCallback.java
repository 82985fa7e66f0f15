// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (not served by
// any registry): told the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
