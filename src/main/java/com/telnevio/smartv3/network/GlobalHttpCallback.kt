/*
 * The result of a request; onFailure is optional and ignores errors by default.
 */
package com.telnevio.smartv3.network

/**
 * The answer of a backend request, delivered on the main thread.
 */
abstract class GlobalHttpCallback<T> {
    abstract fun onSuccess(result: T?)

    open fun onFailure(error: String) {}
}
