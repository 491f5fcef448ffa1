/*
 * Gives access to a style file, its GraphStyles model, one channel's style by index (an empty
 * Optional when none is present) and axis settings looked up by unit.
 */
package net.pelmevia.wps.xmltrendapi;

import java.util.Optional;

import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.Axis;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.Channel;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.GraphStyles;

import org.openide.filesystems.FileObject;

public interface GraphStylesProvider {
	
	FileObject getStyleFile();
	
	GraphStyles getGraphStyles();
	
	Optional<Channel> getChannelStyle(int index);
	
	Axis getAxis(String unit);
}
