// Stand-in for the game engine's door: a node with open and close animations.
package interior;

import scene.Node;
import vector.Vec2;

public class Door extends Node {
    public String openAnim, closeAnim;
    public Vec2 position = new Vec2(0f, 0f);
    private final Anim anim = new Anim();

    public Door(Node parent, String name) {
        super(parent, name);
    }

    public void setPosition(Vec2 p) { position = p; }
    public Anim anim() { return anim; }

    public static class Anim {
        public float speed;
        public int track;

        public void setSpeed(float s) { speed = s; }
        public void setTrack(int t) { track = t; }
    }
}
