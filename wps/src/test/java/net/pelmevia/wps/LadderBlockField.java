package net.pelmevia.wps;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableEdit;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.loaders.DataObject;

/** Text typed in a ladder block's argument field, the editor's variable box, and Enter pressed. */
public final class LadderBlockField {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private LadderBlockField() {
    }

    /**
     * Types text in argument number argument of the catalogue block blockId (e.g. FB_ADD) of the
     * element in the ladder's editor, taking the argument's types from the block, and presses
     * Enter; a constant becomes a literal global of the resource.
     */
    public static void typeAndAccept(Resource resource, DataObject ladder, String blockId, int argument, String text, ELEMENT element)
            throws Exception {
        typeAndAccept(resource, ladder, blockId, argument, text, element, false);
    }

    /**
     * As above; with noGlobalAccess the box is the one a user function block's editor opens (ladder
     * is then the block's .xfb), which offers only the block's own variables.
     */
    public static void typeAndAccept(Resource resource, DataObject ladder, String blockId, int argument, String text, ELEMENT element,
            boolean noGlobalAccess) throws Exception {
        // blockId must be a key of the function block catalogue; the argument types come from that
        // block's data, not from the element.
        LadderItemData block = LadderItemData.getFunctionBlockData().get(blockId).getLookup().lookup(LadderItemData.class);
        // Argument keys are "arg" plus the number, e.g. argument 2 reads "arg2". Local variables
        // come from the ladder's node and globals from the resource.
        VariableEdit field = new VariableEdit(text, block.getArgumentTypes().get("arg" + argument).toArray(new String[0]), null,
                ladder.getNodeDelegate().getLookup().lookup(LocalVariables.class), resource.getLookup().lookup(GlobalVariables.class),
                (VariableListProvider) resource.getLookup().lookup(StGlobalVariablesProvider.class), 0, 0, 80, 20, 60, 0, false, noGlobalAccess,
                element, block, argument, "");
        // The box puts its text in the field on the event queue, so Enter is pressed there after it.
        SwingUtilities.invokeAndWait(field::acceptAction);
    }
}
