/*
 * Enemy unit that initModel builds from the Enemy table and its AnimationData: model, hitboxes,
 * frames, bullet pattern, health and loot. On death, onDeath plays the effect and sound and calls
 * die. die reports to the spawner, drops crystals and the item, adds the kill and coins, then
 * calls destroy. destroy releases the unit from its spawner, disposes the effect layer, removes
 * the hp bar and lets CombatUnit finish the remaining effects. Only units whose animation name is
 * "boom_m" show an HpBar, which damage keeps at health as a percent of maxHealth.
 */
package app.game.units;

import app.actions.PredicateAction;
import app.game.AssetLoader;
import app.game.SoundManager;
import app.game2.AnimationData;
import app.game2.BulletPattern;
import app.game2.Enemy;
import app.game2.GameState;
import game.level.PlayField;
import game.level.StageController;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EnemyUnit extends CombatUnit {

    /**
     * One bar per instance, reused each time the pooled unit is set up again. It is added to the
     * float group only for "boom_m" units.
     */
    HpBar hpBar = new HpBar();
    /**
     * Set to 1 when initModel gives the unit an hp bar, otherwise 0.
     */
    byte stage = 0;
    /**
     * Kills the actor through die and returns true. BossUnit.onDeath places it after its rotate,
     * scale and shake steps, so the boss dies only once that animation ends. The actor must be an
     * EnemyUnit.
     */
    protected static PredicateAction.ActorPredicate killPredicate = new PredicateAction.ActorPredicate() {
        @Override
        public boolean test(float delta, Actor actor) {
            EnemyUnit unit = (EnemyUnit) actor;
            unit.die();
            return true;
        }
    };

    @Override
    public void onDeath() {
        // With targetId 0, updateFlash returns early from now on.
        targetId = 0;
        spawnEffect();
        playExplodeSound();
        die();
    }

    @Override
    public void reset() {
        // Clearing the spawner keeps a reused unit from reporting to a previous wave.
        super.reset();
        setSpawner(null);
        effectLayer.clear();
    }

    @Override
    public void initModel(int type) {
        super.initModel(type);
        stage = 0;
        // effectLayer is re-added on every reset, and destroy disposes its effects.
        PlayField.getMainGroup().addActor(effectLayer);

        Enemy enemy = Enemy.getEnemy(type);
        // getInfo resolves the animation from modelId rather than from the type argument.
        AnimationData animData = getInfo();
        String prefix = animData.getCategory();
        String parent = animData.getParentName();
        if (parent != null) {
            setModel(prefix, parent);
        }
        // The primary frames are the starting hitboxes. BossUnit.switchAi may later swap them for
        // the secondary ones.
        setHitboxes(animData.getPrimaryFrames());
        setName(animData.getName());
        setFrames(animData.getTokens());

        // A null model name leaves the shooters unconfigured.
        String pattern = enemy.getModel();
        if (pattern != null) {
            configureShooters(BulletPattern.get(pattern));
        }

        setVisible(true);
        setHealth(enemy.getHp());
        setItemType(enemy.getItemType());
        setCrystalValue(enemy.getCrystalValue());
        setCoinReward(enemy.getCoinReward());
        setAnimationEndCallback();
        applyDropEffect(enemy);
        // maxHealth is copied from health only after setHealth. Example: hp 200 in the table, then
        // 50 damage, gives a bar at 75 percent.
        maxHealth = health;

        // name comes from the animation name set above, so the animation decides whether a bar is
        // shown. updateEffect later keeps the bar 50 above the unit instead of 60.
        if (name.equals("boom_m")) {
            stage = 1;
            hpBar.loadBar();
            PlayField.getFloatGroup().addActor(hpBar);
            hpBar.setPosition(getX(), getY() + 60.0f);
        }
    }

    public void playExplodeSound() {
        // "boom_s" units play the small sound; every other name plays the medium one.
        String soundName = name.equals("boom_s") ? "boom_s.ogg" : "boom_m.ogg";
        SoundManager.playSound(soundName);
    }

    public void die() {
        // The spawner is counted here, before destroy releases the unit from its list.
        if (getSpawner() != null) {
            getSpawner().increment();
        }
        // Loot is dropped before destroy, while the unit's position and crystalValue still hold.
        dropCrystals();
        dropItem();
        GameState.addKill();
        // The same coin reward is added to both GameState and StageController.
        GameState.addTotalGold(getCoinReward());
        StageController.incrementKills();
        StageController.addCoins(getCoinReward());
        destroy();
    }

    public void dropCrystals() {
        if (effect != null) {
            // Example: crystalValue 60 with an extra drop gives s = 10, so 40 of type 6 and 10 of
            // type 7. 60 = 40 + 2·10. Without an extra drop, all crystalValue goes to type 6.
            int h = crystalValue;
            int s = h / 6;
            scatterCrystals(h - s * 2, s);
        } else {
            scatterCrystals(crystalValue);
        }
    }

    public AnimationData getInfo() {
        return AnimationData.getEnemyAnim(Enemy.getEnemy(modelId).getAnimIndex());
    }

    public void applyDropEffect(Enemy enemy) {
        int animIndex = enemy.getAnimIndex();
        // Animations 8, 13 and 14 get the "diaobao" effect, and 12 and 14 get the "diji06" particle,
        // so 14 gets both.
        if (animIndex == 8 || animIndex == 13 || animIndex == 14) {
            replaceEffect("diaobao");
            setOffset(2.0f, 4.0f);
        }
        if (animIndex == 12 || animIndex == 14) {
            PlayField.spawnParticle("diji06", effectLayer, -24.0f, -8.0f, true);
        }
    }

    @Override
    public void damage(int amount) {
        super.damage(amount);
        // Integer percent. Example: health 37 of 150 gives 3700 / 150 = 24.
        hpBar.setPercent(health * 100 / maxHealth);
    }

    @Override
    public boolean destroy() {
        if (getSpawner() != null) {
            // Removes the unit from the spawner's list of units.
            getSpawner().releaseUnit(this);
        }
        PlayField.disposeEffects(effectLayer);
        hpBar.remove();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        hpBar.setPosition(getX(), getY() + 50.0f);
    }

    // Health bar drawn as a background region with a foreground cropped to the current percent.
    public static class HpBar extends Actor {
        private TextureAtlas.AtlasRegion foreground;
        private TextureAtlas.AtlasRegion background;
        private int maxWidth;
        private int percent;

        @Override
        public void draw(Batch canvas, float parentAlpha) {
            // The background is centered on the actor's position. The foreground's left edge sits
            // at x - maxWidth / 2, so the bar shrinks from the right. Example: maxWidth 80 at 25
            // percent draws 20 pixels.
            float x = getX();
            float y = getY();
            TextureRegion bgTexture = this.background;
            canvas.draw(bgTexture, x - bgTexture.getRegionWidth() / 2, y - this.background.getRegionHeight() / 2);
            int filledWidth = this.percent * this.maxWidth / 100;
            this.foreground.setRegionWidth(filledWidth);
            canvas.draw(this.foreground, x - this.maxWidth / 2, y - this.foreground.getRegionHeight() / 2);
        }

        /**
         * The first call copies the atlas region into the bar's own AtlasRegion, so setRegionWidth
         * never narrows the shared one. Later calls point the copy back at the atlas region, then
         * restore full width and 100 percent.
         */
        public void loadBar() {
            TextureAtlas atlas = AssetLoader.getAtlas("ui/play.pack");
            this.background = atlas.findRegion("15");
            if (this.foreground == null) {
                this.foreground = new TextureAtlas.AtlasRegion(atlas.findRegion("15-2"));
            } else {
                this.foreground.setRegion(atlas.findRegion("15-2"));
            }
            this.maxWidth = this.foreground.getRegionWidth();
            this.foreground.setRegionWidth(this.maxWidth);
            this.percent = 100;
        }

        public void setPercent(int value) {
            this.percent = value;
        }
    }
}
