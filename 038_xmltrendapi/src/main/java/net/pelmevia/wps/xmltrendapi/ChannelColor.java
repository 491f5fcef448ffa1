/*
 * Supplies a fixed palette of channel drawing colors, paired by position with localized color
 * names read through NbBundle.
 */
package net.pelmevia.wps.xmltrendapi;

import java.awt.Color;

import org.openide.util.NbBundle;

public interface ChannelColor {
    /**
     * Index i here matches index i in m_channelColorsNames, and both hold thirteen entries, so a
     * new color needs its name added at the same position.
     */
    public static final Color[] m_channelColors = new Color[]{
		Color.RED,
		Color.BLUE,
		Color.GREEN,
		Color.MAGENTA,
		Color.CYAN,
		Color.ORANGE,
		Color.YELLOW,
		Color.PINK,
		Color.BLACK,
		Color.DARK_GRAY,
		Color.GRAY,
		Color.LIGHT_GRAY,
		new Color(245, 245, 245)	// half white, #f5f5f5
	};

	/**
	 * The last name is looked up under the WHITE key, though its paired color is the off-white
	 * 245,245,245; all names load once, when the interface is initialized.
	 */
	public static final String[] m_channelColorsNames = new String[]{
		NbBundle.getMessage(ChannelColor.class, "Color.RED"),
		NbBundle.getMessage(ChannelColor.class, "Color.BLUE"),
		NbBundle.getMessage(ChannelColor.class, "Color.GREEN"),
		NbBundle.getMessage(ChannelColor.class, "Color.MAGENTA"),
		NbBundle.getMessage(ChannelColor.class, "Color.CYAN"),
		NbBundle.getMessage(ChannelColor.class, "Color.ORANGE"),
		NbBundle.getMessage(ChannelColor.class, "Color.YELLOW"),
		NbBundle.getMessage(ChannelColor.class, "Color.PINK"),
		NbBundle.getMessage(ChannelColor.class, "Color.BLACK"),
		NbBundle.getMessage(ChannelColor.class, "Color.DARK_GRAY"),
		NbBundle.getMessage(ChannelColor.class, "Color.GRAY"),
		NbBundle.getMessage(ChannelColor.class, "Color.LIGHT_GRAY"),
		NbBundle.getMessage(ChannelColor.class, "Color.WHITE")
	};
}
