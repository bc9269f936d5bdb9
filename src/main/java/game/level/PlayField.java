/*
 * Holds the static scene of a stage. Fixed groups on the engine's sprite and effect layers hold
 * units, bullets, pickups and effects. initialize attaches them and brings in the player, start
 * drops the opening pickups, updateAll steps every group each frame, and releaseAll empties them
 * while keeping the player. The particle tables feed EffectPack pools and resourcePaths, which
 * spawnParticleInGroup uses to find a pack by effect name. Calls must run in the order
 * createPlayer, initialize, start; loadAllPacks runs only after the loads queued by preloadAtlases
 * have finished.
 */
package game.level;

import app.actions.BlinkAction;
import app.actions.WaitForAnimationAction;
import app.game.AssetLoader;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.GameLog;
import app.game.SoundManager;
import app.game.units.BombPlane;
import app.game.units.CombatUnit;
import app.game.units.PlayerPlane;
import app.game.units.UnitType;
import app.game2.GameState;
import app.game2.PathPoint;
import app.widgets.Overlay;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import game.Game;
import game.effect.Effect;
import game.effect.EffectPack;
import game.flyer.Flyer;
import game.goods.Bullet;
import game.sprite.AdditiveSprite;
import game.sprite.BulletType;
import game.sprite.EnemyTarget;

import java.util.HashMap;

public class PlayField {
   /**
    * The groups are made once and live across stages; only their children change. releaseAll's
    * layer clearing detaches the groups until initialize adds them again.
    */
   private static Group mainGroup = new Group();
   private static Group sideGroup = new Group();
   private static Group floatGroup = new Group();
   private static AdditiveSprite topEffects = new AdditiveSprite();
   private static AdditiveSprite overlayEffects = new AdditiveSprite();
   private static AdditiveSprite frontEffects = new AdditiveSprite();
   private static Group playerUnits = new Group();
   private static Group goods = new Group();
   private static Group enemyUnits = new Group();
   private static Group enemyBullets = new Group();
   private static Group playerBullets = new Group();
   /**
    * Covers the whole stage on the effect layer and starts hidden; flashScreen blinks it.
    */
   private static Overlay screenFilter = new Overlay();
   private static boolean running;
   private static boolean paused;
   private static boolean inTransition;
   private static BaseScreen host;
   private static PlayerPlane player;
   /**
    * These four tables are read in parallel by index in loadAllPacks and preloadAtlases.
    * packEntries, packPaths and packFlags must be at least as long as packPrefixes.
    */
   private static String[] packPrefixes = new String[]{"p0", "p0_2", "p1", "p2", "p", "p", "p"};
   /**
    * Each row's atlas is opened as path + ".pack"; rows 0 and 1 share p/particleAtlas0 while their
    * effects sit under different prefixes.
    */
   private static String[] packPaths = new String[]{"p/particleAtlas0", "p/particleAtlas0", "p/particleAtlas1", "p/particleAtlas2", "p/tuhaojin", "p/boom", "p/hand"};
   /**
    * True only for the first atlas, whose pools loadAllPacks fills at load; the other atlases make
    * copies on demand.
    */
   private static boolean[] packFlags = new boolean[]{true, false, false, false, false, false, false};
   // Per atlas: pairs of effect name and pool size
   private static Object[][] packEntries = new Object[][]{
      {"baoxian", 8, "bombup", 1, "boom_m", 10, "boom_s", 10, "boss_fire1", 50, "boss_fire2", 50, "bossdeath", 13, "dianqiu", 1, "diaobao", 17, "diji06", 10, "fireball", 50, "fireball_boom", 30, "gaonengball", 20, "getcrystal", 20, "goods", 3, "hited", 50, "hurt", 5, "laser_fire", 12, "laser_hited", 1, "laser_hited_red", 10, "laser_hited_red2", 10, "lifeup", 1, "lightball1", 20, "lightball1_jz", 20, "lightball2", 20, "lightball2_jz", 20, "lock", 40, "mission", 1, "powermax", 1, "powerup", 5, "shieldup", 3, "super", 1, "super2", 1, "super3", 1, "tocrystal", 50, "transform", 1, "user_fire", 5, "user_firedian", 5, "user_hited", 1, "user3boom", 20, "useshield", 2, "victory", 1},
      {"tishi", 2, "tishi2", 2, "ui_addmoney", 1, "ui_baoshi", 1, "ui_bigbutton", 3, "ui_countdown", 1, "ui_fanguang", 3, "ui_fanji", 1, "ui_guangyun", 1, "ui_rank_scan", 1, "ui_rank_shine", 1, "ui_ruqin", 1, "ui_strengthen", 1, "ui_tishi1", 1, "ui_tishi2", 1, "ui_tishi3", 1, "ui_shanguanggift", 1},
      {"shield", 1, "transforming1", 2, "transforming2", 2, "transforming3", 2, "transforming4", 2, "ui_rank_suipian", 1},
      new Object[0],
      {"tuhaojin", 3},
      {"boom1", 2, "boom2", 2, "boom3", 2, "boom4", 4},
      {"hand", 2},
   };
   /**
    * Maps an effect name to its .p path and is the only lookup findLoadedPack uses. Names are keys
    * across all atlases, so a repeated name overwrites the earlier path.
    */
   public static HashMap<String, String> resourcePaths = new HashMap();

