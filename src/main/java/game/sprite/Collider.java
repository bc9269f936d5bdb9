/*
 * Two independent flags, both on by default; EnemyTarget.prepare turns both back on each time a
 * pooled bullet is reused.
 */
package game.sprite;

/**
 * The hit-test switch of a bullet: it hits targets only while both flags are on.
 */
public class Collider {

    private boolean active = true;
    private boolean collidable = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCollidable() {
        return collidable;
    }
}
