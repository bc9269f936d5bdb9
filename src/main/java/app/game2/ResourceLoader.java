/*
 * Static loading helpers for a script asset lookup, preloading and releasing animation packs,
 * reading plain text lines, and parsing the binary data/db.dat database. loadDatabase reads a
 * header of section names and offsets, then hands the same stream to each section's loader in
 * header order, so each loader must consume exactly its own bytes. The header tables exist only
 * while loadDatabase runs and are cleared afterwards. Boss animations are loaded and unloaded
 * under the bossNames entries with a "_2" suffix.
 */
package app.game2;

import app.animation.AnimationManager;
import app.game.AssetLoader;
import app.game.ResourcePath;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.StreamUtils;
import game.script.ScriptLoader;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class ResourceLoader {
    private static ScriptLoader script;
    /**
     * loadScript must run first, because script is null until then.
     */
    public static Action getScriptAction(String name) { return script.getAction(name); }
    public static void loadScript(String path) {
        script = (ScriptLoader) AssetLoader.get(ResourcePath.resolve(path));
    }
    /**
     * Section names and offsets filled by readHeader. They are non-null only while loadDatabase
     * runs.
     */
    static String[] dbNames;
    static int[] dbOffsets;
    /**
     * Used by preload and preloadBosses. It hands the path to AnimationManager and returns true.
     */
    static final AssetLoader.Callback animationLoader = new AssetLoader.Callback() {
        @Override
        public Object load(String path, FileHandle asset) {
            AnimationManager.loadAnimation(path);
            return true;
        }};

    /**
     * Groups of pack names to pass to preload. The third row holds the names of the first two rows
     * together, in alphabetical order.
     */
    public static final String[][] resourceGroups = new String[][] {
        { "airplane", "airplane2", "airplane3", "wing1", "wing2", "wing3", "zhuanhuan05", "zuheji", },
        { "baoshi06", "baoxian01", "bullet01", "bullet02", "bullet03", "bullet04", "bullet05", "bullet06", "bullet07", "bullet08", "bullet09", "bullet10", "bullet11", "bullet12", "bullet13", "bullet14", "bullet15", "bullet16", "bullet17", "bullet19", "bullet20", "bullet21", "bullet22", "bullet23", "bullet24", "bullet27", "bullet28", "bullet29", "bullet30", "bullet31", "bullet32", "dijiall", "huoli02", "huoli03", "jiaxie04", "jinbi06", "jinbi07", "jinbi08", },
        { "airplane", "airplane2", "airplane3", "baoshi06", "baoxian01", "bullet01", "bullet02", "bullet03", "bullet04", "bullet05", "bullet06", "bullet07", "bullet08", "bullet09", "bullet10", "bullet11", "bullet12", "bullet13", "bullet14", "bullet15", "bullet16", "bullet17", "bullet19", "bullet20", "bullet21", "bullet22", "bullet23", "bullet24", "bullet27", "bullet28", "bullet29", "bullet30", "bullet31", "bullet32", "dijiall", "huoli02", "huoli03", "jiaxie04", "jinbi06", "jinbi07", "jinbi08", "wing1", "wing2", "wing3", "zhuanhuan05", "zuheji", },
    };

    public static final String[] bossNames = new String[] {
        "boss",
        "BOSS5",
        "BOSS2",
        "BOSS4",
        "BOSS3",
        "BOSS6",
        "boss7",
        "BOSS10",
        "BOSS8",
        "BOSS11",
        "BOSS9",
        "BOSS12",
    };

    /**
     * Names that AnimationManager reports as loaded are skipped. The others are queued through
     * AssetLoader with animationLoader.
     */
    public static void preload(final String ... names) {
        for (String name : names) {
            if (!AnimationManager.isPackLoaded(name))
                AssetLoader.load(name, animationLoader);
        }
    }

    /**
     * Uses the same "_2" names as releaseBosses; for example, "BOSS5" becomes "BOSS5_2".
     */
    public static void preloadBosses() {
        for (String name : bossNames) {
            String animName = name + "_2";
            if (!AnimationManager.isPackLoaded(animName))
                AssetLoader.load(animName, animationLoader);
        }
    }

    /**
     * If the stream is missing, parsing is skipped, but the header tables are still cleared at the
     * end.
     */
    public static void loadDatabase() {
        final InputStream dbStream = ResourcePath.locate("data/db.dat").read();
        if (dbStream != null) {
            try {
                DataInputStream dis = new DataInputStream(dbStream);

                readHeader(dis);
                // Sections are dispatched by name in header order. An exception in one section is
                // printed, and the loop goes on to the next name.
                for (int i = 0; i < dbNames.length; ++i) {
                    try {
                        if (dbNames[i].equals("bullet")) {
                            Bullet.load(dis);
                        } else if (dbNames[i].equals("plane")) {
                            AnimationData.loadEnemies(dis);
                        } else if (dbNames[i].equals("boss")) {
                            AnimationData.loadBosses(dis);
                        } else if (dbNames[i].equals("enemy")) {
                            Enemy.load(dis);
                        } else if (dbNames[i].equals("upgrade")) {
                            UpgradeTable.readUpgrades(dis);
                        } else if (dbNames[i].equals("achieve")) {
                            Achievement.load(dis);
                        } else if (dbNames[i].equals("user")) {
                            UserConfig.readUsers(dis);
                        } else {
                            // unknown section: skip it using the offset table
                            int startOff = i == 0 ? 0 : dbOffsets[i-1];
                            dbStream.skip(dbOffsets[i] - startOff);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dis.close();
                dbStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dbNames = null;
        dbOffsets = null;
    }

    /**
     * Returns the file's lines trimmed, with blank lines dropped. A read error is printed, and the
     * lines gathered so far are returned. The reader is closed in both cases.
     */
    public static String[] readLines(String path) {
        final InputStream stream = ResourcePath.locate(path).read();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        Vector vec = new Vector();
        String line;
        try {
            for (;;) {
                line = reader.readLine();
                if (line == null)
                    break;
                line = line.trim();
                if (!line.equals(""))
                    vec.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StreamUtils.closeQuietly(reader);
        String[] lines = new String[vec.size()];
        vec.toArray(lines);
        return lines;
    }

    /**
     * Layout: a short that must equal 'A', a short section count, each name as a one-byte length
     * followed by UTF-8 bytes, then one int offset per section. On a wrong magic value it returns
     * -1 without setting the tables.
     */
    private static int readHeader(DataInputStream dis) throws IOException {
        char magic = (char) dis.readShort();
        if (magic != 'A') {
            System.out.println("file format error");
            return -1;
        }
        final short recordNum = dis.readShort();
        dbNames = new String[recordNum];
        dbOffsets = new int[recordNum];
        for (int i = 0; i < recordNum; ++i) {
            // dis.read() yields one unsigned byte, so a name can be at most 255 bytes long.
            byte[] buf = new byte[dis.read()];
            dis.readFully(buf);
            String name = new String(buf, "UTF-8");
            dbNames[i] = name;
        }
        for (int i = 0; i < recordNum; ++i) {
            dbOffsets[i] = dis.readInt();
        }
        return recordNum;
    }

    /**
     * Unloads each boss pack under the name preloadBosses used, whether or not that pack was
     * loaded.
     */
    public static void releaseBosses() {
        for (String name : bossNames) {
            String animName = name + "_2";
            AnimationManager.unloadAnimation(animName);
        }
    }
}
