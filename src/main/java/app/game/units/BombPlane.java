package app.game.units;

import app.game.Engine;
import app.game.Layer;
import app.game.SoundManager;
import app.game2.BulletPattern;
import app.game2.GeometryHelper;
import app.game2.UpgradeTable;
import app.actions.WaitForAnimationAction;
import game.flyer.Flyer;
import game.level.PlayField;
import game.sprite.EnemyTarget;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

public class BombPlane extends CombatUnit {

    /**
     * Holds every plane started by startBombing. destroy removes each plane, so the list empties
     * as planes die.
     */
    private static Array<BombPlane> activePlanes = new Array<>(8);
    private static int[][] spawnOffsets = {
            {0, 0}, {-85, 60}, {85, 60}, {-170, 120},
            {0, 120}, {170, 120}, {-85, 180}, {85, 180}
    };
    private static int[] angleOffsets = {0, 30, -30, 30, 0, -30, 30, -30};
    private static int[][][] waveLayouts = {
            {{0, 1, 2}}, {{0, 1, 2}, {4}}, {{0, 1, 2, 3, 5}},
            {{0, 1, 2, 3, 5}, {4}}, {{0, 1, 2, 3, 5}, {6, 7}},
            {{0, 1, 2, 3, 5}, {4, 6, 7}}
    };

    private static boolean active = false;
    private static float elapsed = 0.0f;

    private int slotX;
    private int slotY;
    private int phase = 0;

    public BombPlane() {
        hitboxes = new int[][]{{-42, -35, 85, 60}};
    }

    public static void stopAll() {
        if (!active) return;
        active = false;
        // Runs backwards because destroy removes the plane from activePlanes during the loop.
        for (int i = activePlanes.size - 1; i >= 0; --i) {
            activePlanes.get(i).destroy();
        }
    }

