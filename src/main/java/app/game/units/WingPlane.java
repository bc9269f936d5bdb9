package app.game.units;

import app.game2.BulletPattern;
import app.game2.GameState;
import game.flyer.Shooter;

public class WingPlane extends CombatUnit {

    public WingPlane() {
        this.hitRects = new int[1][4];
    }

    public void setupWing(int model, boolean center) {
        // spawn runs first, so playerSide and the level set below take effect after it.
        spawn(model);
        playerSide = true;

        setLevel(GameState.getBonusRate());
        int wingIndex = model + 1;
        setModel("wing" + wingIndex, "g_0");
        // Model 0 picks a side variant by center, e.g. "liao1zuo"; model 1 uses "liao2".
        String bulletId = wingIndex == 1
                ? "liao1" + (center ? "zuo" : "you")
                : "liao" + wingIndex;
        setBulletPattern(BulletPattern.get(bulletId));
        setFlip(center, false);
        // Comes after setBulletPattern, so it covers the shooters present at that point.
        for (int i = 0; i < shooters.g; i++) {
            Shooter shooter = (Shooter) shooters.get(i);
            shooter.setOffsetY(-20);
        }
    }
}