   public static Flyer pickTarget(boolean isPlayer) {
      if (isPlayer) {
         // createPlayer puts the player into playerUnits through addPlayerUnit, and this
         // cast takes child 0, so anything added to playerUnits before the player would be
         // returned instead.
         return (PlayerPlane)playerUnits.getChildren().get(0);
      } else {
         // Enemy candidates come from enemyUnits, which addUnit fills with units whose
         // isPlayerSide() is false. The result is null when that group is empty.
         Array<Actor> units = enemyUnits.getChildren();
         // random index in [0, size - 1]
         return units.size > 0 ? (CombatUnit)units.get(MathUtils.random(units.size - 1)) : null;
      }
   }

   public static Group getPlayerBullets() {
      return playerBullets;
   }

   public static PlayerPlane getPlayer() {
      return player;
   }

   /**
    * The x range is 0 to 680, the width applyCameraOffset divides by, not the 480-wide stage; y
    * runs from 0 to Game.height. Lower bounds count as inside and upper bounds do not.
    */
   public static boolean isInScreen(Flyer enemy) {
      boolean inScreen = false;
      if (enemy.getX() >= 0.0F && enemy.getX() < 680.0F && enemy.getY() >= 0.0F && enemy.getY() < Game.height) {
         inScreen = true;
      }

      return inScreen;
   }

   /**
    * Precondition: createPlayer must have run, or the player calls below throw. running stays
    * false until start().
    */
   public static void initialize(BaseScreen screen) {
      host = screen;
      running = false;
      // Stays true when this method returns; clearing it is left to setInTransition.
      setInTransition(true);
      SoundManager.stopTrackedSounds();
      Layer main = Layer.sprite;
      // releaseAll clears the sprite and effect layers, so the groups are attached again for every
      // stage, in this order within the layer.
      Engine.addActor(main, enemyUnits);
      Engine.addActor(main, floatGroup);
      Engine.addActor(main, playerBullets);
      Engine.addActor(main, topEffects);
      Engine.addActor(main, mainGroup);
      Engine.addActor(main, playerUnits);
      Engine.addActor(main, goods);
      Engine.addActor(main, enemyBullets);
      Engine.addActor(main, overlayEffects);
      Engine.addActor(main, sideGroup);
      Engine.addActor(Layer.effect, frontEffects);
      screenFilter.setTouchable(Touchable.enabled);
      // Sized to the full 480 by Game.height stage, starting at the origin.
      screenFilter.setArea(true, 0.0F, 0.0F, 480.0F, Game.height);
      screenFilter.setVisible(false);
      Engine.addActor(Layer.effect, screenFilter);
      // Game.height + 100 is outside the y range isInScreen accepts, so the player begins out of
      // view before startEntrance.
      player.setPosition(340.0F, Game.height + 100);
      GameState.loadWingCountAndBonus();
      player.init(GameState.getSlot());
      // With x = 340, the sprite layer moves to -100 and the map layer to -20.
      applyCameraOffset(player);
      player.startEntrance();
      // Cleared after init, so the new stage starts with no player bullets and no shield time.
      clearPlayerBullets();
      player.setShieldTimer(0.0F);
      player.refreshShield();
      SoundManager.playSound("entry.ogg");
      // With AndroidBridge as Game.bridge, this hides the banner and ends the gift lock.
      Game.bridge.onClose();
   }

