package app.animation;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ShortArray;

/**
 * 该类控制器动画。它将使它更容易控制动画。
 */
public class AnimationPlayer
{
	// / <summary>
	// / 随着时间的推移而流逝。
	// / </summary>
	private float time;

	// / <summary>
	// / 获取播放器的帧持续时间。
	// / </summary>
	private float frameDuration;

	// / <summary>
	// / 获取这个动画的总持续时间。
	// / </summary>
	private float totalDuration;

	// / <summary>
	// / Gets the index of the current frame for this animation player
	// / </summary>
	private short curFrame;

	// / <summary>
	// / Tracks the last checked frame.
	// / </summary>
	private short lastFrame = -1;

	private byte playMode;

	private short[] frameIndices;

	// / <summary>
	// / Set when <see cref="update"/> changes the frame, reset when <see cref="advanceFrame"/> is called.
	// / </summary>
	private boolean changed = false;

	public AnimationPlayer(float frameDuration, AnimationManager.FrameData[] frame, byte playMode)
	{
		this.frameDuration = frameDuration;
		this.playMode = playMode;

		// There is one entry per tick of delay, holding the frame number plus one, negated when
		// the delay is zero or less. Delays {2, -1, 3} give [1, 1, -2, 3, 3, 3], and a delay of 0
		// adds nothing.
		frameIndices = buildFrameIndices(frame);

		// 计算的时间在动画完成
		totalDuration = frameIndices.length * frameDuration;
	}

	/**
	 * 返回第 toSearchTime 个时间刻度所在帧的下标，找不到时返回 -1。
	 */
	public static int getFrameIndex(AnimationManager.FrameData[] frame, int toSearchTime)
	{
		// toSearchTime is a 0-based tick. With delays {2, -1, 3}, tick 2 gives index 1, and ticks
		// of 6 or more give -1.
		int sumTime = 0;
		for (int i = 0; i < frame.length; i++)
		{
			int value = frame[i].delay;
			for (int k = 0; k < Math.abs(value); k++)
			{
				if (sumTime++ == toSearchTime)
				{
					return i; //now we have the frame index!
				}
			}
		}
		return -1;
	}

	/**
	 * 构建一个列表，用于更容易地找到帧索引/时间。
	 */
	private static short[] buildFrameIndices(AnimationManager.FrameData[] animation)
	{
		ShortArray list = new ShortArray();
		for (int f = 0; f < animation.length; f++)
		{
			int time = animation[f].delay;
			for (int k = 0; k < Math.abs(time); k++)
			{
				int value = (f + 1) * (time <= 0 ? -1 : 1);
				list.add(value);
			}
		}
		return list.toArray();
	}

	/**
	 * 获取下一个动画帧。
	 * 
	 * @param currentFrame
	 *            当前帧
	 * @return 下一帧
	 */
	public int advanceFrame(int currentFrame)
	{
		// The frame moves only when update has changed the frame since the last call. Here
		// currentFrame counts from 1, mode 0 holds at the last frame, mode 2 wraps to 1, and other
		// modes may pass the length.
		if (changed)
		{
			changed = false;

			currentFrame++;

			if (currentFrame > frameIndices.length)
			{
				switch (playMode)
				{
				case 0:
					currentFrame = frameIndices.length;
					break;
				case 2:
					currentFrame = 1;
					break;
				}
			}
		}
		return currentFrame;
	}

	/**
	 * 根据经过的时间和播放模式计算当前帧，并返回对应的帧索引。
	 */
	public short update(float delta)
	{
		int duration = (short) frameIndices.length;

		short previous = curFrame;
		// This uses the time from before delta is added, so the result trails by one update. For
		// example, time 0.25 and frameDuration 0.1 give 2.
		curFrame = (short) (time / frameDuration);

		// Keep track of time
		time += delta;

		short frame = 1;
		// A one-tick animation or a negative index returns 1.
		if (duration != 1 && curFrame >= 0)
		{
			switch (playMode)
			{
			case 0:
				curFrame = (short) Math.min(duration - 1, (curFrame));
				break;
			case 1:
				// Make sure we dont go over the frame count
				curFrame = (short) Math.max(duration - curFrame - 1, 0);
				break;
			case 2:
				curFrame = (short) (curFrame % duration);
				break;
			case 3:
				// Make sure we dont go over the frame count
				curFrame = (short) (duration - (curFrame % duration) - 1);
				break;
			case 4:

				// 循环范围扩展到动画
				curFrame = (short) (curFrame % ((duration * 2) - 2));

				if (curFrame >= duration)
				{
					// Make sure we don't fetch more then the total amount of frames when pingpong.
					curFrame = (short) (duration - 2 - (curFrame - duration));
				}
				break;
			case 5:
				duration--;
				curFrame = (short) MathUtils.random(duration);
				break;
			default:
				curFrame = (short) Math.min(duration - 1, (curFrame));
				break;
			}
			// The returned value is the stored 1-based frame number, negative for frames whose
			// delay is zero or less.
			frame = frameIndices[curFrame];
		}
		changed |= curFrame != previous;
		return frame;
	}

	// / <summary>
	// / Specifies whether the current frame is at the end of the animation as specified by the play mode.
	// / </summary>
	public boolean isAtEnd()
	{
		switch (playMode)
		{
		case 2:
			return frameIndices.length - 1 == curFrame;
		case 4:
			return curFrame == 1 && lastFrame > curFrame;
		case 1:
		case 3:
			return curFrame == 0;
		case 5:
			return false;
		default:
			return true;
		}
	}

	/**
	 * @return 当前帧与上次检查时不同则返回 true
	 */
	public boolean hasFrameChanged()
	{
		// if the frame in this update is different from last time we updated
		// the frame has changed.
		boolean tempFrameChanged = false;
		// Each call overwrites lastFrame, so a second call returns false. isAtEnd mode 4 reads
		// lastFrame, so the order of calls matters.
		if (lastFrame != curFrame)
		{
			tempFrameChanged = true;
		}
		lastFrame = curFrame;
		return tempFrameChanged;
	}
}
