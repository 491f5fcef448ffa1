/*
 * Shows a .xtg tags file as a leaf node that can only be opened: its preferred action is
 * OpenAction, and copy, cut, delete and rename are all refused. The node takes its lookup from the
 * data object rather than from the lookup argument, and displays the file name without its
 * extension.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;

import javax.swing.Action;

import org.openide.actions.OpenAction;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

public class TagsDataNode extends DataNode {
  
    public TagsDataNode(TagsDataObject obj, Lookup lookup) {
        super(obj, Children.LEAF, obj.getLookup());
    }
    
    @Override
    public Image getIcon(int type) {
        Image image;
        // A monochrome 16x16 request gets a greyed version of the tags icon; every other type gets
        // it unchanged.
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/tags_icon_16.png"));
                break;
                        
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/tags_icon_16.png");
                break;
        }
        
        return image;
    }

    @Override
    public void setDisplayName(String name) {
        // e.g. "PLANT.xtg" is shown as "PLANT"; names with any other ending are left as they are.
        if (name.endsWith(".".concat("xtg"))) {
            name = name.substring(0, name.lastIndexOf('.'));            
        }
        super.setDisplayName(name);
    }
     
    @Override
    public Action getPreferredAction() {
        return (SystemAction.get(OpenAction.class));
    }
    
    @Override
    public boolean canDestroy() {
        return false;
    }
    
    @Override
    public boolean canRename() {        
        return false;
    }
    
    @Override
    public boolean canCopy() {
        return false;
    }
    
    @Override
    public boolean canCut() {
        return false;
    }

}
