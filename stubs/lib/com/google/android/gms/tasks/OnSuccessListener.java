// Stand-in for Google Play services Tasks (a push service's client, not rebuilt): told a Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
