// Stand-in for Ponder's SceneBuilder: the steps of a scene; this stand-in records each as a line.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public interface SceneBuilder {
    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void showBasePlate();

    void idle(int ticks);

    void markAsFinished();

    WorldInstructions world();

    OverlayInstructions overlay();

    /** Internal: records one step at the scene's current time; later calls of a builder extend it. */
    StringBuilder step(String text);

    /** Internal: places an element in the scene and returns its link. */
    <T> ElementLink<T> link(Class<T> type, T element);

    /** Internal: the element behind a link. */
    <T> T resolve(ElementLink<T> link);

    /** Internal: the scene's block entity of that class at the position, made on first use. */
    <T> T blockEntity(BlockPos pos, Class<T> type);

    interface WorldInstructions {
        void showSection(Selection selection, Direction fadeInDirection);

        <T> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier);
    }

    interface OverlayInstructions {
        TextElementBuilder showText(int duration);

        InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration);
    }
}