    public static void startBombing() {
        if (active) return;
        active = true;
        elapsed = 0.0f;
        PlayField.getPlayer().setFlashTimer(3.0f);
        SoundManager.playSound("boom_user.ogg");

        // Spawn x is 240 minus the sprite layer's x, so spawnOffsets x values are measured
        // from that column wherever the layer sits.
        float centerOffset = 240 - Engine.getLayer(Layer.sprite).getX();
        UpgradeTable.getUpgrade(5).getLevel();
        // Layout 5 uses all eight slots in two rows, {0,1,2,3,5} and {4,6,7}, giving eight planes.
        int[][] layout = waveLayouts[5];
        // The first row starts at y 908 and the second at 1028, after the 120 step below.
        int y = 908;

        for (int row = 0; row < layout.length; ++row) {
            for (int col = 0; col < layout[row].length; ++col) {
                BombPlane plane = (BombPlane) Flyer.obtain(UnitType.bomb);
                int offsetIndex = layout[row][col];
                int x = plane.slotX = spawnOffsets[offsetIndex][0];
                plane.slotY = spawnOffsets[offsetIndex][1];
                plane.initModel(offsetIndex);
                plane.setPosition(x + centerOffset, y);
                plane.setPlayerSide(true);

                // Move up from the spawn row into the formation slot.
                int dy = plane.slotY + 508 - y;
                // Example: slot 1 in row 0 gives dy = 60 + 508 - 908 = -340 and a third argument
                // of 340 / 300 ≈ 1.13, so the value grows with the distance.
                plane.addAction(Actions.moveBy(0.0f, dy, -dy / 300.0f, Interpolation.pow2Out));
                plane.startAllShooters();
                // Phase 1 holds formation. updateState moves the plane to phase 2, and only phase
                // 2 planes can explode.
                plane.phase = 1;
                activePlanes.add(plane);
                PlayField.addUnit(plane);
            }
            y += 120;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void updateElapsed() {
        int level = UpgradeTable.getUpgrade(5).getLevel();
        float duration = elapsed;
        // Compares the value from before this frame's delta is added, so the cut-off lags one
        // frame. Example: level 2 ends at 0.7 · 2 + 5 = 6.4 s.
        if (duration >= level * 0.7f + 5.0f) {
            active = false;
        }
        elapsed = duration + Engine.getDeltaTime();
    }

    @Override
    public void initModel(int type) {
        super.initModel(type);
        setModel("dijiall", "baoxianfeiji");
        configureShooters(BulletPattern.get("baoxian"));
        setType(100);
        replaceEffect("baoxian");
        effect.setFollow(false);
    }

    public void killCollided() {
        SnapshotArray<Actor> enemies = PlayField.getEnemyBullets().getChildren();
        for (int i = 0; i < enemies.size; ++i) {
            Flyer enemy = (EnemyTarget) enemies.get(i);
            if (collidesWith(enemy)) enemy.release();
        }
    }

    // Damages the first unit hit and every other unit within 300 units of this plane.
    public void explodeNearby() {
        // Only diving planes explode, and only while the player has control.
        if (phase != 2) return;
        if (!PlayField.getPlayer().isControlsEnabled()) return;

        SnapshotArray<Actor> targets = PlayField.getEnemyUnits().getChildren();
        for (int i = targets.size - 1; i >= 0; --i) {
            CombatUnit hit = (CombatUnit) targets.get(i);
            if (!collidesWith(hit)) continue;
            SoundManager.playSound("boom_m.ogg");
            hit.damage(500);
            if (hit.isAlive()) {
                PlayField.spawnParticle("boom_m", PlayField.getOverlayEffects(), hit.getCenterX(), hit.getCenterY(), false);
            }
            for (int j = targets.size - 1; j >= 0; --j) {
                CombatUnit other = (CombatUnit) targets.get(j);
                if (other == hit) continue;
                int dx = (int) (other.getX() - getX());
                int dy = (int) (other.getY() - getY());
                // 90000 is 300 squared, so squared distances are compared without a square root.
                // dx and dy are truncated to int first.
                if (dx * dx + dy * dy <= 90000) {
                    other.damage(500);
                }
            }
            destroy();
            return;
        }
    }

    // Heads for a random unit of the group, or along the slot's angle when the group is empty.
    public void aimAtNearest() {
        Group group = PlayField.getEnemyUnits();
        int count = group.getChildren().size;
        float angle;
        if (count > 0) {
            EnemyUnit nearest = (EnemyUnit) group.getChildren().get(MathUtils.random(count - 1));
            angle = GeometryHelper.angleBetween(getX(), getY(), nearest.getX(), nearest.getY());
        } else {
            // Indexes angleOffsets, so modelId must be in 0..7. Example: 30 gives 120.
            angle = angleOffsets[modelId] + 90;
        }
        // In the empty-group case the rotation equals the slot's angleOffsets entry.
        setRotation(angle - 90.0f);
        addAction(Actions.sequence(Actions.moveBy(MathUtils.cosDeg(angle) * 1000.0f, -(MathUtils.sinDeg(angle) * 1000.0f), 1.0f), WaitForAnimationAction.obtain()));
    }

    public void updateState() {
        int level = UpgradeTable.getUpgrade(5).getLevel();
        if (phase == 1) {
            // The dive starts at 4 + 0.7 · level seconds, one second before updateElapsed clears
            // active. Example: level 0 dives at 4 s and clears at 5 s.
            boolean done = elapsed >= level * 0.7f + 4.0f;
            float centerOffset = 240 - Engine.getLayer(Layer.sprite).getX();
            setX(slotX + centerOffset);
            if (done) {
                phase = 2;
                stopAllShooting();
                aimAtNearest();
            }
        }
    }

    @Override
    public boolean destroy() {
        // Leaves activePlanes before super.destroy, which keeps the backward loop in stopAll valid.
        activePlanes.removeValue(this, true);
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        // updateState runs first so a plane entering phase 2 can explode in the same frame.
        updateState();
        explodeNearby();
        killCollided();
        super.updateEffect();
    }
}
