// Stand-in for Google Play services' Task: complete when handed out, so listeners run at once.
package com.google.android.gms.tasks;

import java.util.function.Consumer;

public class Task<T> {
    private final T mResult;
    private final boolean mSuccessful;
    public Task(T result, boolean successful) { mResult = result; mSuccessful = successful; }
    public boolean isSuccessful() { return mSuccessful; }
    public T getResult() { return mResult; }

    public Task<T> addOnCompleteListener(Consumer<Task<T>> listener) {
        listener.accept(this);
        return this;
    }
}
