/*
 * Exposes a FileObject and the CANOPEN model tied to it; getCanopen and reloadCanopen both return
 * that model.
 */
package net.pelmevia.wps.xmlcanopenapi;

import net.pelmevia.wps.xmlcanopenapi.xmlclasses.CANOPEN;

import org.openide.filesystems.FileObject;

public interface CanopenProvider {
    FileObject getCanopenFile();
    CANOPEN getCanopen();
    CANOPEN reloadCanopen();
}
