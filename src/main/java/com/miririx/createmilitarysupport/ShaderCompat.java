/*
 * Looks up the shader mod's API once by reflection when the class loads, and keeps a handle bound
 * to the API's singleton. Each active() call then goes through that handle. Any failure during the
 * lookup leaves the handle null, and any failure during a call yields false, so callers see only a
 * boolean.
 */
package com.miririx.createmilitarysupport;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Asks the shader mod (Iris, or Oculus on Forge, which keeps Iris's API) whether a shader pack is
 * in use. The mod is optional, so its API is only reached by reflection.
 */
public final class ShaderCompat {
    private ShaderCompat() {}

    /**
     * Bound once to the API instance's isShaderPackInUse; null when the shader mod is absent or
     * its API does not look as expected.
     */
    private static final MethodHandle IN_USE = find();

    private static MethodHandle find() {
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            // getInstance is static, so it is invoked with a null receiver.
            Object instance = api.getMethod("getInstance").invoke(null);
            // bindTo fixes the API instance as the receiver, which leaves a handle of type () to
            // boolean taking no arguments.
            return MethodHandles.publicLookup()
                    .findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                    .bindTo(instance);
        } catch (Throwable absent) {
            return null;
        }
    }

    /**
     * True while a shader pack is in use. Asked anew on every call, since the player can switch
     * packs at any time; false without the shader mod, and never throws into rendering.
     */
    public static boolean active() {
        if (IN_USE == null) return false;
        try {
            // The (boolean) cast makes the call's type exactly () to boolean, as invokeExact
            // requires. A mismatched type would throw and land in the catch below.
            return (boolean) IN_USE.invokeExact();
        } catch (Throwable broken) {
            return false;
        }
    }
}
