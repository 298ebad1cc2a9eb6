// Stand-in for Fast Android Networking (com.androidnetworking), which no package registry here serves.
// Only what the app calls: get(url) -> setPriority -> build -> getAsJSONArray. Needs no initialize call.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
