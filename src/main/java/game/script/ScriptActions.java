/*
 * Turns one script command, a type name plus comma-separated arguments, into a scene2d Action.
 * parseAction splits the argument text into the static args array, and the parse*Arg helpers read
 * it by index, so they hold meaning only during a parseAction call and each call replaces the
 * previous arguments. Transform commands map to libGDX Actions factories, with an easing picked by
 * index from the interpolations table. Gameplay commands wrap a PredicateAction whose predicate
 * casts the actor to Flyer or BossUnit and applies one effect. Sound, music, userBullet and finish
 * use Actions.run instead.
 */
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
import game.level.PlayField;
import game.menu.MainMenu;
import game.sprite.AdditiveSprite;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class ScriptActions {

    /**
     * Shared by every call and overwritten by each parseAction, so command parsing must not
     * overlap across threads.
     */
    private static String[] args;
    /**
     * Indexed by script number: 0 gives null, which libGDX temporal actions run as linear
     * progress, 1 linear, 5 pow2Out, up to 35 bounceOut. Index 36 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Interpolation[] interpolations = {
            null,
            Interpolation.linear,
            Interpolation.fade,
            Interpolation.pow2,
            Interpolation.pow2In,
            Interpolation.pow2Out,
            Interpolation.pow3,
            Interpolation.pow3In,
            Interpolation.pow3Out,
            Interpolation.pow4,
            Interpolation.pow4In,
            Interpolation.pow4Out,
            Interpolation.pow5,
            Interpolation.pow5In,
            Interpolation.pow5Out,
            Interpolation.sine,
            Interpolation.sineIn,
            Interpolation.sineOut,
            Interpolation.exp10,
            Interpolation.exp10In,
            Interpolation.exp10Out,
            Interpolation.exp5,
            Interpolation.exp5In,
            Interpolation.exp5Out,
            Interpolation.circle,
            Interpolation.circleIn,
            Interpolation.circleOut,
            Interpolation.elastic,
            Interpolation.elasticIn,
            Interpolation.elasticOut,
            Interpolation.swing,
            Interpolation.swingIn,
            Interpolation.swingOut,
            Interpolation.bounce,
            Interpolation.bounceIn,
            Interpolation.bounceOut};

    /**
     * Spawns the named particle once in the overlay layer, at the actor's position plus the
     * offsets, for example actor at (100, 50) with offsets (0, -20) spawns at (100, 30).
     */
    private static Action effectAction(final String name, final int offsetX, final int offsetY, final boolean staysWhenLevelEnds) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;

                AdditiveSprite sprite = PlayField.getOverlayEffects();
                PlayField.spawnParticle(name, sprite, flyer.getX() + offsetX, flyer.getY() + offsetY,
                        staysWhenLevelEnds);
                return true;
            }
        });
    }

    /**
     * Hands the effect name and shooter ids to the flyer's fire effect.
     */
    private static Action fireEffectAction(final String name, final int rate, final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.setFireEffect(name, ids);
                return true;
            }
        });
    }

    private static Action followEffectAction(final String name, final int offsetX, final int offsetY) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                // The literal name "Null" stops the follow effect, and the offsets are then
                // ignored.
                if (name.equals("Null")) {
                    flyer.stopEffect();
                } else {
                    flyer.replaceEffect(name);
                    // The offset is set after the effect is replaced, so it applies to the new
                    // effect.
                    flyer.setOffset(offsetX, offsetY);
                }
                return true;
            }
        });
    }

    private static Action bossAiAction(final String name) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                // Only boss actors can run this; any other actor type throws ClassCastException
                // here.
                BossUnit flyer = (BossUnit) actor;
                flyer.switchAi(name);
                return true;
            }
        });
    }

    public static Action changeAnimationAction(final String animation, final byte glowEffect) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.playAnimation(animation, glowEffect);
                return true;
            }
        });
    }

    private static Action changeHitAction(final int hitType, final int[] ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                return true;
            }
        });
    }

    private static Action checkHpAction(final int hp) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {

                // Unlike the other predicates here, which return true, the result is whatever
                // isHealthAtMost returns for the scripted threshold.
                return ((Flyer) actor).isHealthAtMost(hp);
            }
        });
    }

    /**
     * With fullEvent the log step waits for the current animation to finish first; without it, the
     * log step runs as soon as the action is reached.
     */
    public static Action finishAction(boolean fullEvent) {
        RunnableAction task = Actions.run(new Runnable() {
            @Override
            public void run() {
                System.out.println("************action finish*************");
            }
        });

        if (fullEvent) {
            return Actions.sequence(
                    WaitForAnimationAction.obtain(),
                    task
                    );
        } else {
            return task;
        }
    }

    // "0" counts as true and "1" as false
    private static boolean parseBooleanArg(int index) {
        if (args[index].equals("0")) {
            return true;
        } else if (args[index].equals("1")) {
            return false;
        } else {
            // Any other text goes to Boolean.parseBoolean, so "true" in any letter case gives true
            // and everything else, such as "yes", gives false.
            return Boolean.parseBoolean(args[index]);
        }
    }

    /**
     * Only the sign matters: negative gives WHITE, and zero or positive gives RED. Non-numeric text
     * throws NumberFormatException.
     */
    private static Color parseColorArg(int index) {
        if (Integer.parseInt(args[index]) < 0) {
            return Color.WHITE;
        } else {
            return Color.RED;
        }
    }

    private static float parseFloatArg(int index) {
        return Float.parseFloat(args[index]);
    }

    private static int parseIntArg(int index) {
        return Integer.parseInt(args[index]);
    }

    private static Interpolation parseInterpolationArg(int index) {
        // A negative index gives null (linear progress), for example "-1" gives null and "3" gives
        // pow2. Non-numeric text throws NumberFormatException.
        int ind = Integer.parseInt(args[index]);
        if (ind < 0) {
            return null;
        } else {
            return interpolations[ind];
        }
    }

    private static String parseStringArg(int index) {
        return args[index];
    }

    private static Touchable parseTouchableArg(int index) {
        // Index 0 is enabled, 1 disabled and 2 childrenOnly; a negative index also gives disabled,
        // and an index above 2 throws.
        Touchable[] touchables = new Touchable[] { Touchable.enabled, Touchable.disabled, Touchable.childrenOnly };

        int ind = Integer.parseInt(args[index]);
        if (ind < 0) {
            return touchables[1];
        } else {
            return touchables[ind];
        }
    }

    private static Action moveShooterAction(final int shooterID, final int x, final int y) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                // Shifts the offset of the given shooter by x and y on this flyer.
                flyer.getShooter(shooterID).moveOffset(x, y);

                return true;
            }
        });
    }

    private static Action musicAction(final String name, final boolean looping, final boolean stopBefore) {
        // The track is looked up when the command is parsed, not when it runs; a null track makes
        // the action do nothing.
        final Music track = AssetLoader.getMusic(name);
        return Actions.run(new Runnable() {

            @Override
            public void run() {
                if (track != null) {
                    track.setLooping(looping);

                    // With stopBefore set, a track that is playing is stopped and not restarted.
                    // Otherwise the track plays, so stopBefore true on a silent track still starts
                    // it.
                    if (stopBefore && track.isPlaying()) {
                        track.stop();
                    } else {
                        track.play();
                    }
                }
            }
        });
    }

    private static Action nextAnimationAction(final String name) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.setNextAnimation(name);
                return true;
            }
        });
    }

    /**
     * actionline[0] is the command type and actionline[1] the comma-separated argument text. An
     * unknown type returns null, and a missing or malformed argument throws from the parse
     * helpers.
     */
    public static Action parseAction(String[] actionline) {
        String type = actionline[0];
        args = FileUtils.split(actionline[1], ",");

        Action action = null;

        if (type.equals("sizeTo")) {
            action = Actions.sizeTo(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("sizeBy")) {
            action = Actions.sizeBy(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("moveTo")) {
            action = Actions.moveTo(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("moveBy")) {
            action = Actions.moveBy(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("arcMoveTo")) {
            // arcMoveTo takes five floats and an easing, while arcMoveBy reads its fifth argument
            // as an integer.
            action = ArcMoveAction.obtain(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseFloatArg(3), parseFloatArg(4), parseInterpolationArg(5));
        } else if (type.equals("arcMoveBy")) {
            action = OrbitAction.obtain(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseFloatArg(3), parseIntArg(4), parseInterpolationArg(5));
        } else if (type.equals("scaleTo")) {
            action = Actions.scaleTo(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("scaleBy")) {
            action = Actions.scaleBy(parseFloatArg(0), parseFloatArg(1), parseFloatArg(2), parseInterpolationArg(3));
        } else if (type.equals("rotateTo")) {
            action = Actions.rotateTo(parseFloatArg(0), parseFloatArg(1), parseInterpolationArg(2));
        } else if (type.equals("rotateBy")) {
            action = Actions.rotateBy(parseFloatArg(0), parseFloatArg(1), parseInterpolationArg(2));
        } else if (type.equals("color")) {
            action = Actions.color(parseColorArg(0), parseFloatArg(1), parseInterpolationArg(2));
        } else if (type.equals("alpha")) {
            action = Actions.alpha(parseFloatArg(0), parseFloatArg(1), parseInterpolationArg(2));
        } else if (type.equals("delay")) {
            action = Actions.delay(parseFloatArg(0));
        } else if (type.equals("touchable")) {
            action = Actions.touchable(parseTouchableArg(0));
        } else if (type.equals("visible")) {
            action = Actions.visible(parseBooleanArg(0));
        } else if (type.equals("originTo")) {
            action = AlignAction.obtainPosition(parseFloatArg(0), parseFloatArg(1));
        } else if (type.equals("originToAnchor")) {
            action = AlignAction.obtainAnchor(parseIntArg(0));
        } else if (type.equals("shoot")) {
            // Argument 0 only has to parse as an integer; the shooter ids are read from index 1
            // onward.
            parseIntArg(0);
            action = shootAction(GeometryHelper.parseIntsFrom(args, 1));
        } else if (type.equals("shootAll")) {
            // Every argument must parse as an integer, yet the action starts all shooters whatever
            // the numbers are.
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
            // The glow value is narrowed to a byte, so 300 becomes 44.
            action = changeAnimationAction(parseStringArg(1), (byte) parseIntArg(2));
        } else if (type.equals("nextAnimation")) {
            parseIntArg(0);
            action = nextAnimationAction(parseStringArg(1));
        } else if (type.equals("bossAI")) {
            action = bossAiAction(parseStringArg(0));
        } else if (type.equals("changeHit")) {
            action = changeHitAction(parseIntArg(0), GeometryHelper.parseIntsFrom(args, 1));
        } else if (type.equals("addEffect")) {
            // Arguments are the effect name, x and y offsets, and whether the effect stays when
            // the level ends, using the "0" means true rule.
            action = effectAction(parseStringArg(0), parseIntArg(1), parseIntArg(2), parseBooleanArg(3));
        } else if (type.equals("addFollowEffect")) {
            action = followEffectAction(parseStringArg(0), parseIntArg(1), parseIntArg(2));
        } else if (type.equals("fireEffect")) {
            // The shooter ids for the fire effect start at index 2.
            action = fireEffectAction(parseStringArg(0), parseIntArg(1), GeometryHelper.parseIntsFrom(args, 2));
        } else if (type.equals("userBullet")) {
            action = userBulletAction(parseBooleanArg(0));
        } else if (type.equals("moveShooter")) {
            parseIntArg(0);
            // The shooter id is at index 1 and the x and y offsets at 2 and 3.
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

        // Still null for an unrecognised type, and ScriptLoader skips such lines.
        return action;
    }

    private static Action shootAction(final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.startShooters(ids);
                return true;
            }
        });
    }

    private static Action shootAllAction() {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.startAllShooters();
                return true;
            }
        });
    }

    private static Action soundAction(final String effect) {
        return Actions.run(new Runnable() {

            @Override
            public void run() {
                SoundManager.playSound(effect);
            }
        });
    }

    private static Action stopAction(final int... ids) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.stopShooters(ids);
                return true;
            }
        });
    }

    private static Action stopAllAction() {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                Flyer flyer = (Flyer) actor;
                flyer.stopAllShooting();
                return true;
            }
        });
    }

    private static Action teachAction(final int id) {
        return PredicateAction.obtain(new PredicateAction.ActorPredicate() {

            @Override
            public boolean test(float delta, Actor actor) {
                // Shows the story page for the id through the menu, and the actor plays no part.
                MainMenu.showStory(id);
                return true;
            }
        });
    }

    private static Action userBulletAction(final boolean enable) {
        return Actions.run(new Runnable() {

            @Override
            public void run() {
                // Acts on the player from the play field, not on the actor running the action.
                // Enabling also starts every player shooter, while disabling only turns the
                // controls off.
                PlayerPlane flyer = PlayField.getPlayer();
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
