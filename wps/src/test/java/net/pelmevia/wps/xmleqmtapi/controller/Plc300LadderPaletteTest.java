package net.pelmevia.wps.xmleqmtapi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.xmlladderfilesupport.editor.PPSVGLadderDocument;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * The PLC300 program palette (read from the module layer as the ladder editor reads it) offers a
 * contact, a coil and function blocks; each item loads its code struct, draws from its pre-rendered
 * images with the wire rectangles and a rectangle for every argument (and, on a block, for the argument's
 * monitored value), and is found by its id among Device/FunctionBlocks,
 * where the rung controller and the compiler look items up.
 */
public class Plc300LadderPaletteTest {

    @Test
    public void programPaletteItemsLoadAndResolveById() throws Exception {
        // The program palette for firmware 1.00.
        Set<FileObject> items = EqmtInfo.paletteData("PLC300", "1.00", null, null, null, EqmtInfo.ActivePoe.PROGRAM);
        Set<String> groups = new HashSet<>();
        for (FileObject item : items) {
            DataObject dataObject = DataObject.find(item);
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            assertNotNull(item.getPath(), data);
            assertNotNull(item.getPath(), dataObject.getLookup().lookup(CodeStruct.class));
            if (data.getSvgLadderDocument() != null) {
                continue; // the user block proxy is drawn per block from its symbol, checked below
            }
            assertNotNull(item.getPath(), data.getSvgRenderedImage());
            // Every drawn item needs its size rectangle.
            assertNotNull(item.getPath(), data.getSvgRectMap().get("size"));
            // the editor joins elements on a rung by these two rectangles
            assertNotNull(item.getPath() + " wirein", data.getSvgRectMap().get("wirein"));
            assertNotNull(item.getPath() + " wireout", data.getSvgRectMap().get("wireout"));
            for (int i = 0; i < data.getArgumentSize(); i++) {
                assertNotNull(item.getPath() + " arg" + i, data.getSvgRectMap().get("arg" + i));
                // online monitoring draws a block argument's value in its argValue rectangle
                assertTrue(item.getPath() + " argValue" + i, !"FUNCTION".equals(data.getStrElementGroup())
                        || data.getSvgRectMap().containsKey("argValue" + i));
            }
            // The id must equal the item's file name in the function blocks folder, since lookups
            // go by id.
            assertNotNull(data.getId(), EqmtInfo.functionBlocks().getFileObject(data.getId(), "ladderitem"));
            groups.add(data.getStrElementGroup());
        }
        // Further groups may appear; these three must.
        assertTrue(groups.toString(), groups.containsAll(Set.of("CONTACT", "COIL", "FUNCTION")));
    }

    /** A user function block's editor lists the program's contacts, coils and blocks (firmware 4.30 shares 1.00's library). */
    @Test
    public void userFunctionBlockPaletteOffersContactsCoilsAndBlocks() throws Exception {
        Set<String> groups = new HashSet<>();
        // Firmware 4.30 still has to offer all three groups.
        for (FileObject item : EqmtInfo.paletteData("PLC300", "4.30", null, null, null, EqmtInfo.ActivePoe.USERFB)) {
            groups.add(DataObject.find(item).getLookup().lookup(LadderItemData.class).getStrElementGroup());
        }
        assertTrue(groups.toString(), groups.containsAll(Set.of("CONTACT", "COIL", "FUNCTION")));
    }

    /** The main ladder offers the user block proxy as a function block, its symbol holding the areas the editor lays out by. */
    @Test
    public void programPaletteOffersTheUserBlockWithItsSymbol() throws Exception {
        // The item lies under 1.00's folder although the palette below is asked for 4.30.
        FileObject item = FileUtil.getConfigFile("Device/PLC300/Firmware/1.00/FunctionBlocks/Program/UserFB/FB_USERFB.ladderitem");
        assertTrue(EqmtInfo.paletteData("PLC300", "4.30", null, null, null, EqmtInfo.ActivePoe.PROGRAM).contains(item));
        LadderItemData data = DataObject.find(item).getLookup().lookup(LadderItemData.class);
        assertEquals("FUNCTION", data.getStrElementGroup());
        // The areas come from the block's symbol, not from a pre-rendered image.
        Map<String, Rectangle> areas = new PPSVGLadderDocument(data.getSvgLadderDocument().getSVGDocument()).getActionsrectMap();
        assertTrue(areas.keySet().toString(), areas.keySet().containsAll(Set.of("instance", "wirein", "wireout")));
    }
}
