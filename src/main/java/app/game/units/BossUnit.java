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
    int[][] secondHitboxes;
    Action aiAction;
    AdditiveSprite hurtEffects = new AdditiveSprite();
    int phaseThreshold;

    @Override
    public void spawnEffect() {
        PlayField.spawnParticle("bossdeath", PlayField.getOverlayEffects(), getX(), getY(), false);
    }

    @Override
    public boolean isHealthAtMost(int threshold) {
        // Any positive threshold is stored in phaseThreshold, even when the check fails. A zero or
        // negative threshold only returns the parent result.
        boolean result = super.isHealthAtMost(threshold);
        if (threshold > 0) {
            phaseThreshold = threshold;
            if (result) {
                PlayField.spawnParticle("boom_m", PlayField.getOverlayEffects(), getX(), getY(), false);
                SoundManager.playSound("boom_m.ogg");
                // On passing the threshold, the boss drops a type 1 item, removes its AI action,
                // stops firing and clears all enemies.
                dropItem(1);
                if (aiAction != null) {
                    removeAction(aiAction);
                    aiAction = null;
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
        aiAction = null;
        clearActions();
        targetId = 0;
        spawnEffect();
        playExplodeSound();
        GameState.setBoss(null);
        setColor(0.5f, 0.5f, 0.5f, 1.0f);

        addAction(Actions.sequence(
                Actions.parallel(Actions.rotateBy(10.0f, 2.6f), Actions.scaleTo(0.8f, 0.8f, 2.6f)),
                ShakeAction.obtain(0.5f, Layer.sprite),
                PredicateAction.obtain(killPredicate),
                WaitForAnimationAction.obtain()
        ));

        PlayField.flashScreen(2.6f, 0.05f, 0.1f, 2);
    }

    @Override
    public void dropItem() {
        if (StageController.getGameMode() != 1) return;
        int chance = MathUtils.random(99);
        // Extra items drop only in game mode 1: difficulty 1 needs chance below 20, difficulty 2
        // below 30, and other difficulties never drop them.
        if (StageController.getDifficulty() == 1 && chance < 20 ||
                StageController.getDifficulty() == 2 && chance < 30) {
            scatterCrystals(MathUtils.random(3, 4));
        }
    }

    @Override
    public void initModel(int type) {
        super.initModel(type);
        aiAction = null;
        GameState.setBoss(this);
        shieldTime = 20.0f;
        // These frames become the hitboxes once switchAi replaces a running AI action.
        secondHitboxes = getInfo().getSecondaryFrames();
        PlayField.getMainGroup().addActor(hurtEffects);
        phaseThreshold = 0;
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
    public void dropCrystals() {
        int h = crystalValue;
        // Example: crystalValue 100 gives s = 8 and a = 12, so 52 of type 6, 12 of type 7 and 8 of
        // type 8. 100 = 52 + 2·12 + 3·8.
        int s = h / 12;
        int a = h / 8;
        scatterCrystals(h - a * 2 - s * 3, a, s);
    }

    @Override
    public AnimationData getInfo() {
        return AnimationData.getBossAnim(Enemy.getEnemy(modelId).getAnimIndex());
    }

    @Override
    public void applyDropEffect(Enemy enemy) {
    }

    public void switchAi(String name) {
        if (aiAction != null) {
            // Hitboxes switch only when an AI action is already running. The first call keeps the
            // current ones.
            this.hitboxes = secondHitboxes;
            removeAction(aiAction);
        }
        stopAllShooting();
        addAction(aiAction = ResourceLoader.getScriptAction(name));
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
                PlayField.spawnParticle("hurt", hurtEffects, dx, dy, true);
            } else if (health < threshold) {
                break;
            }
        }
        super.damage(amount);
    }

    public int getPhaseThreshold() {
        return phaseThreshold;
    }

    @Override
    public boolean destroy() {
        if (aiAction != null) {
            removeAction(aiAction);
            aiAction = null;
        }
        SnapshotArray<Actor> effects = hurtEffects.getChildren();
        // Every effect in hurtEffects is finished before the boss itself is destroyed.
        for (int i = effects.size - 1; i >= 0; --i) {
            ((Effect) effects.get(i)).finish();
        }
        hurtEffects.remove();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        hurtEffects.setPosition(getX(), getY());
    }
}
