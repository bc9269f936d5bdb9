/*
 * Holds the path point table from the most recent load and a stage id that is set separately. Each
 * load replaces the whole table.
 */
package app.game2;

import app.game.AssetLoader;
import app.game.ResourcePath;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Path points read from a parsed text asset. The parser callback fills the static table and always
 * reports success.
 */
public class PathPoint {
    public static AssetLoader.Callback parser =
        new AssetLoader.Callback() {
            @Override
            public Object load(String path, FileHandle asset) {
                PathPoint.load(asset);
                return true;
            }};

    private int posX,posY,pointId;
    public static int getStageId() { return stageId; }
    private static  PathPoint[] points;
    public static PathPoint[] getPoints() { return points; }

    private static int stageId;
    /**
     * Expects a JSON object whose "data" member is an array of rows, each with integer x, y and
     * id. For example, {"data":[{"x":10,"y":20,"id":1}]} yields one point at (10, 20) with id 1.
     * Array order is kept; the rows are not sorted by id.
     */
    public static void load(FileHandle dat) {

        JsonReader parser = new JsonReader();
        JsonValue doc = parser.parse(ResourcePath.readString(dat));
        JsonValue table = doc.get("data");
        points = new PathPoint[table.size];
        for (int i = 0; i < table.size; ++i) {
            JsonValue row = table.get(i);
            points[i] = new PathPoint();
            points[i].posX = row.getInt("x");
            points[i].posY = row.getInt("y");
            points[i].pointId = row.getInt("id");
        }
    }

    /**
     * load does not change this value, so the stage id and the point table are kept independently.
     */
    public static void setStageId(int id) {
        stageId = id;
    }

    public int getId() { return pointId; }
    public int getX() { return posX; }
    public int getY() { return posY; }
}
