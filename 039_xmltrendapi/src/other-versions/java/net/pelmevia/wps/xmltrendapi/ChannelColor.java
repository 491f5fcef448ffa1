/*
 * Defines one shared, fixed-order palette of twelve AWT colors as an interface constant.
 */
package net.pelmevia.wps.xmltrendapi;

import java.awt.Color;

public interface ChannelColor {
	/**
	 * Interface fields are implicitly static and final, so every implementer shares this array.
	 */
	public Color[] m_channelColors = { Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
			Color.CYAN, Color.ORANGE, Color.YELLOW, Color.PINK, Color.BLACK, Color.DARK_GRAY,
			Color.GRAY, Color.LIGHT_GRAY };
}
