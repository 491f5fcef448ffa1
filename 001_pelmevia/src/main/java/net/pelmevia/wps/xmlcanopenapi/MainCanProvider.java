/*
 * Gets, sets and tests one main FileObject held by an implementation.
 */
package net.pelmevia.wps.xmlcanopenapi;

import org.openide.filesystems.FileObject;

public interface MainCanProvider {

    FileObject getMainCan();
    void setMainCan(FileObject mainCan);
    boolean isMainCan(FileObject mainCan);

}
