/*
 * Loads a static table of bullet definitions from a database section and gives read-only access to
 * them by index.
 */
package app.game2;

import java.io.DataInputStream;

public class Bullet {
    private String name;
    private int kind,power, speed,offsetX,offsetY,cooldown;
    private boolean homing,piercing;

    /**
     * Throws if called before load, or with an index outside the loaded count.
     */
    public static Bullet getBullet(int index) { return bullets[index]; }

    private static Bullet[] bullets;
    /**
     * Layout after a short count: byte kind, UTF-8 name after a short length, shorts power, speed,
     * offsetX and offsetY, booleans homing and piercing, then short cooldown. The fields must be
     * read in this order. On an error the message is printed and later slots stay null.
     */
    public static void load(DataInputStream dis) {
        try {
            final short recordNum = dis.readShort();
            bullets = new Bullet[recordNum];
            for (int i = 0; i < recordNum; ++i) {
                bullets[i] = new Bullet();
                bullets[i].kind = dis.readByte();
                byte[] buf = new byte[dis.readShort()];
                dis.readFully(buf);
                bullets[i].name = new String(buf, "UTF-8");
                bullets[i].power = dis.readShort();
                bullets[i].speed = dis.readShort();
                bullets[i].offsetX = dis.readShort();
                bullets[i].offsetY = dis.readShort();
                bullets[i].homing = dis.readBoolean();
                bullets[i].piercing = dis.readBoolean();
                bullets[i].cooldown = dis.readShort();
            }
        } catch (Exception e) {
            System.err.println("read bullet error!");
        }
    }

    public String getName() { return name; }
    public int getOffsetY() { return offsetY; }
    public int getOffsetX() { return offsetX; }
    public int getPower() { return power; }
    public int getSpeed() { return speed; }
    public int getCooldown() { return cooldown; }
    public int getKind() { return kind; }
    public boolean isHoming() { return homing; }
}
