package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.junit.Test;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;

/**
 * A monitored value shown in a non-decimal base keeps only its datatype's bits; a 64-bit type
 * keeps all of them, so its value is shown, not 0.
 */
public class MonitoringModbusVarmapTest {

    @Test
    public void hexViewOfSixtyFourBitTypeShowsItsValue() {
        assertEquals("ff", MonitoringModbusVarmap.DECIMAL_BASE.HEX.convertModelToView(-1L, "BYTE"));
        assertEquals("12ab", MonitoringModbusVarmap.DECIMAL_BASE.HEX.convertModelToView(0x12abL, "LWORD"));
    }

    /**
     * Text typed into a text variable's initial-value cell becomes its characters' initial values
     * ("AB" and the end marker), and leaves their monitoring values as they were.
     */
    @Test
    public void textEditedInInitialValueColumnSetsInitialValues() throws Exception {
        MonitoringModbusVarmap root = new MonitoringModbusVarmap.Builder(null).loadProgramFolder("").build();
        MonitoringModbusVarmap text = MonitoringModbusVarmap.create(root,
                new MonitoringModbusVarmap.Builder("name").loadArrayFolder("STRING", false), null);
        for (int i = 0; i < 3; i++) {
            MonitoringModbusVarmap.create(text, new MonitoringModbusVarmap.Builder("name[" + i + "]").loadStringElement(i), null);
        }
        EventQueue.invokeAndWait(() -> {
            Outline outline = new MonitoringModbusOutline().getOutline();
            outline.setModel(DefaultOutlineModel.createOutlineModel(new MonitoringModbusTreeModel(root),
                    new MonitoringModbusRowModel(), true, "Variable"));
            TableCellEditor editor = outline.getDefaultEditor(Object.class);
            int initialValueColumn = 1 + MonitoringModbusVarmap.COLUMNS.INITIAL_VALUE.ordinal();
            ((JTextField) editor.getTableCellEditorComponent(outline, "", true, 0, initialValueColumn)).setText("AB");
            editor.stopCellEditing();
        });
        List<MonitoringModbusVarmap> chars = text.children();
        assertEquals(List.of((long) 'A', (long) 'B', 0L), chars.stream().map(MonitoringModbusVarmap::getDecimalInitialValue).toList());
        assertEquals(List.of(0L, 0L, 0L), chars.stream().map(MonitoringModbusVarmap::getDecimalUserValue).toList());
    }
}
