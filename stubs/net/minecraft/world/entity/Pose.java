// Stand-in for the game's Pose: an entity's body pose, which picks its dimensions.
package net.minecraft.world.entity;

/**
 * Only two poses here; the game also has sleeping, swimming and others.
 */
public enum Pose { STANDING, CROUCHING }
