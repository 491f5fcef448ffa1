/*
 * Exercises several ladder editor paths. A rung built by RungController is written with
 * LadderSaveSupport and read back through the .xdd data object. validateRung lifts a function out
 * of an output series. A rung selected on a LadderCanvas is cut. The undo step after a rung
 * comment toggle is checked, and a paste follows pointer moves over a contact. The last three
 * tests create a configuration from a template in a temporary folder and write a one-rung
 * contact/coil ladder into its Main Ladder.xdd before opening it. Work on editor components runs
 * inside invokeAndWait, with results passed out through arrays because the lambdas cannot assign
 * locals. shape() renders an element tree as text so two trees can be compared by value.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataObject;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;

/**
 * A rung built by the rung controller (contact on the input side, coil on the output side, from
 * the device library items in the layer's Device/FunctionBlocks) is written by the ladder save path and read back by
 * the .xdd data object unchanged.
 */
public class RungContactCoilSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void contactAndCoilSurviveSaveAndReload() throws Exception {

        // The new rung's first two children are the input and output groups, as the asserts on
        // INPUT and OUTPUT confirm.
        RUNG rung = RungController.createNewRung();
        RungController controller = new RungController();
        controller.setRung(rung);
        controller.insertContact(rung.getELEMENT().get(0), false, 0, "FB_NOCONTACT");
        controller.insertCoil(rung.getELEMENT().get(1), false, 0, "FB_DIRECTCOIL");

        ELEMENT input = rung.getELEMENT().get(0);
        ELEMENT output = rung.getELEMENT().get(1);
        assertEquals("INPUT", input.getStrElementType());
        assertEquals("OUTPUT", output.getStrElementType());
        // set replaces the first argument of each inserted element, so the lists read back as
        // [START] and [MOTOR].
        input.getELEMENT().get(0).getStrArguments().set(0, "START");
        output.getELEMENT().get(0).getStrArguments().set(0, "MOTOR");

        LADDER ladder = new LadderController().createNewLadder();
        ladder.setRevision(5);
        ladder.getRUNG().add(rung);
        rung.setStrName("Motor");

