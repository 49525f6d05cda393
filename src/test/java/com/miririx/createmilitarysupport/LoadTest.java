/*
 * Checks startup and configs: boot log lines for registrations, client hooks and the network
 * channel, the creative tab order, and the server and client config files. Config values are read
 * from disk after start and edited with config commands, whose effect shows both in mast stress
 * output and in the file itself. The last test writes a version 1 server file before creating a
 * world and checks which values migration resets and which it keeps.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Jobs 1-3: loading, the creative tab, the configs. */
class LoadTest {
    @Test
    void loadRegistersEverything() {
        TestGame.start();
        String log = Launcher.bootLog;
        // Entries ending in ': ' check only the count, not the names.
        for (String line : List.of("constructed @Mod com.miririx.createmilitarysupport.CreateMilitarySupport",
                "registered 1 fluid_type: explosive_compound", "registered 3 block: ",
                "registered 2 fluid: explosive_compound, flowing_explosive_compound",
                "registered 23 item: ", "registered 2 block_entity_type: munitions_depot, radio_mast",
                "registered 1 menu: munitions_depot", "registered 30 sound_event: ",
                "registered 1 creative_mode_tab: military_support", "config createmilitarysupport-client.toml loaded",
                "block entity renderer for createmilitarysupport:radio_mast",
                "item colour for createmilitarysupport:red_gunpowder: layer 0 ffe8463c",
                "menu screen for createmilitarysupport:munitions_depot", "ponder plugins: 1",
                "stress impact registered for createmilitarysupport:radio_mast",
                "network channel createmilitarysupport:main", "subscriber TargetMarkers on the FORGE bus"))
            assertTrue(log.contains(line), line);
    }

    @Test
    void tabListsTheNineEntriesInOrder() {
        TestGame.start();
        String tab = TestGame.run("tab");
        assertEquals(List.of("walkie_talkie", "red_gunpowder", "smoke_grenade", "mk82_bomb", "he_shell",
                "ballistic_missile", "radio_mast", "munitions_depot", "explosive_compound_bucket"),
                tab.lines().skip(1).map(l -> l.strip().replace("createmilitarysupport:", "")).toList());
    }

    @Test
    void configFilesHoldDefaultsAndEditsChangeBehaviour() throws Exception {
        TestGame.start();
        Path server = TestGame.RUN.resolve("world/serverconfig/createmilitarysupport-server.toml");
        String file = Files.readString(server);
        // Default blast power and config version 5 are written on first start.
        assertTrue(file.contains("blastPower = 21.6") && file.contains("configVersion = 5"), file);
        assertTrue(Files.readString(TestGame.RUN.resolve("config/createmilitarysupport-client.toml")).contains("cameraShake"));
        TestGame.run("setblock 3 64 3 radio_mast");
        // Spinning the mast at speed 10 reports the configured stress impact per rpm, 8 by
        // default.
        assertTrue(TestGame.run("spin 3 64 3 10").contains("stress impact 8.00 su/rpm"));
        TestGame.run("config server mastStressImpact 16");
        assertTrue(TestGame.run("spin 3 64 3 10").contains("stress impact 16.00 su/rpm"));
        // The config command also rewrites the file on disk.
        assertTrue(Files.readString(server).contains("mastStressImpact = 16"));
    }

    @Test
    void oldServerFileIsMigratedToVersionFive() throws Exception {
        // Deleting the world makes the written version 1 file the only server config when newWorld
        // runs.
        TestGame.deleteAll(TestGame.RUN.resolve("world"));
        Path server = TestGame.RUN.resolve("world/serverconfig/createmilitarysupport-server.toml");
        Files.createDirectories(server.getParent());
        Files.writeString(server, "configVersion = 1\nblastPower = 30.0\ntankBlastPower = 20.0\nrequireRadioMast = true\n"
                + "depotRange = 50.0\nnavalBlastPower = 10.0\nmastStressImpact = 12.0\n");
        Launcher.newWorld();
        // Migration resets blastPower 30 to 21.6, tankBlastPower 20 to 10, requireRadioMast to
        // false, depotRange 50 to 24 and navalBlastPower 10 to 40.6, while mastStressImpact 12 is
        // kept.
        assertEquals(21.6, ServerConfig.BLAST_POWER.get());
        assertEquals(10.0, ServerConfig.TANK_BLAST_POWER.get());
        assertEquals(false, ServerConfig.requireRadioMast());
        assertEquals(24.0, ServerConfig.depotRange());
        assertEquals(40.6, ServerConfig.NAVAL_BLAST_POWER.get());
        assertEquals(12.0, ServerConfig.mastStress());
        // The migrated file is rewritten at version 5.
        assertTrue(Files.readString(server).contains("configVersion = 5"));
    }
}
