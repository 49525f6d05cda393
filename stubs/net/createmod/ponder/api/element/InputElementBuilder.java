// Stand-in for Ponder's input hint builder: each call adds to the recorded controls step.
package net.createmod.ponder.api.element;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Appends text to the shared step line rather than building an on-screen hint, unlike Ponder.
 */
public class InputElementBuilder {
    private final StringBuilder line;

    public InputElementBuilder(StringBuilder line) {
        this.line = line;
    }

    public static String item(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return "nothing";
        return stack.m_41613_() + " x " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
    }

    public InputElementBuilder rightClick() {
        line.append(", right-click");
        return this;
    }

    public InputElementBuilder withItem(ItemStack stack) {
        line.append(", with ").append(item(stack));
        return this;
    }
}
