/*
 * Contract for tracking, testing and loading one main Modbus file.
 */
package net.pelmevia.wps.xmlmodbustcpapi;

import org.openide.filesystems.FileObject;

public interface MainModbusProvider {

    FileObject getMain();

    void setMain(FileObject main);

    boolean isMain(FileObject main);

    void loadMain();

}
