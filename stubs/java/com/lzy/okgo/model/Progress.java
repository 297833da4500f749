// Small stand-in written for this project (not the library's code), written from the app's calls.
package com.lzy.okgo.model;

/** Download progress: bytes written, total bytes, fraction 0..1. */
public class Progress {
    /**
     * OkGo's Progress also has fields such as speed and status; only these three exist here.
     */
    public long currentSize;
    public long totalSize;
    public float fraction;
}