        // The folder is named ladderdiagram and lies on the local disk. Normalizing the file first
        // lets FileUtil map it to a FileObject.
        FileObject folder = FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("ladderdiagram")));
        FileObject file = folder.createData("Main Ladder", "xdd");
        // The supplier hands the in-memory ladder to the writer.
        LadderSaveSupport.ladderWrite(file, () -> ladder);

        DataObject dataObject = DataObject.find(file);
        // The instanceof check shows the .xdd file was recognised as a ladder data object.
        assertTrue(dataObject instanceof LadderDataObject);
        // This ladder comes from the data object's provider, so it is parsed from the written file
        // rather than being the object built above.
        LADDER read = dataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();
        assertEquals(1, read.getRUNG().size());
        RUNG readRung = read.getRUNG().get(0);

        ELEMENT contact = readRung.getELEMENT().get(0).getELEMENT().get(0);
        ELEMENT coil = readRung.getELEMENT().get(1).getELEMENT().get(0);
        assertEquals("CONTACT", contact.getStrElementType());
        assertEquals("FB_NOCONTACT", contact.getStrLadderType());
        assertEquals(List.of("START"), contact.getStrArguments());
        assertEquals("COIL", coil.getStrElementType());
        assertEquals("FB_DIRECTCOIL", coil.getStrLadderType());
        assertEquals(List.of("MOTOR"), coil.getStrArguments());
        // Parent links must be rebuilt on reading: the contact's parent is the very input group
        // element of the read rung.
        assertSame(readRung.getELEMENT().get(0), contact.getParent());
        assertEquals("Motor", readRung.getStrName());
        // Comparing shapes covers the whole tree, including group elements and argument lists, not
        // just the two leaves.
        assertEquals(shape(rung.getELEMENT()), shape(readRung.getELEMENT()));
    }

    /**
     * An output-side series holding a coil and one function is replaced by that function in the
     * series' own slot, and the function's parent becomes the output group.
     */
    @Test
    public void functionTakesTheSlotOfItsOutputSeries() {
        // The tree is built by hand: createNewElement takes the parent, but adding to the children
        // list is a separate step. The result is OUTPUT holding SERIES then COIL, with SERIES
        // holding a COIL and a FUNCTION.
        RUNG rung = RungController.createNewEmptyRung();
        ELEMENT output = RungController.createNewElement("OUTPUT", rung);
        rung.getELEMENT().add(RungController.createNewElement("FAKEINPUT", rung));
        rung.getELEMENT().add(output);
        ELEMENT series = RungController.createNewElement("SERIES", output);
        ELEMENT coil = RungController.createNewElement("COIL", output);
        output.getELEMENT().add(series);
        output.getELEMENT().add(coil);
        ELEMENT function = RungController.createNewElement("FUNCTION", series);
        series.getELEMENT().add(RungController.createNewElement("COIL", series));
        series.getELEMENT().add(function);

        new RungController().validateRung(rung);

        // After validation, the series and the coil inside it are gone. The function sits at index
        // 0, where the series was, and the outer coil stays at index 1.
        assertEquals(2, output.getELEMENT().size());
        assertSame(function, output.getELEMENT().get(0));
        assertSame(coil, output.getELEMENT().get(1));
        // The function's parent link moves from the series to the output group.
        assertSame(output, function.getParent());
    }

    /**
     * Cut of a rung selected in the ladder editor removes it from the ladder.
     */
    @Test
    public void cutSelectedRungRemovesItFromTheLadder() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        // The template provides this ladder file inside resource PLC1, and the next line writes
        // the contact/coil content into it.
        FileObject file = configuration.getFileObject("PLC1/ladderdiagram/Main Ladder.xdd");
        CatalogueTemplate.writeContactCoilLadder(file, "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR");
        LadderDataObject dataObject = (LadderDataObject) DataObject.find(file);
        Lookup lookup = dataObject.getNodeDelegate().getLookup();
        LADDER ladder = lookup.lookup(LadderProvider.class).getLadder();
        // A fresh UndoRedo.Manager gives the canvas an empty undo history.
        LadderCanvas canvas = new LadderCanvas(ladder, dataObject, null, lookup.lookup(LocalVariables.class), new UndoRedo.Manager());
        assertEquals(1, ladder.getRUNG().size());
        // Marks the first rung as selected, the same state a mouse drag over it produces.
        canvas.addMouseDraggedSelectedRung(canvas.getRungs().get(0));

        // cut must return something and must remove the rung from the model's list, not only from
        // the canvas.
        assertNotNull(canvas.cut());
        assertTrue(ladder.getRUNG().isEmpty());
    }

    /**
     * After the rung comment is toggled, a later edit of the rung is an undo step of its own: one
     * undo takes back that edit and leaves the rung commented.
     */
    @Test
    public void editAfterRungCommentToggleIsUndoneOnItsOwn() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        FileObject file = configuration.getFileObject("PLC1/ladderdiagram/Main Ladder.xdd");
        CatalogueTemplate.writeContactCoilLadder(file, "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR");
        LadderDataObject dataObject = (LadderDataObject) DataObject.find(file);
        // Slot 0 receives the comment state after undo, and slot 1 whether anything can still be
        // undone.
        boolean[] afterUndo = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            LadderCloneableTopComponent editor = new LadderCloneableTopComponent(dataObject);
            RungCanvas rung = editor.getLadderCanvas().getRungs().get(0);
            // An off-screen 800×400 image supplies a Graphics2D, so rungs are laid out and drawn
            // without a window.
            Graphics2D g2d = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
            // The rung is laid out and drawn before the toggle and again after each change,
            // following the same cycle as on screen.
            rung.revalidateAll();
            rung.drawRung(g2d, 0, 0, false);
            rung.setRungCommentState(true);
            rung.drawRung(g2d, 0, 0, false);

            // The rename is the later edit. One undo must take back only this edit, leaving the
            // comment on and the toggle still undoable.
            rung.getRung().setStrName("Motor");
            rung.revalidateAll();
            rung.drawRung(g2d, 0, 0, false);
            editor.getUndoRedo().undo();
            afterUndo[0] = rung.getRungCommentState();
            afterUndo[1] = editor.getUndoRedo().canUndo();
        });

        assertTrue("the rung stays commented", afterUndo[0]);
        assertTrue("the comment toggle is still undoable", afterUndo[1]);
    }

    /**
     * After the pointer passes over the contact's top band and goes back to its right side, a
     * press there and a paste put the new contact beside it (in series), not above it.
     */
    @Test
    public void pressOnTheRightSideAfterTheTopBandPastesBeside() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        FileObject file = configuration.getFileObject("PLC1/ladderdiagram/Main Ladder.xdd");
        CatalogueTemplate.writeContactCoilLadder(file, "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR");
        LadderDataObject dataObject = (LadderDataObject) DataObject.find(file);
        String[] shapes = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            LadderCloneableTopComponent editor = new LadderCloneableTopComponent(dataObject);
            RungCanvas rung = editor.getLadderCanvas().getRungs().get(0);
            Graphics2D g2d = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
            rung.revalidateAll();
            rung.drawRung(g2d, 0, 0, false);
            ELEMENT contact = rung.getRung().getELEMENT().get(0).getELEMENT().get(0);
            // wire is the rectangle of the contact's wirein action area, used below to find the
            // band above it.
            Rectangle r = rung.getController().getElementRect(contact);
            Rectangle wire = rung.getController().getActionElementRect(contact, "wirein");
            // The element image is drawn 2 px to the right of its rectangle.
            Point right = new Point(r.x + 2 + r.width * 9 / 10, r.y + r.height / 2);
            // Points at the horizontal middle, halfway down from the element's top edge to the top
            // of its wire-in area. For example, r.y = 10 and wire.y = 30 give y = 20. The right
            // point sits 90% across, so r.x = 100 and width 40 give x = 100 + 2 + 36 = 138.
            Point top = new Point(r.x + 2 + r.width / 2, r.y + (wire.y - r.y) / 2);
            // Moving right, then top, then right again makes the hover state pass through the top
            // band before the press.
            for (Point p : new Point[]{right, top, right}) {
                rung.mouseMoved(new MouseEvent(rung, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
            }
            // A single click pressed at the right point.
            rung.mousePressed(new MouseEvent(rung, MouseEvent.MOUSE_PRESSED, 0, 0, right.x, right.y, 1, false));
            // Painting the ladder marks its selected rung, as the editor window does.
            editor.getLadderCanvas().paint(g2d);
            try {
                // Pastes a transferable copy of the contact. The checked exception is wrapped
                // because the Runnable cannot throw it.
                rung.paste(new LadderTransferable(contact).getTransferData(LadderTransferable.elementFlavor));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            shapes[0] = shape(rung.getRung().getELEMENT());
        });

        // PARALLEL in the shape would mean the new contact was stacked above the old one.
        assertFalse("pasted beside, not above: " + shapes[0], shapes[0].contains("PARALLEL"));
        // Splitting on the contact marker gives one more piece than there are matches. For
        // example, a shape of the form aXbXc splits into three pieces, so the count is 2.
        assertEquals("two contacts in series: " + shapes[0], 2, shapes[0].split("CONTACT/FB_NOCONTACT").length - 1);
    }

    /**
     * Element tree as text: type, ladder type and arguments of each element, children in brackets.
     */
    private static String shape(List<ELEMENT> elements) {
        // Recursive, so a leaf still adds "()". A contact with argument START renders as
        // CONTACT/FB_NOCONTACT[START]().
        StringBuilder text = new StringBuilder();
        for (ELEMENT element : elements) {
            text.append(element.getStrElementType()).append('/').append(element.getStrLadderType())
                    .append(element.getStrArguments()).append('(').append(shape(element.getELEMENT())).append(')');
        }
        return text.toString();
    }
}
