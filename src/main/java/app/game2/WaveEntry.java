/*
 * Parses a text asset of wave definitions into WaveEntry objects, one per bracketed section
 * header. parseStages scans to the first "[name]" line. For each header it creates an entry named
 * from the brackets, and readFields consumes key=value lines up to "- end -". Entries come back as
 * an array in file order. A failure to open or read the stream gives null. The parser callback is
 * how AssetLoader obtains the array.
 */
package app.game2;

import app.game.AssetLoader;
import com.badlogic.gdx.files.FileHandle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class WaveEntry {
    public static AssetLoader.Callback parser =
        new AssetLoader.Callback() {
            @Override
            public Object load(String path, FileHandle asset) {
                return parseStages(asset);
            }};

    /**
     * Returns null when the asset stream cannot be opened or read.
     */
    public static WaveEntry[] parseStages(final FileHandle asset) {
        BufferedReader reader;
        try {
            final InputStream stream = asset.read();
            reader = new BufferedReader(new InputStreamReader(stream), 512);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // skip everything before the first section header
            String line;
            // Lines before the first header are discarded, blank or not. An asset with no header
            // yields an empty array.
            do {
                line = reader.readLine();
                if (line != null)
                    line = line.trim();
            } while (line != null && (line.equals("") || line.charAt(0) != '['));
            Vector vec = new Vector();
            while (line != null) {
                try {
                    line = line.trim();
                    // Non-header lines between sections are ignored. A header is recognised only
                    // if the previous section ended with "- end -"; otherwise readFields consumes
                    // it as a line without '='.
                    if (!line.equals("") && line.charAt(0) == '[' && line.charAt(line.length()-1) == ']') {
                        WaveEntry entry = new WaveEntry();
                        // "[wave3]" gives the name "wave3". A name key inside the section can
                        // replace it.
                        entry.setName(line.substring(1, line.length()-1));
                        entry.readFields(reader);
                        vec.add(entry);
                    }
                    line = reader.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            WaveEntry[] entries = new WaveEntry[vec.size()];
            vec.toArray(entries);
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String action;
    private float delay, waitTime;
    private int model, num, pos, offX, offY;
    private boolean waitPrev;
    private String name;
    private int x, y;
    public String getAction() { return action; }
    public float getDelay() { return delay; }

    public int getModel() { return model; }

    public int getNum() { return num; }

    public int getOffX() { return offX; }

    public int getOffY() { return offY; }

    public int getPos() { return pos; }

    public float getWaitTime() { return waitTime; }

    public int getX() { return x; }

    public int getY() { return y; }

    public boolean isWaitPrev() { return waitPrev; }
    /**
     * Reads until "- end -" or the end of input. Other lines starting with '-' are skipped, lines
     * without '=' are printed and skipped, and unknown keys are ignored. Keys and values are
     * trimmed, so "offX = 5" sets offX to 5. A malformed number leaves the loop with the error
     * printed, and the remaining fields of the entry keep their defaults.
     */
    public void readFields(BufferedReader reader) {
        try {
            for (;;) {
                String line = reader.readLine();
                if (line == null)
                    break;
                line = line.trim();
                if (line.equals(""))
                    continue;
                if (line.equals("- end -"))
                    break;
                if (line.charAt(0) == '-')
                    continue;

                int col = line.indexOf("=");
                if (col < 0) {
                    System.out.println(line);
                    continue;
                }

                String key = line.substring(0,col).trim();
                String value = line.substring(col + 1).trim();
                if (key.equals("name")) {
                    // The literal value "null" clears the name instead of storing the text.
                    if (value.equals("null"))
                        value = null;
                    name = value;
                } else if (key.equals("pos")) {
                    pos = Integer.parseInt(value);
                } else if (key.equals("x")) {
                    x = Integer.parseInt(value);
                } else if (key.equals("y")) {
                    y = Integer.parseInt(value);
                } else if (key.equals("model")) {
                    model = Integer.parseInt(value);
                } else if (key.equals("num")) {
                    num = Integer.parseInt(value);
                } else if (key.equals("action")) {
                    action = value;
                } else if (key.equals("waitPrev")) {
                    // Boolean.parseBoolean never throws: any value other than "true", ignoring
                    // case, gives false.
                    waitPrev = Boolean.parseBoolean(value);
                } else if (key.equals("delay")) {
                    delay = Float.parseFloat(value);
                } else if (key.equals("waitTime")) {
                    waitTime = Float.parseFloat(value);
                } else if (key.equals("offX")) {
                    offX = Integer.parseInt(value);
                } else if (key.equals("offY")) {
                    offY = Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) { this.name = name; }
}
