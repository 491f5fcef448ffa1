package net.pelmevia.wps.xmlladderfilesupport.file.support;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActiveProvider;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * Suporte ao salvamento de ladder
 */
public class LadderSaveSupport implements SaveCookie {

    private final LadderMultiDataObject ladderDataObject;//DataObject associado ao ladder em edição

    /**
     * Instancia o support
     * 
     * @param ladderDataObject to save
     */
    public LadderSaveSupport(LadderMultiDataObject ladderDataObject) {
        this.ladderDataObject = ladderDataObject;
    }

    @Override
    public void save() throws IOException {
        // Nothing is written unless the data object reports unsaved changes.
        if (ladderDataObject != null && ladderDataObject.isModified()) {
            ladderWrite();
            // After writing, the owning project's active-program provider is asked to refresh its
            // status.
            ResourceProgramActiveProvider provider = Resource.fileOwnerQuery(ladderDataObject.getPrimaryFile()).getLookup().lookup(ResourceProgramActiveProvider.class);
            provider.updateStatus();
        }
    }

    /**
     * Salva o xml do ladder em uma FileObject
     * 
     * @param fileObject arquivo para salvar
     * @param ladderProvider provider do ladder
     */
    public static void ladderWrite(FileObject fileObject, LadderProvider ladderProvider) {
        try {
            // Failures are only logged here, so callers of this variant never see a write error.
            writeLadder(fileObject, ladderProvider);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private static void writeLadder(FileObject fileObject, LadderProvider ladderProvider) throws IOException {
        try {
            LadderDataNode.createJAXB();
            LADDER saveladder = ladderProvider.getLadder();
            // Parent links point back up the tree, so they are cleared before marshalling to keep
            // JAXB from following a cycle; setParents must put them back afterwards.
            nullifyParents(saveladder);
            // The stream is closed even when marshalling throws.
            try (OutputStream output = fileObject.getOutputStream()) {
                Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                marshal.marshal(saveladder, output);
                // Rebuilds the links from the tree itself: rung elements get the rung as parent,
                // nested elements get their containing element.
                setParents(saveladder);
            }
        } catch (JAXBException ex) {
            // JAXB failures are wrapped so callers deal only with IOException.
            throw new IOException(ex);
        }
    }

    private void ladderWrite() throws IOException {
        Node nodeDelegate = ladderDataObject.getNodeDelegate();
        if (nodeDelegate != null) {
            LadderProvider ladderProvider = nodeDelegate.getLookup().lookup(LadderProvider.class);
            if (ladderProvider != null) {
                writeLadder(ladderDataObject.getPrimaryFile(), ladderProvider);
            }
        }
        ladderDataObject.setModified(false);
    }

    /**
     * Remove a referência aos parents para evitar recursividade no parse xml
     * 
     * @param ldd ladder tratado
     */
    public static void nullifyParents(LADDER ldd) {
        // Walks every rung and then recurses into nested elements, so the recursion depth equals
        // the element nesting depth.
        for (RUNG rng : ldd.getRUNG()) {
            List<ELEMENT> elms = rng.getELEMENT();
            for (ELEMENT elm : elms) {
                elm.setParent(null);
                nullifyElementsParents(elm);
            }
        }
    }

    /**
     * Remove a referência aos parents para evitar recursividade no parse xml
     * 
     * @param elm elemento tratado
     */
    public static void nullifyElementsParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(null);
            nullifyElementsParents(internalelm);
        }
    }

    /**
     * Restaura a referência aos parents do ladder
     * 
     * @param ldd ladder tratado
     */
    private static void setParents(LADDER ldd) {
        for (RUNG rng : ldd.getRUNG()) {
            List<ELEMENT> elms = rng.getELEMENT();
            for (ELEMENT elm : elms) {
                // Must cover the same elements as nullifyParents, or some links stay null after a
                // save.
                elm.setParent(rng);
                setElementParents(elm);
            }
        }
    }

    /**
     * Restaura a referência aos parents de cada elemento do ladder
     * 
     * @param elm elemento tratado
     */
    private static void setElementParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(elm);
            setElementParents(internalelm);
        }
    }
}
