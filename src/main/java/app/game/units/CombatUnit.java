/*
 * Base class for units that fight, carry loot and hold an effect layer. scatterCrystals and
 * dropItem each obtain a goods bullet from the pool, set its model and velocity, launch it and
 * hand it to PlayField. showHitEffect tints the unit red and sets flashTimer to 2. Each
 * updateEffect then calls updateFlash, which resets the color to white and counts flashTimer down
 * while targetId is negative. While targetId is zero or positive, updateFlash returns at once, so
 * the tint and the timer stay as they are.
 */
package app.game.units;

import game.flyer.Flyer;
import game.sprite.AdditiveSprite;
import game.level.PlayField;
import game.goods.Bullet;
import game.sprite.BulletType;
import game.effect.Effect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class CombatUnit extends Flyer {

    protected int crystalValue;
    protected int itemType;
    protected WaveSpawner spawner;
    protected int coinReward;
    private int flashTimer;

    public CombatUnit() {
        // effectLayer follows the unit in updateEffect, and clearEffects finishes its children
        // when the unit is destroyed.
        this.effectLayer = new AdditiveSprite();
    }

    public void updateFlash() {
        // flashTimer only counts down while targetId is negative.
        if (targetId >= 0) return;
        if (flashTimer > 0) {
            --flashTimer;
        }
        setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Drops countsByType[i] items of type i + 6, scattered around the unit.
    public void scatterCrystals(int... countsByType) {
        // Each crystal lands up to radius away on both axes. Example: an 80 by 60 unit gives
        // radius 15.
        float radius = Math.min(getWidth(), getHeight()) / 4.0F;
        // Clamped to 10..30 before the division by ten. Examples: crystalValue 50 gives 15,
        // crystalValue 5 gives 10 and crystalValue 200 gives 30.
        int maxDelay = Math.max(Math.min(crystalValue * 3 / 10, 30), 10);

        for (int i = 0; i < countsByType.length; ++i) {
            int bulletType = i + 6;
            for (int j = 0; j < countsByType[i]; ++j) {
                Bullet bullet = (Bullet) Flyer.obtain(BulletType.goods);
                bullet.initModel(bulletType);
                bullet.setVelocity(0.0F, 100);
                // The first launch argument lies between 1.0 and maxDelay / 10. Example:
                // crystalValue 50 gives 1.0 to 1.5.
                bullet.launch(MathUtils.random(10, maxDelay) / 10.0F, -1, 1200);
                bullet.setX(getX() + MathUtils.random(-radius, radius));
                bullet.setY(getY() + MathUtils.random(-radius, radius));
                PlayField.addGoods(bullet);
            }
        }
    }

    public void dropItem() {
        dropItem(itemType);
    }

    public void dropItem(int type) {
        // -1 means the unit has no item.
        if (type == -1) return;

        Bullet bullet = (Bullet) Flyer.obtain(BulletType.goods);
        bullet.initModel(type);
        bullet.setVelocity(0.0F, 100);
        bullet.setPosition(getX(), getY());
        PlayField.addGoods(bullet);

        // Types 1 and 2 pass 150 as the second launch argument. Every other type passes -1, the
        // same value scatterCrystals uses.
        if (type == 1 || type == 2) {
            bullet.launch(1.0F, 150, 1000);
        } else {
            bullet.launch(1.0F, -1, 1000);
        }
    }

    public WaveSpawner getSpawner() {
        return spawner;
    }

    public int getCoinReward() {
        return coinReward;
    }

    public void onHit() {
        showHitEffect(true);
    }

    public void showHitEffect(boolean withParticle) {
        if (withParticle) {
            PlayField.spawnParticleInGroup("hited", PlayField.getOverlayEffects(), centerX, centerY, false, true);
        }
        // A new tint is applied only once flashTimer has counted back down to 0, so repeated hits
        // do not restart the timer.
        if (flashTimer == 0) {
            setColor(1.0f, 0.5f, 0.5f, 1.0f);
            flashTimer = 2;
        }
    }

    public void clearEffects() {
        SnapshotArray<Actor> effects = effectLayer.getChildren();
        // Walks from the end, so an effect leaving the layer during finish would not shift the
        // ones still to visit.
        for (int i = effects.size - 1; i >= 0; --i) {
            ((Effect) effects.get(i)).finish();
        }
    }

    public void setCrystalValue(int value) {
        crystalValue = value;
    }

    public void setItemType(int value) {
        itemType = value;
    }

    public void setSpawner(WaveSpawner spawner) {
        this.spawner = spawner;
    }

    public void setCoinReward(int value) {
        coinReward = value;
    }

    @Override
    public boolean destroy() {
        // Effects are finished before Flyer.destroy runs.
        clearEffects();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        updateFlash();
        effectLayer.setPosition(getX(), getY());
    }
}
