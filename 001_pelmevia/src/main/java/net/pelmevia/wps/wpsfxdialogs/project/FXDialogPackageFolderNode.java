/*
 * Groups child nodes under a named folder in an explorer tree, showing closed and opened
 * folder-group icons and carrying a sort key exposed through NodeOrder.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.awt.Image;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;

public class FXDialogPackageFolderNode extends AbstractNode implements NodeOrder {

    private final String orderBy;

    public FXDialogPackageFolderNode(final Children children, final String nodeName, final String orderBy) {
        super(children);
        setDisplayName(nodeName);
        this.orderBy = orderBy;
    }

    @Override
    public Action[] getActions(boolean context) {
        // An empty array leaves the folder with no context-menu actions.
        return new Action[]{};
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_closed_16.png");
    }
    
    @Override
    public Image getOpenedIcon(int type) {
        return ImageUtilities.loadImage("net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_opened_16.png");
    }

    @Override
    public String getNodeOrder() {
        // Returned exactly as given to the constructor, null included.
        return orderBy;
    }
    
}
