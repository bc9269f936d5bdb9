package game.script;

import app.actions.AlignAction;
import app.actions.ArcMoveAction;
import app.actions.OrbitAction;
import app.actions.PredicateAction;
import app.actions.WaitForAnimationAction;
import app.game.AssetLoader;
import app.game.FileUtils;
import app.game.SoundManager;
import app.game.units.BossUnit;
import app.game.units.PlayerPlane;
import app.game2.GeometryHelper;
import game.flyer.Flyer;
import game.level.GameScene2;
import game.menu.MainMenu;
import game.sprite.AdditiveSprite;
import p1.d_2;
import s1.i_2;
import t1.n_2;

/**
 * Turns one script line into an action. The parsed arguments live in a static field, so
 * parseAction must not run concurrently or re-enter itself.
 */
public class ScriptActions {

    /**
     * Overwritten by every parseAction call and valid only during it.
     */
    private static String[] args;
    /**
     * Script type indices map into this table. Index 0 yields null, just as a negative index does,
     * and an index above 35 throws.
     */
    public static d_2[] characterTypes = {
            null,
            d_2.a,
            d_2.e,
            d_2.f,
            d_2.g,
            d_2.h,
            d_2.k,
            d_2.l,
            d_2.m,
            d_2.p,
            d_2.q,
            d_2.r,
            d_2.s,
            d_2.t,
            d_2.u,
            d_2.v,
            d_2.w,
            d_2.x,
            d_2.y,
            d_2.z,
            d_2.A,
            d_2.B,
            d_2.C,
            d_2.D,
            d_2.E,
            d_2.F,
            d_2.G,
            d_2.H,
            d_2.I,
            d_2.J,
            d_2.K,
            d_2.L,
            d_2.M,
            d_2.N,
            d_2.O,
            d_2.P};

    /**
     * The actor must be a Flyer or the cast throws. The particle spawns at the flyer's position
     * plus the offset.
     */
    private static s1.a_2 effectAction(final String name, final int offsetX, final int offsetY, final boolean staysWhenLevelEnds) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;

