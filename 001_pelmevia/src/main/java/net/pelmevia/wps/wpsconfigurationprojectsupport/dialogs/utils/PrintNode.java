/*
 * A Swing label that carries a platform Node, set once at construction and returned by its getter.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.utils;

import javax.swing.JLabel;

import org.openide.nodes.Node;

public class PrintNode extends JLabel{
    private Node printNode = null;
    
    public PrintNode(Node node){
        super();
        this.printNode = node;
    }
    
    public Node getPrintNode(){
        return this.printNode;
    }
    
}
