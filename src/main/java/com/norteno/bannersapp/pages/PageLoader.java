package com.norteno.bannersapp.pages;

import b.p;

/**
 * Adapts a Factory to the lazily invoked interface, keeping the index given at construction.
 */
public final class PageLoader implements b.d.a.a_2 {
    final Factory factory;
    final int index;

    @Override
    public Object e_() {
        return load();
    }

    public PageLoader(Factory factory, int index) {
        this.factory = factory;
        this.index = index;
    }

    /**
     * Each call asks the factory again, so nothing is cached between calls.
     */
    public p load() {
        return factory.create(index);
    }

    public interface Factory {
        p create(int index);
    }
}
