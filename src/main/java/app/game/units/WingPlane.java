package app.game.units;

import app.game2.BulletPattern;
import app.game2.GameState;
import game.flyer.Shooter;

public class WingPlane extends CombatUnit {

    public WingPlane() {
        this.hitboxes = new int[1][4];
    }

    public void setupWing(int model, boolean left) {
        // initModel runs first, so the side and the power set below take effect after it.
        initModel(model);
        playerSide = true;

        setType(GameState.getBonusRate());
        int wingIndex = model + 1;
        setModel("wing" + wingIndex, "g_0");
        // Model 0 picks a side variant by left, e.g. "liao1zuo"; model 1 uses "liao2".
        String bulletId = wingIndex == 1
                ? "liao1" + (left ? "zuo" : "you")
                : "liao" + wingIndex;
        configureShooters(BulletPattern.get(bulletId));
        setFlip(left, false);
        // Comes after configureShooters, so it covers the shooters present at that point.
        for (int i = 0; i < shooters.size; i++) {
            Shooter shooter = shooters.get(i);
            shooter.setOffsetY(-20);
        }
    }
}
