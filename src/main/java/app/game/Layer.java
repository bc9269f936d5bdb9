package app.game;

import java.util.Comparator;

/**
 * The stage layers, bottom to top. Engine adds one HudGroup per constant in declaration order.
 */
public enum Layer {
	map, sprite, effect, ui, top;

	private HudGroup group;
	private Comparator comparator;

	public HudGroup getGroup() {
		return group;
	}

	public void setGroup(HudGroup group) {
		this.group = group;
	}

	/**
	 * Null keeps the layer in insertion order.
	 */
	public Comparator getComparator() {
		return comparator;
	}
}
