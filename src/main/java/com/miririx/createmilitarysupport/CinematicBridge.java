package com.miririx.createmilitarysupport;

import java.util.function.Consumer;

/** Callback invoked when a shot starts; a no-op until replaced. */
public final class CinematicBridge {
    /**
     * The no-op default means callers can invoke it without a null check; assigning a new consumer
     * replaces the old one.
     */
    public static Consumer<SupportNetwork.ShotStart> start = payload -> {};

    private CinematicBridge() {}
}
