// Stand-in for the game's DimensionType: only whether it has a ceiling.
package net.minecraft.world.level.dimension;

/**
 * Keeps only the ceiling flag of the game's many fields.
 */
public record DimensionType(boolean f_63856_) {
}