   public static void start() {
      running = true;
      PlayerPlane plane = getPlayer();
      // The player begins shielded with controls off; this class never sets either back.
      plane.setSuperShield(true);
      plane.setControlsEnabled(false);
      PathPoint[] points = PathPoint.getPoints();
      // Read once, before any pickup is placed, so every pickup uses the same layer offset.
      float layerOffsetX = Engine.getLayer(Layer.sprite).getX();
      // Pickup types per point id, as Bullet numbers them: ids 0 to 2 give crystals 6 to 8, id 3 a
      // bomb (5) and id 4 a shield (3).
      int[] colors = new int[]{6, 7, 8, 5, 3};
      int[][] offsetX = new int[][]{{20, 46, 45, 38, 38}, {58, 62, 78, 78, 78}};
      int[][] offsetY = new int[][]{{19, 38, 43, 38, 38}, {22, 29, 37, 38, 38}};
      // The stage id selects row 0 or 1 of offsetX and offsetY, and the point id selects a column
      // 0 to 4 of those rows and of colors. Any other value throws.
      int index = PathPoint.getStageId();

      for (PathPoint point : points) {
         int id = point.getId();
         Bullet bullet = (Bullet)Flyer.obtain(BulletType.goods);
         bullet.initModel(colors[id]);
         // Subtracting the sprite layer's X cancels the camera shift, because goods is registered
         // on that layer. For example, a layer at X -100 adds 100 here.
         bullet.setX(-layerOffsetX + point.getX() + offsetX[index][id]);
         // Each pickup starts 5500 px lower, and the action moves it up 6000 px over 8 s (750
         // px/s), ending 500 px past its point. launch(0, 100, 1200) makes it fly to the player at
         // 1200 px/s once he is within 100 px.
         bullet.setY(point.getY() + offsetY[index][id] - 5500.0F);
         bullet.launch(0.0F, 100, 1200);
         bullet.addAction(Actions.sequence(Actions.moveBy(0.0F, 6000.0F, 8.0F), WaitForAnimationAction.obtain()));
         goods.addActor(bullet);
      }
   }

   /**
    * Loads the loading effect at once and blocks until it is done; a second call finds the pack
    * registered and builds nothing.
    */
   public static void loadLoadingPack() {
      AssetLoader.load("p/loading.p", "p/loading.pack");
      AssetLoader.finishLoading();
      EffectPack pack = findLoadedPack("loading");
      if (pack == null) {
         resourcePaths.put("loading", "p/loading.p");
         pack = new EffectPack("p/loading.p", "p/loading.pack", 1, 1);
         pack.load(false);
      }

   }

   public static void loadAllPacks() {
      for(int i = 0; i < packPrefixes.length; ++i) {
         String prefix = packPrefixes[i];
         Object[] entries = packEntries[i];
         // The atlas for every effect in a row is the row's path plus ".pack".
         String atlasFile = packPaths[i] + ".pack";
         boolean gen = packFlags[i];

         // Entries come in name and count pairs, so the length must be even; the empty fourth row
         // adds nothing.
         for(int j = 0; j < entries.length; j += 2) {
            String name = entries[j].toString();
            int count = (Integer)entries[j + 1];
            // For example, row 2's "shield" becomes p1/shield.p in atlas p/particleAtlas1.pack.
            String path = prefix + "/" + name + ".p";
            resourcePaths.put(name, path);
            // The pool size from packEntries is used as both counts.
            EffectPack pack = new EffectPack(path, atlasFile, count, count);
            // EffectPack.load reads the effect from AssetLoader, so the loads queued by
            // preloadAtlases must have finished.
            pack.load(gen);
         }
      }

   }

