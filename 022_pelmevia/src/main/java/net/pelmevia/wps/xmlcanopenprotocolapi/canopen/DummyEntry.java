package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.DummyUsage;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

/**
 * Representa una entrada dummy genérica en el Diccionario de Objetos CANopen.
 * Los dummies son tipos de datos read-only, usados únicamente para mapear PDOs.
 *
 */
public class DummyEntry {

    private final int index; // 0x0001-0x0007
    private final AbstractCanOpenController.OBJECTDATATYPE dataType;

    /**
     * Private so that entries come only from createDummyEntries, which pairs each index with its
     * matching data type; dataType itself is not checked here.
     */
    private DummyEntry(int index, AbstractCanOpenController.OBJECTDATATYPE dataType) {
        // Only indices 0x0001 to 0x0007 are accepted; anything else fails at construction, so
        // getBitLength never reaches its default branch for a built entry.
        if (index < 0x0001 || index > 0x0007) {
            throw new IllegalStateException("Index iinvalid");
        }
        this.index = index;
        this.dataType = dataType;
    }

    public int getIndex() {
        return index;
    }

    public AbstractCanOpenController.OBJECTDATATYPE getDataType() {
        return dataType;
    }

    /**
     * Devuelve el tamaño del dummy en bits.
     */
    public int getBitLength() {
        int result;
        // Width depends only on the index, not on dataType, so both must stay in step, e.g. index
        // 0x0006 gives 16 bits.
        switch (index) {
            case 0x0001: //BOOLEAN
                result = 1;
                break;
            case 0x0002: //INTEGER8
            case 0x0005: //UNSIGNED8
                result = 8;
                break;
            case 0x0003: //INTEGER16
            case 0x0006: //UNSIGNED16
                result = 16;
                break;
            case 0x0004: //INTEGER32
            case 0x0007: //UNSIGNED32
                result = 32;
                break;
            default:
                throw new IllegalStateException("Index invalid.");
        }

        return result;
    }

    @Override
    public String toString() {
        return String.format("Dummy (%s)", CanOpenUtil.objectDataTypeToString(dataType));

    }

    /**
     * Crea las entradas dummy a partir de las banderas en niv. superior
     *
     * @param dummyUsage Contiene las banderas de uso de dummies
     * @return Lista de entradas dummy creadas
     */
    public static List<DummyEntry> createDummyEntries(DummyUsage dummyUsage) {
        // Entries follow index order 0x0001 to 0x0007; with no flags set the list is empty, never
        // null.
        List<DummyEntry> result = new ArrayList<>();

        if (dummyUsage.isDummy0001()) {
            result.add(new DummyEntry(0x0001, AbstractCanOpenController.OBJECTDATATYPE.ODT_BOOLEAN));
        }
        if (dummyUsage.isDummy0002()) {
            result.add(new DummyEntry(0x0002, AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER8));
        }
        if (dummyUsage.isDummy0003()) {
            result.add(new DummyEntry(0x0003, AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER16));
        }
        if (dummyUsage.isDummy0004()) {
            result.add(new DummyEntry(0x0004, AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER32));
        }
        if (dummyUsage.isDummy0005()) {
            result.add(new DummyEntry(0x0005, AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED8));
        }
        if (dummyUsage.isDummy0006()) {
            result.add(new DummyEntry(0x0006, AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED16));
        }
        if (dummyUsage.isDummy0007()) {
            result.add(new DummyEntry(0x0007, AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED32));
        }

        return result;
    }
}
