// Stand-in for Ponder's ElementLink: a handle to an element placed in a scene.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
    private final Class<T> type;
    private final int id;

    public ElementLink(Class<T> type, int id) {
        this.type = type;
        this.id = id;
    }

    public Class<T> getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
