/*
 * Lists the unit kinds the pool can create. Each constant pairs a label, a pool size, an index and
 * the Flyer subclass to build. The constructor registers every constant with ObjectPool.forSprite
 * as the enum is initialized. Callers such as WaveSpawner and BombPlane cast Flyer.obtain results
 * to these classes.
 */
package app.game.units;

import app.game2.ObjectPool;
import game.flyer.TypedEntity;

public enum UnitType implements TypedEntity {
    user("主机", 1, 0, PlayerPlane.class),

    enemy("小兵", 50, 1, EnemyUnit.class),

    boss("BOSS", 1, 2, BossUnit.class),

    wing("僚机", 6, 3, WingPlane.class),

    bomb("保险飞机", 8, 4, BombPlane.class);

    int poolSize;
    Class unitClass;
    String label;
    int index;

    private <T> UnitType(String label, int poolSize, int index, Class<T> unitClass) {
        this.label = label;
        this.poolSize = poolSize;
        this.index = index;
        this.unitClass = unitClass;
        ObjectPool.forSprite(this);
    }

    @Override
    public Class getEntityClass() {
        return unitClass;
    }

    /**
     * Returns the pool size, not index. Example: enemy gives 50.
     */
    @Override
    public int getPoolSize() {
        return poolSize;
    }
}
