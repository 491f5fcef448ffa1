/*
 * Explorer root node of a ladder window. Its lookup adds the canvas to the lookup it is given, so
 * the clipboard operations can reach it. Copy and cut ask the canvas first (whole rungs) and fall
 * back to the selected rung (elements). The copy is turned into newline-separated text under one
 * of two custom flavors. Paste types are built from whichever flavor a transferable carries, and
 * element data wins when both are present. Pastes find the active ladder window through the global
 * action context, not through this node, and pass the raw transfer data to the selected rung or to
 * the canvas.
 */
package net.pelmevia.wps.xmlladderfilesupport.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public final class LadderNode extends AbstractNode {

    /**
     * These flavors are given only a MIME type and no representation class, so DataFlavor uses
     * InputStream; that matches the ByteArrayInputStream returned by getData.
     */
    public static final DataFlavor elementFlavor = new DataFlavor("application/wps-elm", "WPS LADDER ELEMENT");
    public static final DataFlavor rungFlavor = new DataFlavor("application/wps-rng", "WPS LADDER RUNG");
    /**
     * The last copied text. The transferables below read this field when getData is called, not
     * when the copy is made.
     */
    private String data;

    public LadderNode(LadderCanvas canvas, Lookup lookup) {
        // A leaf node with no children.
        super(Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(canvas)));
    }

    /**
     * Consulta o LadderCanvas para fazer o canCopy
     * @return true se o lddcanvas puder copiar ou se não houver rung selecionado;
     * senão a resposta do rung selecionado; false se não encontrar o lddcanvas
     */
    @Override
    public boolean canCopy() {
        LadderCanvas lddcanvas = getCanvas();
        RungCanvas rngcanvas = getCanvas().getSelectedRung();

        if (lddcanvas != null) {
            if (lddcanvas.canCopy()) {

                return true;
            } else if (rngcanvas != null) {

                return rngcanvas.canCopy();

            }
            return true;
        }

        return false;
    }

    /**
     * Consulta o LadderCanvas para fazer o canCut
     * @return true se o lddcanvas puder recortar ou se não houver rung selecionado;
     * senão a resposta do rung selecionado; false se não encontrar o lddcanvas
     */
    @Override
    public boolean canCut() {

        LadderCanvas lddcanvas = getCanvas();
        RungCanvas rngcanvas = getCanvas().getSelectedRung();
        if (lddcanvas != null) {
            if (lddcanvas.canCut()) {
                return true;
            } else if (rngcanvas != null) {
                return rngcanvas.canCut();
            }
            return true;
        }
        return false;
    }

    /**
     * Pega o LadderCanvas do Lookup
     */
    public LadderCanvas getCanvas() {
        return getLookup().lookup(LadderCanvas.class);
    }

    /**
     * Pegar uma janela Ladder e colocar a string transferable no puxador de dados (Ctrl + C / Ctrl + V)
     * @throws IOException
     */
    @Override
    public Transferable clipboardCopy() throws IOException {
        // The default node transferable is kept, and the ladder flavor is added to it.
        Transferable deflt = super.clipboardCopy();
        ExTransferable enriched = ExTransferable.create(deflt);

        LadderCanvas lddcanvas = getCanvas();

        if (lddcanvas != null) {

            if (lddcanvas.canCopy()) {

                Object object = lddcanvas.copy();

                // The canvas copy gives a list of rung canvases. Each rung is serialized and
                // followed by a newline, so two rungs give "r1\nr2\n".
                if (object instanceof List) {
                    List<RungCanvas> rungs = (List<RungCanvas>) object;
                    data = new String();
                    for (RungCanvas rngCanvas : rungs) {
                        String strDraggedRung = RungController.getStrRung(rngCanvas.getRng());
                        data += strDraggedRung + "\n";
                    }

                    enriched.put(new ExTransferable.Single(rungFlavor) {
                        @Override
                        protected Object getData() {
                            // String.getBytes uses the platform default charset.
                            return new ByteArrayInputStream(data.getBytes());
                        }
                    });
                }
            } else {
                // Used only when the canvas cannot copy; without a selected rung, only the default
                // transferable is returned.
                RungCanvas rngcanvas = getCanvas().getSelectedRung();

                //Verifica se possui um rung selecionado
                if (rngcanvas != null) {

                    Object object = rngcanvas.copy();

                    //Verifica se o elemento selecionado é um elemento
                    if (object instanceof ELEMENT) {
                        ELEMENT element = (ELEMENT) object;
                        data = new String();
                        // A single element is stored without a trailing newline, unlike the list
                        // cases.
                        data = RungController.getStrElement(element);

                        enriched.put(new ExTransferable.Single(elementFlavor) {
                            @Override
                            protected Object getData() {
                                return new ByteArrayInputStream(data.getBytes());
                            }
                        });
                        //Verifica se a seleção é uma lista de elementos
                    } else if (object instanceof List) {
                        List<GetLadderElements> elements = (List<GetLadderElements>) object;
                        data = new String();
                        ELEMENT element;
                        // ELEMENT items are added one by one. The first RUNG adds all its elements
                        // and ends the loop, so later items are dropped: [e1, rung(e2,e3), e4]
                        // gives "e1\ne2\ne3\n".
                        for (GetLadderElements gElm : elements) {
                            if (gElm instanceof ELEMENT) {
                                element = (ELEMENT) gElm;
                                String strDraggedElement = RungController.getStrElement(element);
                                data += strDraggedElement + "\n";
                            } else if (gElm instanceof RUNG) {
                                for (ELEMENT elm : gElm.getELEMENT()) {
                                    String strDraggedElement = RungController.getStrElement(elm);
                                    data += strDraggedElement + "\n";
                                }
                                break;
                            }
                        }
                        enriched.put(new ExTransferable.Single(elementFlavor) {
                            @Override
                            protected Object getData() {
                                return new ByteArrayInputStream(data.getBytes());
                            }
                        });
                        return enriched;
                    }
                }
            }
        }
        return enriched;
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        // Cut is copy, then destroy; if the copy throws, nothing is deleted.
        Transferable t = clipboardCopy();
        destroy();
        return t;
    }

    @Override
    public void destroy() throws IOException {
        LadderCanvas lddcanvas = getCanvas();
        RungCanvas rngcanvas = getCanvas().getSelectedRung();
        if (lddcanvas != null) {

            // The same canCut test as canCut picks what to delete: the canvas's rungs, or else the
            // selection in the selected rung. If neither applies, nothing is deleted.
            if (lddcanvas.canCut()) {
                lddcanvas.destroy();
            } else if (rngcanvas != null) {

                rngcanvas.destroy();

            }
        }

    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> s) {
        // The default paste types are kept, and the ladder ones are added after them.
        super.createPasteTypes(t, s);
        // The element flavor is checked first, so a transferable with both flavors only offers
        // ElementPaste.
        if (t.isDataFlavorSupported(elementFlavor)) {
            try {
                // The data is read now. If that fails, it is logged and no ladder paste type is
                // added.
                Object transferData = t.getTransferData(elementFlavor);
                if (transferData != null) {
                    s.add(new ElementPaste(transferData, t));
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        } else if (t.isDataFlavorSupported(rungFlavor)) {
            try {
                Object transferData = t.getTransferData(rungFlavor);
                if (transferData != null) {
                    s.add(new RungPaste(transferData, t));
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public String getName() {
        // Fixed name, whatever file the node belongs to.
        return "LadderNode";
    }

    private static final class ElementPaste extends PasteType {

        private final Object transferData;
        private final Transferable contents;

        private ElementPaste(Object transferData, Transferable contents) {
            this.transferData = transferData;
            this.contents = contents;
        }

        @Override
        public Transferable paste() throws IOException {
            // The target is the window in the global action context, which has itself in its fixed
            // lookup; it is not the node that built this paste type.
            LadderCloneableTopComponent lddCloneable = Utilities.actionsGlobalContext().lookup(LadderCloneableTopComponent.class);
            if (lddCloneable != null) {
                LadderCanvas lddCanvas = lddCloneable.getLadderCanvas();
                if (lddCanvas != null) {
                    // Pastes only into a visible canvas with a selected rung; otherwise nothing
                    // changes.
                    if (lddCanvas.isShowing()) {
                        RungCanvas selectedRung = lddCanvas.getSelectedRung();
                        if (selectedRung != null) {
                            selectedRung.paste(transferData);
                        }
                    }
                }
            }
            // The original transferable is returned unchanged, whether or not anything was pasted.
            return contents;
        }
    }

    private static final class RungPaste extends PasteType {

        private final Object transferData;
        private final Transferable contents;

        private RungPaste(Object transferData, Transferable contents) {
            this.transferData = transferData;
            this.contents = contents;
        }

        @Override
        public Transferable paste() throws IOException {
            LadderCloneableTopComponent lddCloneable = Utilities.actionsGlobalContext().lookup(LadderCloneableTopComponent.class);
            if (lddCloneable != null) {
                LadderCanvas lddCanvas = lddCloneable.getLadderCanvas();
                if (lddCanvas != null) {
                    // Unlike an element paste, there is no visibility or rung-selection check; the
                    // canvas gets the data directly.
                    lddCanvas.paste(transferData);
                }
            }
            return contents;
        }
    }
}
