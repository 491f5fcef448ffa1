/*
 * Lets a node report a string by which it can be ordered.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

public interface NodeOrder {

    public String getNodeOrder();
    
}
