// Stand-in for the game's chat Component: literal or translatable text with siblings and style.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    Style m_7383_();

    List<Component> m_7360_();

    /** The text of this component alone (its content, resolved), without siblings. */
    String contentString();

    default String getString() {
        StringBuilder sb = new StringBuilder(contentString());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

}
