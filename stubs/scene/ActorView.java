// Stand-in for the game engine's drawn actor: its world place, look and skeleton.
package scene;

import spine.Bone;
import spine.SpineObject;
import vector.Vec2;
import vector.Vec3;

public class ActorView {
    private final String name;
    private final Camera camera;
    private final SpineObject spineObject = new SpineObject();
    private float worldX, worldY, worldZ, scale = 1f, direction, width = 60f;
    private boolean visible = true, disposed;

    public ActorView(String name, Camera camera) {
        this.name = name;
        this.camera = camera;
    }

    public String getName() { return name; }
    public Camera getCamera() { return camera; }
    public SpineObject getSpineObject() { return spineObject; }
    public float getWorldX() { return worldX; }
    public void setWorldX(float x) { worldX = x; }
    public float getWorldY() { return worldY; }
    public void setWorldY(float y) { worldY = y; }
    public float getWorldZ() { return worldZ; }
    public void setWorldZ(float z) { worldZ = z; }
    public float getScale() { return scale; }
    public void setScale(float s) { scale = s; }
    public float getDirection() { return direction; }
    public void setDirection(float angle) { direction = angle; }
    public float getWidth() { return width; }
    public void setWidth(float w) { width = w; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isDisposed() { return disposed; }
    public void dispose() { disposed = true; }

    public Vec3 getWorldPosition() { return new Vec3(worldX, worldY, worldZ); }

    public void setWorldPosition(Vec3 p) {
        worldX = p.getV()[0];
        worldY = p.getV()[1];
        worldZ = p.getV()[2];
    }

    /** The ground point (x, z). */
    public Vec2 getWorldPositionXZ() { return new Vec2(worldX, worldZ); }

    public void setWorldPositionXY(Vec2 p) {
        worldX = p.getV()[0];
        worldY = p.getV()[1];
    }

    public float getScreenWidth() { return width * scale * camera.scaleAt(worldZ); }

    public void setScreenX(float x) { worldX = x / camera.scaleAt(worldZ); }

    /** World x and y of a bone of this view's skeleton. */
    public Vec2 findBonePosition(String bone) {
        Bone b = spineObject.getSkeleton().findBone(bone);
        if (b == null) throw new IllegalArgumentException("no bone " + bone);
        return new Vec2(worldX + b.getWorldX() * scale, worldY + b.getWorldY() * scale);
    }
}
