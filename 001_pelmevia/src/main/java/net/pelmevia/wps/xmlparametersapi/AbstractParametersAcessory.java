/*
 * Contract for an accessory editor: implementations supply a Swing component, load from their own
 * source or a given FileObject, and return UserSlots from store and getUserSlots.
 */
package net.pelmevia.wps.xmlparametersapi;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;

import org.openide.filesystems.FileObject;

public abstract class AbstractParametersAcessory {    

    public abstract JComponent getComponent();    

    public abstract UserSlots store();    

    public abstract void load();

    public abstract void loadFromRef(FileObject fo);    

    public abstract UserSlots getUserSlots();

}
