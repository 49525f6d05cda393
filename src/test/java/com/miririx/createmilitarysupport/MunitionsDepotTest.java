/*
 * Exercises the munitions depot block entity: loading ammo by hand, its screen and slots, pipe and
 * funnel insertion of fuel and items, the comparator signal, saving, and the take and fuel rules
 * called directly. depot places the block at 0 64 3, aims the player at it and returns the block
 * entity for direct calls. The first test is one long session in which each step relies on the
 * stock left by the step before.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 6: the munitions depot. */
class MunitionsDepotTest {
    private static final String AT = " 0 64 3";

    private static MunitionsDepotBlockEntity depot() {
        // Aiming at the block centre makes later use commands hit the depot.
        TestGame.run("setblock" + AT + " munitions_depot", "look 0.5 64.5 3.5");
        return (MunitionsDepotBlockEntity) Launcher.level.m_7702_(new BlockPos(0, 64, 3));
    }

    private static void assertHas(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " in\n" + out);
    }

    @Test
    void depotLoadsOpensTakesFuelCountsAndSaves() {
        TestGame.start();
        depot();
        String out = TestGame.run("give mk82_bomb 8", "hold mk82_bomb", "use", "inv", "screen", "comparator" + AT);
        // Using a held stack of 8 bombs moves all of it in, emptying the hand, and the comparator
        // reads 1.
        assertHas(out, "used block createmilitarysupport:munitions_depot: CONSUME", "no screen open", "comparator 0 64 3: 1");
        assertFalse(out.contains("slot 0 (held)"), out);

        // Stone is not ammo, so using it opens the screen, which lists 8 bombs and the 3 held
        // stone.
        out = TestGame.run("give stone 3", "hold stone", "use", "screen");
        assertHas(out, "text \"MK-82 8\" at 133,96 colour FFE6F1F1", "text \"HE 0\" at 185,96 colour FFE0B04A",
                "text \"SLBM 0\" at 219,96 colour FFE0B04A", "text \"Inventory\" at 133,110",
                "slot 0 at 133,54: 8 createmilitarysupport:mk82_bomb", "slot 45 at 133,178: 3 minecraft:stone");
        out = TestGame.run("move 230 98", "screen", "fills 0 0 427 240");
        // Hovering over the empty fuel gauge shows no tooltip and draws none of that colour.
        assertFalse(out.contains("tooltip") || out.contains("FF0A1014"), out);

        // Lava is refused under the default fuel list, shells enter through the funnel and stone
        // does not.
        out = TestGame.run("config server fuelPerStrike 3000", "insert" + AT + " lava 9000",
                "insert" + AT + " water 100", "insert" + AT + " he_shell 5", "insert" + AT + " stone 5", "tick", "screen");
        assertHas(out, "pipe: 0 of 9000 mB lava", "funnel: 5 of 5 he_shell accepted", "funnel: 0 of 5 stone");
        // Once water is listed by tag, 8000 of 9000 mB fit, filling the tank, so the further 10 mB
        // of water and of lava are both refused.
        out = TestGame.run("config server fuelFluids [\"minecraft:lava\", \"#minecraft:water\"]",
                "insert" + AT + " water 9000", "insert" + AT + " water 10", "insert" + AT + " lava 10", "tick", "screen",
                "fills 222 95 294 103");
        assertHas(out, "pipe: 8000 of 9000 mB water accepted", "pipe: 0 of 10 mB water", "pipe: 0 of 10 mB lava",
                "text \"HE 5\"", "screen fill 223,96 293,102 colour FFE0B04A",
                "tooltip at 230,98: Fuel: 8000 / 8000 mB (3000 mB per strike)");

        // Only 264 of 300 bombs fit on top of the 8 loaded by hand, 272 in all, and the comparator
        // rises to 14.
        out = TestGame.run("insert" + AT + " mk82_bomb 300", "comparator" + AT);
        assertHas(out, "funnel: 264 of 300", "comparator 0 64 3: 14");
        // Shift-clicking two depot slots moves 16 bombs each into the player inventory, and the
        // comparator drops to 12.
        out = TestGame.run("click 141 62 shift", "click 177 62 shift", "comparator" + AT, "screen");
        assertHas(out, "comparator 0 64 3: 12", "slot 53 at 277,178: 16 createmilitarysupport:mk82_bomb",
                "slot 52 at 259,178: 16 createmilitarysupport:mk82_bomb");
        // Shift-clicking a player slot sends 16 bombs back into depot slot 0 before the screen
        // closes and the depot is saved.
        out = TestGame.run("click 277 182 shift", "screen", "key esc", "save" + AT);
        assertHas(out, "slot 0 at 133,54: 16 createmilitarysupport:mk82_bomb",
                "screen closed", "Fuel:{FluidName:\"minecraft:water\",Amount:8000}", "Slot:1,id:\"createmilitarysupport:he_shell\",Count:5b");
        // The text after saved: must equal the text after read back:, so the save reads back
        // unchanged.
        String[] saved = out.substring(out.indexOf("saved: ")).split("\n");
        assertEquals(saved[0].substring(7), saved[1].substring("read back: ".length()));
    }

    @Test
    void onlyBombsShellsAndMissilesAreAmmo() {
        TestGame.start();
        assertTrue(MunitionsDepotBlockEntity.isAmmo(new ItemStack(CreateMilitarySupport.BALLISTIC_MISSILE.get())));
        assertFalse(MunitionsDepotBlockEntity.isAmmo(new ItemStack(Launcher.item("smoke_grenade"))));
        assertFalse(MunitionsDepotBlockEntity.isAmmo(new ItemStack(Launcher.item("stone"))));
    }

    @Test
    void takeWalksSlotsUntilTheRequestIsMet() {
        TestGame.start();
        MunitionsDepotBlockEntity d = depot();
        d.items.insertItem(0, new ItemStack(CreateMilitarySupport.MK82_BOMB.get(), 5), false);
        d.items.insertItem(1, new ItemStack(CreateMilitarySupport.HE_SHELL.get(), 4), false);
        d.items.insertItem(2, new ItemStack(CreateMilitarySupport.MK82_BOMB.get(), 3), false);
        // Taking 6 empties the 5 bombs in slot 0, skips the shells in slot 1 and takes 1 from slot
        // 2, leaving 2.
        d.takeBombs(6);
        assertEquals(0, d.items.getStackInSlot(0).m_41613_());
        assertEquals(4, d.shells());
        assertEquals(2, d.bombs());
        // Asking for 9 when only 2 remain takes both and stops at 0.
        d.takeBombs(9);
        assertEquals(0, d.bombs());
    }

    @Test
    void fuelMatchesIdsAndTagsFromTheConfig() {
        TestGame.start();
        // Lava is not fuel until the config lists it.
        assertFalse(Logistics.isFuel(new FluidStack(Fluids.f_76195_, 100)));
        // An invalid id in the list does not stop the valid entry after it from matching.
        TestGame.run("config server fuelFluids [\"bad id!\", \"minecraft:lava\"]");
        assertTrue(Logistics.isFuel(new FluidStack(Fluids.f_76195_, 100)));
        assertFalse(Logistics.isFuel(new FluidStack(Fluids.f_76193_, 100)));
        assertFalse(Logistics.isFuel(FluidStack.EMPTY));
        // A tag entry replaces the list: f_76192_ matches #minecraft:water while lava no longer
        // counts.
        TestGame.run("config server fuelFluids [\"#minecraft:water\"]");
        assertTrue(Logistics.isFuel(new FluidStack(Fluids.f_76192_, 100)));
        assertFalse(Logistics.isFuel(new FluidStack(Fluids.f_76195_, 100)));
    }
}
