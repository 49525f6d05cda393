/*
 * Builds Ponder storyboards that show a sequenced-assembly line for three munitions. Each public
 * scene method passes its items, station layout and captions to the private line builder. The
 * builder raises a belt and a row of machines, then goes through the stations twice. The first
 * pass only captions each machine. The second pass moves one belt item through the stations,
 * swapping its look as it goes. A shared text counter ties the caption array to how many stations
 * there are.
 */
package com.miririx.createmilitarysupport.ponder;

import com.miririx.createmilitarysupport.CreateMilitarySupport;
import com.simibubi.create.content.fluids.spout.SpoutBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;
import com.simibubi.create.foundation.ponder.element.BeltItemElement;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Sequenced-assembly storyboards for the munitions. The shared layout lives in
 * one place; only the per-step items and text differ between the three lines.
 */
public final class AssemblyScenes {
    private AssemblyScenes() {
    }

    /**
     * Resolves a namespaced id string such as "create:iron_sheet" through a lookup on
     * BuiltInRegistries, which yields the Item used to build the ItemStacks passed to the line
     * builder.
     */
    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    /**
     * A machine row above a belt: the starting item rides the belt, stalls
     * under each machine for its step, moves on, and the finished item comes
     * out at the end. A null entry in {@code holding} marks a Spout.
     */
    private static void line(SceneBuilder vanilla, SceneBuildingUtil util, String id, String title,
            int width, ItemStack[] holding, ItemStack input, ItemStack incomplete, ItemStack finished,
            int iterations, String[] texts) {
        // Wrapping the plain builder gives access to the Create-specific world calls used below,
        // such as createItemOnBelt, stallBeltItem and moveDeployer.
        CreateSceneBuilder scene = new CreateSceneBuilder(vanilla);
        scene.title(id, title);

        // The number of stations sets the whole layout: the belt runs from x 0 to machines+1 and
        // the stations sit at x 1 to machines. With 3 stations the belt spans x 0..4, so width
        // must be at least machines+2 for the belt to fit on the base plate.
        int machines = holding.length;
        int row = 2;
        int first = 1;
        int last = machines + 1;
        scene.configureBasePlate(0, 0, width);
        scene.showBasePlate();
        scene.idle(10);
        // The belt row at y 1 is shown first so that the stations at y 3 to 4 drop in above an
        // existing belt.
        scene.world().showSection(util.select().fromTo(0, 1, row, last, 1, row), Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(first, 3, row, machines, 4, row), Direction.DOWN);
        scene.idle(15);

        // step is the one cursor into texts. It uses two intro captions, one per station, one for
        // placing the item, one for the result, and one more when iterations is above 1. So texts
        // needs machines+4 or machines+5 entries, or an array index error follows; the Mk-82
        // passes 3+4=7 and the missile 4+5=9.
        int step = 0;
        // Integer division picks the centre station: (3+1)/2=2 is the middle of stations 1..3, and
        // (4+1)/2=2 is the second of four.
        BlockPos middle = new BlockPos((machines + 1) / 2, 3, row);
        scene.overlay().showText(90)
                .text(texts[step++])
                .pointAt(util.vector().blockSurface(middle, Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        // Each idle runs 10 ticks past its caption's display time, so one caption has gone before
        // the next appears.
        scene.idle(100);
        scene.overlay().showText(70)
                .text(texts[step++])
                .pointAt(util.vector().blockSurface(middle, Direction.NORTH))
                .placeNearTarget();
        scene.idle(80);

        // The first pass only explains the stations. Just the non-null holding entries get a
        // right-click hint with the held item; Spout entries get the caption alone.
        for (int i = 0; i < machines; i++) {
            BlockPos machine = new BlockPos(first + i, 3, row);
            if (holding[i] != null) {
                scene.overlay().showControls(util.vector().blockSurface(machine, Direction.NORTH), Pointing.UP, 50)
                        .rightClick()
                        .withItem(holding[i]);
            }
            scene.overlay().showText(70)
                    .text(texts[step++])
                    .pointAt(util.vector().blockSurface(machine, Direction.NORTH))
                    .placeNearTarget()
                    .attachKeyFrame();
            scene.idle(80);
        }

        // x 0 is the belt block before the first station, so the item reaches station 1 under its
        // own movement.
        BlockPos start = new BlockPos(first - 1, 1, row);
        ElementLink<BeltItemElement> item = scene.world().createItemOnBelt(start, Direction.DOWN, input);

        scene.overlay().showText(60)
                .text(texts[step++])
                .pointAt(util.vector().topOf(start))
                .placeNearTarget()
                .attachKeyFrame();

        // The second pass animates each station in turn. A Deployer station takes 15+22+20=57
        // ticks and a Spout station 15+22+8=45, counted from when the item is released.
        for (int i = 0; i < machines; i++) {
            BlockPos machine = new BlockPos(first + i, 3, row);
            // These 15 ticks let the released item travel under the next station before it is
            // stalled there.
            scene.idle(15);
            scene.world().stallBeltItem(item, true);
            if (holding[i] != null) {
                scene.world().moveDeployer(machine, 1F, 20);
                scene.idle(22);
                // Only the last station swaps in the finished stack. For the Mk-82 the iron sheet
                // becomes the incomplete bomb at stations 1 and 2, then the bomb at station 3.
                scene.world().changeBeltItemTo(item, i < machines - 1 ? incomplete : finished);
                scene.world().moveDeployer(machine, -1F, 20);
                scene.idle(20);
            } else {
                // Start the Spout's filling animation.
                scene.world().modifyBlockEntity(machine, SpoutBlockEntity.class,
                        be -> be.processingTicks = 20);
                // Waiting 22 ticks lets the 20 processing ticks run out before the item changes.
                scene.idle(22);
                scene.world().changeBeltItemTo(item, i < machines - 1 ? incomplete : finished);
                scene.idle(8);
            }
            // After the last station the item stays stalled, so the finished stack rests under the
            // last machine where the closing caption points.
            if (i < machines - 1) {
                scene.world().stallBeltItem(item, false);
            }
        }

        // x equals machines here, which is the belt block under the last station and not the
        // belt's end block.
        BlockPos end = new BlockPos(machines, 1, row);
        scene.overlay().showText(80)
                .text(texts[step++])
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(end))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);
        // iterations is only compared with 1, so any value above 1 adds the same red second-pass
        // caption.
        if (iterations > 1) {
            scene.overlay().showText(90)
                    .text(texts[step++])
                    .colored(PonderPalette.RED)
                    .pointAt(util.vector().topOf(end))
                    .placeNearTarget();
            scene.idle(100);
        }
        scene.markAsFinished();
    }

