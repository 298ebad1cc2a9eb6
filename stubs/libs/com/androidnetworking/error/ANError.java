// Stand-in for Fast Android Networking (com.androidnetworking), which no package registry here serves.
// The failure handed to a listener's onError: an HTTP status outside 2xx, an I/O error or a body that
// is no JSON array.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
