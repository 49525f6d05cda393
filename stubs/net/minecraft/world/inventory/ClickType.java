// Stand-in for the game's ClickType: how a slot was clicked.
package net.minecraft.world.inventory;

/**
 * The game also has swap, clone, throw, quick-craft and pickup-all.
 */
public enum ClickType {
    PICKUP, QUICK_MOVE
}
