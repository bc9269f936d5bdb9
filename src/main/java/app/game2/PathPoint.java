package app.game2;

import app.game.AssetLoader;
import app.game.ResourcePath;
import a1.a_2;
import w1.l_2;
import w1.m_2;

/**
 * Path points read from a parsed text asset. The loader callback fills the static table and always
 * reports success.
 */
public class PathPoint {
    public static AssetLoader.Callback loader =
        new AssetLoader.Callback() {
            @Override
            public Object apply(String path, a_2 asset) {
                load(asset);
                return true;
            }};

    private int posX,posY,pointId;
    public static int getStageId() { return stageId; }
    private static  PathPoint[] points;
    public static PathPoint[] getPoints() { return points; }

    private static int stageId;
    /**
     * Each call replaces the whole table, and every row supplies x, y and id. stageId is kept
     * separately and is not changed here.
     */
    public static void load(a_2 dat) {

        l_2 parser = new l_2();
        m_2 doc = parser.q(ResourcePath.readText(dat));
        m_2 table = doc.u("data");
        points = new PathPoint[table.o];
        for (int i = 0; i < table.o; ++i) {
            m_2 row = table.t(i);
            points[i] = new PathPoint();
            points[i].posX = row.y("x");
            points[i].posY = row.y("y");
            points[i].pointId = row.y("id");
        }
    }

    public static void setStageId(int id) {
        stageId = id;
    }

    public int getId() { return pointId; }
    public int getX() { return posX; }
    public int getY() { return posY; }
}
