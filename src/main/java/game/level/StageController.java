/*
 * Runs one stage of a vertically scrolling shooter. loadLevel picks the map, path, tile and
 * background assets from the game mode, level and difficulty, and queues them. enter builds the
 * scrolling background, the tile strip and the bonus overlay, and resets the counters. update runs
 * each frame: it counts down an intro, then spawns every wave whose frame position has been
 * reached, then plays a timed end sequence. Nearly all state lives in static fields shared by
 * every method, and one instance holds the per-stage atlases and bonus sprite. The expected order
 * is setGameMode/setDifficulty, loadLevel, enter, repeated update, and finally unload.
 */
package game.level;

import app.animation.AnimationManager;

import app.game.AssetLoader;
import app.game.BaseScreen;
import app.game.Engine;
import app.game.Layer;
import app.game.ResourcePath;
import app.game.SoundManager;

import app.game.units.CombatUnit;
import app.game.units.PlayerPlane;
import app.game.units.UnitType;
import app.game.units.WaveSpawner;

import app.game2.Achievement;
import app.game2.Enemy;
import app.game2.GameState;
import app.game2.PathPoint;
import app.game2.ResourceLoader;
import app.game2.WaveEntry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import game.Game;

import game.flyer.Flyer;

import game.menu.StoryMapScreen;
import game.menu.MainMenu;
import game.menu.MenuScreen;

import game.sprite.AdditiveSprite;

public class StageController {
    /**
     * Eagerly created single instance; showBonusFade reaches the bonus sprite through it, and
     * getInstance hands it out.
     */
    private static StageController instance = new StageController();

    public static int spawnLimit = 0;

    public static void addDistance(int i) {
        distance += i;
    }

    public static void incrementKills() {
        killCount++;
    }

    public static void addCoins(int amount) {
        coins += amount;
    }

