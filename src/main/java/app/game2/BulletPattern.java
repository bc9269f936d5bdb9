/*
 * Loads bullet firing patterns from text files into a static cache and turns their settings into
 * firing actions. loadList and loadUserList read a list.txt of file names, keep those names, and
 * load each file once through AssetLoader with the parse callback. loadListedPatterns and
 * loadUserPatterns then load the kept names again. They store each resulting array in
 * patternCache, which get reads. parse walks a file, makes one BulletPattern per "[name]" line and
 * lets readFields fill it from key=value lines, and build passes part of a pattern's settings to
 * CircularFireAction.
 */
package app.game2;

import app.actions.CircularFireAction;
import app.game.AssetLoader;
import app.game.ResourcePath;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import game.flyer.Shooter;
import game.sprite.BulletType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

public class BulletPattern
{
	/**
	 * These fields are set only by readFields, from keys spelled exactly like them. A key missing
	 * from a section leaves the Java default of 0, false or null, except deltaSpeedChange.
	 */
	protected String name;
	protected BulletType bulletType;
	protected String shooterPath;
	protected int model;
	protected int group;
	protected int num;
	protected float speed;
	protected float speedDelta;
	protected float waitTime;
	protected float groupWaitTime;
	protected float degree;
	protected float degreeDelta;
	protected float groupDegreeDelta;
	protected float delay;
	protected float duration;
	protected float maxDeltaDegree;
	protected float minSpeed;
	protected float maxSpeed;
	protected float deltaSpeed;
	protected float burstTime;
	protected boolean canThrough;
	protected float offX;
	protected float offY;
	protected boolean deltaSpeedChange = true;
	
	
	/**
	 * Returns null for a name that was never cached. The key is the file name without its last
	 * four characters, so "wave.txt" is fetched as "wave".
	 */
	public static BulletPattern[] get(String name)
	{
		return patternCache.get(name);
	}

	/**
	 * Written by both pattern loaders. A user file whose trimmed name equals a listed one replaces
	 * that entry if it is loaded later.
	 */
	static HashMap<String,BulletPattern[]> patternCache = new HashMap();
	
	/**
	 * loadList must run first, because names is null until then and the for-each would throw
	 * NullPointerException.
	 */
	public static void loadListedPatterns()
	{
		for (String name : names)
		{
			BulletPattern[] patterns = (BulletPattern[])AssetLoader.load(ResourcePath.resolve(name),loader);
			// Drops the last four characters, e.g. "boss1.txt" becomes "boss1". A name shorter
			// than four characters throws here.
			patternCache.put(name.substring(0, name.length() - 4), patterns);
		}
	}
	
	
	/**
	 * Needs loadUserList first. The "user/" prefix goes into the path only, not the cache key.
	 */
	public static void loadUserPatterns()
	{
		for (String name : userNames)
		{
			BulletPattern[] patterns = (BulletPattern[])AssetLoader.load(ResourcePath.resolve("user/" + name),loader);
			patternCache.put(name.substring(0, name.length() - 4), patterns);
		}
	}
	
	/**
	 * Shared by all four loading methods, so every file goes through parse.
	 */
	static final AssetLoader.Callback loader = new AssetLoader.Callback()
	{
		@Override
		public Object load(String path,FileHandle file)
		{
			return BulletPattern.parse(file);
		}
	};
	
	

	/**
	 * Skips the header, then turns every "[name]" section into its own pattern. A file with no
	 * section yields an empty array. A failure outside the per-line handlers becomes
	 * GdxRuntimeException.
	 */
	public static BulletPattern[] parse(FileHandle file)
	{
		InputStream input = file.read();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(input),512);
			
			//skip the header up to the first section
			String currentLine = null;
			// Stops at the first line starting with '[', even one without a closing ']'. A blank
			// line throws from charAt(0), and the empty catch skips it. On exit currentLine holds
			// that header, or null at end of file.
			while ((currentLine = reader.readLine()) != null)
			{
				try
				{
					currentLine = currentLine.trim();
					
					if (currentLine.charAt(0)== '[')
					{
						break;
					}

					//offsets in the header are parsed but not kept
					int idx = currentLine.indexOf("=");
					if (idx >= 0)
					{
						String key = currentLine.substring(0, idx).trim();
						String value = currentLine.substring(idx + 1).trim();
						
						if (key.equals("offX")) Float.parseFloat(value);
						if (key.equals("offY")) Float.parseFloat(value);
					}
				}
				catch(Exception e){}
			}
			
