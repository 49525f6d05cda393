// Stand-in for Forge's FluidType: a fluid's recorded physical properties, sounds and client extensions.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundAction;

public class FluidType {
    private final String descriptionId;
    private final int density, viscosity, temperature, lightLevel;
    private final boolean canSwim, canDrown, supportsBoating, canConvertToSource;
    private final Map<SoundAction, SoundEvent> sounds;
    private IClientFluidTypeExtensions renderProperties;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.temperature = properties.temperature;
        this.lightLevel = properties.lightLevel;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.supportsBoating = properties.supportsBoating;
        this.canConvertToSource = properties.canConvertToSource;
        this.sounds = Map.copyOf(properties.sounds);
    }

    /**
     * This returns null when no id was set, while Forge derives one from the fluid type's registry
     * name.
     */
    public String getDescriptionId() { return descriptionId; }

    public int getDensity() { return density; }

    public int getViscosity() { return viscosity; }

    public int getTemperature() { return temperature; }

    public int getLightLevel() { return lightLevel; }

    public boolean canSwim() { return canSwim; }

    public boolean canDrown() { return canDrown; }

    public boolean supportsBoating() { return supportsBoating; }

    public boolean canConvertToSource() { return canConvertToSource; }

    public SoundEvent getSound(SoundAction action) { return sounds.get(action); }

    public Map<SoundAction, SoundEvent> getSounds() { return sounds; }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public IClientFluidTypeExtensions getRenderPropertiesInternal() {
        if (renderProperties == null) {
            IClientFluidTypeExtensions[] got = {IClientFluidTypeExtensions.DEFAULT};
            initializeClient(ext -> got[0] = ext);
            renderProperties = got[0];
        }
        return renderProperties;
    }

    @Override
    public String toString() { return "FluidType[" + descriptionId + "]"; }

    public static final class Properties {
        private String descriptionId;
        private int density = 1000, viscosity = 1000, temperature = 300, lightLevel = 0;
        private boolean canSwim = true, canDrown = false, supportsBoating = false, canConvertToSource = false;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }

        public Properties density(int v) { density = v; return this; }

        public Properties viscosity(int v) { viscosity = v; return this; }

        public Properties temperature(int v) { temperature = v; return this; }

        public Properties lightLevel(int v) { lightLevel = v; return this; }

        public Properties canSwim(boolean v) { canSwim = v; return this; }

        public Properties canDrown(boolean v) { canDrown = v; return this; }

        public Properties supportsBoating(boolean v) { supportsBoating = v; return this; }

        public Properties canConvertToSource(boolean v) { canConvertToSource = v; return this; }

        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
