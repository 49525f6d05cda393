// Stand-in for Ponder's text window builder: each call adds to the recorded text step.
package net.createmod.ponder.api.element;

import java.util.Locale;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

/**
 * Each call appends a phrase to the shared step line rather than configuring a text window in the
 * scene, unlike Ponder.
 */
public class TextElementBuilder {
    private final StringBuilder line;

    public TextElementBuilder(StringBuilder line) {
        this.line = line;
    }

    public static String pos(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    public TextElementBuilder text(String text) {
        line.append(" \"").append(text).append('"');
        return this;
    }

    public TextElementBuilder pointAt(Vec3 vec) {
        line.append(" pointing at ").append(pos(vec));
        return this;
    }

    public TextElementBuilder placeNearTarget() {
        line.append(", near target");
        return this;
    }

    public TextElementBuilder attachKeyFrame() {
        line.append(", key frame");
        return this;
    }

    public TextElementBuilder colored(PonderPalette color) {
        line.append(", colour ").append(color.name().toLowerCase(Locale.ROOT))
                .append(String.format(Locale.ROOT, " #%06X", color.getColor() & 0xFFFFFF));
        return this;
    }
}
