/*
 * Keeps UI texture atlases in public static fields so any caller can reach them. Each loadX sets
 * one group of fields from AssetLoader.loadAtlas, and the matching unloadX hands the same paths to
 * AssetLoader.unload. Five shared atlases are loaded by the static initializer instead of a load
 * method.
 */
package app.game2;

import app.game.AssetLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class UiPacks 
{
	/**
	 * The unload methods do not reset these fields, so a field still points at its old atlas after
	 * unloading. Use a field only between its load and unload calls.
	 */
	public static TextureAtlas menuPack;
	public static TextureAtlas aboutPack;
	public static TextureAtlas rankPack;
	public static TextureAtlas rankBgPack;
	public static TextureAtlas rankSelectPack;
	public static TextureAtlas playPack;
	public static TextureAtlas vipPack;
	public static TextureAtlas achievementPack;
	public static TextureAtlas achievementBgPack;
	
	public static TextureAtlas startPack;
	public static TextureAtlas startBgPack;
	
	/**
	 * Set only by the static block, and no unload method here releases these paths.
	 */
	public static TextureAtlas publicPack;
	public static TextureAtlas publicBgPack;
	public static TextureAtlas getPack;
	public static TextureAtlas upgradePack;
	public static TextureAtlas cgPack;
	public static TextureAtlas cgButtonPack;
	public static TextureAtlas payPack;
	public static TextureAtlas pausePack;
	public static TextureAtlas evaluationPack;
	public static TextureAtlas evaluationBgPack;

	/**
	 * Both do nothing, giving a load/unload pair that touches no atlas.
	 */
	public static void loadNone()
	{
	}
	
	public static void unloadNone()
	{
	}
	
	public static void loadMenu()
	{
		menuPack = AssetLoader.loadAtlas("ui/menu.pack");
		aboutPack = AssetLoader.loadAtlas("ui/about.pack");
	}
	
	/**
	 * Unloading goes by path, not by the atlas object, so these strings must match those in
	 * loadMenu exactly.
	 */
	public static void unloadMenu()
	{
		AssetLoader.unload("ui/menu.pack");
		AssetLoader.unload("ui/about.pack");
	}

	public static void loadRank()
	{
		rankPack = AssetLoader.loadAtlas("ui/rank.pack");
		rankBgPack = AssetLoader.loadAtlas("ui/rank_bg.pack");
		rankSelectPack = AssetLoader.loadAtlas("ui/rank_select.pack");
	}

	public static void unloadRank()
	{
		AssetLoader.unload("ui/rank.pack");
		AssetLoader.unload("ui/rank_bg.pack");
		AssetLoader.unload("ui/rank_select.pack");
	}

	public static void loadPlay()
	{
		playPack = AssetLoader.loadAtlas("ui/play.pack");
	}

	public static void unloadPlay()
	{
		AssetLoader.unload("ui/play.pack");
	}
	
	public static void loadVip()
	{
		vipPack = AssetLoader.loadAtlas("ui/vip.pack");
	}

	public static void unloadVip()
	{
		AssetLoader.unload("ui/vip.pack");
	}
	
	public static void loadAchievement()
	{
		achievementPack = AssetLoader.loadAtlas("ui/achievement.pack");
		achievementBgPack = AssetLoader.loadAtlas("ui/achievement_bg.pack");
	}
	
	public static void unloadAchievement()
	{
		AssetLoader.unload("ui/achievement.pack");
		AssetLoader.unload("ui/achievement_bg.pack");
	}

	public static void loadStart()
	{
		startPack = AssetLoader.loadAtlas("ui/start.pack");
		startBgPack = AssetLoader.loadAtlas("ui/start_bg.pack");
	}

	public static void unloadStart()
	{
		AssetLoader.unload("ui/start.pack");
		AssetLoader.unload("ui/start_bg.pack");
	}
	
	public static void loadUpgrade()
	{
		upgradePack = AssetLoader.loadAtlas("ui/upgrade.pack");
	}

	public static void unloadUpgrade()
	{
		AssetLoader.unload("ui/upgrade.pack");
	}
	
	public static void loadCg()
	{
		cgPack = AssetLoader.loadAtlas("ui/cg.pack");
		cgButtonPack = AssetLoader.loadAtlas("ui/cgbutton.pack");
	}

	public static void unloadCg()
	{
		AssetLoader.unload("ui/cg.pack");
		AssetLoader.unload("ui/cgbutton.pack");
	}
	
	public static void loadEvaluation()
	{
		evaluationPack = AssetLoader.loadAtlas("ui/evaluation.pack");
		evaluationBgPack = AssetLoader.loadAtlas("ui/evaluation_bg.pack");
	}

	public static void unloadEvaluation()
	{
		AssetLoader.unload("ui/evaluation.pack");
		AssetLoader.unload("ui/evaluation_bg.pack");
	}

	//loaded when the class is initialized
	static
	{
		// Class initialization runs before the body of the first static method called, e.g.
		// loadMenu. So these five atlases are requested before any screen-specific ones.
		publicPack = AssetLoader.loadAtlas("ui/public.pack");
		
		publicBgPack = AssetLoader.loadAtlas("ui/public_bg.pack");
		
		getPack = AssetLoader.loadAtlas("ui/get.pack");
		
		pausePack = AssetLoader.loadAtlas("ui/pause.pack");
		
		payPack = AssetLoader.loadAtlas("ui/pay.pack");
		
		
	}
	
	
}
