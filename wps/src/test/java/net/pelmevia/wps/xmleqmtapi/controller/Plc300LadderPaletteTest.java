package net.pelmevia.wps.xmleqmtapi.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * The PLC300 program palette (read from the module layer as the ladder editor reads it) offers a
 * contact, a coil and function blocks; each item loads its code struct, draws from its pre-rendered
 * images with the wire rectangles and a rectangle for every argument, and is found by its id among Device/FunctionBlocks,
 * where the rung controller and the compiler look items up.
 */
public class Plc300LadderPaletteTest {

    @Test
    public void programPaletteItemsLoadAndResolveById() throws Exception {
        Set<FileObject> items = EqmtInfo.paletteData("PLC300", "1.00", null, null, null, EqmtInfo.ActivePoe.PROGRAM);
        Set<String> groups = new HashSet<>();
        for (FileObject item : items) {
            DataObject dataObject = DataObject.find(item);
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            assertNotNull(item.getPath(), data);
            assertNotNull(item.getPath(), dataObject.getLookup().lookup(CodeStruct.class));
            assertNotNull(item.getPath(), data.getSvgRenderedImage());
            assertNotNull(item.getPath(), data.getSvgRectMap().get("size"));
            // the editor joins elements on a rung by these two rectangles
            assertNotNull(item.getPath() + " wirein", data.getSvgRectMap().get("wirein"));
            assertNotNull(item.getPath() + " wireout", data.getSvgRectMap().get("wireout"));
            for (int i = 0; i < data.getArgumentSize(); i++) {
                assertNotNull(item.getPath() + " arg" + i, data.getSvgRectMap().get("arg" + i));
            }
            assertNotNull(data.getId(), EqmtInfo.functionBlocks().getFileObject(data.getId(), "ladderitem"));
            groups.add(data.getStrElementGroup());
        }
        assertTrue(groups.toString(), groups.containsAll(Set.of("CONTACT", "COIL", "FUNCTION")));
    }

    /** A user function block's editor lists the program's contacts, coils and blocks (firmware 4.30 shares 1.00's library). */
    @Test
    public void userFunctionBlockPaletteOffersContactsCoilsAndBlocks() throws Exception {
        Set<String> groups = new HashSet<>();
        for (FileObject item : EqmtInfo.paletteData("PLC300", "4.30", null, null, null, EqmtInfo.ActivePoe.USERFB)) {
            groups.add(DataObject.find(item).getLookup().lookup(LadderItemData.class).getStrElementGroup());
        }
        assertTrue(groups.toString(), groups.containsAll(Set.of("CONTACT", "COIL", "FUNCTION")));
    }
}
