/*
 * A Swing tree node that pairs its user object with a TYPES category tag, which can be changed
 * after construction.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.utils;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomMutableTreeNode extends DefaultMutableTreeNode {

    public enum TYPES{
        ROOT,
        CONFIG,
        RESOURCE,
        GROUP,
        DATA};
    
    /**
     * The only constructor overwrites this CONFIG default with its argument, even when that
     * argument is null.
     */
    private TYPES type = TYPES.CONFIG;

    public CustomMutableTreeNode(Object realObject, TYPES tipo) {
        super(realObject);
        this.type = tipo;
    }
    
    public void setType(TYPES type){
        this.type = type;
    }
    
    public TYPES getType(){
        return type;
    }
    
}
