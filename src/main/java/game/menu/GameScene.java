package game.menu;

import app.game.BaseScreen;
import game.effect.EffectPack;
import game.level.PlayField;
import game.level.StageController;
import app.game2.GameState;
import app.game.units.PlayerPlane;

/**
 * Level screen. It drives the StageController (waves and map), PlayField and the
 * game.level.GameScene HUD, all set up in initScreen.
 */
public class GameScene extends BaseScreen {
	EffectPack stageView;

	/**
	 * Last touch point per pointer, static and shared. Pointers 10 and above are never recorded.
	 */
	private static float[] touchStartX = new float[10];
	private static float[] touchStartY = new float[10];
	game.level.GameScene hud;
	StageController stage;

	private void recordTouch(int pointer, float x, float y) {
		if (pointer < touchStartX.length) {
			touchStartX[pointer] = x;
			touchStartY[pointer] = y;
		}
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	@Override
	public void update() {
		// While paused nothing updates. The order is stage, play field, then HUD.
		if (!PlayField.isPaused()) {
			stage.update();
			PlayField.updateAll();
			hud.update();
		}
	}

	@Override
	public void onDispose() {
		PlayField.getPlayer().resetTransform();
		stage.unload();

		PlayField.releaseAll();
		
		hud.exit();
		

		stageView = null;
		EffectPack.disposeAll();
		System.gc();
		// After everything is released, the packs are loaded again for the screens that follow.
		PlayField.loadLoadingPack();
		PlayField.loadAllPacks();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		
		return true;
	}

	@Override
	public boolean onKeyUp(int keycode) {
		return false;
	}

	@Override
	public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
		// A start point is recorded only during transition, when not paused and not while the
		// plane is entering.
		if (PlayField.isInTransition() && !PlayField.isPaused()) {
			PlayerPlane plane = PlayField.getPlayer();

			if (!plane.isEntering()) {
				recordTouch(pointer, screenX, screenY);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTouchDragged(int screenX, int screenY, int pointer) {
		if (pointer >= touchStartX.length) {
			return;
		}
		// horizontal movement is scaled by 680/480
		float dx = (screenX - touchStartX[pointer]) * 680.0f / 480.0f;
		float dy = screenY - touchStartY[pointer];
		// Recorded after the delta is taken, so the next move is measured from here. A 48 px
		// horizontal move gives dx 68.
		recordTouch(pointer, screenX, screenY);
		
		if (PlayField.isInTransition() && !PlayField.isPaused()) {
			PlayerPlane plane = PlayField.getPlayer();
			
			if (!plane.isEntering()) {
				plane.moveWithinBounds(dx, dy);
				// The camera offset is applied only while PlayField is not running.
				if (!PlayField.isRunning()) {
					PlayField.applyCameraOffset(plane);
				}
			}
		}
	}
	
	@Override
	public void onTouchUp(int screenX, int screenY, int pointer, int button) {
		if (PlayField.isInTransition()) {
			PlayerPlane plane = PlayField.getPlayer();

			if (!plane.isEntering()) {
				plane.moveWithinBounds(0, 0);

			}
		}
	}

	@Override
	public void initScreen() {
		// The order is config, stage enter, PlayField.initialize, then HUD start.
		GameState.loadConfig();
		stage = StageController.getInstance();
		stage.enter(this);
		PlayField.initialize(this);
		
		hud = game.level.GameScene.getInstance();
		hud.start(this);

	}

	@Override
	public void pause() {
		// showPauseDialog runs before the base pause.
		game.level.GameScene.showPauseDialog();
		super.pause();
	}
}
