/*
 * Runs as plain JUnit, without Robolectric. Each loader test writes a table with DataOutputStream
 * into a shared buffer and reads it back through trickle(), so a loader passes only if it keeps
 * reading until each field is whole. The remaining tests set static tables or pools directly and
 * check one computed value.
 */
package com.cylaza.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.game2.Bullet;
import app.game2.Enemy;
import app.game2.GameState;
import app.game2.GeometryHelper;
import app.game2.ObjectPool;
import app.game2.UpgradeTable;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * Game data outside a run: the db.dat tables read whole from a stream that hands out one byte per read, the crystal
 * bonus of the first upgrade, segment crossings and the object pools.
 */
public class GameDataTest {
    /**
     * There is a fresh buffer per test, since JUnit builds a new instance for each test method.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** What was written to out, handed out one byte per read. */
    private DataInputStream trickle() {
        return new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps each bulk read at one byte; DataInputStream's readFully and readUTF loop
                // over short reads, while a lone read(byte[]) would return with one byte.
                return super.read(b, off, Math.min(len, 1));
            }
        });
    }

    @Test
    public void upgradeNamesReadWhole() throws IOException {
        out.writeShort(0);
        for (int i = 0; i < 30; i++) {
            out.writeInt(i);
            out.writeUTF("up" + i);
        }
        UpgradeTable.readUpgrades(trickle());
        // The expected 29 is the last int written, so every entry must have come through.
        assertEquals(29, UpgradeTable.getUpgrade(5).getValue(4));
    }

    @Test
    public void bulletNamesReadWhole() throws IOException {
        out.writeShort(1);
        out.writeByte(0);
        out.writeUTF("shot");
        out.write(new byte[] {0, 1, 0, 2, 0, 3, 0, 4, 0, 0, 0, 5});
        Bullet.load(trickle());
        assertEquals("shot", Bullet.getBullet(0).getName());
        assertEquals(4, Bullet.getBullet(0).getOffsetY());
    }

    @Test
    public void enemyModelsReadWhole() throws IOException {
        out.writeShort(1);
        out.write(new byte[] {0, 0, 3});
        out.writeUTF("plane");
        out.write(new byte[] {0, 0, 0, 9, 0, 0, 0, 8, 0, 0, 0, 7, 2});
        Enemy.load(trickle());
        assertEquals(7, Enemy.getEnemy(0).getCrystalValue());
        assertEquals(2, Enemy.getEnemy(0).getItemType());
    }

    @Test
    public void aFullMultiplierDoublesCrystalsExactly() {
        // The static table is replaced with one default entry, so no earlier load affects the
        // multiplier.
        UpgradeTable.upgradeTable = new UpgradeTable[][] {{new UpgradeTable()}};
        UpgradeTable.getUpgrade(0).fillToFive();
        GameState.loadMultiplier();
        assertEquals(6, GameState.applyMultiplier(3));
    }

    @Test
    public void aFallingSegmentCrossesWhereItLies() {
        // The segment from (0,10) to (10,0) lies on x + y = 10; it meets the line y = 2 from x 0
        // to 10 at x = 8, which getX reports after the call.
        assertTrue(GeometryHelper.intersects(0, 10, 10, 0, 0, 2, 10, 2));
        assertEquals(8, GeometryHelper.getX(), 0.01f);
    }

    @Test
    public void aReleasedPoolHandsEachObjectOutOnce() {
        // Gdx.app is set to a proxy that returns null from each call, as no libGDX backend runs
        // here.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> null);
        // One object prefilled, so the second obtain creates one.
        ObjectPool<StringBuilder> pool = ObjectPool.getOrCreatePool(StringBuilder.class, 2, true);
        pool.obtain();
        pool.obtain();
        ObjectPool.releaseAll();
        // Both objects went back to the pool with releaseAll, so two obtains must give two
        // different objects.
        assertNotSame(pool.obtain(), pool.obtain());
    }
}
