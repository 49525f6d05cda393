// Stand-in for the game's CreativeModeTab: title, icon and the display-items generator, built on demand.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return title; }

    /**
     * The supplier runs on every call here; the game runs it once and keeps the stack it gives.
     */
    public ItemStack m_40787_() { return icon == null ? ItemStack.f_41583_ : icon.get(); }

    /** Internal: runs the generator and returns the displayed stacks in order. */
    public List<ItemStack> buildContents() {
        List<ItemStack> out = new ArrayList<>();
        // Stacks are added here without any check; the game rejects a stack whose count is not
        // one, and a stack added twice.
        if (generator != null) generator.m_257865_(new ItemDisplayParameters(), out::add);
        return out;
    }

    public static class ItemDisplayParameters {}

    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }

    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output out);
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        public Builder m_257941_(Component title) { this.title = title; return this; }

        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }

        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
