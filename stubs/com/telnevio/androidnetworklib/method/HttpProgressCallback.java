// Replacement for the network library's download callback (com.telnevio.androidnetworklib).
package com.telnevio.androidnetworklib.method;

public abstract class HttpProgressCallback<T> {
    /** Progress of a download, 0 to 100. */
    public abstract void handleProgress(int progress);

    public abstract void handleResponse(T result);

    public abstract void handleError(String error);
}
