/*
 * The player's plane: each frame updateEffect counts down the power, shield, blink and entrance
 * timers. It also replays buffered movement into the trailing wing planes and keeps a separate
 * body group, which carries the shield and transform particles, at the plane's position. Pickups
 * passed to onPickup raise the upgrade level, shields, lives, bombs or coins, and can switch the
 * plane between its normal and transformed firing and animation states. Every move through moveBy
 * or setPosition adds to a pending delta that recordHistory stores in a static ten-slot ring
 * buffer, from which each wing reads with its own delay. initModel must run first, since the
 * per-frame methods use bodyGroup and wings, which it creates.
 */
package app.game.units;

import app.animation.AnimationManager;
import app.game.Engine;
import app.game.Layer;
import app.game.GameLog;
import app.game.SoundManager;
import app.game2.BulletPattern;
import app.game2.GameState;
import app.game2.UpgradeTable;
import app.game2.UserConfig;
import game.effect.Effect;
import game.flyer.Flyer;
import game.level.GameScene;
import game.level.PlayField;
import game.level.StageController;
import game.sprite.AdditiveSprite;
import game.goods.Bullet;
import game.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

public class PlayerPlane extends CombatUnit {
    /**
     * Static, so every instance shares one layer; initBody parents it under the body group, so the
     * particles spawned into it follow the plane.
     */
    protected static AdditiveSprite effectLayer = new AdditiveSprite();

    /**
     * Seconds left before the entrance ends and the shooters start; startEntrance sets it to 3.
     */
    protected float entranceTimer;
    protected Effect superEffect;
    protected Effect shieldEffect;
    protected boolean transformed;
    protected Effect transformEffect;
    protected Effect mirroredTransformEffect;
    /**
     * Seconds of blinking still to run; init and startEntrance both set 5.
     */
    protected float flashTimer;
    /**
     * Created by initBody and moved to the plane each frame by syncBody; stopEffect detaches it.
     */
    protected Group bodyGroup;
    protected WingPlane[] wings;
    /**
     * Seconds left at upgrade level 4; once it runs out, updatePowerTimer drops the level back to
     * 3.
     */
    protected float powerTimer;
    /**
     * While positive, enemy bullets are turned into goods every frame.
     */
    protected float shieldTimer;
    /**
     * Read by resetShooter (element 0) and by startAllShooters, so it must be set before either
     * runs.
     */
    protected int[] bulletTypes;
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected boolean controlsEnabled = true;
    /**
     * Wing offsets from the plane, indexed by wing number and paired left/right; six entries,
     * which is why the wing count is capped at 6.
     */
    private static final int[] WING_OFFSET_X = {-60, 60, -80, 80, -45, 45};
    private static final int[] WING_OFFSET_Y = {-15, -15, 25, 25, 55, 55};
    /**
     * Static, so the entrance state is shared by all instances rather than held per plane.
     */
    protected static boolean entering = false;
    public final static String shipNames[] = new String[]{"airplane", "airplane2",
            "airplane3", "zuheji"};

    /**
     * Ring buffer of the plane's per-frame movement; slot historyIndex is written next, and
     * historyCount counts filled slots up to 10.
     */
    private static float[] dxHistory = new float[10];
    private static float[] dyHistory = new float[10];
    private static int historyCount = 0;
    private static int historyIndex = 0;
    /**
     * Frames of lag per wing, paired like the offsets; a value above 10 would never be read,
     * because historyCount stops at 10.
     */
    private static final int[] wingDelay = {2, 2, 4, 4, 3, 3};


    /**
     * Movement summed since the last recordHistory call, which moves it into the ring buffer and
     * zeroes it.
     */
    private static float pendingDx = 0;
    private static float pendingDy = 0;

    public PlayerPlane() {
        // The single hitbox slot is filled by init from UserConfig.getRects.
        this.hitboxes = new int[1][];
    }

    private void updateEntering() {
        if (!entering) return;
        this.entranceTimer -= Gdx.graphics.getDeltaTime();
        // The shooters start only here, so the plane does not fire until the entrance timer
        // expires.
        if (entranceTimer <= 0) {
            entering = false;
            startAllShooters();
        }
    }

