package app.game.units;

import game.flyer.Flyer;
import game.level.GameScene2;
import app.game2.ResourceLoader;
import app.game2.WaveEntry;

public class WaveSpawner {

    private final w1.a_2<CombatUnit> units = new w1.a_2<>(true, 4);
    private int spawnCount;
    private int counter;

    public void spawnWave(UnitType type, WaveEntry entry) {
        spawnCount = entry.getNum();
        for (int i = 0; i < spawnCount; ++i) {
            CombatUnit enemy = (CombatUnit) Flyer.obtain(type);
            GameScene2.addSprite(enemy);
            enemy.setSpawner(this);
            enemy.resetCooldown(entry.getModel());
            units.e(enemy);
            // Only x is scaled, after the offset is applied. Example: x 100, offX 20, i 2 gives
            // 182.
            enemy.T0((entry.getX() + entry.getOffX() * i) * 1.3f, entry.getY() + entry.getOffY() * i);
            // Unit i waits waitTime · i before its path, so unit 0 starts at once.
            s1.a_2 action = ResourceLoader.getSprite(entry.getAction());
            // Each unit of the wave starts its path a little later than the previous one.
            enemy.Y(t1.a_2.D(t1.a_2.e(entry.getWaitTime() * i), action));
        }
    }

    public void releaseUnit(CombatUnit unit) {
        units.w(unit, true);
    }

    public void increment() {
        // Incremented once per kill by EnemyUnit.die.
        ++counter;
    }
}
