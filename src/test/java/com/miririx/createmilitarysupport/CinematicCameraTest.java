package com.miririx.createmilitarysupport;

import org.junit.jupiter.api.Test;

class CinematicCameraTest {
    @Test
    void debug() {
        TestGame.start();
        TestGame.run("fill 60 48 -60 130 62 100 water");
        var l = standin.Launcher.level;
        System.err.println("DBG h=" + l.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 75, 20)
            + " fl=" + l.m_6425_(new net.minecraft.core.BlockPos(75, 62, 20)).m_205070_(net.minecraft.tags.FluidTags.f_13131_)
            + " site=" + SubSite.find(l, new net.minecraft.world.phys.Vec3(0.5, 64, 12.87), new net.minecraft.world.phys.Vec3(0.5, 64, 0.5)));
    }
}