   /**
    * Works like loadLoadingPack for any effect: a blocking load, then a pool of one registered
    * under id if id is new.
    */
   public static void loadPack(String id, String path, String atlasFile) {
      // The atlas is unloaded first so it is loaded fresh. finishLoading blocks until the load is
      // done.
      AssetLoader.unload(atlasFile);
      AssetLoader.load(path, atlasFile);
      AssetLoader.finishLoading();
      EffectPack pack = findLoadedPack(id);
      // The id is registered with a pool of 1 only when no pack is found. An existing registration
      // is kept.
      if (pack == null) {
         resourcePaths.put(id, path);
         pack = new EffectPack(path, atlasFile, 1, 1);
         pack.load(false);
      }

   }

   public static boolean isRunning() {
      return running;
   }

   public static boolean isPaused() {
      return paused;
   }

   public static boolean isInTransition() {
      return inTransition;
   }

   /**
    * Only queues the loads; AssetLoader must finish them before loadAllPacks reads the effects.
    */
   public static void preloadAtlases() {
      for(int i = 0; i < packPrefixes.length; ++i) {
         String prefix = packPrefixes[i];
         Object[] entries = packEntries[i];
         String atlasFile = packPaths[i] + ".pack";
         boolean markAlive = packFlags[i];

         for(int j = 0; j < entries.length; j += 2) {
            String name = entries[j].toString();
            // Only queues the loads and registers no names. Lookups stay null until loadAllPacks
            // has run.
            AssetLoader.load(prefix + "/" + name + ".p", atlasFile);
         }
      }

   }

   public static void applyCameraOffset(Actor target) {
      // Parallax: sprites shift 200/680 of the target's x and the map 40/680, so the map moves one
      // fifth as far.
      float spriteOffset = target.getX() * 200.0F / 680.0F;
      float mapOffset = target.getX() * 40.0F / 680.0F;
      Engine.getLayer(Layer.map).setX(-mapOffset);
      Engine.getLayer(Layer.sprite).setX(-spriteOffset);
   }

   public static void moveCamera(Actor target, float duration) {
      // Uses the same offsets as applyCameraOffset, reached over duration seconds instead of at
      // once.
      float spriteOffset = target.getX() * 200.0F / 680.0F;
      float mapOffset = target.getX() * 40.0F / 680.0F;
      Group map = Engine.getLayer(Layer.map);
      Group sprite = Engine.getLayer(Layer.sprite);
      // The first argument is the distance from the layer's current X to the offset
      // applyCameraOffset would set for this target.
      map.addAction(Actions.moveBy(-mapOffset - map.getX(), 0.0F, duration));
      sprite.addAction(Actions.moveBy(-spriteOffset - sprite.getX(), 0.0F, duration));
   }

   public static void setPaused(boolean state) {
      // Pauses the map, sprite and effect layers together; here the flag itself is only returned
      // by isPaused.
      paused = state;
      Engine.getLayer(Layer.map).setPaused(state);
      Engine.getLayer(Layer.sprite).setPaused(state);
      Engine.getLayer(Layer.effect).setPaused(state);
   }

   public static void updateAll() {
      // Each frame runs units first, then bullets, then pickups, then BombPlane.updateElapsed, so
      // pickups measure against the player after his move this frame.
      updateUnits();
      updateBullets();
      updateGoods();
      BombPlane.updateElapsed();
   }

   public static void updateBullets() {
      Array<Actor> enemyBullets = PlayField.enemyBullets.getChildren();

      // Going backward keeps the loop valid if an actor removes itself while updating.
      for(int i = enemyBullets.size - 1; i >= 0; --i) {
         ((EnemyTarget)enemyBullets.get(i)).updateEffect();
      }

      Array<Actor> bullets = playerBullets.getChildren();

      for(int i = bullets.size - 1; i >= 0; --i) {
         ((EnemyTarget)bullets.get(i)).updateEffect();
      }

   }

   private static void updateGoods() {
      Array<Actor> bullets = goods.getChildren();

      // Every child of goods is cast to Bullet; only addGoods and start put actors there.
      for(int i = bullets.size - 1; i >= 0; --i) {
         ((Bullet)bullets.get(i)).updateEffect();
      }

   }

