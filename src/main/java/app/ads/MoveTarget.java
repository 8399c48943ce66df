package app.ads;

/**
 * One queued target of a card sprite: position, angle and scale, with the scale change per
 * second. A scale of 0 keeps the current scale.
 */
public final class MoveTarget {
    public final float x;
    public final float y;
    public final float angle;
    public final float scale;
    public final float scaleSpeed;

    public MoveTarget(float x, float y, float angle) {
        this(x, y, angle, 0.0f, 0.0f);
    }

    public MoveTarget(float x, float y, float angle, float scale, float scaleSpeed) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.scale = scale;
        this.scaleSpeed = scaleSpeed;
    }
}
