// Stand-in for the shader mod's (Iris/Oculus) API: whether a shader pack is in use.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    /**
     * Starts false and changes only through the setter, unlike the real API, which reflects the
     * loaded pack.
     */
    private volatile boolean shaderPackInUse;

    private IrisApi() {
    }

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    /** Internal: the console's `shaders on|off`. */
    public void setShaderPackInUse(boolean inUse) {
        this.shaderPackInUse = inUse;
    }
}
