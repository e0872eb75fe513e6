/*
 * Renames the running thread to a name formatted once at construction, runs execute, then restores
 * the previous name even if execute throws.
 */
package com.meldenix.ccd.library.network.http;

import java.util.Locale;

/**
 * A Runnable that names its thread while it runs.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        // Locale.US keeps formatted numbers the same whatever the device locale.
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
