/*
 * Parses animation packs from JSON into static tables of animations keyed as pack@name, each
 * holding frames, per-frame elements and pre-split scripts. loadAnimation reads each animation in
 * a pack, building elements through parseElement and script rows through parseScripts.
 * unloadAnimation removes the pack's keys and asks AssetLoader to release the pack's listed
 * textures and the pack itself. Both maps are static and shared by every caller, with no
 * synchronisation. A pack counts as loaded once any stored animation carries its directory.
 */
package app.animation;

import app.game.AssetLoader;
import app.game.FileUtils;
import app.game.GameLog;
import app.game.ResourcePath;

import game.script.ScriptLoader;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class AnimationManager
{
	public static interface AnimationListener
	{}

	public static interface AnimationCallback
	{
		void onAnimationEnd(Actor actor);
	}

	public static interface AnimationInfo
	{}

	public static class AnimationData
	{
		String name, dir;
		float originX, originY, width, height;
		String[][] scripts;
		FrameData[] frames;
		ElementData[][] elements;

		public AnimationData(String dir, String name, float originX, float originY, float width, float height, String[][] scripts, FrameData[] frames, ElementData[][] elements)
		{
			this.name = name;
			this.dir = dir;
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
			this.scripts = scripts;
			this.frames = frames;
			this.elements = elements;
		}
	}

	public static class ElementData
	{
		public String resDir;
		public String resName;
		public byte resType;
		public short curFrame;
		public byte transMode;
		public String[] script;
		public String name;
		public float originX, originY;
		public float x, y, w, h, scaleX, scaleY, rotation;
		public int argb;

		public ElementData(ElementData element)
		{
			if (element == null)
				return;
			resDir = element.resDir;
			resName = element.resName;
			resType = element.resType;
			curFrame = element.curFrame;
			transMode = element.transMode;
			script = element.script;
			name = element.name;

			originX = element.originX;
			originY = element.originY;

			x = element.x;
			y = element.y;
			w = element.w;
			h = element.h;
			scaleX = element.scaleX;
			scaleY = element.scaleY;
			rotation = element.rotation;
			argb = element.argb;
		}
	}

	public static class FrameData
	{
		public int delay;
		public String[][] scripts;

		public FrameData(int delay, String[][] scripts)
		{
			this.delay = delay;
			this.scripts = scripts;
		}
	}

	/**
	 * Parsed animations keyed by makeKey(pack, name), for example "hero@run".
	 */
	private static ObjectMap<String, AnimationData> animations = new ObjectMap<String, AnimationData>();
	/**
	 * loadAnimation stores an empty list for each pack it parses; getPackFiles hands out this same
	 * list, so entries can be added through it for unloadAnimation to release as ".pack" textures.
	 */
	private static ObjectMap<String, Array<String>> packLists = new ObjectMap<String, Array<String>>();

	/**
	 * The "@" separator is what unloadAnimation matches on when it removes a pack.
	 */
	protected static String makeKey(String dir, String name)
	{
		return dir + "@" + name;
	}

	public static AnimationInfo getDefaultInfo()
	{
		return null;
	}

	public static String[] getAnimationNames()
	{
		// Yields the full pack@name keys rather than bare names, in ObjectMap iteration order.
		return animations.keys().toArray().toArray(String.class);
	}

	public static AnimationInfo getFallbackInfo()
	{
		return null;
	}

	/**
	 * 返回制定目录的包文件列表
	 */
	public static Array<String> getPackFiles(String dir)
	{
		return packLists.get(dir);
	}

	protected static AnimationData getAnimation(String key)
	{
		return animations.get(key);
	}

	protected static AnimationData getAnimationByKey(String key, String dir)
	{
		// The arguments are name then dir, the reverse of makeKey's order, which this call swaps
		// back.
		return getAnimation(makeKey(dir, key));
	}

	/**
	 * Matches only a full pack@name key.
	 */
	public static boolean hasAnimation(String key)
	{
		return animations.containsKey(key);
	}

	/**
	 * Scans every stored animation; a pack whose file defined zero animations never counts as
	 * loaded, so each call to loadAnimation parses it again.
	 */
	public static boolean isPackLoaded(String dir)
	{
		AnimationData data;
		for (Iterator<AnimationData> iter = animations.values().iterator(); iter.hasNext();)
		{
			data = iter.next();
			if (data.dir.equals(dir))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 在动画管理器中装载一个动画。这个方法会装载从这个动画演变来的全部动画列表。
	 */
	public static void loadAnimation(String filePack)
	{
		if (isPackLoaded(filePack))
		{
			return;
		}

		// The pack path gets a ".json" suffix, and the top level is read by index as an array of
		// animation objects.
		JsonValue packJson = new JsonReader().parse(ResourcePath.locate(ResourcePath.pathOf(filePack) + ".json"));
		int animationNum = packJson.size;
		for (int i = 0; i < animationNum; i++)
		{
			JsonValue animationJson = packJson.get(i);
			String name = animationJson.getString("name");
			// The bare name is checked here, while keys are stored as pack@name; when the check
			// succeeds the whole method returns, so later animations in the same pack are not
			// read.
			if (hasAnimation(name))
			{
				return;
			}
			float originX = animationJson.getFloat("originX");
			float originY = animationJson.getFloat("originY");
			float w = animationJson.getFloat("w");
			float h = animationJson.getFloat("h");
			String[] scripts = FileUtils.toStringArray(animationJson.get("script"));
			JsonValue framesJson = animationJson.get("frames");
			int frameSize = framesJson.size;
			FrameData[] frames = new FrameData[frameSize];
			// One element array per frame, using the same index as frames.
			ElementData[][] elements = new ElementData[frameSize][];
			JsonValue json;
			JsonValue elementsJsonArray;
			for (int j = 0; j < frameSize; j++)
			{
				json = framesJson.get(j);
				// The delay is read as a float and truncated below, e.g. 2.7 becomes 2. Its
				// sign is kept because AnimationPlayer treats delays of zero or less differently.
				float delay = json.getFloat("delay");
				elementsJsonArray = json.get("elements");
				elements[j] = new ElementData[elementsJsonArray.size];
				for (int k = 0; k < elementsJsonArray.size; k++)
				{
					JsonValue elementJsonObj = elementsJsonArray.get(k);
					elements[j][k] = parseElement(filePack, elementJsonObj);
				}
				String[] framescript = FileUtils.toStringArray(json.get("script"));
				frames[j] = new FrameData((int) delay, parseScripts(framescript));
			}
			animations.put(makeKey(filePack, name), new AnimationData(filePack, name, originX, originY, w, h, parseScripts(scripts), frames, elements));
			// Runs once per animation, so the pack's list is replaced with a new empty one each
			// time.
			packLists.put(filePack, new Array<String>());
		}
	}

	/**
	 * 解析动画数组的元素
	 */
	private static ElementData parseElement(String filePack, JsonValue elementObj)
	{
		// A null argument makes the copy constructor return at once, leaving default fields for
		// the reads below to fill.
		ElementData element = new ElementData(null);
		element.resDir = elementObj.getString("res_dir");
		element.resName = elementObj.getString("res_name");
		// Narrowed to a byte, so values outside -128..127 wrap, e.g. 258 becomes 2 and takes the
		// branch below.
		element.resType = (byte) elementObj.getInt("res_type");
		// 类型 2 的资源取自动画所在的目录
		if (element.resType == 2)
		{
			element.resDir = filePack;
		}

		element.name = elementObj.getString("name");
		element.curFrame = (short) elementObj.getInt("curFrame");
		element.x = elementObj.getFloat("x");
		element.y = elementObj.getFloat("y");
		element.w = elementObj.getFloat("w");
		element.h = elementObj.getFloat("h");
		element.originX = elementObj.getFloat("originX");
		element.originY = elementObj.getFloat("originY");
		element.scaleX = elementObj.getFloat("scaleX");
		element.scaleY = elementObj.getFloat("scaleY");
		element.rotation = elementObj.getFloat("rotation");
		element.transMode = (byte) elementObj.getInt("transMode");
		element.argb = elementObj.getInt("argb");
		element.script = FileUtils.toStringArray(elementObj.get("script"));
		return element;
	}

	/**
	 * 解析源代码的两个维度的数组，以便它可以被该动画使用。
	 */
	private static String[][] parseScripts(String[] src)
	{
		// Null or empty input yields null rather than an empty array.
		if (src == null || src.length == 0)
		{
			return null;
		}
		Array<String[]> scripts = new Array<String[]>();

		for (int i = 0; i < src.length; i++)
		{
			// Commands for which splitCommand returns null are dropped, so three source lines with
			// one null result give two rows.
			String[] s = ScriptLoader.splitCommand(src[i]);
			if (s != null)
			{
				scripts.add(s);
			}
		}
		return scripts.toArray(String[].class);
	}

	public static void unloadAnimation(String dir)
	{
		String key;
		// Removing through the iterator keeps the ObjectMap iteration valid while keys are
		// deleted.
		for (Iterator<String> iter = animations.keys().iterator(); iter.hasNext();)
		{
			key = iter.next();
			// Only keys of this pack match: dir "hero" matches "hero@run", not "heroes@run".
			if (key.startsWith(dir + "@"))
			{
				iter.remove();
			}
		}
		Array<String> list = getPackFiles(dir);
		// A pack with no stored list is treated as an empty one.
		for (String s : list == null ? new Array<String>() : list)
		{
			String packp = s + ".pack";
			AssetLoader.unload(packp);
			GameLog.debug("GAnimationManager", "animation unload texture _____________ " + packp);
		}
		// p is only logged; the unload below passes dir as given.
		String p = ResourcePath.pathOf(dir);
		GameLog.debug("GAnimationManager", "animation unload _____________ " + p);
		AssetLoader.unload(dir);
	}
}