   public static void updateUnits() {
      Array<Actor> units = playerUnits.getChildren();

      // Player units step first, then enemy units, each list walked backward.
      int i;
      for(i = units.size - 1; i >= 0; --i) {
         ((CombatUnit)units.get(i)).updateEffect();
      }

      units = enemyUnits.getChildren();

      for(i = units.size - 1; i >= 0; --i) {
         ((CombatUnit)units.get(i)).updateEffect();
      }

   }

   public static void setRunning(boolean _running) {
      running = _running;
   }

   public static void setInTransition(boolean _inTransition) {
      inTransition = _inTransition;
   }

   public static void addBullet(EnemyTarget bullet) {
      // Player-side bullets go to playerBullets, all others to enemyBullets.
      Group list = bullet.isPlayerSide() ? playerBullets : enemyBullets;
      list.addActor(bullet);
   }

   private static void addEnemyUnit(CombatUnit unit) {
      enemyUnits.addActor(unit);
   }

   public static void addGoods(Bullet bullet) {
      // Unlike addUnit and addBullet, there is no side check here: anything passed goes to goods.
      goods.addActor(bullet);
   }

   public static Effect spawnParticle(String id, Group parent, float x, float y, boolean loop) {
      // allowCreate is false, so a pack that exists always gives an effect; its pool makes a new
      // copy when none is free.
      return spawnParticleInGroup(id, parent, x, y, loop, false);
   }

   public static Effect spawnParticleInGroup(String id, Group parent, float x, float y, boolean loop, boolean allowCreate) {
      Effect particle = null;
      EffectPack pack = findLoadedPack(id);
      if (pack == null) {
         GameLog.debug("GScene", "can't find partical " + id + "!!");
      } else if (parent == null) {
         GameLog.debug("GScene", "group======null");
      } else if (!allowCreate || pack.getCount() != 0) {
         // Reached only when allowCreate is false or the pool has a free copy; with allowCreate
         // true and getCount() 0, the result stays null.
         particle = pack.spawn(parent, x, y);
         // loop overrides the looping default the pack set at spawn.
         particle.setLooping(loop);
         // In an AdditiveSprite parent the effect is made non-additive and unscaled, is placed at
         // x, y and follows its parent.
         if (parent instanceof AdditiveSprite) {
            particle.setAdditive(false);
            particle.setScaled(false);
            particle.setPosition(x, y);
            particle.setFollow(true);
         }
      }

      // Null when the name is unknown, when parent is null, or when allowCreate found the pool
      // empty.
      return particle;
   }

   public static void addUnit(CombatUnit unit) {
      // Player-side units go to playerUnits, all others to enemyUnits.
      if (unit.isPlayerSide()) {
         addPlayerUnit(unit);
      } else {
         addEnemyUnit(unit);
      }

   }

   private static void addPlayerUnit(CombatUnit unit) {
      playerUnits.addActor(unit);
   }

   public static void convertEnemyBulletsToGoods() {
      Array<Actor> enemyBullets = PlayField.enemyBullets.getChildren();

      for(int i = enemyBullets.size - 1; i >= 0; --i) {
         EnemyTarget enemy = (EnemyTarget)enemyBullets.get(i);
         // Only bullets inside isInScreen are turned into goods. Off-screen ones are left alone.
         if (isInScreen(enemy)) {
            Bullet bullet = (Bullet)Flyer.obtain(BulletType.goods);
            // Type 6 is the first crystal. It drifts at 0.5, 30 px/s and, after 1.5 s, flies to
            // the player at 1200 px/s from any distance.
            bullet.initModel(6);
            bullet.setVelocity(0.5F, 30);
            bullet.launch(1.5F, -1, 1200);
            bullet.setPosition(enemy.getX(), enemy.getY());
            addGoods(bullet);
            // allowCreate is true, so no crystal effect appears once the tocrystal pool is empty,
            // but the goods are still added.
            spawnParticleInGroup("tocrystal", overlayEffects, enemy.getX(), enemy.getY(), false, true);
            // Released only after its position has been copied to the pickup and the effect.
            enemy.release();
         }
      }

   }

   public static void clearEnemyBullets() {
      Array<Actor> enemyBullets = PlayField.enemyBullets.getChildren();

      for(int i = enemyBullets.size - 1; i >= 0; --i) {
         EnemyTarget enemy = (EnemyTarget)enemyBullets.get(i);
         enemy.release();
      }

   }

