/*
 * Looks up objects and subobjects in a DICTIONARY by their number text, then uses those lookups to
 * find unused PDO slots and an unused COB-ID. Every search builds its key with
 * String.format("0x%04X"), so dictionary numbers are found only when written in exactly that form:
 * 0x prefix, four digits, uppercase hex.
 */
package net.pelmevia.wps.xmlcanopenapi;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenapi.xmlclasses.DICTIONARY;
import net.pelmevia.wps.xmlcanopenapi.xmlclasses.OBJECT;
import net.pelmevia.wps.xmlcanopenapi.xmlclasses.SUBOBJECT;

public class CanopenUtils {

    /**
     * Returns the single OBJECT whose number equals strObj. No match and duplicate matches both
     * give null, so a null result does not say which case occurred.
     */
    public static OBJECT getObject(DICTIONARY dict, String strObj) {
        Object[] objArr = dict.getOBJECT().stream()
                .filter(obj -> obj.getNumber().contentEquals(strObj))
                .toArray();
        if (objArr.length == 1) {
            return (OBJECT) objArr[0];
        }
        
        return null;
    }

    /**
     * Follows the same exactly-one rule as getObject. A null obj yields null, so callers can pass
     * a getObject result straight in without checking it.
     */
    public static SUBOBJECT getSubObject(OBJECT obj, String strSubObj) {
        if (obj != null) {
            Object[] subArr = obj.getSUBOBJECT().stream()
                    .filter(sub -> sub.getNumber().contentEquals(strSubObj))
                    .toArray();
            if (subArr.length == 1) {
                return (SUBOBJECT) subArr[0];
            }
        }

        return null;
    }

    /**
     * Finds the first index j where neither communication object 0x1400+j nor mapping object
     * 0x1600+j exists, and returns both numbers. The result {-1, -1} means no free pair was found.
     */
    public static int[] getFreeRxPdo(DICTIONARY dict) {
        int[] arrRxPDO = { -1, -1 };
        OBJECT objRxPdoComm;
        OBJECT objRxPdoMapping;
        // The scan covers j from 0 through 511 while getNrofrxpdo() is positive. It does not run
        // when that count is zero or less, which leaves {-1, -1}.
        for (int i = 0, j = 0; (i < dict.getNrofrxpdo()) && (j < 512); j++) {
            int nParObject = 0x1400 + j;
            int nMapObject = 0x1600 + j;
            // For j = 10 this looks up "0x140A" and "0x160A".
            objRxPdoComm = getObject(dict, String.format("0x%04X", nParObject));
            objRxPdoMapping = getObject(dict, String.format("0x%04X", nMapObject));

            // A slot counts as free only when both objects are absent; either one existing keeps
            // the index taken.
            if ((objRxPdoComm == null) && (objRxPdoMapping == null)) {
                arrRxPDO[0] = nParObject;
                arrRxPDO[1] = nMapObject;
                break;
            }
        }
        return arrRxPDO;
    }

    /**
     * Transmit counterpart of getFreeRxPdo, pairing 0x1800+j with 0x1A00+j and using
     * getNroftxpdo() as the count. For j = 2 it checks "0x1802" and "0x1A02".
     */
    public static int[] getFreeTxPdo(DICTIONARY dict) {
        int[] arrTxPDO = { -1, -1 };
        OBJECT objRxPdoComm;
        OBJECT objRxPdoMapping;
        for (int i = 0, j = 0; (i < dict.getNroftxpdo()) && (j < 512); j++) {
            int nParObject = 0x1800 + j;
            int nMapObject = 0x1A00 + j;
            objRxPdoComm = getObject(dict, String.format("0x%04X", nParObject));
            objRxPdoMapping = getObject(dict, String.format("0x%04X", nMapObject));

            if ((objRxPdoComm == null) && (objRxPdoMapping == null)) {
                arrTxPDO[0] = nParObject;
                arrTxPDO[1] = nMapObject;
                break;
            }
        }
        return arrTxPDO;
    }

    /**
     * Gathers the subindex 0x0001 values of every existing receive (0x1400+j) and transmit
     * (0x1800+j) communication object. It then returns the lowest value at or above nCobIdStart
     * that is not among them.
     */
    public static int getFreePdoCobId(DICTIONARY dict, int nCobIdStart) {
        OBJECT objRxPdoComm;
        SUBOBJECT cobIdPdoComm;
        List<Integer> arrCobId = new ArrayList<>();
        for (int i = 0, j = 0; (i < dict.getNrofrxpdo()) && (j < 512); j++) {
            int nParObject = 0x1400 + j;
            objRxPdoComm = getObject(dict, String.format("0x%04X", nParObject));
            cobIdPdoComm = getSubObject(objRxPdoComm, "0x0001");
            if (cobIdPdoComm != null) {
                // Long.decode accepts "0x", "#" and decimal forms; a value it cannot parse
                // throws NumberFormatException out of this method.
                Integer n = Long.decode(cobIdPdoComm.getACTUALVALUE().getValue()).intValue();
                // intValue keeps only the low 32 bits of the decoded long.
                arrCobId.add(n);
            }
        }
        for (int i = 0, j = 0; (i < dict.getNroftxpdo()) && (j < 512); j++) {
            int nParObject = 0x1800 + j;
            objRxPdoComm = getObject(dict, String.format("0x%04X", nParObject));
            cobIdPdoComm = getSubObject(objRxPdoComm, "0x0001");
            if (cobIdPdoComm != null) {
                Integer n = Long.decode(cobIdPdoComm.getACTUALVALUE().getValue()).intValue();
                arrCobId.add(n);
            }
        }

        Integer nCobId = nCobIdStart;
        // With nCobIdStart 0x200 and collected values 0x200 and 0x201, this steps twice and stops
        // at 0x202, which is returned.
        while (arrCobId.contains(nCobId)) {
            nCobId = nCobId + 1;
        }
        if (arrCobId.contains(nCobId)) {
            return -1;
        }
        return nCobId;
    }

}