    /**
     * Story mode (0) only unlocks achievements. Achievement 4 needs killCount to equal spawned, so
     * every spawned unit was killed. The chapter-specific ones need the chapter being played to be
     * the newest reached. Any other mode records progress instead.
     */
    public static void triggerEnd() {
        if (gameMode == 0) {
            if (killCount == spawned) {
                Achievement.unlock(4);
            }

            if (GameState.getChapter() == StoryMapScreen.currentLevel) {
                switch (GameState.getChapter()) {
                    case 1:
                        Achievement.unlock(0);
                        break;
                    case 6:
                        Achievement.unlock(2);
                        break;
                    case 5:
                        Achievement.unlock(5);
                        break;
                    case 12:
                        Achievement.unlock(3);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Starting the countdown at 8 means the 13, 15, 18 and 18.5 thresholds in updateFinish
            // are never crossed. Outside story mode only the player exit at 3 and the screen
            // switch at 0 happen.
            endTimer = 8;

            int stageLevel = GameState.getStageLevel();

            GameState.recordProgress(stageLevel - 1, difficulty + 1);
        }
    }

    /**
     * Before the stage is finished, this checks the end condition. After that, it lowers endTimer
     * by the frame delta. Each event fires once, on the frame where the timer crosses its
     * threshold (previous value above it, new value at or below it). The conditions form an
     * else-if chain, so at most one event fires per call. From the story start of 23 the order is:
     * story 9 at 18.5, mission complete at 18, bonus fade at 15, rush at 13, player exit at 3,
     * result screen at 0.
     */
    public static void updateFinish() {
        PlayerPlane player = PlayField.getPlayer();

        if (finished) {
            //End of Level
            AdditiveSprite frontEffects = PlayField.getFrontEffects();
            float midScreenY = Game.height / 2;

            float timer;
            float prevTimer = endTimer;
            timer = endTimer - Gdx.graphics.getDeltaTime();
            endTimer = timer;

            if (timer <= 0) {
                // Mode 1 clears hardMode. Other modes advance the chapter only when the newest
                // chapter was played, stop the play field and set hardMode.
                if (gameMode == 1) {
                    MenuScreen.hardMode = false;
                } else {
                    //Move progress
                    if (GameState.getChapter() == StoryMapScreen.currentLevel) {
                        GameState.advanceChapter();
                    }

                    PlayField.setRunning(false);
                    MenuScreen.hardMode = true;
                }

                MenuScreen.setAdvanced(true);
                // nextScreen is the screen passed to enter; it performs the switch to the result
                // screen.
                nextScreen.switchTo(Game.resultScreen());

                Game.bridge.onPause();
            } else if (prevTimer > 3f && timer <= 3f) {
                player.exitScreen();
            } else if (prevTimer > 13f && timer <= 13f) {
                PlayField.setInTransition(true);
                PlayField.start();
                PlayField.spawnParticle("super3", frontEffects, 240f, midScreenY, true);
                SoundManager.playSound("rush.ogg");
            } else if (prevTimer > 15f && timer <= 15f) {
                showBonusFade();
                PlayField.spawnParticle("super2", frontEffects, 240f, midScreenY, false);
            } else if (prevTimer > 18f && timer <= 18f) {
                // Mission complete
                player.enterScreen();
                SoundManager.pauseMusic();
                PlayField.spawnParticle("victory", frontEffects, 240f, midScreenY, false);
                SoundManager.playSound("mission_complete.ogg");
                triggerEnd();
            } else if (prevTimer > 18.5f && timer <= 18.5f) {
                if (gameMode == 0) {
                    MainMenu.showStory(9);
                }
            }
        } else {
            // The stage ends only after every wave has been spawned and the enemy unit count has
            // dropped to zero.
            if ((waveIndex >= waves.length) && (PlayField.getEnemyUnits().getChildren().size == 0)) {
                finished = true;
                if (gameMode == 0) {
                    // Story mode gets the full 23-second sequence, with triggerEnd called at 18.
                    // Other modes call triggerEnd now, which shortens the countdown to 8.
                    endTimer = 23f;
                } else {
                    triggerEnd();
                }

                // Controls stay off through the whole end sequence.
                player.setControlsEnabled(false);

                Game.bridge.onChange(1);
            }
        }
    }

    public static int getDistance() {
        return distance;
    }

    public static byte getDifficulty() {
        return difficulty;
    }

    public static byte getGameMode() {
        return gameMode;
    }

    public static int getKillCount() {
        return killCount;
    }

    /**
     * Maps a level to one of four background sets, in the range 0..3 for non-negative input, which
     * also indexes bgWidths. Level 1 gives 0, level 2 gives 1, level 4 gives 3, level 5 wraps to
     * 0, and level 12 gives 15 % 4 = 3.
     */
    public static int bgIndex(int i) {
        return (i + 3) % 4;
    }

    public static StageController getInstance() {
        return instance;
    }

    public static int getCoins() {
        return coins;
    }

    /**
     * Builds mapName and queues every asset enter will fetch. levelIndex and mapName must stay
     * unchanged until unload, which rebuilds the same names from them.
     */
    public static void loadLevel() {
        mapName = "";

        if (gameMode == 0) {
            levelIndex = StoryMapScreen.currentLevel;

            // Story levels of 13 and above fall back to level 1.
            if (levelIndex >= 13) {
                levelIndex = 1;

            }

            mapName = levelIndex + ".map";
        } else {
            //Load Current Set
            levelIndex = GameState.getStageLevel();

            String suffix = "";

            String[] levelSet = {
                "easy",
                "normal",
                "hard"
            };

            // difficulty indexes a three-entry array, so it must be 0, 1 or 2. Stage level 3 on
            // difficulty 1 gives "3normal.map".
            suffix = levelSet[difficulty];

            mapName = levelIndex + suffix + ".map";
        }

        // Story level 12 preloads the bosses of levels 6 through 12 (array slots 5..11). Every
        // other case preloads the single boss at levelIndex - 1, which needs levelIndex of at
        // least 1.
        if (gameMode == 0 && levelIndex == 12) {
            for (int i = 6; i <= 12; i++) {
                ResourceLoader.preload(ResourceLoader.bossNames[i - 1]);
            }
        } else {
            ResourceLoader.preload(ResourceLoader.bossNames[levelIndex - 1]);
        }

        // Pads single-digit levels, so story level 7 becomes "07.map" and the earlier
        // "3normal.map" becomes "03normal.map".
        if (levelIndex < 10) {
            mapName = "0" + mapName;
        }

        int bgIndex = bgIndex(levelIndex);

        // The bg and dec atlases follow the background set; the bonus atlas is loaded for every
        // level.
        AssetLoader.loadAtlas("scene/bg" + bgIndex + ".pack");
        AssetLoader.loadAtlas("scene/dec" + bgIndex + ".pack");
        AssetLoader.loadAtlas("scene/bg_bonus.pack");

        AssetLoader.load(ResourcePath.mapFile(mapName), WaveEntry.parser);
        // Path files and the PathPoint stage id alternate by level parity: odd levels use 1 and
        // even levels use 0.
        String pathsFile = ResourcePath.pathFile((levelIndex % 2) + "");
        PathPoint.setStageId(levelIndex % 2);
        AssetLoader.load(pathsFile, PathPoint.parser);
        // The tile file is handed to loadCallback, which builds the static tileLayer that enter
        // later configures.
        AssetLoader.load(ResourcePath.tileFile(bgIndex + ""), loadCallback);

        AssetLoader.loadMusic("bgm_boss.ogg");
    }

    /**
     * Each tile-file load replaces tileLayer with a fresh layer parsed from that file.
     */
    private static void loadTiles(FileHandle file) {
        tileLayer = new TileLayer();
        tileLayer.parseTiles(file);
    }

    public static void setDifficulty(byte difficulty) {
        StageController.difficulty = difficulty;
    }

    public static void setGameMode(byte gameMode) {
        StageController.gameMode = gameMode;
    }

    /**
     * Needs enter to have run, since bgLayer is only created there.
     */
    public static void setLayersVisible(boolean visible) {
        bgLayer.setVisible(visible);
        tileLayer.setVisible(visible);
    }

    /**
     * Negating the map layer's x gives the left edge of the visible area. If the layer has
     * scrolled to x = -120, the sprite goes to x = 120.
     */
    public static void showBonusFade() {
        float left = -Engine.getLayer(Layer.map).getX();

        instance.bonusSprite.setPosition(left, 0f);
        instance.bonusSprite.setVisible(true);

        // Alpha starts at zero so the one-second fade-in begins from fully transparent.
        instance.bonusSprite.setColor(1, 1, 1, 0f);
        instance.bonusSprite.addAction(Actions.fadeIn(1f));

        // This sequence runs on the screen filter, not on the bonus sprite. After a 0.7 s delay
        // the filter is shown, faded out over 0.5 s, then hidden.
        SequenceAction sequence = Actions.sequence();
        sequence.addAction(Actions.delay(0.7f));
        sequence.addAction(Actions.visible(true));

        sequence.addAction(Actions.fadeOut(0.5f));
        sequence.addAction(Actions.visible(false));

        PlayField.getScreenFilter().addAction(sequence);
    }

    private TextureAtlas bgPack;

    private TextureAtlas decPack;

    private Image bonusSprite;

    private static BaseScreen nextScreen;

    /**
     * Roughly one sixtieth of a second. Wave positions in the map are counted in frames of this
     * length.
     */
    private static float secondsPerFrame = 0.0166666f;

    private static WaveEntry[] waves;

    /**
     * Frame number derived from elapsed; waves whose position is at or below it are due.
     */
    private int currentFrame;

    /**
     * Seconds of wave time. It grows only while the player is alive, the intro is over and no wave
     * is blocking.
     */
    private static float elapsed;

    /**
     * Total units spawned, summing each wave's count, so a wave of 5 adds 5. triggerEnd compares
     * it with killCount.
     */
    private static int spawned;

    /**
     * Index of the next wave not yet spawned; the stage can finish only once it reaches
     * waves.length.
     */
    private static int waveIndex = 0;

    private static String mapName;

    private static TileLayer tileLayer;

    private static RepeatingLayer bgLayer;

    private static int distance;

    private static byte difficulty;

    private static int killCount;

    private static int coins;

    private static int levelIndex;

    private static byte gameMode = 0;

    /**
     * Set to 6 by enter; waves wait until it runs out.
     */
    public static float introTimer;

    /**
     * Builds the tile layer as a side effect and returns Boolean.TRUE as the stored asset.
     */
    private static AssetLoader.Callback loadCallback = new AssetLoader.Callback() {
        @Override
        public Object load(String path, FileHandle file) {
            loadTiles(file);

            return Boolean.TRUE;
        }

    };

    /**
     * Switches updateFinish from checking the end condition to running the end countdown.
     */
    static boolean finished;

    /**
     * Seconds left in the end sequence, read and lowered by updateFinish.
     */
    static float endTimer;

    private StageController() {
    }

    /**
     * One decoration tile read from the tile file. Its texture is looked up later by id, through
     * loadTexture.
     */
    public static class TileEntry {
        int id;
        int x;
        int y;

        int rotation;
        int transMode;
        String extraData;

        TextureAtlas.AtlasRegion texture;

        public TextureAtlas.AtlasRegion getTexture() {
            return texture;
        }

        public int getRotation() {
            return rotation;
        }

        public int getTransMode() {
            return transMode;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setExtraData(String e) {
            extraData = e;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The region name is the id in decimal. The texture stays null if the atlas has no region
         * of that name.
         */
        public void loadTexture(TextureAtlas atlas) {
            texture = atlas.findRegion(String.valueOf(id));
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setTransMode(int transMode) {
            this.transMode = transMode;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Draws the decoration tiles as a vertical strip that repeats every tileWidth pixels and
     * scrolls at tileGapX pixels per second.
     */
    public static class TileLayer extends Actor {
        float scrollOffset;

        int tileGapX = 200;

        int tileWidth = 800;

        TileEntry[] tiles;

        TextureAtlas bgPack;

        /**
         * Expects a root object with a "data" array. Each element must carry id, x, y, transMode,
         * rotation and exDat.
         */
        private void parseTiles(FileHandle input) {
            JsonReader json = new JsonReader();
            JsonValue root = json.parse(input);
            JsonValue tileStack = root.get("data");

            tiles = new TileEntry[tileStack.size];

            for (int i = 0; i < tileStack.size; i++) {
                tiles[i] = new TileEntry();

                JsonValue data = tileStack.get(i);

                tiles[i].setId(data.getInt("id"));

                tiles[i].setX(data.getInt("x"));
                tiles[i].setY(data.getInt("y"));

                tiles[i].setTransMode(data.getInt("transMode"));
                tiles[i].setRotation(data.getInt("rotation"));
                tiles[i].setExtraData(data.getString("exDat"));
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Keeps scrollOffset in 0..tileWidth. At offset 700, delta 0.5 and speed 200, the sum
            // is 800 and it wraps to 0.
            scrollOffset = (scrollOffset + delta * tileGapX) % tileWidth;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Drawing starts one full strip before scrollOffset so the gap above it is covered.
            // With scrollOffset 150 and tileWidth 800, strips start at -650, 150, 950 and continue
            // until past Game.height.
            int offset = (int) scrollOffset - tileWidth;

            for (; offset < Game.height; offset += tileWidth) {
                for (int i = 0; i < tiles.length; i++) {
                    TextureRegion tex = tiles[i].getTexture();
                    int posX = tiles[i].getX();
                    int posY = offset + tiles[i].getY();

                    // The origin is the tile centre, so rotation and flips pivot about the middle
                    // of the tile.
                    int halfWidth = tex.getRegionWidth() / 2;
                    int halfHeight = tex.getRegionHeight() / 2;

                    int w = tex.getRegionWidth();
                    int h = tex.getRegionHeight();

                    int angle = tiles[i].getRotation();

                    // Bit 0 flips horizontally, bit 1 vertically
                    int sx = (tiles[i].getTransMode() & 1) != 0 ? -1 : 1;
                    int sy = (tiles[i].getTransMode() & 2) != 0 ? -1 : 1;

                    // Tiles that lie entirely outside 0..Game.height are skipped.
                    if (posY + h >= 0 && posY <= Game.height) {
                        batch.draw(tex, posX, posY, halfWidth, halfHeight, w, h, sx, sy, angle);
                    }
                }

            }

            super.draw(batch, parentAlpha);
        }

        /**
         * Needs setPack first, and every id must exist in that atlas or draw will fail on a null
         * texture.
         */
        public void bindTiles() {
            for (TileEntry t : tiles) {
                t.loadTexture(bgPack);
            }
        }

        public void setPack(TextureAtlas atlas) {
            this.bgPack = atlas;
        }

        public void setTileWidth(int w) {
            this.tileWidth = w;
        }
    }

    /**
     * Repeats one background image vertically and scrolls it at scrollSpeed pixels per second. The
     * repeat length comes from the region height. Being an inner class, it is created from the
     * instance in enter.
     */
    public class RepeatingLayer extends Image {
        float scrollOffset;
        int width;
        int scrollSpeed = 100;

        public RepeatingLayer(TextureRegion t) {
            super(t);
            width = t.getRegionHeight();
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            scrollOffset = (scrollOffset + delta * scrollSpeed) % width;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Draws the image once per repeat by moving its y, then restores the original y so the
            // actor's stored position never changes. With height 800 and offset 300, copies start
            // at origin - 500, then origin + 300, and so on, until reaching Game.height.
            float origin = getY();

            float startX = origin - width + scrollOffset;

            for (; startX < Game.height; startX += width) {
                setY(startX);
                super.draw(batch, parentAlpha);
            }

            setY(origin);
        }
    }

    /**
     * Strip length for the tile layer, indexed by background set (0..3).
     */
    int[] bgWidths = {2400, 2400, 2400, 800};

    /**
     * Expects loadLevel's assets to be loaded, because it reads the atlases, the wave array and
     * the tileLayer built by the load callback. It resets every per-stage counter, so it can start
     * the stage again.
     */
    public void enter(BaseScreen nextScreen) {
        StageController.nextScreen = nextScreen;
        currentFrame = 0;
        elapsed = 0;
        waveIndex = 0;

        finished = false;

        spawned = 0;
        killCount = 0;
        distance = 0;
        coins = 0;

        int bgIndex = bgIndex(levelIndex);

        bgPack = AssetLoader.getAtlas("scene/bg" + bgIndex + ".pack");
        decPack = AssetLoader.getAtlas("scene/dec" + bgIndex + ".pack");

        bgLayer = new RepeatingLayer(bgPack.findRegion("bg"));

        TextureAtlas bonusPack = AssetLoader.getAtlas("scene/bg_bonus.pack");
        // Region "0" of the bonus atlas, stretched to 480 wide and the full screen height.
        bonusSprite = new Image(bonusPack.findRegion("0"));
        // The bonus sprite stays hidden until showBonusFade shows it.
        bonusSprite.setVisible(false);
        bonusSprite.setWidth(480f);
        bonusSprite.setHeight(Game.height);

        // The spawn loop in updateWaves expects these entries in ascending frame position. It
        // stops at the first wave that is not yet due.
        waves = (WaveEntry[]) AssetLoader.get(ResourcePath.mapFile(mapName));

        tileLayer.setPack(decPack);
        tileLayer.setTileWidth(bgWidths[bgIndex]);
        tileLayer.bindTiles();

        Layer layer = Layer.map;

        // Actors draw in the order added: background, then tiles, then the bonus overlay on top.
        Engine.addActor(layer, bgLayer);
        Engine.addActor(layer, tileLayer);
        Engine.addActor(layer, bonusSprite);

        introTimer = 6f;

        SoundManager.playMusic("bgm_game.ogg");
        SoundManager.resumeMusic();
    }

    /**
     * Mirrors loadLevel, using the same names rebuilt from levelIndex and mapName. That includes
     * the boss range 6 to 12 for story level 12.
     */
    public void unload() {
        Layer layer = Layer.map;

        Engine.disposeLayer(layer);
        Engine.getLayer(layer).setPosition(0, 0);

        int bgIndex = bgIndex(levelIndex);

        AssetLoader.unload("scene/bg" + bgIndex + ".pack");
        AssetLoader.unload("scene/dec" + bgIndex + ".pack");
        AssetLoader.unload("scene/bg_bonus.pack");

        AssetLoader.unload(ResourcePath.mapFile(mapName));
        AssetLoader.unload(ResourcePath.pathFile((levelIndex % 2) + ""));
        AssetLoader.unload(ResourcePath.tileFile(bgIndex + ""));

        if (gameMode == 0 && levelIndex == 12) {
            for (int i = 6; i <= 12; i++) {
                AnimationManager.unloadAnimation(ResourceLoader.bossNames[i - 1]);
            }
        } else {
            AnimationManager.unloadAnimation(ResourceLoader.bossNames[levelIndex - 1]);
        }

        // The queued unloads are completed here, before waves is cleared.
        AssetLoader.finishUnloading();

        waves = null;
    }

    public void update() {
        updateWaves();
    }

    /**
     * Three phases. First the intro countdown. Then, while the player is alive, spawning of due
     * waves. Then the finish check through updateFinish.
     */
    public void updateWaves() {
        if (introTimer > 0f) {
            float prevIntro = introTimer;
            introTimer -= Gdx.graphics.getDeltaTime();

            // Each intro event fires once, when introTimer crosses its threshold. Story 3 fires at
            // 3.5 s left in story mode; the mission banner and sound fire at 3 s left.
            if (prevIntro >= 3.5f & introTimer < 3.5f) {
                if (gameMode == 0) {
                    MainMenu.showStory(3);
                }
            } else if (prevIntro >= 3f & introTimer < 3f) {
                GameScene.showMission();

                SoundManager.playSound("mission_start.ogg");

                if (gameMode == 0) {
                    // Achievement 1 is only for chapter 2, played while it is the newest reached.
                    if (GameState.getChapter() == 2) {
                        if (GameState.getChapter() == StoryMapScreen.currentLevel) {
                            Achievement.unlock(1);
                        }
                    }
                }
            }
        } else {
            // With health at zero or below, nothing advances: no spawns, no wave time, no finish
            // check.
            if (PlayField.getPlayer().getHealth() > 0) {

                boolean blocked = false;
                // With elapsed = 2.0, 2.0 / 0.0166666 is about 120.0002, which truncates to frame
                // 120.
                currentFrame = (int) (elapsed / secondsPerFrame);

                // Spawns every wave that is due in one frame, so a long frame can release several
                // waves at once.
                while (waveIndex < waves.length && waves[waveIndex].getPos() <= currentFrame) {
                    WaveEntry curWave = waves[waveIndex];

                    // A wait-previous wave holds back itself and every later wave until the enemy
                    // unit count reaches zero.
                    if (curWave.isWaitPrev() && PlayField.getEnemyUnits().getChildren().size > 0) {
                        // Leaving blocked set skips the elapsed update and updateFinish. The wave
                        // clock stays frozen until the field is clear.
                        blocked = true;

                        break;
                    }

                    int modelIndex = curWave.getModel();

                    Enemy enemy = Enemy.getEnemy(modelIndex);

                    UnitType type;

                    if (enemy.isBoss()) {
                        type = UnitType.boss;
                    } else {
                        type = UnitType.enemy;
                    }

                    // Counts the wave's full unit number, even when a WaveSpawner produces the
                    // units.
                    spawned += curWave.getNum();

                    // Waves of more than one unit go to a WaveSpawner. A single unit is taken from
                    // the Flyer pool and placed directly.
                    if (curWave.getNum() > 1) {
                        WaveSpawner spawner = new WaveSpawner();
                        spawner.spawnWave(type, curWave);
                    } else {
                        CombatUnit sprite = (CombatUnit) Flyer.obtain(type);

                        sprite.initModel(modelIndex);
                        // Map x is scaled by a fixed factor, while map y is used unchanged.
                        sprite.setX(curWave.getX() * 1.3076922f);
                        sprite.setY(curWave.getY());

                        // The unit waits for the wave's delay, then runs the scripted action named
                        // by the wave.
                        sprite.addAction(Actions.sequence(Actions.delay(curWave.getDelay()), ResourceLoader.getScriptAction(curWave.getAction())));
                        PlayField.addUnit(sprite);
                    }

                    // A boss shows a warning, switches to boss music and disables player controls.
                    if (enemy.isBoss()) {
                        PlayField.spawnParticle("warning", PlayField.getFrontEffects(), 240f, 424f, false);
                        SoundManager.playSound("warning.ogg");

                        SoundManager.playMusic("bgm_boss.ogg");
                        SoundManager.resumeMusic();

                        PlayField.getPlayer().setControlsEnabled(false);
                    }

                    // Advances only after a spawn; a blocked wave is retried on the next update.
                    waveIndex++;
                }

                if (blocked) {

                } else {
                    // Wave time uses the real frame delta, so currentFrame follows wall-clock time
                    // rather than counting calls.
                    elapsed += Gdx.graphics.getDeltaTime();

                    updateFinish();
                }
            }
        }
    }
}
