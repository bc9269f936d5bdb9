package app.game2;

import java.io.DataInputStream;

/**
 * Enemy definitions read from the "enemy" section of the database.
 */
public class Enemy {
    private int crystalValue, itemType, hp, animIndex, coinReward;
    private boolean boss;
    private String model;

    public static Enemy getEnemy(int id) { return enemies[id]; }

    private static Enemy[] enemies;
    /**
     * Record layout: boolean boss; short animIndex; UTF-8 model after a short length; ints hp,
     * coinReward and crystalValue; byte itemType. Fields must be read in this order. After an error,
     * records not yet read stay null.
     */
    public static void load(DataInputStream dis) {
        try {
            final short recordNum = dis.readShort();
            enemies = new Enemy[recordNum];
            for (int i = 0; i < recordNum; ++i) {
                enemies[i] = new Enemy();
                enemies[i].boss = dis.readBoolean();
                enemies[i].animIndex = dis.readShort();
                byte[] buf = new byte[dis.readShort()];
                dis.readFully(buf);
                String model = new String(buf, "UTF-8");
                // The literal model "Null" marks an enemy with no model.
                enemies[i].model = model.equals("Null") ? null : model;
                enemies[i].hp = dis.readInt();
                enemies[i].coinReward = dis.readInt();
                enemies[i].crystalValue = dis.readInt();
                enemies[i].itemType = dis.readByte();
            }
        } catch (Exception e) {
            System.err.println("read enemy error!");
        }
    }

    public int getCrystalValue() { return crystalValue; }
    public int getItemType() { return itemType; }
    public int getHp() { return hp; }
    public int getAnimIndex() { return animIndex; }
    public int getCoinReward() { return coinReward; }
    public String getModel() { return model; }
    public boolean isBoss() { return boss; }
}
