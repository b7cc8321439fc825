package com.norteno.bannersapp.pages;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapts a Factory to the lazily invoked interface, keeping the index given at construction.
 */
public final class PageLoader implements Function0<Unit> {
    final Factory factory;
    final int index;

    @Override
    public Unit invoke() {
        return load();
    }

    public PageLoader(Factory factory, int index) {
        this.factory = factory;
        this.index = index;
    }

    /**
     * Each call asks the factory again, so nothing is cached between calls.
     */
    public Unit load() {
        return factory.create(index);
    }

    public interface Factory {
        Unit create(int index);
    }
}