    /**
     * Three stations: Deployer, Spout, Deployer; width 5 fits the belt at x 0..4.
     */
    public static void mk82(SceneBuilder vanilla, SceneBuildingUtil util) {
        line(vanilla, util, "mk82_bomb", "Building the Mk-82 Bomb", 5,
                new ItemStack[] {
                        new ItemStack(item("create:iron_sheet")),
                        null, // the Spout takes no item during sequencing
                        new ItemStack(item("minecraft:redstone"))
                },
                new ItemStack(item("create:iron_sheet")),
                new ItemStack(CreateMilitarySupport.INCOMPLETE_MK82_BOMB.get()),
                new ItemStack(CreateMilitarySupport.MK82_BOMB.get()),
                1,
                new String[] {
                        "Munitions are made by Sequenced Assembly: put the machines above a Mechanical Belt in exactly this order",
                        "Belt and Deployers need rotational power, the Spout needs a pipe with Explosive Compound",
                        "A Deployer holding an Iron Sheet closes the bomb casing",
                        "A Spout fills in 250 mB of Explosive Compound (pipe it in from a tank)",
                        "A Deployer holding Redstone adds the fuze",
                        "Put the starting item on the belt: it stops under every machine for its step",
                        "After the last machine the finished item comes out"
                });
    }

    /**
     * Four stations on a width-6 plate, starting from a brass sheet; the finished stack shows a
     * count of 2.
     */
    public static void heShell(SceneBuilder vanilla, SceneBuildingUtil util) {
        line(vanilla, util, "he_shell", "Building 120mm HE Shells", 6,
                new ItemStack[] {
                        new ItemStack(item("minecraft:gunpowder")),
                        new ItemStack(item("create:iron_sheet")),
                        null,
                        new ItemStack(item("minecraft:redstone"))
                },
                new ItemStack(item("create:brass_sheet")),
                new ItemStack(CreateMilitarySupport.INCOMPLETE_HE_SHELL.get()),
                new ItemStack(CreateMilitarySupport.HE_SHELL.get(), 2),
                1,
                new String[] {
                        "Munitions are made by Sequenced Assembly: put the machines above a Mechanical Belt in exactly this order",
                        "Belt and Deployers need rotational power, the Spout needs a pipe with Explosive Compound",
                        "Gunpowder goes into the brass case as propellant",
                        "An Iron Sheet becomes the projectile",
                        "The Spout fills the projectile with 125 mB of Explosive Compound",
                        "Redstone adds the fuze",
                        "Put the starting item on the belt: it stops under every machine for its step",
                        "After the last machine the finished item comes out"
                });
    }

    /**
     * Passing iterations 2 adds the red caption, which is why this call has a ninth text.
     */
    public static void ballisticMissile(SceneBuilder vanilla, SceneBuildingUtil util) {
        line(vanilla, util, "ballistic_missile", "Building a Ballistic Missile", 6,
                new ItemStack[] {
                        new ItemStack(item("create:precision_mechanism")),
                        null,
                        new ItemStack(item("minecraft:blaze_powder")),
                        new ItemStack(item("create:iron_sheet"))
                },
                new ItemStack(item("minecraft:iron_block")),
                new ItemStack(CreateMilitarySupport.INCOMPLETE_BALLISTIC_MISSILE.get()),
                new ItemStack(CreateMilitarySupport.BALLISTIC_MISSILE.get()),
                2,
                new String[] {
                        "Munitions are made by Sequenced Assembly: put the machines above a Mechanical Belt in exactly this order",
                        "Belt and Deployers need rotational power, the Spout needs a pipe with Explosive Compound",
                        "A Precision Mechanism is the guidance system",
                        "The warhead takes 500 mB of Explosive Compound",
                        "Blaze Powder is the rocket propellant",
                        "An Iron Sheet closes the hull",
                        "Put the starting item on the belt: it stops under every machine for its step",
                        "After the last machine the finished item comes out",
                        "This one needs two full passes: send the unfinished item through the line a second time"
                });
    }
}
