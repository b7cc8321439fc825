// Stands in for Google Play services tasks (com.google.android.gms.tasks), used by the Firebase Remote Config
// stand-in, not served here: a task that is already finished when handed out.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

/**
 * A failed task's result is null here; Play services' getResult throws.
 */
class Task<TResult>(val isSuccessful: Boolean, val result: TResult?) {
    /** The task is already complete: the listener is posted to the main thread, as Play services does. */
    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
