// Stand-in for the game engine's garland decoration.
package decor;

import scene.Node;

public class GarlandActor extends Node {
    public float width, alpha = 1f;
    public long duration;

    public GarlandActor(String name) {
        super(name);
    }

    public void setWidth(float w) { width = w; }
    public void setAlpha(float a) { alpha = a; }
}
