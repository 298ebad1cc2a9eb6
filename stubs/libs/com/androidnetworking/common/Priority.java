// Stand-in for Fast Android Networking (com.androidnetworking), which no package registry here serves.
// The request priority; the app only ever asks for MEDIUM.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
