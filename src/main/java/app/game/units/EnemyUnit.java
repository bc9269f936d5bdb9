package app.game.units;

import app.actions.PredicateAction;
import app.game.AssetLoader;
import app.game.SoundManager;
import app.game2.AnimationData;
import app.game2.BulletPattern;
import app.game2.Enemy;
import app.game2.GameState;
import game.level.GameScene2;
import game.level.StageController;

public class EnemyUnit extends CombatUnit {

    HpBar hpBar = new HpBar();
    byte stage = 0;
    protected static PredicateAction.ActorPredicate touchListener = new PredicateAction.ActorPredicate() {
        @Override
        public boolean test(float delta, s1.b_2 actor) {
            EnemyUnit unit = (EnemyUnit) actor;
            // Kills the unit and returns true. BossUnit.onDeath runs this after its shake.
            unit.die();
            return true;
        }
    };

    @Override
    public void onDeath() {
        state = 0;
        spawnEffect();
        playExplodeSound();
        die();
    }

    @Override
    public void V() {
        super.V();
        setSpawner(null);
        target.b0();
    }

    @Override
    public void resetCooldown(int type) {
        super.resetCooldown(type);
        invincible = false;
        stage = 0;
        // target is re-added on every reset, and destroy disposes its effects.
        GameScene2.getMainGroup().k1(target);

        Enemy enemy = Enemy.getEnemy(type);
        AnimationData animData = getInfo();
        String prefix = animData.getCategory();
        String parent = animData.getParentName();
        if (parent != null) {
            setSkeleton(prefix, parent);
        }
        setHitboxes(animData.getPrimaryFrames());
        setName(animData.getName());
        setFrames(animData.getTokens());

        String pattern = enemy.getModel();
        if (pattern != null) {
            setBulletPattern(BulletPattern.get(pattern));
        }

        setVisible(true);
        setHealth(enemy.getHp());
        setWeaponType(enemy.getLevel());
        setHp(enemy.getScore());
        setLevel2(enemy.getFireInterval());
        setFreeCallback();
        applyDropEffect(enemy);
        // Set after setHealth, so it is the full health. It must be positive because damage
        // divides by it.
        maxHealth = health;

        // Only units named "boom_m" get stage 1 and an HP bar.
        if (name.equals("boom_m")) {
            stage = 1;
            hpBar.loadBar();
            GameScene2.getFloatGroup().k1(hpBar);
            hpBar.T0(x0(), z0() + 60.0f);
        }
    }

    @Override
    public void playExplodeSound() {
        String soundName = name.equals("boom_s") ? "boom_s.ogg" : "boom_m.ogg";
        SoundManager.playSound(soundName);
    }

    @Override
    public void die() {
        if (getSpawner() != null) {
            getSpawner().increment();
        }
        fireShots();
        fireDefault();
        GameState.addKill();
        GameState.addTotalGold(getLevel2());
        StageController.incrementKills();
        StageController.addCoins(getLevel2());
        destroy();
    }

    @Override
    public void fireShots() {
        if (extraDrop != null) {
            // Example: hp 60 with an extra drop gives s = 10, so 40 of type 6 and 10 of type 7. 60
            // = 40 + 2·10. Without an extra drop, all hp goes to type 6.
            int h = hp;
            int s = h / 6;
            fireSpread(h - s * 2, s);
        } else {
            fireSpread(hp);
        }
    }

    @Override
    public AnimationData getInfo() {
        return AnimationData.getEnemyAnim(Enemy.getEnemy(cooldown).getSpeed());
    }

    @Override
    public void applyDropEffect(Enemy enemy) {
        int speed = enemy.getSpeed();
        // Speeds 8, 13 and 14 get the "diaobao" effect, and 12 and 14 get the "diji06" particle,
        // so 14 gets both.
        if (speed == 8 || speed == 0xd || speed == 0xe) {
            replaceEffect("diaobao");
            setOffset(2.0f, 4.0f);
        }
        if (speed == 0xc || speed == 0xe) {
            GameScene2.spawnParticle("diji06", target, -24.0f, -8.0f, true);
        }
    }

    @Override
    public void damage(int amount) {
        super.damage(amount);
        // Integer division truncates. Example: health 30 of 120 gives 25.
        hpBar.setPercent(health * 100 / maxHealth);
    }

    @Override
    public boolean destroy() {
        if (getSpawner() != null) {
            getSpawner().releaseUnit(this);
        }
        GameScene2.disposeEffects(target);
        hpBar.I0();
        return super.destroy();
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        hpBar.T0(x0(), z0() + 50.0f);
    }

    // Health bar drawn as a background region with a foreground cropped to the current percent.
    public static class HpBar extends s1.b_2 {
        private c1.l_2.b_2 foreground;
        private c1.l_2.b_2 background;
        private int maxWidth;
        private int percent;

        @Override
        public void g0(c1.a_2 canvas, float deltaTime) {
            float x = x0();
            float y = z0();
            c1.m_2 bgTexture = this.background;
            canvas.u(bgTexture, x - bgTexture.c() / 2, y - this.background.b() / 2);
            // Example: percent 25 of maxWidth 200 gives 50.
            int filledWidth = this.percent * this.maxWidth / 100;
            this.foreground.n(filledWidth);
            // Placed from the full bar's left edge, not centred on the filled width.
            canvas.u(this.foreground, x - this.maxWidth / 2, y - this.foreground.b() / 2);
        }

        /**
         * Reuses any existing foreground object and always resets the bar to 100 percent.
         */
        public void loadBar() {
            c1.l_2 atlas = AssetLoader.getAtlas("ui/play.pack");
            this.background = atlas.h("15");
            if (this.foreground == null) {
                this.foreground = new c1.l_2.b_2(atlas.h("15-2"));
            } else {
                this.foreground.k(atlas.h("15-2"));
            }
            this.maxWidth = this.foreground.c();
            this.foreground.n(this.maxWidth);
            this.percent = 100;
        }

        public void setPercent(int value) {
            this.percent = value;
        }
    }
}
