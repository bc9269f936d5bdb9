/*
 * Registers each bullet kind with ObjectPool as its constant is built, pairing the class to pool
 * with how many instances to keep.
 */
package game.sprite;

import app.game2.ObjectPool;
import game.flyer.TypedEntity;

/**
 * The kinds of bullets and pickups, each with its pooled class and pool size. The declaration
 * order is data: bullet patterns name a kind by its ordinal (bulletType=N).
 */
public enum BulletType implements TypedEntity {
    bullet(400, EnemyTarget.class),

    fireball(100, FireballSprite.class),

    halo(100, HaloSprite.class),

    homing(100, HomingSprite.class),

    laser(10, LaserTower.class),

    goods(200, game.goods.Bullet.class);

    int poolSize;
    Class bulletClass;

    private BulletType(int poolSize, Class bulletClass) {
        this.poolSize = poolSize;
        this.bulletClass = bulletClass;
        // Runs once per constant after both fields are set, so both getters already return this
        // constant's values when it is registered.
        ObjectPool.forSprite(this);
    }

    @Override
    public Class getEntityClass() {
        return bulletClass;
    }

    @Override
    public int getPoolSize() {
        return poolSize;
    }
}
