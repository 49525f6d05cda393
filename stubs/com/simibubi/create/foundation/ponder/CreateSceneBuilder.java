// Stand-in for Create's CreateSceneBuilder: Ponder's scene builder plus kinetic, belt and deployer steps.
package com.simibubi.create.foundation.ponder;

import java.util.Locale;
import java.util.function.Consumer;

import com.simibubi.create.foundation.ponder.element.BeltItemElement;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class CreateSceneBuilder implements SceneBuilder {
    private final SceneBuilder scene;
    private final WorldInstructions world;

    public CreateSceneBuilder(SceneBuilder scene) {
        this.scene = scene;
        this.world = new WorldInstructions();
    }

    @Override public void title(String sceneId, String title) { scene.title(sceneId, title); }

    @Override public void configureBasePlate(int x, int z, int size) { scene.configureBasePlate(x, z, size); }

    @Override public void showBasePlate() { scene.showBasePlate(); }

    @Override public void idle(int ticks) { scene.idle(ticks); }

    @Override public void markAsFinished() { scene.markAsFinished(); }

    @Override public WorldInstructions world() { return world; }

    @Override public OverlayInstructions overlay() { return scene.overlay(); }

    @Override public StringBuilder step(String text) { return scene.step(text); }

    @Override public <T> ElementLink<T> link(Class<T> type, T element) { return scene.link(type, element); }

    @Override public <T> T resolve(ElementLink<T> link) { return scene.resolve(link); }

    @Override public <T> T blockEntity(BlockPos pos, Class<T> type) { return scene.blockEntity(pos, type); }

    public class WorldInstructions implements SceneBuilder.WorldInstructions {
        @Override
        public void showSection(Selection selection, Direction fadeInDirection) {
            scene.world().showSection(selection, fadeInDirection);
        }

        @Override
        public <T> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier) {
            scene.world().modifyBlockEntity(pos, type, modifier);
        }

        public void setKineticSpeed(Selection selection, float speed) {
            // Only logs a step here; Create's version also sets the speed of the kinetic blocks in
            // the selection.
            step(String.format(Locale.ROOT, "kinetic speed %.1f rpm: %s", speed, selection));
        }

        public ElementLink<BeltItemElement> createItemOnBelt(BlockPos beltLocation, Direction insertionSide, ItemStack stack) {
            // Only makes a linked element and logs a step; Create's version puts the item onto the
            // belt in the scene.
            ElementLink<BeltItemElement> link = link(BeltItemElement.class, new BeltItemElement(stack));
            step("belt item " + link.getId() + " put on the belt at " + PonderSceneBuilder.pos(beltLocation)
                    + " from " + insertionSide + ": " + InputElementBuilder.item(stack));
            return link;
        }

        public void stallBeltItem(ElementLink<BeltItemElement> link, boolean stalled) {
            resolve(link).setStalled(stalled);
            step("belt item " + link.getId() + (stalled ? " stalled" : " moves on"));
        }

        public void changeBeltItemTo(ElementLink<BeltItemElement> link, ItemStack newStack) {
            BeltItemElement item = resolve(link);
            String before = InputElementBuilder.item(item.getStack());
            item.setStack(newStack);
            step("belt item " + link.getId() + " changes from " + before + " to " + InputElementBuilder.item(newStack));
        }

        public void moveDeployer(BlockPos deployerPos, float distance, int duration) {
            // Only logged here; Create's version animates the deployer head.
            step(String.format(Locale.ROOT, "deployer at %s %s by %.1f over %d ticks", PonderSceneBuilder.pos(deployerPos),
                    distance >= 0 ? "extends" : "retracts", Math.abs(distance), duration));
        }
    }
}
