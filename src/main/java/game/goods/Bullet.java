/*
 * A pickup that moves itself each frame. updateEffect drifts it by its velocity until it is
 * attracted, then flies it straight at the player, and on contact hands it to the player and
 * releases it. Attraction starts once the launch delay has run out with the player alive and in
 * range, and it lasts until initModel. initModel resets velocity and attraction but not the launch
 * values, so call launch after it.
 */
package game.goods;

import app.game.Engine;
import app.game.units.PlayerPlane;
import game.Game;
import game.flyer.Flyer;
import game.level.PlayField;

/**
 * A pickup: power-up (types 1, 2), shield (3), life (4), bomb (5) or crystal (6-8). It drifts,
 * flies to the player once launched toward him, and is collected when it touches him.
 */
public class Bullet extends Flyer {

    /**
     * Indexed by type: type 0 gives a null model, and types above 8 are out of bounds.
     */
    private static final String[] models = {null, "baoxian01", "huoli02", "huoli03", "jiaxie04", "zhuanhuan05", "jinbi06", "jinbi07", "jinbi08"};

    private float velocityX;
    private float velocityY;
    private float delay;
    private int range;
    private int flySpeed;
    private boolean attracted;

    public Bullet() {
        hitboxes = new int[][]{{-20, -20, 40, 40}};
    }

    @Override
    public void initModel(int type) {
        super.initModel(type);
        setType(type);
        setModel(models[type], "g_0");
        velocityX = 0;
        velocityY = 0;
        attracted = false;
    }

    /**
     * Drift in px/s.
     */
    public void setVelocity(float velocityX, int velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    /**
     * After delay seconds, once the player is within range px (-1: anywhere), the pickup flies to
     * him at speed px/s.
     */
    public void launch(float delay, int range, int speed) {
        this.delay = delay;
        this.range = range;
        this.flySpeed = speed;
    }

    @Override
    public void updateEffect() {
        float dt = Engine.getDeltaTime();
        PlayerPlane player = PlayField.getPlayer();
        float dx = player.getX() - getX();
        float dy = player.getY() - getY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        delay -= dt;
        // With launch(1.5, -1, 1200) the pickup is attracted 1.5 s in, wherever the player is.
        if (delay <= 0 && (range < 0 || distance <= range) && player.isAlive()) {
            attracted = true;
        }
        // The distance > 0 check keeps the division below defined.
        if (attracted && distance > 0) {
            // Capped by the distance so the last step lands on the player: at 1200 px/s and 1/60 s
            // the step is 20 px, but only 12 px when he is 12 px away.
            float step = Math.min(distance, flySpeed * dt);
            moveBy(dx / distance * step, dy / distance * step);
        } else {
            moveBy(velocityX * dt, velocityY * dt);
        }
        if (collidesWith(player)) {
            player.onPickup(this);
            release();
        } else if (getY() > Game.height + 100) {
            // fell below the screen
            release();
        }
        syncEffectPosition();
    }
}
