/*
 * Wraps the PDO list as the outline's root, giving indexed access, a count and position lookup by
 * delegating to the list, which is kept without copying.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;

public class CanOpenPdoOutlineRoot {

    private final List<PDO> pdoList;

    public CanOpenPdoOutlineRoot(List<PDO> pdoList) {
        this.pdoList = pdoList;
    }

    public PDO getPDO(int index) {
        return this.pdoList.get(index);
    }

    public int getPdoCount() {
        return this.pdoList.size();
    }

    public int indexOfPDO(PDO pdo) {
        return this.pdoList.indexOf(pdo);
    }
    
}
