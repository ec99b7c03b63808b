// Stand-in for Play Core's Task: a Play services Task, complete and successful when handed out.
package com.google.android.play.core.tasks;

import java.util.function.Consumer;

public class Task<T> extends com.google.android.gms.tasks.Task<T> {
    public Task(T result) { super(result, true); }

    public Task<T> addOnSuccessListener(Consumer<? super T> listener) {
        listener.accept(getResult());
        return this;
    }
}
