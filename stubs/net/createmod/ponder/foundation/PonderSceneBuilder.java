// Stand-in for Ponder's scene builder: records each step of a storyboard as a readable line.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuilder implements SceneBuilder {
    private final List<StringBuilder> steps = new ArrayList<>();
    private final List<Object> elements = new ArrayList<>();
    private final Map<BlockPos, Object> blockEntities = new HashMap<>();
    private final World world = new World();
    private final Overlay overlay = new Overlay();
    private int time;
    private int texts;

    public static String pos(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    /** The recorded steps, one line each. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (StringBuilder s : steps) out.add(s.toString());
        return out;
    }

    /** Total length of the scene in ticks. */
    public int time() {
        return time;
    }

    @Override
    public StringBuilder step(String text) {
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "[%4d] ", time)).append(text);
        steps.add(line);
        return line;
    }

    @Override
    public void title(String sceneId, String title) {
        step("title " + sceneId + " \"" + title + "\"");
    }

    @Override
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        step("base plate " + basePlateSize + "x" + basePlateSize + " at offset " + xOffset + " " + zOffset);
    }

    @Override
    public void showBasePlate() {
        step("show base plate");
    }

    @Override
    public void idle(int ticks) {
        step("idle " + ticks);
        time += ticks;
    }

    @Override
    public void markAsFinished() {
        step("finished");
    }

    @Override
    public WorldInstructions world() {
        return world;
    }

    @Override
    public OverlayInstructions overlay() {
        return overlay;
    }

    @Override
    public <T> ElementLink<T> link(Class<T> type, T element) {
        elements.add(element);
        return new ElementLink<>(type, elements.size());
    }

    @Override
    public <T> T resolve(ElementLink<T> link) {
        return link.getType().cast(elements.get(link.getId() - 1));
    }

    @Override
    public <T> T blockEntity(BlockPos pos, Class<T> type) {
        Object be = blockEntities.get(pos);
        if (!type.isInstance(be)) {
            try {
                be = type.getConstructor(BlockEntityType.class, BlockPos.class, BlockState.class)
                        .newInstance(null, pos, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot place " + type.getSimpleName() + " in a scene", e);
            }
            blockEntities.put(pos, be);
        }
        return type.cast(be);
    }

    private class World implements WorldInstructions {
        @Override
        public void showSection(Selection selection, Direction fadeInDirection) {
            step("show " + selection + ", moving " + fadeInDirection);
        }

        @Override
        public <T> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier) {
            // Makes a fresh block entity, with a null type and state, when none of that class is
            // at the position; Ponder's scene instead changes only a block entity already in the
            // scene's world and skips the modifier otherwise.
            T be = blockEntity(pos, type);
            modifier.accept(be);
            step("block entity " + type.getSimpleName() + " at " + pos(pos) + ": " + be);
        }
    }

    private class Overlay implements OverlayInstructions {
        @Override
        public TextElementBuilder showText(int duration) {
            return new TextElementBuilder(step("text " + (++texts) + " for " + duration + " ticks:"));
        }

        @Override
        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            return new InputElementBuilder(step("controls for " + duration + " ticks at "
                    + TextElementBuilder.pos(sceneSpace) + " pointing " + direction.name().toLowerCase(Locale.ROOT)));
        }
    }
}
