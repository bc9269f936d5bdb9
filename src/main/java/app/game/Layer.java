/*
 * Each constant carries its HudGroup, which is null until setGroup is called.
 */
package app.game;

import java.util.Comparator;

/**
 * The stage layers, bottom to top. Engine adds one HudGroup per constant in declaration order.
 */
public enum Layer {
	map, sprite, effect, ui, top;

	/**
	 * Enum fields are shared across the program, so each layer has one group at a time.
	 */
	private HudGroup group;

	public HudGroup getGroup() {
		return group;
	}

	public void setGroup(HudGroup group) {
		this.group = group;
	}

	/**
	 * No layer sorts: Engine sorts a layer only for a comparator, and each keeps insertion order.
	 */
	public Comparator getComparator() {
		return null;
	}
}
