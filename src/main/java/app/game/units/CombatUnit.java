package app.game.units;

import game.flyer.Flyer;
import game.sprite.AdditiveSprite;
import game.level.GameScene2;
import game.goods.Bullet;
import game.goods.BulletType;
import game.effect.Effect;

public class CombatUnit extends Flyer {

    protected int hp;
    protected int weaponType;
    protected WaveSpawner spawner;
    protected int level2;
    private int flashTimer;

    public CombatUnit() {
        this.target = new AdditiveSprite();
    }

    public void updateFlash() {
        // flashTimer only counts down while state is negative.
        if (state >= 0) return;
        if (flashTimer > 0) {
            --flashTimer;
        }
        J(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Drops bulletsByType[i] items of type i + 6, scattered around the unit.
    public void fireSpread(int... bulletsByType) {
        float radius = Math.min(w0(), m0()) / 4.0F;
        // Clamped to 10..30 before the division by ten. Examples: hp 50 gives 15, hp 5 gives 10
        // and hp 200 gives 30.
        int maxDelay = Math.max(Math.min(hp * 3 / 10, 30), 10);

        for (int i = 0; i < bulletsByType.length; ++i) {
            // The first count is for type 6, the second for type 7, and so on.
            int bulletType = i + 6;
            for (int j = 0; j < bulletsByType[i]; ++j) {
                Bullet bullet = (Bullet) Flyer.obtain(BulletType.goods);
                bullet.resetCooldown(bulletType);
                bullet.setVelocity(0.0F, 100);
                bullet.launch(p1.e_2.k(10, maxDelay) / 10.0F, -1, 1200);
                bullet.f1(x0() + p1.e_2.i(-radius, radius));
                bullet.g1(z0() + p1.e_2.i(-radius, radius));
                GameScene2.addGoods(bullet);
            }
        }
    }

    public void fireDefault() {
        fireWeapon(weaponType);
    }

    public void fireWeapon(int type) {
        // -1 means the unit has no weapon.
        if (type == -1) return;

        Bullet bullet = (Bullet) Flyer.obtain(BulletType.goods);
        bullet.resetCooldown(type);
        bullet.setVelocity(0.0F, 100);
        bullet.T0(x0(), z0());
        GameScene2.addGoods(bullet);

        // Only types 1 and 2 pass 150 where every other type passes -1.
        if (type == 1 || type == 2) {
            bullet.launch(1.0F, 150, 1000);
        } else {
            bullet.launch(1.0F, -1, 1000);
        }
    }

    public WaveSpawner getSpawner() {
        return spawner;
    }

    public int getLevel2() {
        return level2;
    }

    public void onHit() {
        showHitEffect(true);
    }

    public void showHitEffect(boolean enableFlash) {
        if (enableFlash) {
            GameScene2.spawnParticleInGroup("hited", GameScene2.getOverlayEffects(), centerX, centerY, false, true);
        }
        // A new tint starts only when no flash is running, with flashTimer set to 2.
        if (flashTimer == 0) {
            J(1.0f, 0.5f, 0.5f, 1.0f);
            flashTimer = 2;
        }
    }

    public void clearEffects() {
        w1.a_2 effects = target.t1();
        for (int i = effects.g - 1; i >= 0; --i) {
            ((Effect) effects.get(i)).finish();
        }
    }

    public void setHp(int value) {
        hp = value;
    }

    public void setWeaponType(int value) {
        weaponType = value;
    }

    public void setSpawner(WaveSpawner spawner) {
        this.spawner = spawner;
    }

    public void setLevel2(int value) {
        level2 = value;
    }

    @Override
    public boolean destroy() {
        clearEffects();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        updateFlash();
        target.T0(x0(), z0());
    }
}
