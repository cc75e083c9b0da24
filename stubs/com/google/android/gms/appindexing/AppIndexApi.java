// Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndexApi (play-services-appindexing
// is not on Maven Central): starts and ends the view of a screen for app indexing. See AppIndex.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {

    PendingResult<Status> start(GoogleApiClient client, Action action);

    PendingResult<Status> end(GoogleApiClient client, Action action);
}
