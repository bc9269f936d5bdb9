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

import c1.l_2;

import core.Game;

import game.flyer.Flyer;

import game.menu.LevelMapScreen2;
import game.menu.MainMenu;
import game.menu.MenuScreen;

import game.sprite.AdditiveSprite;

import t1.h_2;

public class StageController {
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

    public static void triggerEnd() {
        if (gameMode == 0) {
            // The kill achievement needs every unit counted into spawned to have been killed.
            // spawned adds getNum() for each wave.
            if (killCount == spawned) {
                Achievement.unlock(4);
            }

            if (GameState.getChapter() == LevelMapScreen2.currentLevel) {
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
            endTimer = 8;

            int stageLevel = GameState.getStageLevel();

            // Progress is recorded with the stage level shifted down by one and the difficulty
            // shifted up by one.
            GameState.recordProgress(stageLevel - 1, difficulty + 1);
        }
    }

    public static void updateFinish() {
        PlayerPlane player = GameScene2.getPlayer();

        // Events below fire once each, when endTimer crosses a mark on its way down. In mode 0 the
        // countdown starts at 23, so the marks run 18.5, 18, 15, 13, 3, 0. Other modes start at 8
        // via triggerEnd, so only the 3 and 0 marks are ever reached. Only one branch runs per
        // frame, so a frame that crosses two marks runs only the branch listed earlier in the
        // chain.
        if (finished) {
            //End of Level
            AdditiveSprite frontEffects = GameScene2.getFrontEffects();
            float midScreenX = Game.screenHeight / 2;

            float timer;
            float prevTimer = endTimer;
            timer = endTimer - u0.f_2.b.a();
            endTimer = timer;

            if (timer <= 0) {
                if (gameMode == 1) {
                    MenuScreen.hardMode = false;
                } else {
                    //Move progress
                    if (GameState.getChapter() == LevelMapScreen2.currentLevel) {
                        GameState.advanceChapter();
                    }

                    GameScene2.setRunning(false);
                    MenuScreen.hardMode = true;
                }

                MenuScreen.setAdvanced(true);
                nextScreen.switchTo(Game.getExitScreen());

                Game.platform.onStageExit();
            } else if (prevTimer > 3f && timer <= 3f) {
                player.exitScreen();
            } else if (prevTimer > 13f && timer <= 13f) {
                GameScene2.setInTransition(true);
                GameScene2.start();
                GameScene2.spawnParticle("super3", frontEffects, 240f, midScreenX, true);
                SoundManager.playSound("rush.ogg");
            } else if (prevTimer > 15f && timer <= 15f) {
                showIntroFade();
                GameScene2.spawnParticle("super2", frontEffects, 240f, midScreenX, false);
            } else if (prevTimer > 18f && timer <= 18f) {
                // Mission complete
                player.enterScreen();
                SoundManager.pauseMusic();
                GameScene2.spawnParticle("victory", frontEffects, 240f, midScreenX, false);
                SoundManager.playSound("mission_complete.ogg");
                triggerEnd();
            } else if (prevTimer > 18.5f && timer <= 18.5f) {
                if (gameMode == 0) {
                    MainMenu.showStory(9);
                }
            }
        } else {
            // The stage ends only after every wave has been spawned and the bullet group count has
            // dropped to zero.
            if ((waveIndex >= waves.length) && (GameScene2.getBulletGroup().t1().g == 0)) {
                finished = true;
                // Mode 0 gets the long 23-second outro. Other modes call triggerEnd at once, which
                // also sets endTimer to 8.
                if (gameMode == 0) {
                    endTimer = 23f;
                } else {
                    triggerEnd();
                }

                player.setControlsEnabled(false);

                Game.platform.onStageEvent(1);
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
     * Maps a level number to one of four background sets in 0..3. Level 1 gives 0, level 4 gives 3
     * and level 5 wraps back to 0. The result indexes bgWidths, which has exactly four entries.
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

    public static void loadLevel() {
        mapName = "";

        if (gameMode == 0) {
            levelIndex = LevelMapScreen2.currentLevel;

            // Level numbers of 13 and above wrap back to level 1.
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

            // difficulty must be 0, 1 or 2, or this index is out of range.
            suffix = levelSet[difficulty];

            mapName = levelIndex + suffix + ".map";
        }

        // Level 12 preloads bosses 6 through 12, at bossNames indices 5..11. Every other level
        // preloads only its own boss, so levelIndex must be at least 1.
        if (gameMode == 0 && levelIndex == 12) {
            for (int i = 6; i <= 12; i++) {
                ResourceLoader.preload(ResourceLoader.bossNames[i - 1]);
            }
        } else {
            ResourceLoader.preload(ResourceLoader.bossNames[levelIndex - 1]);
        }

        // Single-digit levels are zero-padded. Level 7 gives "07.map", or "07hard.map" in other
        // modes.
        if (levelIndex < 10) {
            mapName = "0" + mapName;
        }

        int bgIndex = bgIndex(levelIndex);

        AssetLoader.loadAtlas("scene/bg" + bgIndex + ".pack");
        AssetLoader.loadAtlas("scene/dec" + bgIndex + ".pack");
        AssetLoader.loadAtlas("scene/bg_bonus.pack");

        AssetLoader.load(ResourcePath.mapFile(mapName), WaveEntry.parser);
        // Path files and the PathPoint variant alternate by level parity: odd levels use 1 and
        // even levels use 0.
        String pathsFile = ResourcePath.pathFile((levelIndex % 2) + "");
        PathPoint.setVariant(levelIndex % 2);
        AssetLoader.load(pathsFile, PathPoint.parser);
        // tileLayer is only created by loadCallback when this file finishes loading. enter()
        // relies on it, so loading must complete before enter runs.
        AssetLoader.load(ResourcePath.tileFile(bgIndex + ""), loadCallback);

        AssetLoader.loadMusic("bgm_boss.ogg");
    }

    private static void loadTiles(a1.a_2 file) {
        tileLayer = new TileLayer();
        tileLayer.parseTiles(file);
    }

    public static void setDifficulty(byte difficulty) {
        StageController.difficulty = difficulty;
    }

    public static void setGameMode(byte gameMode) {
        StageController.gameMode = gameMode;
    }

    public static void setLayersVisible(boolean visible) {
        bgLayer.d1(visible);
        tileLayer.d1(visible);
    }

    public static void showIntroFade() {
        // The map layer's offset is negated so the sprite lands at the visible left edge, whatever
        // the layer's scroll.
        float left = -Engine.getLayer(Layer.map).x0();

        instance.bonusSprite.T0(left, 0f);
        instance.bonusSprite.d1(true);

        instance.bonusSprite.J(1, 1, 1, 0f);
        instance.bonusSprite.Y(t1.a_2.f(1f));

        h_2 sequence = t1.a_2.B();
        sequence.h(t1.a_2.e(0.7f));
        sequence.h(t1.a_2.K(true));

        sequence.h(t1.a_2.h(0.5f));
        sequence.h(t1.a_2.K(false));

        GameScene2.getScreenFilter().Y(sequence);
    }

    private l_2 bgPack;

    private l_2 decPack;

    private u1.c_2 bonusSprite;

    private static BaseScreen nextScreen;

    private static float secondsPerFrame = 0.0166666f;

    private static WaveEntry[] waves;

    private int currentFrame;

    private static float elapsed;

    private static int spawned;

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

    public static float introTimer;

    private static AssetLoader.LoadCallback loadCallback = new AssetLoader.LoadCallback() {
        @Override
        public Object onLoad(String path, a1.a_2 file) {
            loadTiles(file);

            return Boolean.TRUE;
        }

    };

    static boolean finished;

    static float endTimer;

    private StageController() {
    }

    public static class TileEntry {
        int id;
        int x;
        int y;

        int rotation;
        int transMode;
        String extraData;

        l_2.b_2 texture;

        public l_2.b_2 getTexture() {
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

        public void loadTexture(l_2 atlas) {
            texture = atlas.h(String.valueOf(id));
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

    public static class TileLayer extends s1.b_2 {
        int scrollOffset;

        int tileGapX = 200;

        int tileWidth = 800;

        TileEntry[] tiles;

        l_2 bgPack;

        private void parseTiles(a1.a_2 input) {
            w1.l_2 json = new w1.l_2();
            w1.m_2 root = json.a(input);
            w1.m_2 tileStack = root.u("data");

            tiles = new TileEntry[tileStack.o];

            for (int i = 0; i < tileStack.o; i++) {
                tiles[i] = new TileEntry();

                w1.m_2 data = tileStack.t(i);

                tiles[i].setId(data.y("id"));

                tiles[i].setX(data.y("x"));
                tiles[i].setY(data.y("y"));

                tiles[i].setTransMode(data.y("transMode"));
                tiles[i].setRotation(data.y("rotation"));
                tiles[i].setExtraData(data.C("exDat"));
            }
        }

        @Override
        public void X(float delta) {
            super.X(delta);

            // Keeps scrollOffset in [0, tileWidth) while advancing 200 units per second.
            scrollOffset = (int) ((scrollOffset + (delta * tileGapX)) % tileWidth);
        }

        @Override
        public void g0(c1.a_2 canvas, float delta) {
            // Drawing starts one full strip before scrollOffset so the gap above it is covered.
            // With scrollOffset 150 and tileWidth 800, strips start at -650, 150, 950 and continue
            // until past screenHeight.
            int offset = scrollOffset - tileWidth;

            for (; offset < Game.screenHeight; offset += tileWidth) {
                for (int i = 0; i < tiles.length; i++) {
                    c1.m_2 tex = tiles[i].getTexture();
                    int posX = tiles[i].getX();
                    int posY = offset + tiles[i].getY();

                    int halfWidth = tex.c() / 2;
                    int halfHeight = tex.b() / 2;

                    int w = tex.c();
                    int h = tex.b();

                    int angle = tiles[i].getRotation();

                    // Bit 0 flips horizontally, bit 1 vertically
                    int sx = (tiles[i].getTransMode() & 1) != 0 ? -1 : 1;
                    int sy = (tiles[i].getTransMode() & 2) != 0 ? -1 : 1;

                    // Tiles that lie entirely outside 0..screenHeight are skipped.
                    if (posY + h >= 0 && posY <= Game.screenHeight) {
                        canvas.I(tex, posX, posY, halfWidth, halfHeight, w, h, sx, sy, angle);
                    }
                }

            }

            super.g0(canvas, delta);
        }

        public void bindTiles() {
            for (TileEntry t : tiles) {
                t.loadTexture(bgPack);
            }
        }

        public void setPack(l_2 atlas) {
            this.bgPack = atlas;
        }

        public void setTileWidth(int w) {
            this.tileWidth = w;
        }
    }

    public class RepeatingLayer extends u1.c_2 {
        int scrollOffset;
        int width;
        int scrollSpeed = 100;

        public RepeatingLayer(c1.m_2 t) {
            super(t);
            width = t.b();
        }

        @Override
        public void X(float delta) {
            super.X(delta);

            // Keeps scrollOffset in [0, width) while advancing 100 units per second.
            scrollOffset = (int) ((scrollOffset + (delta * scrollSpeed)) % width);
        }

        @Override
        public void g0(c1.a_2 canvas, float delta) {
            float origin = z0();

            float startX = origin - width + scrollOffset;

            // The one texture is drawn repeatedly, shifted by width each time, to fill the screen.
            for (; startX < Game.screenHeight; startX += width) {
                g1(startX);
                super.g0(canvas, delta);
            }

            // The original position is restored after drawing so the tiling shift never persists.
            g1(origin);
        }
    }

    int[] bgWidths = {2400, 2400, 2400, 800};

    /**
     * Expects loadLevel to have finished. Resets all per-stage counters so that kills, coins and
     * the spawn schedule start from zero.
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

        bgLayer = new RepeatingLayer(bgPack.h("bg"));

        l_2 bonusPack = AssetLoader.getAtlas("scene/bg_bonus.pack");
        bonusSprite = new u1.c_2(bonusPack.h("0"));
        // The bonus sprite stays hidden until showIntroFade shows it.
        bonusSprite.d1(false);
        bonusSprite.e1(480f);
        bonusSprite.P0(Game.screenHeight);

        waves = (WaveEntry[]) AssetLoader.get(ResourcePath.mapFile(mapName), WaveEntry.parser);

        tileLayer.setPack(decPack);
        tileLayer.setTileWidth(bgWidths[bgIndex]);
        tileLayer.bindTiles();

        Layer layer = Layer.map;

        Engine.addListener(layer, bgLayer);
        Engine.addListener(layer, tileLayer);
        Engine.addListener(layer, bonusSprite);

        introTimer = 6f;

        SoundManager.playMusic("bgm_game.ogg");
        SoundManager.resumeMusic();
    }

    /**
     * This must run with the same levelIndex, gameMode and mapName that loadLevel used, or it
     * unloads different files than were loaded.
     */
    public void unload() {
        Layer layer = Layer.map;

        Engine.disposeLayer(layer);
        // The map layer is scrolled during play, so its position is reset here for the next stage.
        Engine.getLayer(layer).T0(0, 0);

        int bgIndex = bgIndex(levelIndex);

        AssetLoader.unloadAtlas("scene/bg" + bgIndex + ".pack");
        AssetLoader.unloadAtlas("scene/dec" + bgIndex + ".pack");
        AssetLoader.unloadAtlas("scene/bg_bonus.pack");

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

        AssetLoader.finishUnloading();

        waves = null;
    }

    public void update() {
        updateWaves();
    }

    public void updateWaves() {
        // The 6-second intro countdown runs before any wave is scheduled. The story shows at 3.5 s
        // and the mission banner at 3 s, each once.
        if (introTimer > 0f) {
            float prevIntro = introTimer;
            introTimer -= u0.f_2.b.a();

            if (prevIntro >= 3.5f & introTimer < 3.5f) {
                if (gameMode == 0) {
                    MainMenu.showStory(3);
                }
            } else if (prevIntro >= 3f & introTimer < 3f) {
                GameScene.showMission();

                SoundManager.playSound("mission_start.ogg");

                if (gameMode == 0) {
                    if (GameState.getChapter() == 2) {
                        if (GameState.getChapter() == LevelMapScreen2.currentLevel) {
                            Achievement.unlock(1);
                        }
                    }
                }
            }
        } else {
            // While the player has no health, the wave clock and the finish check both stop.
            if (GameScene2.getPlayer().getHealth() > 0) {

                boolean blocked = false;
                // Wave positions are measured in 60 fps frames. An elapsed time of 2.0 s gives
                // frame 120.
                currentFrame = (int) (elapsed / secondsPerFrame);

                while (waveIndex < waves.length && waves[waveIndex].getPos() <= currentFrame) {
                    WaveEntry curWave = waves[waveIndex];

                    // A wait-previous wave holds back itself and every later wave until the bullet
                    // group count reaches zero.
                    if (curWave.isWaitPrev() && GameScene2.getBulletGroup().t1().g > 0) {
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

                    // Counted before spawning so that triggerEnd can compare it with killCount.
                    spawned += curWave.getNum();

                    if (curWave.getNum() > 1) {
                        WaveSpawner spawner = new WaveSpawner();
                        spawner.spawnWave(type, curWave);
                    } else {
                        CombatUnit sprite = (CombatUnit) Flyer.obtain(type);

                        sprite.setModel(modelIndex);
                        sprite.f1(curWave.getX() * 1.3076922f);
                        sprite.g1(curWave.getY());

                        sprite.Y(t1.a_2.D(t1.a_2.e(curWave.getDelay()), ResourceLoader.getSprite(curWave.getAction())));
                        GameScene2.addSprite(sprite);
                    }

                    if (enemy.isBoss()) {
                        GameScene2.spawnParticle("warning", GameScene2.getFrontEffects(), 240f, 424f, false);
                        SoundManager.playSound("warning.ogg");

                        SoundManager.playMusic("bgm_boss.ogg");
                        SoundManager.resumeMusic();

                        // A boss arrival switches to the boss music and takes controls away from
                        // the player.
                        GameScene2.getPlayer().setControlsEnabled(false);
                    }

                    waveIndex++;
                }

                // A blocked frame freezes elapsed, so the whole schedule pauses instead of piling
                // up late waves, and the finish check is skipped.
                if (blocked) {

                } else {
                    elapsed += u0.f_2.b.a();

                    updateFinish();
                }
            }
        }
    }
}