			Vector patterns = new Vector();
			while(currentLine != null)
			{
				try
				{
					currentLine = currentLine.trim();
					// The empty check must come before charAt. A line like "[a" fails the ']'
					// test, and it is ignored like any other text between sections.
					if (!currentLine.equals("") && currentLine.charAt(0) == '[' && currentLine.charAt(currentLine.length() - 1) == ']')
					{
						BulletPattern pattern = new BulletPattern();
						pattern.setName(currentLine.substring(1, currentLine.length() - 1));
						// readFields consumes lines through the section's "- end -", so the
						// readLine below fetches the line after it. Without "- end -", the next
						// "[..]" header is read as a field line, has no '=', and fails this
						// section.
						pattern.readFields(reader);
						patterns.add(pattern);
					}

					currentLine = reader.readLine();
				}
				catch(Exception e)
				{
					// The failed section is dropped and parsing goes on after the line it stopped at.
					e.printStackTrace();
					currentLine = reader.readLine();
				}
			}
			
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			// Sizing the array to the Vector keeps the sections in file order.
			BulletPattern[] out = new BulletPattern[patterns.size()];
			patterns.toArray(out);
			return out;
		}
		catch(Exception e)
		{
			throw new GdxRuntimeException("");
		}
	}
	
	/**
	 * Filled by loadList and loadUserList, and read back by loadListedPatterns and
	 * loadUserPatterns.
	 */
	private static String[] names;
	private static String[] userNames;
	
	//preload the pattern files
	public static void loadList()
	{
		// Each line of list.txt is a path resolved through ResourcePath. The array loaded here is
		// discarded; caching happens in loadListedPatterns.
		String[] fileNames = ResourceLoader.readLines(ResourcePath.resolve("list.txt"));
		
		names = fileNames;
		
		for (String path : fileNames)
		{
			AssetLoader.load(ResourcePath.resolve(path), loader);
		}
	}
	
	public static void loadUserList()
	{
		String[] fileNames = ResourceLoader.readLines(ResourcePath.resolve("user/" + "list.txt"));
		
		userNames = fileNames;
		
		for (String path : fileNames)
		{
			AssetLoader.load(ResourcePath.resolve("user/" + path), loader);
		}
	}
	
	
	
	public void setOffY(float offY)
	{
		this.offY = offY;
	}

	public boolean isCanThrough()
	{
		return canThrough;
	}

	/**
	 * Only group, groupWaitTime, groupDegreeDelta, num, waitTime, degreeDelta, speedDelta and
	 * delay reach the action. Speed, degree and the other settings are read through the getters.
	 */
	public CircularFireAction build(Shooter shooter)
	{
		return CircularFireAction.obtain(shooter,group,groupWaitTime,groupDegreeDelta, num,waitTime,degreeDelta,speedDelta, delay);
	}

	public BulletType getBulletType()
	{
		return bulletType;
	}

	public float getBurstTime()
	{
		return burstTime;
	}

	public float getDegree()
	{
		return degree;
	}

	public float getDegreeDelta()
	{
		return degreeDelta;
	}

	public float getMaxSpeed()
	{
		return maxSpeed;
	}

	public float getDeltaSpeed()
	{
		return deltaSpeed;
	}

	public float getMaxDeltaDegree()
	{
		return maxDeltaDegree;
	}

	public float getDuration()
	{
		return duration;
	}

	public float getMinSpeed()
	{
		return minSpeed;
	}

	public int getModel()
	{
		return model;
	}

	public String getName()
	{
		return name;
	}

	public String getShooterPath()
	{
		return shooterPath;
	}

	public float getSpeed()
	{
		return speed;
	}

	public float getOffX()
	{
		return offX;
	}

	public float getOffY()
	{
		return offY;
	}

	public boolean isDeltaSpeedChange()
	{
		return deltaSpeedChange;
	}

	/**
	 * Reads from the reader's current position up to "- end -" or end of stream. Blank lines and
	 * other lines starting with '-' are skipped.
	 */
	public void readFields(BufferedReader reader)
	{
		try
		{
			String currentLine = "";
			String key;
			String match;
			while ((currentLine = reader.readLine()) != null)
			{
				currentLine = currentLine.trim();
				if (currentLine.equals(""))
				{
					continue;
				}
				else if(currentLine.equals("- end -"))
				{
					break;
				}
				else if (currentLine.charAt(0) == '-')
				{
					continue;
				}
				
				// A line without '=' makes idx -1, so substring throws outside the inner try and
				// the whole call ends in the RuntimeException below.
				int idx = currentLine.indexOf("=");
				key = currentLine.substring(0,idx).trim();
				match = currentLine.substring(idx+1).trim();
				
				// A bad number or an out-of-range bulletType index is printed and leaves that
				// field unchanged, and reading goes on. Unknown keys match no branch and are
				// ignored.
				try
				{
					//int
					if ("bulletType".equals(key))
					{
						// The value is an ordinal, e.g. "0" selects the first BulletType constant.
						bulletType = BulletType.values()[Integer.parseInt(match)];
					}
					else if ("model".equals(key))
					{
						model = Integer.parseInt(match);
					}
					else if ("offX".equals(key))
					{
						setOffX(Float.parseFloat(match));
					}
					else if ("offY".equals(key))
					{
						setOffY(Float.parseFloat(match));
					}
					else if ("group".equals(key))
					{
						group = Integer.parseInt(match);
					}
					else if ("num".equals(key))
					{
						num = Integer.parseInt(match);
					}
					//float
					else if ("speed".equals(key))
					{
						speed = Float.parseFloat(match);
					}
					else if ("speedDelta".equals(key))
					{
						speedDelta = Float.parseFloat(match);
					}
					else if ("degree".equals(key))
					{
						degree = Float.parseFloat(match);
					}
					else if ("degreeDelta".equals(key))
					{
						degreeDelta = Float.parseFloat(match);
					}
					else if ("groupDegreeDelta".equals(key))
					{
						groupDegreeDelta = Float.parseFloat(match);
					}
					else if ("waitTime".equals(key))
					{
						waitTime = Float.parseFloat(match);
					}
					else if ("groupWaitTime".equals(key))
					{
						groupWaitTime = Float.parseFloat(match);
					}
					else if ("delay".equals(key))
					{
						delay = Float.parseFloat(match);
					}
					else if("duration".equals(key))
					{
						duration = Float.parseFloat(match);
					}
					else if ("maxDeltaDegree".equals(key))
					{
						maxDeltaDegree = Float.parseFloat(match);
					}
					else if ("minSpeed".equals(key))
					{
						minSpeed = Float.parseFloat(match);
					}
					else if ("maxSpeed".equals(key))
					{
						maxSpeed = Float.parseFloat(match);
					}
					else if ("deltaSpeed".equals(key))
					{
						deltaSpeed = Float.parseFloat(match);
					}
					else if ("deltaSpeedChange".equals(key))
					{
						// Boolean.parseBoolean is true only for "true" in any case, so "1" or
						// "yes" gives false.
						deltaSpeedChange = Boolean.parseBoolean(match);
					}
					else if ("burstTime".equals(key))
					{
						burstTime = Float.parseFloat(match);
					}
					//boolean
					else if ("canThrough".equals(key))
					{
						canThrough = Boolean.parseBoolean(match);
					}
					//path
					else if ("shooterPath".equals(key))
					{
						// The literal text "null" clears the path instead of storing it as a
						// string.
						if(match.equals("null"))
						{
							match = null;
						}
						shooterPath = match; 
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			// parse calls setName before readFields, so the message normally names the failing
			// section.
			if (getName() != null)
			{
				throw new RuntimeException("Error parsing data: " + getName());
			}
			else 
			{
				throw new RuntimeException();
			}
		}
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setOffX(float offX)
	{
		this.offX = offX;
	}

}
