// Stand-in for the game's LevelReader: a readable world (the Level).
package net.minecraft.world.level;

/**
 * Declares no methods of its own, unlike the game's LevelReader, which adds chunk, biome and
 * height queries to BlockGetter.
 */
public interface LevelReader extends BlockGetter {
}
