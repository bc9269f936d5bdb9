/*
 * Spawns one wave of units from a WaveEntry and tracks them while they live. Each unit gets this
 * spawner before initModel. EnemyUnit.die calls increment and EnemyUnit.destroy calls releaseUnit,
 * so units leaves the list as they die. A spawner reused for another wave keeps adding to the same
 * list.
 */
package app.game.units;

import game.flyer.Flyer;
import game.level.PlayField;
import app.game2.ResourceLoader;
import app.game2.WaveEntry;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class WaveSpawner {

    /**
     * An ordered array starting with capacity 4.
     */
    private final Array<CombatUnit> units = new Array<>(true, 4);
    private int spawnCount;
    private int counter;

    public void spawnWave(UnitType type, WaveEntry entry) {
        // spawnCount is replaced on each call, while units accumulates across calls.
        spawnCount = entry.getNum();
        for (int i = 0; i < spawnCount; ++i) {
            CombatUnit enemy = (CombatUnit) Flyer.obtain(type);
            PlayField.addUnit(enemy);
            enemy.setSpawner(this);
            enemy.initModel(entry.getModel());
            units.add(enemy);
            // Only x is scaled by 1.3. Example: x 100, offX 20 and i 2 give (100 + 40) * 1.3 =
            // 182.
            enemy.setPosition((entry.getX() + entry.getOffX() * i) * 1.3f, entry.getY() + entry.getOffY() * i);
            Action action = ResourceLoader.getScriptAction(entry.getAction());
            // Each unit of the wave starts its path a little later than the previous one.
            enemy.addAction(Actions.sequence(Actions.delay(entry.getWaitTime() * i), action));
        }
    }

    public void releaseUnit(CombatUnit unit) {
        units.removeValue(unit, true);
    }

    public void increment() {
        ++counter;
    }
}
