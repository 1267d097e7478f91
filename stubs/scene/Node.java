// Stand-in for the game engine's scene node: a named node with children, a layer, offsets and a flicker.
package scene;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public final String name;
    public final List<Node> children = new ArrayList<>();
    public final Flicker flicker = new Flicker();
    public float offsetX, offsetY;
    private Node parent;
    private int layer;

    public Node(String name) {
        this.name = name;
    }

    public Node(Node parent, String name) {
        this(name);
        parent.addChild(this);
    }

    public Node(Node parent, int layer) {
        this(parent, "node");
        this.layer = layer;
    }

    public int getLayer() { return layer; }
    public void setLayer(int layer) { this.layer = layer; }
    public Node getParent() { return parent; }

    public void addChild(Node child) {
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
    }

    public void removeChild(Node child) {
        if (children.remove(child)) child.parent = null;
    }

    @Override
    public String toString() {
        return children.isEmpty() ? name : name + children;
    }
}
