package app.game.units;

import app.actions.PredicateAction;
import app.actions.ShakeAction;
import app.actions.WaitForAnimationAction;
import app.game.Layer;
import app.game.SoundManager;
import app.game2.AnimationData;
import app.game2.Enemy;
import app.game2.GameState;
import app.game2.ResourceLoader;
import game.level.PlayField;
import game.level.StageController;
import game.sprite.AdditiveSprite;
import game.effect.Effect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.SnapshotArray;

public class BossUnit extends EnemyUnit {

    float shieldTime;
    int[][] weaponLayout;
    Action linkedBody;
    AdditiveSprite minionGroup = new AdditiveSprite();
    int burstCount;

    @Override
    public void spawnEffect() {
        PlayField.spawnParticle("bossdeath", PlayField.getOverlayEffects(), getX(), getY(), false);
    }

    @Override
    public boolean isHealthAtMost(int threshold) {
        // Any positive threshold is stored in burstCount, even when the check fails. A zero or
        // negative threshold only returns the parent result.
        boolean result = super.isHealthAtMost(threshold);
        if (threshold > 0) {
            burstCount = threshold;
            if (result) {
                PlayField.spawnParticle("boom_m", PlayField.getOverlayEffects(), getX(), getY(), false);
                SoundManager.playSound("boom_m.ogg");
                // On passing the threshold, the boss drops a type 1 item, sheds its linked body,
                // stops firing and clears all enemies.
                fireWeapon(1);
                if (linkedBody != null) {
                    removeAction(linkedBody);
                    linkedBody = null;
                }
                stopAllShooting();
                PlayField.clearEnemyBullets();
            }
        }
        return result;
    }

    @Override
    public void onDeath() {
        PlayField.clearEnemyBullets();
        linkedBody = null;
        clearActions();
        targetId = 0;
        spawnEffect();
        playExplodeSound();
        GameState.setBoss(null);
        setColor(0.5f, 0.5f, 0.5f, 1.0f);

        addAction(Actions.sequence(
                Actions.parallel(Actions.rotateBy(10.0f, 2.6f), Actions.scaleTo(0.8f, 0.8f, 2.6f)),
                ShakeAction.obtain(0.5f, Layer.sprite),
                PredicateAction.obtain(touchListener),
                WaitForAnimationAction.obtain()
        ));

        PlayField.flashScreen(2.6f, 0.05f, 0.1f, 2);
    }

    @Override
    public void fireDefault() {
        if (StageController.getGameMode() != 1) return;
        int chance = MathUtils.random(99);
        // Extra items drop only in game mode 1: difficulty 1 needs chance below 20, difficulty 2
        // below 30, and other difficulties never drop them.
        if (StageController.getDifficulty() == 1 && chance < 20 ||
                StageController.getDifficulty() == 2 && chance < 30) {
            fireSpread(MathUtils.random(3, 4));
        }
    }

    @Override
    public void initModel(int type) {
        super.initModel(type);
        linkedBody = null;
        GameState.setBoss(this);
        shieldTime = 20.0f;
        // These frames become the hitboxes once replaceSprite swaps in a second body.
        weaponLayout = getInfo().getSecondaryFrames();
        PlayField.getMainGroup().addActor(minionGroup);
        burstCount = 0;
    }

    @Override
    public void playExplodeSound() {
        SoundManager.playSound("boom_l.ogg");
    }

    @Override
    public void die() {
        super.die();
        playExplodeSound();
    }

    @Override
    public void fireShots() {
        int h = hp;
        // Example: hp 100 gives s = 8 and a = 12, so 52 of type 6, 12 of type 7 and 8 of type 8.
        // 100 = 52 + 2·12 + 3·8.
        int s = h / 12;
        int a = h / 8;
        fireSpread(h - a * 2 - s * 3, a, s);
    }

    @Override
    public AnimationData getInfo() {
        return AnimationData.getBossAnim(Enemy.getEnemy(modelId).getSpeed());
    }

    @Override
    public void applyDropEffect(Enemy enemy) {
    }

    public void replaceSprite(String animId) {
        if (linkedBody != null) {
            // Hitboxes switch only when a body is already linked. The first call keeps the current
            // ones.
            this.hitboxes = weaponLayout;
            removeAction(linkedBody);
        }
        stopAllShooting();
        addAction(linkedBody = ResourceLoader.getSprite(animId));
    }

    // Spawns a hurt particle each time health drops past one of the 1/7 .. 5/7 marks.
    @Override
    public void damage(int amount) {
        for (int i = 1; i <= 5; ++i) {
            int threshold = maxHealth * i / 7;
            // Thresholds rise with i, so once health is below one, every later one is higher too
            // and the loop stops. One large hit spawns a particle for each mark it crosses.
            // Example: maxHealth 700, health 350, a hit of 100 crosses only 300.
            if (health >= threshold && health - amount < threshold) {
                int dx = MathUtils.random(-50, 50);
                int dy = MathUtils.random(-50, 50);
                PlayField.spawnParticle("hurt", minionGroup, dx, dy, true);
            } else if (health < threshold) {
                break;
            }
        }
        super.damage(amount);
    }

    public int getBurstCount() {
        return burstCount;
    }

    @Override
    public boolean destroy() {
        if (linkedBody != null) {
            removeAction(linkedBody);
            linkedBody = null;
        }
        SnapshotArray<Actor> effects = minionGroup.getChildren();
        // Every effect in minionGroup is finished before the boss itself is destroyed.
        for (int i = effects.size - 1; i >= 0; --i) {
            ((Effect) effects.get(i)).finish();
        }
        minionGroup.remove();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        minionGroup.setPosition(getX(), getY());
    }
}
