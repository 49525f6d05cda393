/*
 * Mod entry point that declares every item, the creative tab and their deferred registers as
 * static fields, then attaches them to the mod event bus when the constructor runs. Items are
 * created lazily: each RegistryObject holds only a supplier until Forge fires the register event,
 * so other classes read them through get() after registration. The constructor also installs the
 * server config with its migration hook, schedules network setup, hooks server-side game events,
 * and hands off to the client initializer only on a client install.
 */
package com.miririx.createmilitarysupport;

import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(CreateMilitarySupport.MODID)
public class CreateMilitarySupport {
    public static final String MODID = "createmilitarysupport";

    /**
     * Both registers only collect suppliers here; nothing reaches the game registries until
     * register(bus) is called in the constructor.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);

    public static final RegistryObject<WalkieTalkieItem> WALKIE_TALKIE = ITEMS.register(
            "walkie_talkie", () -> new WalkieTalkieItem(new Item.Properties().m_41487_(1)));
    /**
     * Every entry built by simple is a plain Item with no behaviour of its own; the second
     * argument is the stack size handed to its properties, for example 16 for the smoke grenade
     * and 1 for each visual model.
     */
    public static final RegistryObject<Item> HAILSTORM_VISUAL = simple("hailstorm_visual", 1);
    public static final RegistryObject<Item> BOMB_VISUAL = simple("bomb_visual", 1);
    public static final RegistryObject<Item> SMOKE_GRENADE_VISUAL = simple("smoke_grenade", 16);

    public static final RegistryObject<Item> RED_GUNPOWDER = simple("red_gunpowder", 64);
    public static final RegistryObject<Item> MK82_BOMB = simple("mk82_bomb", 16);
    public static final RegistryObject<Item> HE_SHELL = simple("he_shell", 16);
    public static final RegistryObject<Item> BALLISTIC_MISSILE = simple("ballistic_missile", 1);
    public static final RegistryObject<Item> SUB_HULL_VISUAL = simple("sub_hull_visual", 1);
    public static final RegistryObject<Item> SUB_HATCH_VISUAL = simple("sub_hatch_visual", 1);
    public static final RegistryObject<Item> SUB_PROPELLER_VISUAL = simple("sub_propeller_visual", 1);
    public static final RegistryObject<Item> MISSILE_VISUAL = simple("missile_visual", 1);
    public static final RegistryObject<Item> TANK_HULL_VISUAL = simple("tank_hull_visual", 1);
    public static final RegistryObject<Item> TANK_TURRET_VISUAL = simple("tank_turret_visual", 1);
    public static final RegistryObject<Item> TANK_GUN_VISUAL = simple("tank_gun_visual", 1);

    /**
     * These are Create sequenced assembly items for the walkie-talkie, bomb, shell and missile,
     * left at default properties.
     */
    public static final RegistryObject<SequencedAssemblyItem> INCOMPLETE_WALKIE_TALKIE = ITEMS.register(
            "incomplete_walkie_talkie", () -> new SequencedAssemblyItem(new Item.Properties()));
    public static final RegistryObject<SequencedAssemblyItem> INCOMPLETE_MK82_BOMB = ITEMS.register(
            "incomplete_mk82_bomb", () -> new SequencedAssemblyItem(new Item.Properties()));
    public static final RegistryObject<SequencedAssemblyItem> INCOMPLETE_HE_SHELL = ITEMS.register(
            "incomplete_he_shell", () -> new SequencedAssemblyItem(new Item.Properties()));
    public static final RegistryObject<SequencedAssemblyItem> INCOMPLETE_BALLISTIC_MISSILE = ITEMS.register(
            "incomplete_ballistic_missile", () -> new SequencedAssemblyItem(new Item.Properties()));

    public static final RegistryObject<Item> RADIO_MAST_HEAD = simple("radio_mast_head", 64);

    /**
     * Registers the name under the mod namespace and returns the handle; the Item itself is only
     * built when the register event runs.
     */
    private static RegistryObject<Item> simple(String name, int stackSize) {
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41487_(stackSize)));
    }

    /**
     * Creative tabs live in their own vanilla registry, so they need a separate deferred register
     * keyed by that registry.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    public static final RegistryObject<CreativeModeTab> SUPPORT_TAB = TABS.register(
            "military_support", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MODID))
                    .m_257737_(() -> WALKIE_TALKIE.get().m_7968_())
                    .m_257501_((params, out) -> {
                        // The contents lambda runs only when the tab is filled, after
                        // registration, so it can read blocks and fluids from ModBlocks and
                        // ModFluids through get(); entries appear in exactly this order, and
                        // anything not listed, such as the visuals and incomplete parts, stays out
                        // of the tab.
                        out.m_246326_(WALKIE_TALKIE.get());
                        out.m_246326_(RED_GUNPOWDER.get());
                        out.m_246326_(SMOKE_GRENADE_VISUAL.get());
                        out.m_246326_(MK82_BOMB.get());
                        out.m_246326_(HE_SHELL.get());
                        out.m_246326_(BALLISTIC_MISSILE.get());
                        out.m_246326_(ModBlocks.RADIO_MAST_ITEM.get());
                        out.m_246326_(ModBlocks.MUNITIONS_DEPOT_ITEM.get());
                        out.m_246326_(ModFluids.EXPLOSIVE_BUCKET.get());
                    }).m_257652_());

    public CreateMilitarySupport() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Server settings are registered as a SERVER config, and migrate is hooked to both loading
        // and reloading so it runs every time the file is read.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        bus.addListener((ModConfigEvent.Loading e) -> ServerConfig.migrate(e));
        bus.addListener((ModConfigEvent.Reloading e) -> ServerConfig.migrate(e));
        // Every register gets the same mod bus; without its register(bus) call a DeferredRegister
        // stays empty and its RegistryObjects fail on get().
        ModFluids.register(bus);
        ModBlocks.register(bus);
        DepotMenu.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        ModSounds.SOUNDS.register(bus);
        // enqueueWork defers network registration to the main thread after the parallel common
        // setup, rather than running it on a loader worker thread.
        bus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(SupportNetwork::register));

        // These listeners go on the game-wide Forge bus, not the mod bus, because they react to
        // in-game events; Logistics is cleared each time a server stops.
        MinecraftForge.EVENT_BUS.addListener(TargetMarkers::tick);
        MinecraftForge.EVENT_BUS.addListener(StrikeDamage::detonate);
        MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> Logistics.clear());

        // The distribution check keeps the client class, and the client-only game classes it
        // references, from loading on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CreateMilitarySupportClient.init(bus);
        }
    }
}
