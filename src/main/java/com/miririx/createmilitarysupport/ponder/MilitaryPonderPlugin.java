/*
 * Registers this mod's Ponder storyboards by linking item ids to scene methods in AssemblyScenes
 * and MilitaryScenes. Each storyboard id equals the id that its scene method passes to title.
 */
package com.miririx.createmilitarysupport.ponder;

import com.miririx.createmilitarysupport.CreateMilitarySupport;
import com.miririx.createmilitarysupport.ModBlocks;
import com.miririx.createmilitarysupport.ModFluids;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class MilitaryPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        // Ponder uses this mod id as the namespace for the ids registered below.
        return CreateMilitarySupport.MODID;
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // forComponents lists every item whose Ponder view opens the storyboard, so both the mast
        // item and the walkie-talkie show the radio mast scene.
        helper.forComponents(ModBlocks.RADIO_MAST_ITEM.getId(), CreateMilitarySupport.WALKIE_TALKIE.getId())
                .addStoryBoard("radio_mast", MilitaryScenes::radioMast);

        // Incomplete ids are listed too, so the assembly scene can also be opened from a
        // half-built item.
        helper.forComponents(CreateMilitarySupport.MK82_BOMB.getId(),
                        CreateMilitarySupport.INCOMPLETE_MK82_BOMB.getId())
                .addStoryBoard("mk82_bomb", AssemblyScenes::mk82);

        helper.forComponents(CreateMilitarySupport.HE_SHELL.getId(),
                        CreateMilitarySupport.INCOMPLETE_HE_SHELL.getId())
                .addStoryBoard("he_shell", AssemblyScenes::heShell);

        helper.forComponents(CreateMilitarySupport.BALLISTIC_MISSILE.getId(),
                        CreateMilitarySupport.INCOMPLETE_BALLISTIC_MISSILE.getId())
                .addStoryBoard("ballistic_missile", AssemblyScenes::ballisticMissile);

        // MK82_BOMB also appears in the mk82 and munitions_depot groups, so that item lists three
        // storyboards; HE_SHELL and BALLISTIC_MISSILE each list two.
        helper.forComponents(ModFluids.EXPLOSIVE_BUCKET.getId(),
                        CreateMilitarySupport.MK82_BOMB.getId(),
                        CreateMilitarySupport.HE_SHELL.getId(),
                        CreateMilitarySupport.BALLISTIC_MISSILE.getId())
                .addStoryBoard("explosive_compound", MilitaryScenes::explosiveCompound);

        helper.forComponents(ModBlocks.MUNITIONS_DEPOT_ITEM.getId(),
                        CreateMilitarySupport.MK82_BOMB.getId())
                .addStoryBoard("munitions_depot", MilitaryScenes::munitionsDepot);
    }
}