   public static void clearPlayerBullets() {
      Array<Actor> bullets = playerBullets.getChildren();

      for(int i = bullets.size - 1; i >= 0; --i) {
         EnemyTarget bullet = (EnemyTarget)bullets.get(i);
         bullet.release();
      }

   }

   public static void createPlayer() {
      // Runs only once. The same player is reused by every later initialize.
      if (player == null) {
         player = (PlayerPlane)Flyer.obtain(UnitType.user);
         // As the first actor in playerUnits, the player becomes child 0, which pickTarget
         // returns.
         addPlayerUnit(player);
         player.initModel(GameState.getSlot());
      }

   }

   public static void flashScreen(float delay, float onTime, float offTime, int count) {
      Action action = Actions.delay(delay);
      // Each call adds its own action, so flashes requested while one is running play at the same
      // time on the one filter.
      action = Actions.sequence(action, BlinkAction.obtain(onTime, offTime, count));
      screenFilter.addAction(action);
   }

   /**
    * playerUnits is not disposed, so the player survives for the next initialize. Its shield and
    * shooting are stopped instead.
    */
   public static void releaseAll() {
      // Pickups, enemies and both bullet groups go back through release; the player's group is
      // left whole.
      disposeGroup(goods);
      disposeGroup(enemyUnits);
      disposeGroup(enemyBullets);
      disposeGroup(playerBullets);
      BombPlane.stopAll();
      player.removeShield();
      player.stopAllShooting();
      Group main = Engine.getLayer(Layer.sprite);
      // mainGroup, sideGroup, floatGroup and the effect sprites are emptied here, since no
      // disposeGroup call covers them.
      disposeEffects(main);
      main = Engine.getLayer(Layer.effect);
      disposeEffects(main);
      // Only the sprite and effect layers are reset to 0; the map layer keeps its offset until the
      // next initialize sets it.
      Engine.getLayer(Layer.sprite).setPosition(0.0F, 0.0F);
      Engine.getLayer(Layer.effect).setPosition(0.0F, 0.0F);
   }

   public static void disposeGroup(Group group) {
      SnapshotArray<Actor> children = group.getChildren();
      // The snapshot lets release change the child list without disturbing this loop. clearChildren
      // then drops whatever remains.
      Actor[] list = children.toArray();

      // Every child is cast to Flyer, so only Flyers may be added to a group passed here.
      for(int i = children.size - 1; i >= 0; --i) {
         ((Flyer)list[i]).release();
      }

      // clearChildren empties the group whether or not release already took each child out.
      group.clearChildren();
   }

   public static void disposeEffects(Group group) {
      SnapshotArray<Actor> children = group.getChildren();
      Actor[] list = children.toArray();

      for(int i = children.size - 1; i >= 0; --i) {
         Actor actor = list[i];
         // Effects are finished and nested groups are emptied recursively, except playerUnits,
         // which keeps the player for the next stage. Other actors are only dropped by clearChildren.
         if (actor instanceof Effect) {
            ((Effect)actor).finish();
         } else if (actor instanceof Group && actor != playerUnits) {
            disposeEffects((Group)actor);
         }
      }

      group.clearChildren();
   }

   public static Group getMainGroup() {
      return mainGroup;
   }

   public static Group getSideGroup() {
      return sideGroup;
   }

   public static Group getEnemyBullets() {
      return enemyBullets;
   }

   public static Group getEnemyUnits() {
      return enemyUnits;
   }

   public static Actor getScreenFilter() {
      return screenFilter;
   }

   public static Group getFloatGroup() {
      return floatGroup;
   }

   public static AdditiveSprite getTopEffects() {
      return topEffects;
   }

   public static AdditiveSprite getOverlayEffects() {
      return overlayEffects;
   }

   public static AdditiveSprite getFrontEffects() {
      return frontEffects;
   }

   public static EffectPack findLoadedPack(String id) {
      // A registered name whose pack has not been loaded still gives null from EffectPack.get.
      String path = resourcePaths.get(id);
      // Null when the id was never registered.
      return path != null ? EffectPack.get(path) : null;
   }

   public static Group getPlayerUnits() {
      return playerUnits;
   }
}
