/*
 * Builds three standalone Ponder storyboards on a 5-wide base plate: a kinetic radio mast, a
 * munitions depot with a block dropped onto it, and a basin-and-mixer setup. Each method wraps the
 * plain builder, shows blocks from the bottom up, then alternates captions with idle waits before
 * it marks the scene finished. The scenes share no state and are reached only through the plugin's
 * registrations.
 */
package com.miririx.createmilitarysupport.ponder;

import com.miririx.createmilitarysupport.CreateMilitarySupport;
import com.miririx.createmilitarysupport.ModFluids;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fluids.FluidStack;

/**
 * Ponder scenes for the radio mast, the munitions depot and the explosive
 * compound.
 */
public final class MilitaryScenes {
    private MilitaryScenes() {
    }

    // lang-key: radio_mast
    public static void radioMast(SceneBuilder vanilla, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(vanilla);
        scene.title("radio_mast", "Radio Coverage for Strike Calls");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        BlockPos motor = new BlockPos(2, 1, 2);
        BlockPos mast = new BlockPos(2, 2, 2);
        // The selection covers both the motor and the mast, so one speed call turns the two
        // together.
        Selection kinetics = util.select().fromTo(2, 1, 2, 2, 2, 2);

        scene.world().showSection(util.select().position(motor), Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(util.select().position(mast), Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .text("Inside the range of a Radio Mast, your walkie-talkie can draw ordnance from a supplied Munitions Depot")
                .pointAt(util.vector().topOf(mast))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // 16 and later 64 show the same blocks at two speeds, so the range caption has a change to
        // point at.
        scene.world().setKineticSpeed(kinetics, 16);
        scene.overlay().showText(80)
                .text("The mast needs rotational force from below and adds stress to the network")
                .pointAt(util.vector().blockSurface(motor, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // Only the speed changes here. The scene draws no range, so the caption carries that claim
        // alone.
        scene.world().setKineticSpeed(kinetics, 64);
        scene.overlay().showText(90)
                .text("The faster it spins, the larger its radio range. Engineer's Goggles show the current range")
                .colored(PonderPalette.FAST)
                .pointAt(util.vector().topOf(mast))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        scene.overlay().showText(90)
                .text("If the network is overstressed or stops, the mast goes silent: you then have to carry your own ordnance")
                .colored(PonderPalette.RED)
                .pointAt(util.vector().topOf(mast))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }

    // lang-key: munitions_depot
    public static void munitionsDepot(SceneBuilder vanilla, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(vanilla);
        scene.title("munitions_depot", "Supplying Airstrikes");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        BlockPos depot = new BlockPos(2, 1, 2);
        // The block above the depot is hidden at first and shown later, when the caption about
        // logistics inputs points at it.
        BlockPos chute = new BlockPos(2, 2, 2);

        scene.world().showSection(util.select().position(depot), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .text("The Munitions Depot stores Mk-82 bombs and 120mm HE shells for your fire missions")
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The hint shows the Mk-82 bomb item, matching the hand-loading caption that follows.
        scene.overlay().showControls(util.vector().topOf(depot), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(CreateMilitarySupport.MK82_BOMB.get()));
        scene.overlay().showText(70)
                .text("Right-click it with bombs to load them by hand")
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget();
        scene.idle(80);

        scene.world().showSection(util.select().position(chute), Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(90)
                .text("Any Create logistics can fill it: belts, funnels, chutes, pipes for fuel, or trains")
                .pointAt(util.vector().blockSurface(chute, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        // This step and the comparator step only add captions; no ordnance is moved in the world.
        scene.overlay().showText(100)
                .text("Every mission takes its ordnance (three bombs or one shell by default) from the nearest depot within radio range of a Radio Mast")
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(depot))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(110);

        scene.overlay().showText(80)
                .text("A comparator reads how full the depot is, so resupply can be automated")
                .pointAt(util.vector().blockSurface(depot, Direction.NORTH))
                .placeNearTarget();
        scene.idle(90);

        scene.markAsFinished();
    }

    // lang-key: explosive_compound
    public static void explosiveCompound(SceneBuilder vanilla, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(vanilla);
        scene.title("explosive_compound", "Mixing Explosive Compound");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(10);

        BlockPos basin = new BlockPos(2, 1, 2);
        BlockPos mixer = new BlockPos(2, 3, 2);

        scene.world().showSection(util.select().position(basin), Direction.DOWN);
        scene.idle(10);
        // This selection shows y 3 and y 4 above the basin; y 2 stays hidden. The same two blocks
        // get the speed changes later.
        scene.world().showSection(util.select().fromTo(2, 3, 2, 2, 4, 2), Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .text("Explosive Compound is mixed in a Basin by a Mechanical Mixer: no heat needed")
                .pointAt(util.vector().blockSurface(mixer, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The stack count of 3 and the single item in the next hint match the quantities in the
        // caption below.
        scene.overlay().showControls(util.vector().topOf(basin), Pointing.DOWN, 40).rightClick()
                .withItem(new ItemStack(Items.f_42403_, 3));
        scene.idle(45);
        scene.overlay().showControls(util.vector().topOf(basin), Pointing.DOWN, 40).rightClick()
                .withItem(new ItemStack(Items.f_42413_));
        scene.overlay().showText(70)
                .text("Put in 3 Gunpowder and 1 Coal (or Charcoal)")
                .pointAt(util.vector().blockSurface(basin, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);

        // The mixer spins for 40 ticks before the output appears, so the fluid follows visible
        // mixing.
        scene.world().setKineticSpeed(util.select().fromTo(2, 3, 2, 2, 4, 2), 64);
        scene.idle(40);
        // Put the mixed fluid into the basin's output tank.
        scene.world().modifyBlockEntity(basin, BasinBlockEntity.class,
                b -> b.getTanks().getSecond().getPrimaryHandler()
                        .setFluid(new FluidStack(ModFluids.EXPLOSIVE.get(), 250)));
        // The 250 mB in this caption matches the FluidStack amount set just above.
        scene.overlay().showText(70)
                .text("Out come 250 mB of Explosive Compound")
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().blockSurface(basin, Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);

        // The mixer is stopped before the extraction hint, so the last step shows an idle basin
        // being emptied.
        scene.world().setKineticSpeed(util.select().fromTo(2, 3, 2, 2, 4, 2), 0);
        scene.overlay().showControls(util.vector().topOf(basin), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(Items.f_42446_));
        scene.overlay().showText(90)
                .text("Pump it out of the Basin with a pipe into a tank for your Spouts, or scoop it up with a bucket")
                .pointAt(util.vector().blockSurface(basin, Direction.WEST))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }
}
