/*
 * Java bridge that lets a Listener be used where Kotlin code expects a no-argument function
 * returning Unit: invoke forwards to click, which passes the stored index to the listener.
 */
package com.norteno.bannersapp.pages;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapts a Listener to the lazily invoked interface, keeping the index given at construction.
 */
public final class ClickCallback implements Function0<Unit> {
    /**
     * Both fields are package-private and final, and are set once in the constructor.
     */
    final Listener listener;
    final int index;

    @Override
    public Unit invoke() {
        return click();
    }

    public ClickCallback(Listener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    /**
     * Each call asks the listener again, so nothing is cached between calls.
     */
    public Unit click() {
        return listener.onClick(index);
    }

    public interface Listener {
        Unit onClick(int index);
    }
}