    /**
     * Stops all fire and rebuilds the fire effect for the current model; any model other than 0 or
     * 1 gets no fire effect and is only logged.
     */
    private void resetShooter() {
        stopAllShooting();
        clearFireEffects();
        switch (modelId) {
            case 0:
                setFireEffect("user_fire", bulletTypes[0]);
                break;
            case 1:
                setFireEffect("user_firedian", bulletTypes[0]);
                break;
            default:
                GameLog.log("UserPlane.changeShooter model=" + modelId);
        }
    }

    private void updatePowerTimer() {
        // With controls disabled the timer is frozen, so power-up time does not run out.
        if (!controlsEnabled) return;
        if (this.powerTimer > 0) {
            this.powerTimer -= Gdx.graphics.getDeltaTime();
        } else if (GameState.getUpgradeLevel() == 4) {
            GameState.setUpgradeLevel(3);
            setTransformed(false);
        }
    }

    private void updateShieldTimer() {
        if (shieldTimer <= 0) return;
        PlayField.convertEnemyBulletsToGoods();
        shieldTimer -= Gdx.graphics.getDeltaTime();
        if (shieldTimer <= 0) {
            // Runs once, on the frame the timer crosses zero.
            StageController.setLayersVisible(true);
        }
    }

    public void updateBlink() {
        if (flashTimer > 0) {
            int TOTAL_FLASHES = 10;
            // Clamping to zero lets the last frame reach the else branch and restore full opacity.
            flashTimer = Math.max(0.0f, flashTimer - Gdx.graphics.getDeltaTime());
            // Step in 0..5 that cycles every 0.5 s; e.g. flashTimer 2.37 gives (int)47.4 = 47, 47
            // % 10 = 7, |5 - 7| = 2, so alpha 0.5 + 0.2 = 0.7.
            int flashStep = Math.abs(TOTAL_FLASHES / 2 - (int) (flashTimer * 20) % TOTAL_FLASHES);
            if (flashTimer > 0) {
                setColor(1, 1, 1, 0.5f + flashStep / (float) TOTAL_FLASHES);
            } else {
                setColor(1, 1, 1, 1);
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        // Shooting stops whichever way the flag goes; it restarts only through startAllShooters,
        // which does nothing while controls are disabled.
        this.stopAllShooting();
    }

    public void setShieldTimer(float shieldTimer) {
        this.shieldTimer = shieldTimer;
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        // Adding the delta to the pending sum lets the wings replay this move a few frames later.
        this.accumulateMove(x, y);
    }

    public void setBulletTypes(int[] bulletTypes) {
        this.bulletTypes = bulletTypes;
    }

    public void setSuperShield(boolean enable) {
        if (enable) {
            // Creates the effect at most once, so repeated enables do not stack particles.
            if (null == superEffect) {
                superEffect = PlayField.spawnParticle("super", effectLayer, 0, 0, true);
            }
        } else {
            if (null != superEffect) {
                superEffect.finish();
                superEffect = null;
            }
        }
    }

    public void setFlashTimer(float flashTimer) {
        this.flashTimer = flashTimer;
    }

    public void setTransformed(boolean enable) {
        // For model 3 the transformed flag is left unchanged and the shooters are rebuilt at once;
        // other models rebuild them when the g_13 animation ends, through the callback set in
        // initModel.
        if (modelId == 3) {
            resetShooter();
            startAllShooters();

        } else {
            transformed = enable;
        }
        if (enable) {
            if(modelId!=3){
                playAnimation("g_13", (byte) 2);
                setNextAnimation("g_8");
            }
            PlayField.spawnParticle("transform", effectLayer, 0, 0, false);
            SoundManager.playSound("transform.ogg");

            // Example: modelId 0 gives "transforming1".
            String effectName = "tra" + "nsform" + "ing" + (modelId + 1);
            // Two copies of the same particle, the second flipped by scaleX -1, give a symmetric
            // effect on both sides of the body.
            transformEffect = PlayField.spawnParticle(effectName, bodyGroup, 0, 0, true);
            mirroredTransformEffect = PlayField.spawnParticle(effectName, bodyGroup, 0, 0, true);
            mirroredTransformEffect.setScaleX(-1);
        } else {
            if(modelId!=3){
                playAnimation("g_13", (byte) 3);
                setNextAnimation("g_3");
            }
            // Disabling finishes both transform effects, so it expects a prior enable to have
            // created them.
            transformEffect.finish();
            mirroredTransformEffect.finish();
            transformEffect = null;
            mirroredTransformEffect = null;
        }
    }

    public void refreshShield() {
        // Adds the effect when shields exist and none is shown, removes it when none remain, and
        // otherwise leaves it alone.
        if (GameState.getShieldCount() > 0 && shieldEffect == null) {
            shieldEffect = PlayField.spawnParticle("shield", bodyGroup, 0, 0, true);
        } else if (GameState.getShieldCount() <= 0) {
            removeShield();
        }
    }

    public void playUseShield() {
        PlayField.spawnParticle("useshield", effectLayer, 0, 0, false);
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    public void init(int index) {
        // The model id is set first because resetShooter and createWings branch on it.
        setModelId(index);
        controlsEnabled = true;
        setModel(shipNames[index], "g_3");
        this.hitboxes[0] = UserConfig.getRects();
        // Old wings are destroyed before new ones are built, so re-initialising never leaves extra
        // wings behind.
        removeWings();
        createWings();
        resetWingPositions();
        // Pattern key is 1-based, e.g. index 0 gives "user1".
        configureShooters(BulletPattern.get("user" + (index + 1)));
        // Assigned before resetShooter, which reads bulletTypes[0].
        bulletTypes = UserConfig.getParams();
        resetShooter();
        clearActions();
        transformed = false;
        setFlashTimer(5);
        setColor(Color.WHITE);
        setVisible(true);

    }

    public void removeShield() {
        if (null != shieldEffect) {
            shieldEffect.finish();
            shieldEffect = null;
        }
    }

    public float getPowerTimer() {
        return powerTimer;
    }

    public void onPickup(Bullet bullet) {
        // Pickups are ignored when health is 0 or below, or when the plane is hidden.
        if (health <= 0 || !isVisible()) return;
        int type = bullet.getType();
        AdditiveSprite renderGroup = PlayField.getOverlayEffects();
        switch (type) {
            // At level 4 a power pickup only renews the timer; below it the level rises, and
            // reaching 4 transforms the plane, while lower levels rebuild and restart the
            // shooters.
            case 1:
                if (GameState.getUpgradeLevel() == 4) {
                    powerTimer = GameState.getPowerDuration();
                } else if (GameState.raiseUpgradeLevel() == 4) {
                    powerTimer = GameState.getPowerDuration();
                    setTransformed(true);
                    PlayField.spawnParticle("powermax", PlayField.getFrontEffects(), 240.0F, Game.height / 2, false);
                    SoundManager.playSound("levelmax" + MathUtils.random(1, 2) + ".ogg");
                } else {
                    resetShooter();
                    startAllShooters();
                    PlayField.spawnParticle("powerup", renderGroup, getX(), getY(), false);
                    SoundManager.playSound("powerup.ogg");
                }
                break;
            case 2:
                // Jumps from any level below 3 straight to 3, then from 3 to 4 with the transform,
                // and at 4 only renews the timer.
                if (GameState.getUpgradeLevel() < 3) {
                    GameState.setUpgradeLevel(3);
                    resetShooter();
                    startAllShooters();
                }else if(GameState.getUpgradeLevel()==3){
                    GameState.setUpgradeLevel(4);
                    powerTimer = GameState.getPowerDuration();
                    PlayField.spawnParticle("powermax", PlayField.getFrontEffects(), 240.0F, Game.height / 2, false);
                    SoundManager.playSound("levelmax" + MathUtils.random(1, 2) + ".ogg");
                    setTransformed(true);
                    SoundManager.playSound("powerup.ogg");
                }else if(GameState.getUpgradeLevel()==4){
                    powerTimer = GameState.getPowerDuration();
                }
                break;
            case 3:
                PlayField.spawnParticle("shieldup", renderGroup, getX(), getY(), false);
                SoundManager.playSound("shield.ogg");
                GameState.incrementShields();
                break;
            case 4:
                PlayField.spawnParticle("lifeup", renderGroup, getX(), getY(), false);
                SoundManager.playSound("life.ogg");
                GameState.incrementLives();
                GameScene.buildStars();
                break;
            case 5:
                PlayField.spawnParticle("bombup", renderGroup, getX(), getY(), false);
                SoundManager.playSound("bomb.ogg");
                GameState.incrementBombs();
                break;
            case 6:
            case 7:
            case 8:
                SoundManager.playSound("crystal.ogg");
                // Crystal value comes from the type: 6, 7 and 8 give 1, 2 and 3 coins, and the
                // same value, after GameState.applyMultiplier, is added as distance.
                int level = type - 5;
                GameState.addCoins(level);
                StageController.addDistance(GameState.applyMultiplier(level));
                break;
        }
        // This particle plays for every pickup that passes the guard, including types the switch
        // ignores.
        if (type >= 6 && type <= 8) {
             PlayField.spawnParticleInGroup("getcrystal", effectLayer, 0, 0, false, true);
        } else {
            PlayField.spawnParticle("goods", effectLayer, 0, 0, false);
        }
    }

    @Override
    public boolean destroy() {
        // Effects and wings are removed before the base destroy, so nothing attached to the plane
        // outlives it.
        stopEffect();
        removeWings();
        return super.destroy();
    }

    public void initBody() {
        // effectLayer ends up as a child of bodyGroup, because scene2d detaches an actor from its
        // old parent when it is added to another group.
        PlayField.getMainGroup().addActor(this.effectLayer);
        bodyGroup = new Group();

        bodyGroup.setPosition(getX(), getY());
        bodyGroup.addActor(effectLayer);
        Group group = PlayField.getSideGroup();
        group.addActor(bodyGroup);
        // A plane built while shields remain shows its shield effect at once.
        refreshShield();
    }

    @Override
    public void stopEffect() {
        // Particles are disposed before the group is detached; the later finish calls then clear
        // the references held in fields.
        PlayField.disposeEffects(bodyGroup);
        this.bodyGroup.remove();
        if (shieldEffect != null) {
            shieldEffect.finish();
            shieldEffect = null;
        }
        if (transformEffect != null) {
            transformEffect.finish();
            mirroredTransformEffect.finish();
            transformEffect = null;
            mirroredTransformEffect = null;
        }
        setSuperShield(false);
    }

    /**
     * Wings go into the plane's parent, so the plane must already be in a group when this runs.
     */
    public void createWings() {
        // The wing count must not exceed 6.
        int wingCount = GameState.getWingCount();
        wings = new WingPlane[wingCount];
        for (int i = 0; i < wingCount; i++) {
            wings[i] = (WingPlane) Flyer.obtain(UnitType.wing);
            int model = modelId;
            if (model == 3) {
                // Model 3 gives each pair of wings its own model: wings 0-1 use 0, 2-3 use 1, 4-5
                // use 2.
                model = i / 2;
            }
            // Only model-0 wings on even indexes count as left, and setupWing uses that to flip
            // them and pick the side pattern.
            boolean left = model == 0 && i % 2 == 0;
            wings[i].setupWing(model, left);
            float x = getX() + WING_OFFSET_X[i];
            float y = getY() + WING_OFFSET_Y[i];
            wings[i].setPosition(x, y);
            getParent().addActor(wings[i]);
        }
        // History is cleared so new wings do not replay moves made before they existed.
        historyCount = 0;
        historyIndex = 0;
        pendingDx = 0;
        pendingDy = 0;
    }

    @Override
    public void updateEffect() {
        super.updateEffect();
        updatePowerTimer();
        // Consumes the moves made since the last frame, so wings lag by frames rather than by
        // time.
        recordHistory();
        updateBlink();
        updateShieldTimer();
        // The body group is placed after this frame's movement, keeping shield and transform
        // particles on the plane.
        syncBody();
        updateEntering();
    }

    public boolean isEntering() {
        return entering;
    }

    public boolean isFlashing() {
        return flashTimer > 0;
    }

    public void moveWithinBounds(float dx, float dy) {
        String action = getAnimationName();
        // From neutral, a sideways move plays the turn for that direction (g_6 or g_4, or g_11 or
        // g_9 when transformed) and queues its held pose.
        if (action.equals("g_3") || action.equals("g_8")) {
            if (dx > 0) {
                playAnimation(transformed ? "g_11" : "g_6", (byte) 2);
                setNextAnimation(transformed ? "g_12" : "g_7");
            } else if (dx < 0) {
                playAnimation(transformed ? "g_9" : "g_4", (byte) 2);
                setNextAnimation(transformed ? "g_10" : "g_5");
            }
        } else if (action.equals("g_5") || action.equals("g_10")) {
            if (dx >= 0) {
                playAnimation(transformed ? "g_9" : "g_4", (byte) 3);
                setNextAnimation(transformed ? "g_8" : "g_3");
            }
        } else if (action.equals("g_7") || action.equals("g_12")) {
            if (dx <= 0) {
                playAnimation(transformed ? "g_11" : "g_6", (byte) 3);
                setNextAnimation(transformed ? "g_8" : "g_3");
            }
        } else if (dx == 0 && dy == 0 && !action.equals("g_13")) {
            playAnimation(action, (byte) 3);
            setNextAnimation(transformed ? "g_8" : "g_3");
        }
        float currentX = getX();
        float currentY = getY();

        // Clamp dx so the new x stays in [-L, 480 - L] while the scene runs, where L is the sprite
        // layer's getX(); otherwise it stays in [0, 680]. Example: L = -100, x = 150 and dx = 500
        // give maxX 430 and a new x of 580.
        float minX, maxX;
        if (PlayField.isRunning()) {
            float layerX = Engine.getLayer(Layer.sprite).getX();
            minX = -layerX - currentX;
            maxX = 480.0F - layerX - currentX;
        } else {
            minX = -currentX;
            maxX = 680.0F - currentX;
        }
        dx = Math.max(minX, Math.min(dx, maxX));
        // Keeps the new y within 0..Game.height.
        dy = Math.max(-currentY, Math.min(dy, Game.height - currentY));
        moveBy(dx, dy);
    }

    public void syncBody() {
        // Uses the plane's own coordinates, so bodyGroup and the plane must share a parent space
        // for the particles to line up.
        bodyGroup.setPosition(getX(), getY());
    }

    public void enterScreen() {
        // Horizontal target that follows the scrolled sprite group, e.g. group x -100 gives 340.
        int scrollOffset = -(int) (Layer.sprite.getGroup().getX()) + 240;
        // A zero move still runs the animation check and the clamp, pulling the plane back inside
        // bounds before the actions start.
        moveWithinBounds(0, 0);
        PlayField.setInTransition(false);
        clearActions();
        // Leaves downward over 1 s, waits 2.5 s, jumps above the top at the scroll offset, then
        // drops 382 units over 1 s.
        addAction(Actions.sequence(Actions.moveTo(getX(), -150, 1.0f, Interpolation.pow2In), Actions.delay(2.5f),
                Actions.moveTo(scrollOffset, Game.height + 100), Actions.moveBy(0, -382, 1.0f, Interpolation.pow3Out)));
    }

    public void exitScreen() {
        PlayField.setInTransition(false);
        clearActions();
        // Leaves the screen downward over 1.5 s; any running action is cancelled first.
        addAction(Actions.moveTo(getX(), -500, 1.5f, Interpolation.pow2In));
    }

    // Wings replay the player's movement with a per-wing frame delay.
    public void recordHistory() {
        // After three calls historyIndex is 3, so a wing with delay 2 reads slot (3 + 10 - 2) % 10
        // = 1, the move from one frame before the newest; each slot is read once per wing, so the
        // wings cover the same distance as the plane, only later.
        if (historyCount < 10) {
            historyCount++;
        }
        dxHistory[historyIndex] = pendingDx;
        dyHistory[historyIndex] = pendingDy;

        pendingDx = 0;
        pendingDy = 0;

        historyIndex = (historyIndex + 1) % 10;

        for (int i = 0; i < wings.length; i++) {
            int delay = wingDelay[i];
            // A wing waits until the buffer holds at least its delay in frames, so it never reads
            // an unwritten slot.
            if (delay <= historyCount) {
                int readIndex = (historyIndex + 10 - delay) % 10;
                wings[i].moveBy(dxHistory[readIndex], dyHistory[readIndex]);
            }
        }
    }

    public void accumulateMove(float dx, float dy) {
        pendingDx += dx;
        pendingDy += dy;
    }

    public void startEntrance() {
        // Clears the upgrade and transform state, then places the plane above the screen at x 340.
        entering = true;
        setVisible(true);
        setHealth(100);
        GameState.resetUpgradeLevel();
        resetShooter();
        setAnimation("g_3");
        setNextAnimation(null);
        resetTransform();
        setPosition(340.0F, Game.height + 100);
        PlayField.moveCamera(this, 1);

        DelayAction fade = Actions.delay(1f);
        // Computed right after the jump, so the delta is (0, -300): the plane ends at Game.height
        // - 200.
        MoveByAction slideIn = Actions.moveBy(340.0F - getX(), Game.height - 200 - getY(), 2f, Interpolation.pow3Out);
        // Matches the 1 s delay plus the 2 s slide, so shooters start as the plane comes to rest.
        entranceTimer = 3;
        addAction(Actions.sequence(fade, slideIn));
        setFlashTimer(5);
    }

    public void removeWings() {
        if (wings == null) return;
        for (WingPlane wing : wings) {
            wing.destroy();
        }
        // Nulling the array makes a second call a no-op and lets stopAllShooting skip the wings.
        wings = null;
    }

    public void restoreShieldState() {
        // Shield count is taken from the level of upgrade 4.
        int level = UpgradeTable.getUpgrade(4).getLevel();
        GameState.setShieldCount(level);
        refreshShield();
    }

    /**
     * Unlike setTransformed(false), plays no animation and leaves the shooters as they are; with
     * no transform effect present it only clears the flag and timer.
     */
    public void resetTransform() {
        transformed = false;
        powerTimer = 0;
        if (transformEffect != null) {
            transformEffect.finish();
            mirroredTransformEffect.finish();
            transformEffect = null;
            mirroredTransformEffect = null;
        }
    }

    /**
     * Snaps the wings into formation and clears the history, so they do not drift by the replay of
     * earlier moves.
     */
    public void resetWingPositions() {
        for (int i = 0; i < wings.length; i++) {
            float x = getX() + WING_OFFSET_X[i];
            float y = getY() + WING_OFFSET_Y[i];
            wings[i].setPosition(x, y);
        }
        historyCount = 0;
        historyIndex = 0;
        pendingDx = 0;
        pendingDy = 0;
    }

    @Override
    public void startAllShooters() {
        if (!controlsEnabled) return;
        // A disabled or dead plane never starts firing, and neither do its wings.
        if (!isAlive()) return;
        super.startShooters(bulletTypes);
        for (WingPlane wing : wings) {
            wing.startAllShooters();
        }
    }

    @Override
    public void stopAllShooting() {
        super.stopAllShooting();
        // The null check lets shooting stop before createWings or after removeWings.
        if (wings == null) return;
        for (WingPlane wing : wings) {
            wing.stopAllShooting();
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // Take the delta before super.setPosition, because afterwards getX() and getY() already
        // return the new position.
        float dx = x - getX();
        float dy = y - getY();
        super.setPosition(x, y);
        // The jump is buffered like any other move, so the wings follow it a few frames later.
        accumulateMove(dx, dy);
    }

    @Override
    public void setPosition(float x, float y, int button) {
        // As in setPosition(x, y), the delta must be taken before the move.
        float dx = x - getX();
        float dy = y - getY();
        super.setPosition(x, y, button);
        accumulateMove(dx, dy);
    }

    @Override
    public void initModel(int model) {
        playerSide = true;
        entering = false;
        transformed = false;
        // Position is set before initBody, so the body group starts at the plane.
        setPosition(340.0F, 600);
        initBody();
        init(model);
        setType(GameState.getExtraGoldRate());
        setHealth(100);
        // maxHealth takes the health value just set, so both start at 100.
        this.maxHealth = this.health;
        setAnimationCallback(new AnimationManager.AnimationCallback() {
            @Override
            public void onAnimationEnd(Actor actor) {
                PlayerPlane player = (PlayerPlane) actor;
                // Shooters are rebuilt once the g_13 transform animation ends, matching
                // setTransformed for models other than 3.
                if (player.getAnimationName().equals("g_13")) {
                    resetShooter();
                    startAllShooters();
                }
                onEffectFinished();
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Wings share the plane's visibility, so hiding the plane also hides them.
        for (Flyer child : wings) {
            child.setVisible(visible);
        }
    }
}
