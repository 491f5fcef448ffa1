package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDSFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.NUMERICFORMAT;

import org.junit.After;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.netbeans.swing.outline.Outline;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * A double click on a writable entry of the object dictionary opens its value editor; the value
 * typed there is stored when it lies within the entry's limits.
 */
public class CanOpenObjectDictionaryOutlineTest {

    /**
     * EDS lines are joined with CRLF, and the trailing empty string makes the text end with a line
     * break. Entry 1400sub1 is UNSIGNED32 with limits 0x1 to 0xFFFFFFFF, and 2000 is REAL32.
     */
    private static final String EDS_TEXT = String.join("\r\n",
            "[FileInfo]", "FileName=limits.eds", "EDSVersion=4.0",
            "[DeviceInfo]", "VendorName=Test", "ProductName=Limits", "NrOfRXPDO=1", "NrOfTXPDO=0",
            "[MandatoryObjects]", "SupportedObjects=0",
            "[OptionalObjects]", "SupportedObjects=1", "1=0x1400",
            "[1400]", "ParameterName=RPDO1 communication", "ObjectType=0x9", "SubNumber=2",
            "[1400sub0]", "ParameterName=Highest sub-index", "ObjectType=0x7", "DataType=0x0005",
            "AccessType=ro", "DefaultValue=1", "PDOMapping=0",
            "[1400sub1]", "ParameterName=COB-ID", "ObjectType=0x7", "DataType=0x0007",
            "AccessType=rw", "DefaultValue=$NODEID+0x200", "LowLimit=0x00000001",
            "HighLimit=0xFFFFFFFF", "PDOMapping=0",
            "[ManufacturerObjects]", "SupportedObjects=1", "1=0x2000",
            "[2000]", "ParameterName=Gain", "ObjectType=0x7", "DataType=0x0008",
            "AccessType=rw", "DefaultValue=1.0", "PDOMapping=0",
            "");

    /** Types the value into the value editor and presses OK; messages shown are kept. */
    public static final class EditingDialogs extends DialogDisplayer {
        /**
         * This is static because the platform instantiates the service from its class. edit() sets
         * it before each double click, and each test overwrites it.
         */
        static String typed;
        /**
         * Holds the messages passed to notify. tearDown clears it, so each test starts with an
         * empty list.
         */
        static final List<Object> shown = new ArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            shown.add(descriptor.getMessage());
            // Answering OK lets any confirmation the view asks for go ahead as if it were
            // accepted.
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // This dialog has no owner and never shows a window. setVisible fills the field and
            // sets the descriptor's value to OK synchronously, so code that reads the value after
            // showing the dialog sees OK.
            return new Dialog((Frame) null) {
                @Override
                public void setVisible(boolean visible) {
                    // The descriptor's message must be a Container that holds the editor's text
                    // field as a direct child.
                    valueField((Container) descriptor.getMessage()).setText(typed);
                    descriptor.setValue(DialogDescriptor.OK_OPTION);
                }
            };
        }

        /**
         * Only direct children are searched, and the first JTextField wins. If none is found, an
         * AssertionError fails the test with a plain reason.
         */
        private static JTextField valueField(Container container) {
            for (Component c : container.getComponents()) {
                if (c instanceof JTextField field) {
                    return field;
                }
            }
            throw new AssertionError("no value field");
        }
    }

    @After
    public void tearDown() {
        // Setting no services removes the stub, so later tests get the default dialog displayer.
        MockServices.setServices();
        EditingDialogs.shown.clear();
    }

    /** Double-clicks the entry in a dictionary editor, types the value and presses OK. */
    private static void edit(EDS eds, BasicEdsObject entry, String value) throws Exception {
        EditingDialogs.typed = value;
        // invokeAndWait runs construction, selection and the click on the event thread and waits
        // for them, so the value is stored before the asserts run.
        SwingUtilities.invokeAndWait(() -> {
            CanOpenObjectDictionaryOutline view = new CanOpenObjectDictionaryOutline(eds.getObjectDictionary());
            Outline outline = view.getOutline();
            // getRowCount grows as paths expand, so the loop also reaches rows revealed by earlier
            // expansions. For example, sub-index 1 of 0x1400 only becomes a row after 0x1400 is
            // expanded.
            for (int row = 0; row < outline.getRowCount(); row++) {
                outline.expandPath(outline.getLayoutCache().getPathForRow(row));
            }
            for (int row = 0; row < outline.getRowCount(); row++) {
                // The first column holds the BasicEdsObject itself, and the identity check selects
                // only that entry's row.
                if (outline.getValueAt(row, 0) == entry) {
                    outline.getSelectionModel().setSelectionInterval(row, row);
                }
            }
            // This is a press with click count 2 at point (1,1). The row to edit is given by the
            // selection made above.
            MouseEvent doubleClick = new MouseEvent(outline, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 2, false);
            for (MouseListener listener : outline.getMouseListeners()) {
                // Only listeners whose class name begins with the view's class name, which
                // includes its nested and anonymous classes, receive the event.
                if (listener.getClass().getName().startsWith(CanOpenObjectDictionaryOutline.class.getName())) {
                    listener.mousePressed(doubleClick);
                }
            }
        });
    }

    private static EDS parse() throws Exception {
        // The memory file system keeps the file limits.eds off the disk.
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("limits", "eds");
        try (OutputStream output = file.getOutputStream()) {
            output.write(EDS_TEXT.getBytes(StandardCharsets.US_ASCII));
        }
        return EDSFactory.createEDS(file, 2);
    }

    /** A COB-ID with its top bit set (PDO not valid) lies within the limits 0x1-0xFFFFFFFF. */
    @Test
    public void unsigned32ValueAbove2Pow31WithinLimitsIsStored() throws Exception {
        MockServices.setServices(EditingDialogs.class);
        EDS eds = parse();
        BasicEdsObject cobId = eds.getObjectDictionary().getObject(0x1400, 1);
        // 0x80000202 is 2147484162, which is above the largest signed int (2147483647) but within
        // the entry's limits of 0x1 to 0xFFFFFFFF.
        edit(eds, cobId, "0x80000202");
        // An empty list means no error or range message was shown.
        assertEquals(List.of(), EditingDialogs.shown);
        // Comparing with the long 0x80000202L fails if the value was kept sign-extended as a
        // negative number.
        assertEquals(0x80000202L, cobId.getActualValue().getIntegerValue());
        assertTrue(cobId.isChanged());
    }

    /** A REAL32 entry takes the real value typed. */
    @Test
    public void real32ValueIsStored() throws Exception {
        MockServices.setServices(EditingDialogs.class);
        EDS eds = parse();
        BasicEdsObject gain = eds.getObjectDictionary().getObject(0x2000);
        edit(eds, gain, "1.5");
        assertEquals(List.of(), EditingDialogs.shown);
        // In DEC format, the REAL32 value renders in exponent form with six decimals, so 1.5
        // becomes 1.500000e+00.
        assertEquals("1.500000e+00", gain.getActualValue().getValue(NUMERICFORMAT.DEC));
        assertTrue(gain.isChanged());
    }
}