                AdditiveSprite sprite = GameScene2.getOverlayEffects();
                GameScene2.spawnParticle(name, sprite, flyer.x0() + offsetX, flyer.z0() + offsetY,
                        staysWhenLevelEnds);
                return true;
            }
        });
    }

    private static s1.a_2 fireEffectAction(final String name, final int rate, final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.fireEffect(name, ids);
                return true;
            }
        });
    }

    private static s1.a_2 followEffectAction(final String name, final int offsetX, final int offsetY) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                // The name "Null" stops the effect, and the offsets are ignored in that case.
                if (name.equals("Null")) {
                    flyer.stopEffect();
                } else {
                    flyer.replaceEffect(name);
                    flyer.setOffset(offsetX, offsetY);
                }
                return true;
            }
        });
    }

    private static s1.a_2 bossAiAction(final String name) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                // This action must run on a BossUnit.
                BossUnit flyer = (BossUnit) actor;
                flyer.replaceSprite(name);
                return true;
            }
        });
    }

    public static s1.a_2 changeAnimationAction(final String animation, final byte glowEffect) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.changeAnimation(animation, glowEffect);
                return true;
            }
        });
    }

    private static s1.a_2 changeHitAction(final int hitType, final int[] ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                return true;
            }
        });
    }

    /**
     * Unlike the other predicates here, this one does not always return true. The result depends
     * on the flyer's current health.
     */
    private static s1.a_2 checkHpAction(final int hp) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {

                return ((Flyer) actor).isHealthAtMost(hp);
            }
        });
    }

    /**
     * With fullEvent set, the print task is combined with WaitForAnimationAction. Otherwise the
     * task is returned alone.
     */
    public static s1.a_2 finishAction(boolean fullEvent) {
        n_2 task = t1.a_2.x(new Runnable() {
            @Override
            public void run() {
                System.out.println("************action finish*************");
            }
        });

        if (fullEvent) {
            return t1.a_2.D(
                    WaitForAnimationAction.obtain(),
                    task
                    );
        } else {
            return task;
        }
    }

    // "0" counts as true and "1" as false
    private static boolean parseBooleanArg(int index) {
        // Any other text goes through Boolean.parseBoolean, so anything but case-insensitive
        // "true" is false.
        if (args[index].equals("0")) {
            return true;
        } else if (args[index].equals("1")) {
            return false;
        } else {
            return Boolean.parseBoolean(args[index]);
        }
    }

    /**
     * Only the sign matters: negative gives g, and zero or positive gives D. Non-numeric text
     * throws NumberFormatException.
     */
    private static b1.b_2 parseAnchorArg(int index) {
        if (Integer.parseInt(args[index]) < 0) {
            return b1.b_2.g;
        } else {
            return b1.b_2.D;
        }
    }

    private static float parseFloatArg(int index) {
        return Float.parseFloat(args[index]);
    }

    private static int parseIntArg(int index) {
        return Integer.parseInt(args[index]);
    }

    private static d_2 parseTypeArg(int index) {
        int ind = Integer.parseInt(args[index]);
        if (ind < 0) {
            return null;
        } else {
            return characterTypes[ind];
        }
    }

    private static String parseStringArg(int index) {
        return args[index];
    }

    /**
     * 0 is enabled, 1 disabled and 2 childrenOnly. A negative value also means disabled, and a
     * value above 2 throws.
     */
    private static i_2 parseTouchableArg(int index) {
        i_2[] touchables = new i_2[] { i_2.enabled, i_2.disabled, i_2.childrenOnly };

        int ind = Integer.parseInt(args[index]);
        if (ind < 0) {
            return touchables[1];
        } else {
            return touchables[ind];
        }
    }

    private static s1.a_2 moveShooterAction(final int shooterID, final int x, final int y) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.getShooter(shooterID).moveTo(x, y);

                return true;
            }
        });
    }

    /**
     * The track is looked up once, when the action is built. A missing track makes the action do
     * nothing. Looping is set before either call.
     */
    private static s1.a_2 musicAction(final String name, final boolean looping, final boolean stopBefore) {
        final y0.a_2 track = AssetLoader.getMusic(name);
        return t1.a_2.x(new Runnable() {

            @Override
            public void run() {
                if (track != null) {
                    track.l(looping);

                    if (stopBefore && track.w()) {
                        track.a();
                    } else {
                        track.A();
                    }
                }
            }
        });
    }

    private static s1.a_2 nextAnimationAction(final String name) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.setPendingSound(name);
                return true;
            }
        });
    }

    /**
     * actionline[0] is the command, and actionline[1] holds the comma-separated arguments. An
     * unknown command returns null. Too few arguments throws ArrayIndexOutOfBoundsException.
     */
    public static s1.a_2 parseAction(String[] actionline) {
        String type = actionline[0];
        args = FileUtils.split(actionline[1], ",");

        s1.a_2 action = null;

        if (type.equals("sizeTo")) {
            action = t1.a_2.I(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("sizeBy")) {
            action = t1.a_2.H(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("moveTo")) {
            action = t1.a_2.o(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("moveBy")) {
            action = t1.a_2.l(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("arcMoveTo")) {
            action = ArcMoveAction.obtain(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseFloatArg(3), parseFloatArg(4), parseTypeArg(5));
        } else if (type.equals("arcMoveBy")) {
            // Unlike arcMoveTo, argument 4 here must be an integer.
            action = OrbitAction.obtain(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseFloatArg(3), parseIntArg(4), parseTypeArg(5));
        } else if (type.equals("scaleTo")) {
            action = t1.a_2.A(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("scaleBy")) {
            action = t1.a_2.y(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseTypeArg(3));
        } else if (type.equals("rotateTo")) {
            action = t1.a_2.w(parseFloatArg(0), parseFloatArg(1), parseTypeArg(2));
        } else if (type.equals("rotateBy")) {
            action = t1.a_2.v(parseFloatArg(0), parseFloatArg(1), parseTypeArg(2));
        } else if (type.equals("color")) {
            action = t1.a_2.d(parseAnchorArg(0), parseFloatArg(1), parseTypeArg(2));
        } else if (type.equals("alpha")) {
            action = t1.a_2.c(parseFloatArg(0), parseFloatArg(1), parseTypeArg(2));
        } else if (type.equals("delay")) {
            action = t1.a_2.e(parseFloatArg(0));
        } else if (type.equals("touchable")) {
            action = t1.a_2.J(parseTouchableArg(0));
        } else if (type.equals("visible")) {
            action = t1.a_2.K(parseBooleanArg(0));
        } else if (type.equals("originTo")) {
            action = AlignAction.obtainPosition(parseFloatArg(0), parseFloatArg(1));
        } else if (type.equals("originToAnchor")) {
            action = AlignAction.obtainAnchor(parseIntArg(0));
        } else if (type.equals("shoot")) {
            // Shooter ids start at argument 1, but argument 0 must still parse as an integer.
            parseIntArg(0);
            action = shootAction(GeometryHelper.parseIntsFrom(args, 1));
        } else if (type.equals("shootAll")) {
            // Every argument must parse as an integer even though the values are not passed on.
            GeometryHelper.parseInts(args);
            action = shootAllAction();
        } else if (type.equals("stop")) {
            parseIntArg(0);
            action = stopAction(GeometryHelper.parseIntsFrom(args, 1));
        } else if (type.equals("stopAll")) {
            GeometryHelper.parseInts(args);
            action = stopAllAction();
        } else if (type.equals("checkHp")) {
            action = checkHpAction(parseIntArg(0));
        } else if (type.equals("changeAnimation")) {
            parseIntArg(0);
            // The cast keeps only the low byte. For example, 300 becomes 44.
            action = changeAnimationAction(parseStringArg(1), (byte) parseIntArg(2));
        } else if (type.equals("nextAnimation")) {
            parseIntArg(0);
            action = nextAnimationAction(parseStringArg(1));
        } else if (type.equals("bossAI")) {
            action = bossAiAction(parseStringArg(0));
        } else if (type.equals("changeHit")) {
            action = changeHitAction(parseIntArg(0), GeometryHelper.parseIntsFrom(args, 1));
        } else if (type.equals("addEffect")) {
            action = effectAction(parseStringArg(0), parseIntArg(1), parseIntArg(2), parseBooleanArg(3));
        } else if (type.equals("addFollowEffect")) {
            action = followEffectAction(parseStringArg(0), parseIntArg(1), parseIntArg(2));
        } else if (type.equals("fireEffect")) {
            action = fireEffectAction(parseStringArg(0), parseIntArg(1), GeometryHelper.parseIntsFrom(args, 2));
        } else if (type.equals("userBullet")) {
            action = userBulletAction(parseBooleanArg(0));
        } else if (type.equals("moveShooter")) {
            parseIntArg(0);
            action = moveShooterAction(parseIntArg(1), parseIntArg(2), parseIntArg(3));
        } else if (type.equals("finish")) {
            action = finishAction(parseBooleanArg(0));
        } else if (type.equals("sound")) {
            action = soundAction(parseStringArg(0));
        } else if (type.equals("music")) {
            action = musicAction(parseStringArg(0), parseBooleanArg(1), parseBooleanArg(2));
        } else if (type.equals("teach")) {
            action = teachAction(parseIntArg(0));
        }

        return action;
    }

    private static s1.a_2 shootAction(final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.startShooters(ids);
                return true;
            }
        });
    }

    private static s1.a_2 shootAllAction() {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.startAllShooters();
                return true;
            }
        });
    }

    private static s1.a_2 soundAction(final String effect) {
        return t1.a_2.x(new Runnable() {

            @Override
            public void run() {
                SoundManager.playSound(effect);
            }
        });
    }

    private static s1.a_2 stopAction(final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.stopShooters(ids);
                return true;
            }
        });
    }

    private static s1.a_2 stopAllAction() {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                Flyer flyer = (Flyer) actor;
                flyer.stopAllShooting();
                return true;
            }
        });
    }

    private static s1.a_2 teachAction(final int id) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, s1.b_2 actor) {
                MainMenu.showStory(id);
                return true;
            }
        });
    }

    private static s1.a_2 userBulletAction(final boolean enable) {
        return t1.a_2.x(new Runnable() {

            @Override
            public void run() {
                // The player is fetched when the action runs. Disabling turns off controls only
                // and leaves any running shooters as they are.
                PlayerPlane flyer = GameScene2.getPlayer();
                if (enable) {
                    flyer.setControlsEnabled(true);
                    flyer.startAllShooters();
                } else {
                    flyer.setControlsEnabled(false);
                }
            }
        });
    }
}
