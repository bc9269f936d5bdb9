// Stands in for com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest, a request for Play services
// API features: the features, whether it is urgent, a session id and the calling package.
package com.google.android.gms.common.moduleinstall.internal;

import com.google.android.gms.common.Feature;

import java.util.List;

public final class ApiFeatureRequest {
    public final List<Feature> apiFeatures;
    public final boolean isUrgent;
    public final String sessionId;
    public final String callingPackage;

    public ApiFeatureRequest(List<Feature> apiFeatures, boolean isUrgent, String sessionId, String callingPackage) {
        this.apiFeatures = apiFeatures;
        this.isUrgent = isUrgent;
        this.sessionId = sessionId;
        this.callingPackage = callingPackage;
    }
}
