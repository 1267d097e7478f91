// Stand-in for the game engine's light flicker of a node.
package scene;

public class Flicker {
    public float offsetX, offsetY, alpha = 1f;
    public long periodMicros;
    public boolean flickering;

    public void start(float alpha, long micros) {
        this.alpha = alpha;
        periodMicros = micros;
        flickering = true;
    }
}
