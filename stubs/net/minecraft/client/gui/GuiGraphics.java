// Stand-in for the game's GuiGraphics: records texts, fills, blits and items instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(String text, float x, float y, int colour, boolean shadow, float scale, boolean clipped) {}
    public record Fill(float x0, float y0, float x1, float y1, int colour, int colour2) {}
    public record Blit(ResourceLocation texture, float x, float y, int w, int h) {}
    public record ItemDraw(ItemStack stack, float x, float y) {}
    public record Tooltip(String text, ItemStack stack, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<ItemDraw> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    public int gradients;
    public int flushes;

    public PoseStack m_280168_() { return pose; }

    private Vector3f at(float x, float y) {
        Matrix4f m = pose.m_85850_().m_252922_();
        return m.transformPosition(new Vector3f(x, y, 0));
    }

    private float scaleX() {
        Matrix4f m = pose.m_85850_().m_252922_();
        return (float) Math.hypot(m.m00(), m.m01());
    }

    private boolean clipped(Vector3f p) {
        int[] s = scissors.peek();
        return s != null && (p.x < s[0] || p.x >= s[2] || p.y < s[1] || p.y >= s[3]);
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int colour) {
        Vector3f a = at(x0, y0), b = at(x1, y1);
        fills.add(new Fill(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), colour, colour));
    }

    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) {
        Vector3f a = at(x0, y0), b = at(x1, y1);
        fills.add(new Fill(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), top, bottom));
        gradients++;
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        if (text == null) return x;
        Vector3f p = at(x, y);
        texts.add(new Text(text, p.x, p.y, colour, shadow, scaleX(), clipped(p)));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, colour, shadow);
    }

    /**
     * The texture offsets u and v are not recorded; the game samples a w-by-h region of a 256x256
     * texture starting at them.
     */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        String id = texture.toString();
        int c = id.indexOf(':');
        standin.Resources.exists("assets/" + (c < 0 ? "minecraft" : id.substring(0, c)) + "/" + id.substring(c + 1));
        Vector3f p = at(x, y);
        blits.add(new Blit(texture, p.x, p.y, w, h));
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        tooltips.add(new Tooltip(text.getString(), null, x, y));
    }

    public void renderItemTooltip(Font font, ItemStack stack, int x, int y) {
        tooltips.add(new Tooltip(null, stack, x, y));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        Vector3f p = at(x, y);
        items.add(new ItemDraw(stack, p.x, p.y));
    }

    public void m_280588_(int x0, int y0, int x1, int y1) {
        Vector3f a = at(x0, y0), b = at(x1, y1);
        int[] r = {(int) a.x, (int) a.y, (int) b.x, (int) b.y};
        int[] outer = scissors.peek();
        if (outer != null) r = new int[]{Math.max(r[0], outer[0]), Math.max(r[1], outer[1]),
                Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
        scissors.push(r);
    }

    public void m_280618_() {
        // Popping with no scissor active does nothing here, whereas the game's scissor stack
        // throws an underflow error.
        if (!scissors.isEmpty()) scissors.pop();
    }

    /**
     * Only counts the call; the game draws out its buffered batch here.
     */
    public void m_280262_() { flushes++; }

    public int fillCount() { return fills.size(); }
}
