/*
 * Runs the purchase flow for gift packs and applies their rewards, entirely through static state.
 * applyGift records the gift and an optional follow-up task, then does one of three things: grants
 * at once when the gift is already claimed, hands pause and exit gifts to Game.bridge, or opens a
 * payment dialog. The outcome comes back later through resetPhase (not granted) or setPhaseOne
 * (granted), and the update handler set up in the static block runs runPendingGift or grantGift on
 * the next update. grantGift adds counts to GameState, refreshes the visible screen and saves slot
 * 0.
 */
package app.game;

import app.game2.Achievement;
import app.game2.GameState;
import app.game2.ScreenFactory;
import game.Game;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.level.GameScene;
import game.level.PlayField;
import game.level.StageController;
import game.menu.LevelMapScreen;
import game.menu.StoryMapScreen;
import game.menu.LoadingScene;
import game.menu.MainMenu;
import game.menu.MainMenuScreen;
import game.menu.MenuScreen;
import game.menu.UpgradeScreen;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GiftManager {
	public static int resetPhaseFlag;
	
	/**
	 * While true, the steps that resume play, change screen or refresh menus are skipped; counts
	 * that grantGift adds before its check are still given.
	 */
	private static boolean locked;
	
	/**
	 * Indexed by GiftType id. A true entry makes applyGift grant straight away with no payment
	 * dialog; grantGift sets it for OPENRANK and the three planes.
	 */
	public static boolean claimed[];
	public static boolean enabled;
	public static boolean autoOpen;

	/**
	 * -1 means nothing is queued; 0 and 1 are set by resetPhase and setPhaseOne and consumed by
	 * the update handler.
	 */
	public static int phase;
	/**
	 * Id of the follow-up gift passed to applyGift; GiftType.NULL's id 0 means none.
	 */
	public static int taskId;
	public static int giftId;

	/**
	 * Each id is both the index into claimed and the value passed to the payment dialog and the
	 * bridge.
	 */
	public enum GiftType {
		NULL(0, "", 0, ""),
		VIP(1, "VIP礼包", 1000, ""),
		SUPER(2, "超级礼包", 1000, ""),
		TUHAOJIN(3, "土豪金礼包", 1000, ""),
		OPENRANK(4, "正版激活", 1000, ""),
		CRYSTAL(5, "宝石礼包", 1000, ""),
		SHIELD(6, "护盾礼包", 1000, ""),
		BOMB(7, "必杀礼包", 1000, ""),
		REBORN(8, "复活礼包", 1000, ""),
		PLANE_2(9, "迅影战机", 1000, ""),
		PLANE_3(10, " 天火神器", 1000, ""),
		PLANE_4(11, "终极机甲", 1000, ""),
		BUYMAX(12, "一键满级", 1000, ""),
		PAUSE_GIFT(13, "暂停礼包", 1000, ""),
		EXIT_GIFT(14, "退出礼包", 1000, ""),
		RANK_SEL_GIFT(15, "选择关卡礼包", 1000, ""),
		BOSS_SEL_GIFT(16, "选择BOSS礼包", 1000, "");
		
		int id;
		String label;
		int price;
		String note;
		
		GiftType(int id, String label_t, int price_t, String note_t) {
			this.id = id;
			this.label = label_t;
			this.price = price_t;
			this.note = note_t;
		}
		
		public int getId() {
			return this.id;
		}
		
		/**
		 * Linear scan over all constants; an id with no constant, such as 17, gives null.
		 */
		public static GiftType fromId(int i) {
			for (GiftType type : GiftType.values()) {
				if (type.id == i) {
					return type;
				}
			}
			return null;
		}
	}

	static {
		// The queued phase is handled on the next update: 0 runs the not-granted path, 1 grants the gift.
		Engine.setUpdateHandler("", new Engine.UpdateHandler() {
			@Override
			public boolean update(float dt) {
				switch (phase) {
				case 0:
					runPendingGift();
					break;
				case 1:
					grantGift();
					break;
				}
				// Cleared after every call, so a queued phase is handled on exactly one update;
				// with -1 the switch matches nothing.
				phase = -1;
				return false;
			}
		});
		// writeState and readState stream exactly claimed.length booleans, so resizing this array
		// breaks reading saves written with the old size.
		claimed = new boolean[100];
		enabled = true;
		phase = -1;
		giftId = -1;
	}

	/**
	 * Queues the not-granted path, which runPendingGift runs on the next Engine update.
	 */
	public static void resetPhase() {
		phase = 0;
	}

	/**
	 * Screens 3 and 5 only clear hardMode, screen 8 returns to the home screen, and any other
	 * screen id does nothing.
	 */
	public static void onModeChanged() {
		switch (Game.currentScreenId) {
			case 3:
			case 5: {
				MenuScreen.hardMode = false;
				break;
			}
			case 8: {
				MenuScreen.instance.switchTo(Game.createHomeScreen());
				break;
			}
		}
	}

	public static void unlock() {
		locked = false;
	}
	
	/**
	 * VIP goes to its own dialog only when Game.isSubscribe is set. Everything else goes straight
	 * to applyGift with no follow-up task.
	 */
	public static void startGiftPick(GiftType giftType) {
		if (giftType == GiftType.VIP && Game.isSubscribe) {
			ScreenFactory.showVipDialog(Game.subscribeStatus != 1);
		} else {
			applyGift(giftType, GiftType.NULL);
		}
	}
	
	public static void applyGift(GiftType giftType, GiftType targetTask) {
		giftId = giftType.getId();
		taskId = targetTask.getId();
		setCurrentGift(giftType.getId());
		
		// An already claimed gift is granted synchronously here rather than through the queued
		// phase.
		if (claimed[giftId]) {
			grantGift();
		} else if (giftType == GiftType.PAUSE_GIFT || giftType == GiftType.EXIT_GIFT) {
			Game.bridge.onResize(giftType.getId(), giftType.getId());
		} else {
			// Rank and boss selection gifts are charged as SUPER: the dialog gets id 2, but giftId
			// stays 15 or 16, so a later grant gives the selection reward and starts the stage.
			ScreenFactory.showPayDialog(
					(giftType == GiftType.RANK_SEL_GIFT || giftType == GiftType.BOSS_SEL_GIFT)
							? GiftType.SUPER.getId() : giftType.getId());
		}
	}

	/**
	 * Restores the waiting screen after a gift is not granted, by resuming play, returning to a
	 * map screen, offering the follow-up task or refreshing the VIP view. Every case does nothing
	 * while locked, and gift types without a case do nothing at all.
	 */
	public static void runPendingGift() {
		switch (GiftType.fromId(giftId)) {
		case OPENRANK: {
			if (locked) {
				break;
			}
			ScreenFactory.showWordDialog("Activate failured!", (byte)2);
			break;
		}
		case BOSS_SEL_GIFT: {
			if (locked) {
				break;
			}
			LoadingScene.startStage(0, LevelMapScreen.instance);
			break;
		}
		case PAUSE_GIFT: {
			if (locked) {
				break;
			}
			if (GameScene.pauseDialog != null) {
				// Shrinks the pause dialog to zero over 0.3 s with an elastic ease, then runs
				// GameScene's three-second countdown; with no dialog, play resumes at once.
				GameScene.pauseDialog.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.elasticOut), GameScene.countdownAction(3.0F, GameScene.pauseDialog)));
				break;
			}
			PlayField.setPaused(false);
			SoundManager.resumeAll();
			break;
		}
		case REBORN: {
			if (locked) {
				break;
			}
			// Game mode 0 sets hardMode and any other mode clears it, before the result screen is
			// shown.
			if (StageController.getGameMode() == 0) {
				MenuScreen.hardMode = true;
			} else {
				MenuScreen.hardMode = false;
			}
			MenuScreen.setAdvanced(false);
			GameScene.playScreen.switchTo(Game.resultScreen());
			break;
		}
		// SHIELD has no break of its own and falls into BOMB's case; both resume play only on
		// screen 7 while unlocked.
		case SHIELD: {
			if (Game.currentScreenId != 7 || locked) {
				break;
			}
		}
		case BOMB: {
			if (Game.currentScreenId != 7 || locked) {
				break;
			}
			
			PlayField.setPaused(false);
			SoundManager.resumeAll();
			break;
		}
		case SUPER: {
			if (locked) {
				break;
			}
			// When SUPER is not granted but a follow-up task is pending, that task's gift is
			// offered next through startGiftPick.
			if (taskId != GiftType.NULL.getId()) {
				startGiftPick(GiftType.fromId(taskId));
				break;
			}
			if (GameScene.pauseDialog != null) {
				GameScene.pauseDialog.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.elasticOut), GameScene.countdownAction(3.0F, GameScene.pauseDialog)));
				break;
			}
			PlayField.setPaused(false);
			SoundManager.resumeAll();
			break;
		}
		case RANK_SEL_GIFT: {
			if (locked) {
				break;
			}
			LoadingScene.startStage(0, StoryMapScreen.instance);
			break;
		}
		case VIP: {
			if (Game.currentScreenId == 1 && !locked) {
				MainMenuScreen.instance.refreshVip();
			}
			break;
		}
		}
	}

	public static void grantGift() {
		String msg = "";
		// Types with no case here, such as NULL, add nothing; msg stays empty for them and for the
		// exit, pause, selection and plane gifts.
		switch (GiftType.fromId(giftId)) {
		case EXIT_GIFT: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			GameState.addScore(80000);
			GameState.setLifeCount(GameState.getLifeCount() + 2);
			MainMenu.buildStatCounters();
			break;
		}
		case PAUSE_GIFT: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			GameState.addScore(80000);
			GameState.setLifeCount(GameState.getLifeCount() + 2);
			// Counts are added before this check, so a locked pause gift still gives its reward
			// but leaves the game paused.
			if (locked) {
				break;
			}
			if (GameScene.pauseDialog != null) {
				GameScene.pauseDialog.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.elasticOut), GameScene.countdownAction(3.0F, GameScene.pauseDialog)));
				break;
			}
			PlayField.setPaused(false);
			SoundManager.resumeAll();
			break;
		}

		case BOSS_SEL_GIFT: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			GameState.addScore(80000);
			GameState.setLifeCount(GameState.getLifeCount() + 2);
			MainMenu.buildStatCounters();
			LoadingScene.startStage(0, LevelMapScreen.instance);
			break;
		}

		case RANK_SEL_GIFT: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			GameState.addScore(80000);
			GameState.setLifeCount(GameState.getLifeCount() + 2);
			MainMenu.buildStatCounters();
			LoadingScene.startStage(0, StoryMapScreen.instance);
			break;
		}

		case VIP: {
			GameState.setBombCount(GameState.getBombCount() + 16);
			GameState.setShieldCount(GameState.getShieldCount() + 16);
			GameState.addScore(250000);
			GameState.setLifeCount(GameState.getLifeCount() + 8);
			MainMenu.buildStatCounters();
			if (Game.currentScreenId == 1 && !locked) {
				MainMenuScreen.instance.refreshVip();
			}
			msg = "获得VIP礼包！";
			break;
		}
		case OPENRANK: {
			activateBonusPack();
			msg = "成功激活正版！";
			// Marked claimed so a later OPENRANK request grants again at once, without a payment
			// dialog.
			claimed[giftId] = true;
			break;
		}
		case REBORN: {
			// Sets lives to 4 rather than adding to them.
			GameState.setLifeCount(4);
			GameScene.buildStars();
			PlayField.getPlayer().startEntrance();
			PlayField.getPlayer().restoreShieldState();
			app.game2.Achievement.unlock(7);
			GameScene.overlay.setVisible(false);
			PlayField.setPaused(false);
			SoundManager.resumeAll();
			GameScene.mode = 1;
			msg = "成功获得生命X4";
			break;
		}
		case BUYMAX: {
			UpgradeScreen.instance.completeUpgrade(UpgradeScreen.selectedSlot);
			msg = "强化成功!";
			break;
		}
		case SUPER: {
			// On the play screen (id 7) while unlocked, a dead player is revived and a live one
			// gets one life; the later +3 makes a live player's total +4, matching the +4 the menu
			// branch gives.
			if (Game.currentScreenId == 7 && !locked) {
				if (!PlayField.getPlayer().isAlive()) {
					PlayField.getPlayer().startEntrance();
					PlayField.getPlayer().restoreShieldState();
					Achievement.unlock(7);
				} else {
					GameState.setLifeCount(GameState.getLifeCount() + 1);
				}
				app.game2.Achievement.unlock(7);
				GameState.setBombCount(GameState.getBombCount() + 8);
				GameState.setShieldCount(GameState.getShieldCount() + 8);
				GameState.addScore(100000);
				GameState.setLifeCount(GameState.getLifeCount() + 3);
				GameScene.buildStars();
				if (GameScene.pauseDialog != null) {
					GameScene.pauseDialog.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.elasticOut), GameScene.countdownAction(3.0F, GameScene.pauseDialog)));
				} else {
					PlayField.setPaused(false);
					SoundManager.resumeAll();
				}
			} else {
				GameState.setBombCount(GameState.getBombCount() + 8);
				GameState.setShieldCount(GameState.getShieldCount() + 8);
				GameState.addScore(100000);
				GameState.setLifeCount(GameState.getLifeCount() + 4);
				MainMenu.buildStatCounters();
			}
			msg = "获得超级礼包！";
			break;
		}
		case TUHAOJIN: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			GameState.addScore(120000);
			GameState.setLifeCount(GameState.getLifeCount() + 4);
			MainMenu.buildStatCounters();
			msg = "获得土豪金礼包！";
			break;
		}
		case BOMB: {
			GameState.setBombCount(GameState.getBombCount() + 8);
			// Ids 0, 1, 3, 4 and 6 refresh the menu counters; on any other screen play resumes
			// unless locked.
			if (Game.currentScreenId == 1 || Game.currentScreenId == 0 || Game.currentScreenId == 3 || Game.currentScreenId == 4 || Game.currentScreenId == 6) {
				MainMenu.buildStatCounters();
			} else if (!locked) {
				PlayField.setPaused(false);
				SoundManager.resumeAll();
			}
			msg = "获得必杀X8！";
			break;
		}
		case SHIELD: {
			GameState.setShieldCount(GameState.getShieldCount() + 8);
			if (!(Game.currentScreenId == 1 || Game.currentScreenId == 0 || Game.currentScreenId == 3 || Game.currentScreenId == 4 || Game.currentScreenId == 6)) {
				if (!locked) {
					PlayField.setPaused(false);
					SoundManager.resumeAll();
				}
			} else {
				MainMenu.buildStatCounters();
			}
			msg = "获得护盾X8！";
			break;
		}
		case CRYSTAL: {
			GameState.addScore(20000);
			if (Game.currentScreenId == 1 || Game.currentScreenId == 0 || Game.currentScreenId == 3 || Game.currentScreenId == 4 || Game.currentScreenId == 6) {
				MainMenu.buildStatCounters();
			}
			msg = " 获得宝石X20000";
			break;
		}
		case PLANE_2: {
			// Planes are marked claimed first. Rewards step up by plane: 2, 4 and 6 bombs and
			// shields, and 20000, 30000 and 40000 score.
			claimed[giftId] = true;
			GameState.setBombCount(GameState.getBombCount() + 2);
			GameState.setShieldCount(GameState.getShieldCount() + 2);
			GameState.addScore(20000);
			MainMenu.buildStatCounters();
			MainMenuScreen.instance.refreshPlane();
			break;
		}
		case PLANE_3: {
			claimed[giftId] = true;
			GameState.setBombCount(GameState.getBombCount() + 4);
			GameState.setShieldCount(GameState.getShieldCount() + 4);
			GameState.addScore(30000);
			MainMenu.buildStatCounters();
			MainMenuScreen.instance.refreshPlane();
			break;
		}
		case PLANE_4: {
			claimed[giftId] = true;
			GameState.setBombCount(GameState.getBombCount() + 6);
			GameState.setShieldCount(GameState.getShieldCount() + 6);
			GameState.addScore(40000);
			MainMenu.buildStatCounters();
			MainMenuScreen.instance.refreshPlane();
			app.game2.Achievement.unlock(8);
			break;
		}
		}
		// Every grant that does not throw ends here: the effect plays, showing msg even when it is
		// empty, and slot 0 is saved with no callback.
		MainMenu.playBoomEffect(msg);
		SaveManager.saveGame(0, null);
	}

	public static void lock() {
		locked = true;
	}
	
	public static void setCurrentGift(int id) {
		giftId = id;
	}

	/**
	 * Gives 3 bombs, 3 shields, 50000 score and 2 lives, then saves slot 0 straight away rather
	 * than through the phase queue.
	 */
	public static void onSubscribed() {
		GameState.setBombCount(GameState.getBombCount() + 3);
		GameState.setShieldCount(GameState.getShieldCount() + 3);
		GameState.addScore(50000);
		GameState.setLifeCount(GameState.getLifeCount() + 2);
		MainMenu.buildStatCounters();
		SaveManager.saveGame(0, null);
		ScreenFactory.showTip("subscribe success");
	}

	/**
	 * Queues the grant; grantGift runs on the next Engine update.
	 */
	public static void setPhaseOne() {
		phase = 1;
	}

	public static void onUnsubscribed() {
		ScreenFactory.showTip("unsubscribe success");
	}

	private static int extraCount = 0;

	/**
	 * Must read the same layout writeState writes: claimed.length booleans, then a short.
	 * SaveManager calls it after the other sections.
	 */
	public static void readState(DataInputStream in) throws IOException {
		for (int i = 0; i < claimed.length; ++i) {
			claimed[i] = in.readBoolean();
		}
		extraCount = in.readShort();
	}

	public static void writeState(DataOutputStream out) throws IOException {
		for (int i = 0; i < claimed.length; ++i) {
			out.writeBoolean(claimed[i]);
		}
		out.writeShort(extraCount);
	}

	/**
	 * Screen 1 starts loading stage 1 from the main menu and screen 5 clears hardMode; the score,
	 * bomb and shield bonus is added on every screen.
	 */
	public static void activateBonusPack() {
		switch (Game.currentScreenId) {
			case 1: {
				LoadingScene.startStage(1, MainMenuScreen.instance);
				break;
			}
			case 5: {
				MenuScreen.hardMode = false;
				break;
			}
		}
		
		GameState.addScore(10000);
		GameState.setBombCount(GameState.getBombCount() + 4);
		GameState.setShieldCount(GameState.getShieldCount() + 4);
		
		ScreenFactory.showTip("Activated, Diamond x10,000, Shield x4, Skill x4");
	}
}
