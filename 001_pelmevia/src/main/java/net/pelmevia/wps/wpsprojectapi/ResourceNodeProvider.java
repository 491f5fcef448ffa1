/*
 * Contract for contributors that build one child node for a resource, with resource paths of
 * closed and opened folder icons.
 */
package net.pelmevia.wps.wpsprojectapi;

import org.openide.nodes.Node;

public interface ResourceNodeProvider {

    public static final String ICON_FOLDER = "net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_closed_16.png";
    public static final String ICON_FOLDER_OPENED = "net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_opened_16.png";

    /**
     *
     * @param resource Resource
     * @return User Node
     */
    Node createNodes(Resource resource);

}
