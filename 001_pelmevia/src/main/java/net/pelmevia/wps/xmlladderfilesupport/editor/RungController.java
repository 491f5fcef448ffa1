/*
 * Holds the editing state of one ladder rung: a RUNG whose ELEMENT children form a tree of end
 * groups (FAKEINPUT, INPUT, OUTPUT, FAKEOUTPUT), branch groups (SERIES, PARALLEL) and leaves
 * (CONTACT, COIL, FUNCTION). Insert, paste, change and delete methods edit that tree around a
 * selected element. Paste, change and validating deletes then run validateRung, which restores the
 * root's input and output ends and flattens redundant groups, and setParents repairs the parent
 * links that placement and navigation follow. createXYMatrix lays the tree out as a grid for
 * keyboard navigation, while calculateSize and putMaps hold layout sizes and hit rectangles for
 * the canvas. Static helpers clone trees, rename variables and convert rungs and elements to and
 * from XML with JAXB, and a separate group of maps links elements to the variables they show while
 * monitoring.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.UserFbIecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderUserFbItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.UnMarshalListenerImpl;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.find.LadderSearchable;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;

import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileRenameEvent;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public final class RungController implements FileChangeListener {

    /**
     * Rung being edited. validateRung edits and returns the same object it receives, so the
     * reassignments after validation keep this instance.
     */
    private RUNG rng;
    /**
     * Ladder canvas that owns this rung. It is set through setLddcanvas and read without null
     * checks by selection, variable lookup, the hot download check and isOnMonitoring.
     */
    private LadderCanvas lddcanvas = null;
    /**
     * Rung canvas drawn from this controller. getElementItemData adds it as a listener on the item
     * list provider and calculateSize removes it again, and its monitoring flag picks the image
     * variant used in calculateSize.
     */
    private RungCanvas rngcanvas = null;

    /**
     * Local variables of the ladder. They resolve IecStruct by datatype and supply the
     * LadderItemListProvider. getNewInstanceVariable adds instance variables here, and the insert
     * methods remove them again when placement fails.
     */
    private LocalVariables localVariablesController;
    private GlobalVariables globalVariablesController;
    /**
     * Extra variable list, merged into the global variable stream, into the instance-name search
     * of getNewInstanceVariable and into the monitoring lookups.
     */
    private VariableListProvider stVariableList;

    /**
     * Named hit rectangles per element, in rung coordinates, such as the wirein and wireout
     * entries read by getPInsertBefore and getPInsertAfter. putMaps fills this map and clearMaps
     * empties it.
     */
    private final Map<ELEMENT, Map<String, Rectangle>> actionsnodeMap = new HashMap<>();
    /**
     * Whole-element rectangle per element in rung coordinates, used for the up and down insertion
     * points and filled by putMaps.
     */
    private final Map<ELEMENT, Rectangle> elementRectMap = new HashMap<>();
    /**
     * Element the editor treats as selected. The insert methods move it to the newly placed
     * element, and deleteElement moves it to a neighbour.
     */
    private ELEMENT selectedElement = null;
    private ELEMENT mouseSelectedElement = null;
    /**
     * Previous selection. getSelectedElementPosition falls back to it when the current selection
     * is a group, because createXYMatrix gives grid cells only to leaves and placeholders.
     */
    private ELEMENT oldSelectedElement = null;
    /**
     * Navigation grid rebuilt by createXYMatrix. The outer index is the row (y) and the inner
     * index the column (x); null entries pad gaps so that cells line up by column.
     */
    private final ArrayList<ArrayList<ELEMENT>> xyElements = new ArrayList<>();

    //Campos utilizados para o monitoramento online.
    private Map<String, VARIABLE> monitoringVarMap = null;
    /**
     * Maps each element to the argument and instance strings of it that resolved to a variable,
     * each string at most once. Like the other monitoring maps, it is null until
     * createMonitoringVariableMap runs and again after removeMonitoringMaps.
     */
    private Map<ELEMENT, List<String>> monitoringElementMap = null;
    /**
     * Value per argument string. This class only clears this map and hands it out through getters.
     */
    private Map<String, IecValue> monitoringVariableValueMap = null;
    private Map<String, IecValue> monitoringChangedVariableValueMap = null;
    private Map<ELEMENT, String> monitoringElementSizeMap = null;
    private Map<String, IecStruct> monitoringVariableIecStructMap = null;
    /**
     * The queues are created, cleared and dropped together with the monitoring maps; this class
     * does not add entries to them.
     */
    private MonitoringVariableWriteQueue monitoringVariableWriteQueue = null;
    private MonitoringCameProfileQueue monitoringCameProfileQueue = null;

    /**
     * Vetoable change support with this controller as the event source. fireVetoableChange catches
     * any veto, so this class does not undo an edit already applied to the tree.
     */
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    /**
     * Property names passed to fireVetoableChange. Structural edits pass null old and new values;
     * the change methods pass the old and new ladder types with ELEMENT_CHANGED.
     */
    public static String ELEMENT_ADDED = "ElementAdded";
    public static String ELEMENT_REMOVED = "ElementRemoved";
    public static String ELEMENT_CHANGED = "ElementChanged";

    // armazena o argumento selecionado
    private String selectedArgument = null;

    /**
     * Replaces the rung without validating it or rebuilding xyElements. Navigation keeps using the
     * old grid until createXYMatrix runs.
     */
    public void setRung(RUNG rng) {
        this.rng = rng;
    }

    public RUNG getRng() {
        return rng;
    }

    public void setLddcanvas(LadderCanvas lddcanvas) {
        this.lddcanvas = lddcanvas;
    }

    /**
     * Reaches the ladder controller through the canvas, so setLddcanvas must have run first.
     */
    public LadderController getLddControler() {
        return lddcanvas.getLddController();
    }

    public void setRngcanvas(RungCanvas rngcanvas) {
        this.rngcanvas = rngcanvas;
    }

    public RungCanvas getRngcanvas() {
        return rngcanvas;
    }

    /**
     * All three must be set before any method that builds variable streams, creates instance
     * variables or builds monitoring maps, because those dereference them without checks.
     */
    public void setVariablesControllers(
            LocalVariables localVariablesController,
            GlobalVariables globalVariablesController,
            VariableListProvider stVariableList) {

        this.localVariablesController = localVariablesController;
        this.globalVariablesController = globalVariablesController;
        this.stVariableList = stVariableList;
    }

    /**
     * Concatenates, in this order, global variables, the extra list, initial-value variables and
     * parameter variables. Duplicates across the lists are kept.
     */
    public Stream<VARIABLE> getGlobalVariablesStream() {
        return Stream.of(
                globalVariablesController.getVARIABLE().stream(),
                stVariableList.getVARIABLE().stream(),
                globalVariablesController.getInitialvalueVARIABLE().stream(),
                globalVariablesController.getParameterVARIABLE().stream()
        ).flatMap(v -> v);
    }

    /**
     * Local variables only. getVariable, getNewInstanceVariable and the monitoring code build
     * their own wider streams.
     */
    public Stream<VARIABLE> getLocalVariablesStream() {
        return localVariablesController.getVARIABLE().stream();
    }

    /**
     * Builds a rung holding just the FAKEINPUT and FAKEOUTPUT placeholders with their parent set.
     * That shape already meets each rule of validateRung, so validation leaves it unchanged.
     */
    public static RUNG createNewRung() {
        RUNG newrng = LadderProvider.factory.createRUNG();
        newrng.setStrName("");
        newrng.setStrComment("");
        newrng.setBooleanCommented(false);
        newrng.getELEMENT().add(createNewElement("FAKEINPUT", newrng));
        newrng.getELEMENT().add(createNewElement("FAKEOUTPUT", newrng));
        return newrng;
    }

    /**
     * Builds a rung with no elements and no commented flag set. cloneRung fills it afterwards;
     * validateRung would add both placeholders if it stayed empty.
     */
    public static RUNG createNewEmptyRung() {
        RUNG newrng = LadderProvider.factory.createRUNG();
        newrng.setStrName("");
        newrng.setStrComment("");
        return newrng;
    }

    /**
     * The parent may be null. Many callers leave it so and attach the element later, either
     * directly or through setParents or setElementParents, because getDeepParent and
     * validateElement follow these links.
     */
    public static ELEMENT createNewElement(String sElementType, GetLadderElements parent) {
        ELEMENT newelem = LadderProvider.factory.createELEMENT();
        newelem.setStrElementType(sElementType);
        newelem.setParent(parent);
        return newelem;
    }

    public ELEMENT getOldSelectedElement() {
        return oldSelectedElement;
    }

    public void setOldSelectedElement(ELEMENT oldSelectedElement) {
        this.oldSelectedElement = oldSelectedElement;
    }

    public ELEMENT getSelectedElement() {
        return selectedElement;
    }

    /**
     * Unlike the index overload, this one reports the selection to the canvas through
     * scrollingDisableFocus with this rung canvas.
     */
    public void setSelectedElement(ELEMENT selectedElement) {
        this.selectedElement = selectedElement;
        lddcanvas.scrollingDisableFocus(rngcanvas, selectedElement);
    }

    /**
     * Collects this rung's searchable elements in the order LadderSearchable gives and takes the
     * one at elmIndex; an index past the end throws IndexOutOfBoundsException. The rung searched
     * is the one this controller holds, and the canvas is asked to scroll to the element.
     */
    public void setSelectedElement(short rngIndex, short elmIndex) {

        List<ELEMENT> lstSearch = new ArrayList<>();
        LadderSearchable.getLadderSearchableElements(rng, lstSearch);
        ELEMENT elm = lstSearch.get(elmIndex);
        selectedElement = elm;
        lddcanvas.scrollingToElement(rngcanvas, elm);
    }

    public String getSelectedArgument() {
        return selectedArgument;
    }

    // faz com que o argumento de um elemento recebido fique armazenado no atributo selectedArgument
    public void setSelectedArgument(String arg) {
        selectedArgument = arg; 
    }

    public ELEMENT getMouseSelectedElement() {
        return mouseSelectedElement;
    }

    public void setMouseSelectedElement(ELEMENT mouseSelectedElement) {
        this.mouseSelectedElement = mouseSelectedElement;
    }

    /**
     * Static lookup of the drawing document registered for a ladder type in the function block
     * data.
     */
    public static SVGLadderDocument getSVGLadderDocument(String laddertype){
        LadderItemData data = LadderItemData.getFunctionBlockData().get(laddertype).getLookup().lookup(LadderItemData.class);
        return data.getSvgLadderDocument();
    }

    /**
     * Returns null for elements without a ladder type, such as groups. For a FB_USERFB element
     * whose instance names a known variable with an IecStruct, the shared item data is wrapped in
     * a LadderUserFbItemData. That wrapper carries the struct and the matching user FB document,
     * which is null if none is listed. In the other cases the shared registered data is returned
     * unchanged.
     */
    public LadderItemData getElementItemData(ELEMENT elm) {
        String laddertype = elm.getStrLadderType();
        if (laddertype == null){
            return null;
        }

        LadderItemData data = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(LadderItemData.class);

        if (elm.getStrLadderType().startsWith("FB_USERFB") && data != null) {
            String strInstance = elm.getStrInstance();
            if (strInstance != null && (!strInstance.isEmpty())) {
                Optional<VARIABLE> optionalVar = lddcanvas.getVariable(strInstance);
                if (optionalVar.isPresent()) {
                    IecStruct is = getIecStruct(optionalVar.get());
                    if (is != null) {
                        SVGLadderDocument userFbSVGLadderDocument = getUserFbSVGLadderDocument(is);
                        // Cria um objeto LadderItemData local e personalizado
                        // para representar o bloco de usuário.
                        LadderUserFbItemData newData = new LadderUserFbItemData(data, is, userFbSVGLadderDocument);

                        // Each such wrap registers the rung canvas on the item list provider.
                        // calculateSize detaches it at the start of each layout pass.
                        LadderItemListProvider ladderItemListProvider = localVariablesController.getLadderItemListProvider();
                        ladderItemListProvider.addPropertyChangeListener(rngcanvas);

                        return newData;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Gives the text to draw for an argument. The $DUMMY placeholder is drawn blank; anything
     * else, including the ??? marker, is drawn as stored.
     */
    public static String getDrawStrArgument(String strArg) {

        switch (strArg) {
            case "$DUMMY": {
                return "";
            }
            case "???": {
                return "???";
            }
            default: {
                return strArg;
            }
        }
    }

    /**
     * Lists the data types accepted for an element's instance. A FB_USERFB element accepts the
     * name of each user FB struct in the item list provider, plus USERFB. Any other type accepts
     * only the struct name registered for its ladder type, so its list has exactly one entry.
     */
    public List<String> getIecStructAllowablesTypes(ELEMENT elm) {
        List<String> allowableTypes = new ArrayList<>();

        // Verifica se é um FB_USERFB
        if (elm.getStrLadderType().startsWith("FB_USERFB")) {
            LadderItemListProvider ladderItemListProvider = localVariablesController.getLadderItemListProvider();
            Collection<IecStructData> userFbIecStructDataList = ladderItemListProvider.getUserFbIecStructDataList();
            userFbIecStructDataList.forEach(is -> allowableTypes.add(is.getName()));
            allowableTypes.add("USERFB");
        } else {
            IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(IecStruct.class);
            allowableTypes.add(iecStruct.getName());
        }

        return allowableTypes;
    }

    /**
     * Resolves the IecStruct from the variable's datatype name through the local variables
     * controller.
     */
    public IecStruct getIecStruct(VARIABLE var) {
        return localVariablesController.getIecStruct(var.getDatatype());
    }

    /**
     * Searches the user FB struct data linearly for the entry whose struct equals is. Entries of
     * that list are cast to UserFbIecStructData. Returns null when none matches.
     */
    private SVGLadderDocument getUserFbSVGLadderDocument(IecStruct is) {
        LadderItemListProvider ladderItemListProvider = localVariablesController.getLadderItemListProvider();
        Collection<IecStructData> userFbIecStructDataList = ladderItemListProvider.getUserFbIecStructDataList();

        SVGLadderDocument document = null;
        for (IecStructData data : userFbIecStructDataList) {
            if (data.getIecStruct().equals(is)) {
                UserFbIecStructData userFbData = (UserFbIecStructData) data;
                document = userFbData.getDocument();
                break;
            }
        }

        return document;
    }

    /**
     * Computes the preferred size of the rung from the root elements, laid left to right on one
     * wire at y = 10 + 32 + 12 = 54. Each element is placed so its input pin sits on the wire. x
     * advances by the element's output pin x, not its full width, and the size grows to cover each
     * placed image. Width starts at 12 + 400 and gets 10 more for the closing wire. Elements whose
     * image size is null are skipped and do not move x.
     */
    public Dimension calculateSize() {
        int height = 0;
        LadderItemListProvider ladderItemListProvider = localVariablesController.getLadderItemListProvider();
        // Detaches the rung canvas before the pass; getElementItemData adds it back for each
        // FB_USERFB element it wraps.
        ladderItemListProvider.removePropertyChangeListener(rngcanvas);
        // calculando o posicionamento dos elementos no SVG do ladder
        // o entrada (top) e saida (bottom) do elemento são definidos pela altura do elemento em relação a linha do wire das conexões
        int x = 12;
        int y = 10 + 32;
        y += 12;
        int width = x + 400; // largura mínima do componente
        // ywire stays 54 for each root element, so all their input pins line up on one horizontal
        // wire.
        int ywire = y;
        List<ELEMENT> elms = rng.getELEMENT();

        // Example: with x = 12, an image 100 by 60 with pin y 20 and output pin x 100 gives top y
        // = 34, xend = 112, yend = 94 and height = 99. Width stays 412, and the result is 422 by
        // 99.
        for (ELEMENT elm : elms) {
            LadderElementImage lddElmImg = new LadderElementImage(elm, rngcanvas.isOnMonitoring());

            Dimension lddElmSize = lddElmImg.getImageSize(this);
            if (lddElmSize != null) {
                // calculando o posicionamento do elmento no network
                y = ywire - lddElmImg.getPin().y;
                int xend = x + lddElmSize.width;
                int yend = y + lddElmSize.height;
                // calculando o tamanho do componente
                if (xend > width) {
                    width = xend;
                }
                if (yend > height) {
                    height = yend + 5; // + 5 por conta da outra linha horizontal do wire
                }
                // calculando o proximo ponto x de desenho de elementos
                x = x + lddElmImg.getPout().x;
            }
        }
        // incrementando largura do componente para que se possa desenhar um wire no final
        width = width + 10;
        return new Dimension(width, height);
    }

    /**
     * **************************************************************************
     * Change all variables name on this element and sub elements.
     * *************************************************************************
     */
    public void changeVarName(PropertyChangeEvent evt) {
        // The event's old and new values are cast to String, so they must be the old and new
        // variable names.
        String oldVarName = (String) evt.getOldValue();
        String newVarName = (String) evt.getNewValue();
        // change variable name on this rung...
        changeVarNameOnElements(rng, oldVarName, newVarName);
    }

    /**
     * **************************************************************************
     * Change all variables name on this element and sub elements.
     * *************************************************************************
     */
    public static void changeVarNameOnElements(GetLadderElements getLadderElements, String oldVarName, String newVarName) {
        // Walks the whole subtree depth first, skipping arguments that start with $. An argument
        // is renamed when its base name equals oldVarName exactly: name[digits] keeps its index,
        // name.member keeps its member, and a plain name is replaced whole. Renaming A to B turns
        // A[3] into B[3], A.Q into B.Q and A into B. It leaves AA, A[i] and A.B.C untouched, since
        // A[i] and A.B.C fit neither pattern and are compared whole.
        List<ELEMENT> elms = getLadderElements.getELEMENT();

        for (ELEMENT elm : elms) {

            List<String> strArguments = elm.getStrArguments();
            for (String strArg : strArguments) {
                // set keeps the list size, so the for-each iterator stays valid. indexOf returns
                // the first equal entry. An earlier equal entry would have passed the same test
                // and already been replaced, so a repeated argument is found at its own position.
                int indexOf = strArguments.indexOf(strArg);

                if (strArg.startsWith("$")) {
                    continue;
                }

                // se for variável com array
                if (strArg.matches("[^\\.]+\\[.*\\]") && strArg.matches("[^\\.]+\\[[0-9]+\\]")) {

                    // se for array
                    int openBracket = strArg.indexOf('[');
                    int closeBracket = strArg.indexOf(']');

                    String strName = strArg.substring(0, openBracket); // extrai o nome
                    int index = Integer.parseInt(strArg.substring(openBracket + 1, closeBracket)); // extrai o index

                    if (strName.contentEquals(oldVarName)) {
                        String strNewName = String.format("%1$s[%2$s]", newVarName, index);
                        strArguments.set(indexOf, strNewName); // atualiza o nome no elemento
                    }

                    // se for variável com subnodo
                } else if (strArg.matches("[^\\.]+\\.[^\\.]+")) {

                    int dotIndex = strArg.indexOf('.');
                    String strName = strArg.substring(0, dotIndex); // extrai o nome
                    String strIntName = strArg.substring(dotIndex + 1); // extrai o subnó

                    if (strName.contentEquals(oldVarName)) {
                        String strNewName = String.format("%1$s.%2$s", newVarName, strIntName);
                        strArguments.set(indexOf, strNewName); // atualiza o nome no elemento
                    }

                    // se não for nem array nem subnó
                } else {
                    if (strArg.contentEquals(oldVarName)) {
                        strArguments.set(indexOf, newVarName);
                    }
                }

            }

            // troca o nome da instancia do elemento
            String strInstance = elm.getStrInstance();
            if (strInstance != null && strInstance.contentEquals(oldVarName)) {
                elm.setStrInstance(newVarName);
            }

            // Elements are containers too, so the same rules run on each nested group and leaf.
            changeVarNameOnElements(elm, oldVarName, newVarName);
        }
    }

    /**
     * Strips an indexed or member reference to its base name, so T1.Q and T1[2] both look up T1.
     * It searches the ladder's own variables first, then each global controller's plain and
     * initial-value lists, and returns the first tag equal to that name, case sensitive. Parameter
     * variables and the extra list are not part of this search.
     */
    public static Optional<VARIABLE> getVariable(String strVarName, LADDER ldd, Collection<? extends GlobalVariables> globalVariablesController) {
        String strFindVarName;
        if (strVarName.matches("[^\\.]+\\[.*\\]") && strVarName.matches("[^\\.]+\\[[0-9]+\\]")) {
            int openBracket = strVarName.indexOf('[');
            strFindVarName = strVarName.substring(0, openBracket);
        } else if (strVarName.matches("[^\\.]+\\.[^\\.]+")) {
            int dotIndex = strVarName.indexOf('.');
            strFindVarName = strVarName.substring(0, dotIndex);
        } else {
            strFindVarName = strVarName;
        }
        
        return Stream.concat(
                ldd.getVARIABLE().stream(),
                globalVariablesController.stream()
                        .flatMap(c -> Stream.concat(
                        c.getVARIABLE().stream(),
                        c.getInitialvalueVARIABLE().stream()))
        )
                .filter(v -> v.getTag().contentEquals(strFindVarName))
                .findFirst();
    }

    /**
     * **************************************************************************
     * Get all used variables list on this element and sub elements.
     * *************************************************************************
     */
    public static List<VARIABLE> getVarListOnElements(GetLadderElements getLadderElements, LADDER ldd, Collection<? extends GlobalVariables> globalVariablesController) {
        // Collects, depth first and in first-seen order, the distinct variables referenced by
        // arguments and instances in the subtree. Strings that match no tag add nothing.
        List<VARIABLE> varList = new ArrayList<>();

        for (ELEMENT elm : getLadderElements.getELEMENT()) {
            List<String> strArguments = elm.getStrArguments();
            for (String strArg : strArguments) {

                Optional<VARIABLE> var = getVariable(strArg, ldd, globalVariablesController);
                if (var.isPresent() && !varList.contains(var.get())) {
                    varList.add(var.get());
                }
            }

            String strInstance = elm.getStrInstance();
            if (strInstance != null) {
                Optional<VARIABLE> var = getVariable(strInstance, ldd, globalVariablesController);
                if (var.isPresent() && !varList.contains(var.get())) {
                    varList.add(var.get());
                }
            }

            List<VARIABLE> varListOnElements = getVarListOnElements(elm, ldd, globalVariablesController);
            for (VARIABLE var : varListOnElements) {
                if (var != null && varList.indexOf(var) == -1) {
                    varList.add(var);
                }
            }
        }

        return varList;
    }

    /**
     * Returns the first cell of row 0; any failure, such as an empty grid, gives null.
     */
    ELEMENT getFirstRungElement() {
        ELEMENT elm = null;
        try {
            elm = xyElements.get(0).get(0);
        } catch (Exception e) {
        }
        return elm;
    }

    /**
     * Returns the last non-null cell of row 0, scanning from the right past padding nulls. An
     * empty or missing row gives null.
     */
    ELEMENT getLastRungElement() {
        ELEMENT elm = null;
        try {
            ArrayList<ELEMENT> xElements = xyElements.get(0);
            for (int i = xElements.size() - 1; i >= 0; i--) {
                elm = xElements.get(i);
                if (elm != null) {
                    return elm;
                }
            }
        } catch (Exception e) {
        }
        return elm;
    }

    /**
     * Returns the next non-null cell to the right in the selection's row. Reaching the end of row
     * 0 wraps to getFirstRungElement. Reaching the end of a lower row, or not finding the element
     * in the grid, keeps the current element. Example: in row 0 [C1, C2, null, COIL], C2 is
     * followed by COIL, and COIL is followed by C1.
     */
    ELEMENT getNextRungElement(ELEMENT actualSelectedElement) {
        ELEMENT elm = null;

        int[] x = new int[1];
        int[] y = new int[1];
        try {
            if (getSelectedElementPosition(actualSelectedElement, x, y)) {
                ArrayList<ELEMENT> xElements = xyElements.get(y[0]);
                for (int i = x[0] + 1; i < xElements.size(); i++) {
                    elm = xElements.get(i);
                    if (elm != null) {
                        return elm;
                    }
                }
            }
        } catch (Exception ex) {
            if (y[0] != 0) {
                return elm;
            } else {
                return null;
            }
        }
        if (y[0] == 0) {
            return getFirstRungElement();
        }
        if (elm == null) {
            return actualSelectedElement;
        }
        return elm;
    }

    /**
     * Mirror of getNextRungElement: scans left in the same row, wraps from the start of row 0 to
     * getLastRungElement, and otherwise stays on the current element.
     */
    ELEMENT getPreviousRungElement(ELEMENT actualSelectedElement) {
        ELEMENT elm = null;

        int[] x = new int[1];
        int[] y = new int[1];
        try {
            if (getSelectedElementPosition(actualSelectedElement, x, y)) {
                ArrayList<ELEMENT> xElements = xyElements.get(y[0]);
                for (int i = x[0] - 1; i >= 0; i--) {
                    elm = xElements.get(i);
                    if (elm != null) {
                        return elm;
                    }
                }
            }
        } catch (Exception ex) {
            if (y[0] != 0) {
                return elm;
            } else {
                return null;
            }
        }
        if (y[0] == 0) {
            return getLastRungElement();
        }
        if (elm == null) {
            return actualSelectedElement;
        }
        return elm;
    }

    /**
     * Walks rows upward in the same column and returns the nearest non-null cell, skipping rows
     * too short to have that column. The element itself comes back when it is in row 0, is not in
     * the grid, or each row above is too short. If some rows above have the column but all those
     * cells are null, null is returned.
     */
    ELEMENT getAboveRungElement(ELEMENT actualSelectedElement) {
        ELEMENT elm = actualSelectedElement;
        int[] x = new int[1];
        int[] y = new int[1];
        try {
            if (getSelectedElementPosition(actualSelectedElement, x, y)) {
                for (int i = y[0] - 1; i >= 0; i--) {
                    ArrayList<ELEMENT> xElements = xyElements.get(i);
                    try {
                        elm = xElements.get(x[0]);
                    } catch (Exception ex) {
                        continue;
                    }
                    if (elm != null) {
                        return elm;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return elm;
    }

    /**
     * Mirror of getAboveRungElement, walking rows downward.
     */
    ELEMENT getBelowRungElement(ELEMENT actualSelectedElement) {
        ELEMENT elm = actualSelectedElement;
        int[] x = new int[1];
        int[] y = new int[1];
        try {
            if (getSelectedElementPosition(actualSelectedElement, x, y)) {
                for (int i = y[0] + 1; i < xyElements.size(); i++) {
                    ArrayList<ELEMENT> xElements = xyElements.get(i);
                    try {
                        elm = xElements.get(x[0]);
                    } catch (Exception ex) {
                        continue;
                    }
                    if (elm != null) {
                        return elm;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return elm;
    }

    /**
     * Get the next element of the element inside the same parent.
     *
     * @param actualSelectedElement
     * @return element of network.
     */
    private ELEMENT getNextRungSubElement(ELEMENT actualSelectedElement) {
        // Looks to the right of the element in its parent's list. A CONTACT, FUNCTION or COIL is
        // returned as is. A PARALLEL, SERIES, INPUT or OUTPUT yields its first leaf from
        // getFirstRungSubElement; a group with no leaf gives null and ends the search. Other
        // types, such as the placeholders, are passed over. Returns null when the element is last
        // or absent, and the cast requires a parent to be set.
        GetLadderElements parentGetLadderElement = (GetLadderElements) actualSelectedElement.getParent();

        List<ELEMENT> parentElementList = parentGetLadderElement.getELEMENT();

        int indexOf = parentElementList.indexOf(actualSelectedElement);
        if (indexOf >= 0) {
            int size = parentElementList.size();

            if (size == indexOf + 1) {
                return null; // it's last element.
            }

            for (int i = indexOf + 1; i < size; i++) {
                ELEMENT elm = parentElementList.get(i);
                switch (getStrElementType(elm)) {
                    case "CONTACT", "FUNCTION", "COIL" -> {
                        return elm;
                    }
                    case "PARALLEL", "SERIES", "INPUT", "OUTPUT" -> {
                        return getFirstRungSubElement(elm);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get the previous element of the element inside the same parent.
     *
     * @param actualSelectedElement
     * @return element of network.
     */
    private ELEMENT getPreviousRungSubElement(ELEMENT actualSelectedElement) {
        // Same scan towards the left. A group found on the left also yields its first leaf, as in
        // the forward direction.
        GetLadderElements parentGetLadderElement = (GetLadderElements) actualSelectedElement.getParent();

        List<ELEMENT> parentElementList = parentGetLadderElement.getELEMENT();

        int indexOf = parentElementList.indexOf(actualSelectedElement);
        if (indexOf >= 0) {

            if (indexOf - 1 < 0) {
                // it's first element.
                return null;
            }

            for (int i = indexOf - 1; i >= 0; i--) {
                ELEMENT elm = parentElementList.get(i);
                switch (getStrElementType(elm)) {
                    case "CONTACT", "FUNCTION", "COIL" -> {
                        return elm;
                    }
                    case "PARALLEL", "SERIES", "INPUT", "OUTPUT" -> {
                        return getFirstRungSubElement(elm);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the first element of the group, searching inside the nested groups.
     *
     * @param elm
     * @return element of network.
     */
    private ELEMENT getFirstRungSubElement(ELEMENT elm) {

        // Depth-first search for the first leaf, where the placeholders also count as leaves.
        // Returns null when the subtree holds none of the listed types.
        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT intelm : elms) {
            switch (getStrElementType(intelm)) {
                case "CONTACT", "FUNCTION", "COIL", "FAKEINPUT", "FAKEOUTPUT" -> {
                    return intelm;
                }
                case "PARALLEL", "SERIES", "INPUT", "OUTPUT" -> {
                    return getFirstRungSubElement(intelm);
                }
            }
        }

        return null;
    }

    /**
     * Get the actual selected element position on the xy matrix of the rung.
     *
     * @param actualSelectedElement
     * @param x
     * @param y
     * @return If found this element and returned, else return false.
     */
    private boolean getSelectedElementPosition(ELEMENT actualSelectedElement, int[] x, int[] y) {
        // Reports the position through the one-slot arrays. Groups have no grid cell, so for a
        // PARALLEL, SERIES, INPUT or OUTPUT selection the position of oldSelectedElement is
        // searched instead. Rows are scanned from the top, the first row with a non-null match
        // wins, and y counts the rows visited.
        y[0] = -1;
        x[0] = -1;

        ELEMENT findElement = actualSelectedElement;

        String type = getStrElementType(actualSelectedElement);
        if (type.contentEquals("PARALLEL") || type.contentEquals("SERIES")
                || type.contentEquals("INPUT") || type.contentEquals("OUTPUT")) {
            findElement = oldSelectedElement;
        }

        for (ArrayList<ELEMENT> xElements : xyElements) {
            y[0]++;
            x[0] = xElements.indexOf(findElement);
            if (x[0] >= 0) {
                if (xElements.get(x[0]) != null) {
                    // Selected Element found
                    return true;
                }
            }
        }

        // Selected Element not found
        y[0] = -1;
        x[0] = -1;
        return false;
    }

    /**
     * Create the xy matrix on the rung, is one ladder element per x,y position
     * vector. xy matrix is a vector of horizontal vectors of ladder element.
     */
    void createXYMatrix() {
        // Rebuilds the grid from the root elements, and each placeholder takes one cell. INPUT and
        // OUTPUT are laid out by their helpers with a private copy of y, so later root elements
        // start again in row 0. x is shared and ends past the widest column used. The column where
        // the OUTPUT begins is kept as xout.
        for (ArrayList<ELEMENT> xElements : xyElements) {
            xElements.clear();
        }
        xyElements.clear();

        int[] x = new int[1];
        int[] y = new int[1];
        x[0] = 0;
        y[0] = 0;

        int xout = -1;
        int maxx = 0;
        List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {

            String type = getStrElementType(elm);
            switch (type) {
                case "FAKEINPUT", "FAKEOUTPUT" -> {
                    addOnXYMatrix(x[0], y[0], elm);
                    x[0]++;
                }
                case "INPUT" -> {
                    int[] yy = new int[1];
                    yy[0] = y[0];
                    getInputXYMatrix(elm, xyElements, x, yy);
                }
                case "OUTPUT" -> {
                    int[] yy = new int[1];
                    yy[0] = y[0];
                    xout = x[0];
                    getOutputXYMatrix(elm, xyElements, x, yy);
                }
                default -> {
                    // nothing to do
                }

            }

        }

        // Adjust all positions of OUTPUT elements...
        if (xout != -1) {
            // Pads each row to the widest row length by inserting nulls at xout, so output
            // elements end in the right-hand columns. Example: rows [C1, COIL1] and [null, F1,
            // COIL2] with xout 1 become [C1, null, COIL1], which lines COIL1 up with COIL2. A row
            // shorter than xout rejects the insert, and the caught exception ends padding for that
            // row.
            for (ArrayList<ELEMENT> xElements : xyElements) {
                maxx = Math.max(maxx, xElements.size());
            }

            for (ArrayList<ELEMENT> xElements : xyElements) {
                int nempty = maxx - xElements.size();
                for (int i = 0; i < nempty; i++) {
                    try {
                        xElements.add(xout, null);
                    } catch (Exception ex) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Puts each branch on its own row, starting at the same x. A leaf takes one cell, a SERIES is
     * laid out with its own copy of x, and y moves down one row after each child. x is then set to
     * the end of the widest branch. Example at (0,0): [C1, SERIES[C2, C3]] puts C1 at (0,0), C2 at
     * (0,1) and C3 at (1,1), leaving y at 2 and x at 2.
     */
    private void getParallelXYMatrix(ELEMENT parentelm, ArrayList<ArrayList<ELEMENT>> xyElements, int[] x, int[] y) {

        int[] maxx = new int[1];
        maxx[0] = -1;
        List<ELEMENT> elms = parentelm.getELEMENT();
        for (ELEMENT intelm : elms) {

            String type = getStrElementType(intelm);
            switch (type) {
                case "CONTACT", "FUNCTION", "COIL" -> {
                    addOnXYMatrix(x[0], y[0], intelm);
                    maxx[0] = Math.max(maxx[0], x[0] + 1);
                }
                case "SERIES" -> {
                    int[] xx = new int[1];
                    xx[0] = x[0];
                    getSeriesXYMatrix(intelm, xyElements, xx, y);
                    maxx[0] = Math.max(maxx[0], xx[0]);
                }
            }
            y[0]++;

        }
        if (maxx[0] != -1) {
            x[0] = maxx[0];
        }
    }

    /**
     * Puts children side by side on row y, advancing the shared x. A nested PARALLEL works on a
     * copy of y, and that copy minus one is the last row the parallel used. y ends at the deepest
     * such row, so an enclosing parallel starts its next branch below it; with no nested parallel,
     * y is left as it was.
     */
    private void getSeriesXYMatrix(ELEMENT parentelm, ArrayList<ArrayList<ELEMENT>> xyElements, int[] x, int[] y) {

        int[] maxy = new int[1];
        maxy[0] = -1;
        List<ELEMENT> elms = parentelm.getELEMENT();
        for (ELEMENT intelm : elms) {

            String type = getStrElementType(intelm);
            switch (type) {
                case "CONTACT", "FUNCTION", "COIL" -> {
                    addOnXYMatrix(x[0], y[0], intelm);
                    x[0]++;
                }
                case "PARALLEL" -> {
                    int[] yy = new int[1];
                    yy[0] = y[0];
                    getParallelXYMatrix(intelm, xyElements, x, yy);
                    yy[0]--;
                    maxy[0] = Math.max(maxy[0], yy[0]);
                }
            }

        }
        if (maxy[0] != -1) {
            y[0] = maxy[0];
        }
    }

    /**
     * Lays out the INPUT group's children by the same rules as getSeriesXYMatrix.
     */
    private void getInputXYMatrix(ELEMENT parentelm, ArrayList<ArrayList<ELEMENT>> xyElements, int[] x, int[] y) {

        int[] maxy = new int[1];
        maxy[0] = -1;
        List<ELEMENT> elms = parentelm.getELEMENT();
        for (ELEMENT intelm : elms) {

            String type = getStrElementType(intelm);
            switch (type) {
                case "CONTACT", "FUNCTION", "COIL" -> {
                    addOnXYMatrix(x[0], y[0], intelm);
                    x[0]++;
                }
                case "PARALLEL" -> {
                    int[] yy = new int[1];
                    yy[0] = y[0];
                    getParallelXYMatrix(intelm, xyElements, x, yy);
                    yy[0]--;
                    maxy[0] = Math.max(maxy[0], yy[0]);
                }
            }

        }
        if (maxy[0] != -1) {
            y[0] = maxy[0];
        }
    }

    /**
     * Lays out the OUTPUT group's children by the same rules as getParallelXYMatrix, stacking its
     * branches in rows that start at the column where outputs begin.
     */
    private void getOutputXYMatrix(ELEMENT parentelm, ArrayList<ArrayList<ELEMENT>> xyElements, int[] x, int[] y) {

        int[] maxx = new int[1];
        maxx[0] = -1;
        List<ELEMENT> elms = parentelm.getELEMENT();
        for (ELEMENT intelm : elms) {

            String type = getStrElementType(intelm);
            switch (type) {
                case "CONTACT", "FUNCTION", "COIL" -> {
                    addOnXYMatrix(x[0], y[0], intelm);
                    maxx[0] = Math.max(maxx[0], x[0] + 1);
                }
                case "SERIES" -> {
                    int[] xx = new int[1];
                    xx[0] = x[0];
                    getSeriesXYMatrix(intelm, xyElements, xx, y);
                    maxx[0] = Math.max(maxx[0], xx[0]);
                }
            }
            y[0]++;

        }
        if (maxx[0] != -1) {
            x[0] = maxx[0];
        }
    }

    /**
     * Gets row y or creates it; a new row is inserted at index y, which works only while y is at
     * most the current row count. Missing cells before x are filled with nulls. The element is
     * then inserted at x, shifting any cell already there to the right. Example: an empty row with
     * x = 2 becomes [null, null, elm].
     */
    private void addOnXYMatrix(int x, int y, ELEMENT elm) {
        ArrayList<ELEMENT> xElements;
        try {
            xElements = xyElements.get(y);
        } catch (Exception ex) {
            // ArrayList has a smaller size.
            xElements = new ArrayList<>();
            xyElements.add(y, xElements);
        }

        // fill empty positions, to have a xy position rectangle...
        for (int i = 0; i < x; i++) {
            try {
                // The read only probes whether the index exists; the exception is what matters.
                ELEMENT element = xElements.get(i);
            } catch (Exception ex) {
                // Null position to fill...
                xElements.add(i, null);
            }
        }

        xElements.add(x, elm);
    }

    public String getStrElementType(ELEMENT elm) {
        return elm.getStrElementType();
    }

    public String getStrLadderType(ELEMENT elm) {
        return elm.getStrLadderType();
    }

//----------------------------------------------------------------------
//
//
//
// SERIALIZATION METHODS FOR LADDER ROOT NETWORKS
//
//
//    
//----------------------------------------------------------------------    
    /**
     * *************************************************************************
     * Rung clipboard functions
     * ************************************************************************
     */
    public static String getStrRung(RUNG rng) {
        // Marshals the live rung as compact XML. Parent links are cleared first and restored by
        // setParents afterwards; an exception in between is printed, and the restore is skipped. A
        // null rung gives an empty string and a failure gives null. Carriage returns and line
        // feeds are then written as the references &#xD; and &#xA;, so the result holds no raw
        // line breaks.
        String strRung = null;
        try (StringWriter strWriter = new StringWriter()) {
            if (rng != null) {
                nullifyParents(rng);
                Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
                marshal.marshal(rng, strWriter);
                strRung = strWriter.toString();
                setParents(rng);
            } else {
                strRung = "";
            }
            strWriter.flush();
            strWriter.getBuffer().setLength(0);  // Clear the StringBuffer
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }

        if (strRung != null) {
            strRung = strRung.replaceAll("\\r", "&#xD;");
            strRung = strRung.replaceAll("\\n", "&#xA;");
        }

        return strRung;
    }

    public static String getStrElement(ELEMENT elm) {
        // Marshals a deep copy of the element with its children's parent links cleared, so the
        // live tree is not touched. The same empty, null and line-break rules apply as in
        // getStrRung.
        String strElm = null;
        try (StringWriter strWriter = new StringWriter()) {
            if (elm != null) {
                ELEMENT cloneElm = cloneElement(elm);
                nullifyElementsParents(cloneElm);
                Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
                marshal.marshal(cloneElm, strWriter);
                strElm = strWriter.toString();
            } else {
                strElm = "";
            }
            strWriter.flush();
            strWriter.getBuffer().setLength(0);  // Clear the StringBuffer
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }

        if (strElm != null) {
            strElm = strElm.replaceAll("\\r", "&#xD;");
            strElm = strElm.replaceAll("\\n", "&#xA;");
        }

        return strElm;
    }

    public static RUNG getRung(String strRng) {
        // Parses a rung from XML with UnMarshalListenerImpl attached. A JAXB failure is printed
        // and gives null, and a root that is not a RUNG fails the cast.
        RUNG rng = null;
        try {
            Unmarshaller unmarshal = LadderDataNode.createJAXB().createUnmarshaller();
            unmarshal.setListener(new UnMarshalListenerImpl());

            try (StringReader reader = new StringReader(strRng)) {
                rng = (RUNG) unmarshal.unmarshal(reader);
            }

        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return rng;
    }

    public static ELEMENT getElement(String strElm) {

        // Same as getRung, for a single ELEMENT root.
        ELEMENT elm = null;
        try {
            Unmarshaller unmarshal = LadderDataNode.createJAXB().createUnmarshaller();
            unmarshal.setListener(new UnMarshalListenerImpl());

            try (StringReader reader = new StringReader(strElm)) {
                elm = (ELEMENT) unmarshal.unmarshal(reader);
            }

        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return elm;
    }

    public static RUNG cloneRung(RUNG rng) {
        // Makes a deep copy: the name, comment and commented flag are copied, and each element is
        // cloned with cloneElement and linked to the new rung, so no node is shared with the
        // source.
        RUNG newRung = createNewEmptyRung();

        newRung.setStrName(rng.getStrName());
        newRung.setStrComment(rng.getStrComment());
        newRung.setBooleanCommented(rng.isBooleanCommented());
        List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {
            ELEMENT newElm = cloneElement(elm);
            newRung.getELEMENT().add(newElm);
            newElm.setParent(newRung);
        }
        return newRung;
    }

    private static ELEMENT cloneElement(ELEMENT elm) {
        // Copies the element type, ladder type, instance, arguments, separators and children,
        // recursively, into new objects; argument strings are shared, being immutable. The copy's
        // own parent stays null for the caller to set, and its children point to it.
        ELEMENT newElm = createNewElement(elm.getStrElementType(), null);
        newElm.setStrLadderType(elm.getStrLadderType());
        newElm.setStrInstance(elm.getStrInstance());
        newElm.getStrArguments().addAll(elm.getStrArguments());
        newElm.getStrArgSeparator().addAll(elm.getStrArgSeparator());
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            ELEMENT newInternalElm = cloneElement(internalelm);
            newElm.getELEMENT().add(newInternalElm);
            newInternalElm.setParent(newElm);
        }
        return newElm;
    }

    /**
     * *************************************************************************
     * Parent temporary functions, this is important to serialize properly the
     * parsed data.
     * ************************************************************************
     */
    private static void nullifyParents(RUNG rng) {
        // Clears parent links across the whole tree before marshalling; setParents rebuilds them
        // from the list structure.
        List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {
            elm.setParent(null);
            nullifyElementsParents(elm);
        }
    }

    private static void nullifyElementsParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(null);
            nullifyElementsParents(internalelm);
        }
    }

    private static void setParents(RUNG rng) {
        // Rebuilds each parent link from list membership: root elements point to the rung and
        // nested ones to their containing element. pasteElement, for instance, moves children with
        // addAll, which leaves them pointing at the pasted container until this runs.
        List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {
            elm.setParent(rng);
            setElementParents(elm);
        }
    }

    private static void setElementParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(elm);
            setElementParents(internalelm);
        }
    }

    /**
     * *************************************************************************
     * End of Serializations Methods
     * ***********************************************************************
     */
    public Map<ELEMENT, Map<String, Rectangle>> getActionsnodeMap() {
        return actionsnodeMap;
    }

    public Map<ELEMENT, Rectangle> getElementRectMap() {
        return elementRectMap;
    }

    public Rectangle getElementRect(ELEMENT elm) {
        return elementRectMap.get(elm);
    }

    /**
     * Requires that putMaps has registered an action map for elm; an element without one makes the
     * lookup fail.
     */
    public Rectangle getActionElementRect(ELEMENT elm, String action) {
        Map<String, Rectangle> elementActionsNodeMap = actionsnodeMap.get(elm);
        return elementActionsNodeMap.get(action);
    }

    /**
     * Returns the point for the insert-before marker: 5 pixels left of the centre of the element's
     * wirein rectangle and 5 above its top. Example: a rectangle at (100, 40) sized 20 by 10 gives
     * (105, 35). Returns null when no such rectangle is registered.
     */
    public Point getPInsertBefore(ELEMENT elm) {
        Map<String, Rectangle> actionRectMap = actionsnodeMap.get(elm);
        if (actionRectMap != null) {
            Rectangle r = actionRectMap.get("wirein");
            if (r != null) {
                int x = r.x + (r.width / 2) - 5;
                int y = r.y - 5;
                return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * Same computation on the wireout rectangle.
     */
    public Point getPInsertAfter(ELEMENT elm) {
        Map<String, Rectangle> actionRectMap = actionsnodeMap.get(elm);
        if (actionRectMap != null) {
            Rectangle r = actionRectMap.get("wireout");
            if (r != null) {
                int x = r.x + (r.width / 2) - 5;
                int y = r.y - 5;
                return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * Returns the point below the element: 5 pixels left of its centre, on its bottom edge.
     * Placeholders get no such point, and neither does an element without a registered rectangle.
     */
    public Point getPInsertDown(ELEMENT elm) {
        String elementType = getStrElementType(elm);
        if (elementType.contentEquals("FAKEINPUT") || elementType.contentEquals("FAKEOUTPUT")) {
            return null;
        }

        Rectangle r = elementRectMap.get(elm);
        if (r != null) {
            int x = r.x + (r.width / 2) - 5;
            int y = r.y + r.height;
            return new Point(x, y);
        }
        return null;
    }

    /**
     * Returns the point above the element: 5 pixels left of its centre and 10 above its top, with
     * the same exclusions as getPInsertDown.
     */
    public Point getPInsertUp(ELEMENT elm) {
        String elementType = getStrElementType(elm);
        if (elementType.contentEquals("FAKEINPUT") || elementType.contentEquals("FAKEOUTPUT")) {
            return null;
        }

        Rectangle r = elementRectMap.get(elm);
        if (r != null) {
            int x = r.x + (r.width / 2) - 5;
            int y = r.y - 10;
            return new Point(x, y);
        }
        return null;
    }

    /**
     * Climbs parent links to the element that sits directly in the rung. A COIL in a SERIES in an
     * OUTPUT yields the OUTPUT, and a root element yields itself. A broken chain, with a null
     * parent, gives null.
     */
    public ELEMENT getDeepParent(ELEMENT actualSelectedElement) {
        GetLadderElements parentGetLadderElement = (GetLadderElements) actualSelectedElement.getParent();
        if (parentGetLadderElement != null) {
            if (parentGetLadderElement instanceof RUNG) {
                return actualSelectedElement;
            }
            return getDeepParent((ELEMENT) parentGetLadderElement);
        }
        return null;
    }

    /**
     * Climbs like getDeepParent but returns the element one level below the root element on the
     * path. A COIL in a SERIES in an OUTPUT yields the SERIES, and a COIL directly in the OUTPUT
     * yields the COIL. A root element yields lastElement, which callers pass as null.
     */
    public ELEMENT getDeepDownParent(ELEMENT actualSelectedElement, ELEMENT lastElement) {
        GetLadderElements parentGetLadderElement = (GetLadderElements) actualSelectedElement.getParent();
        if (parentGetLadderElement != null) {
            if (parentGetLadderElement instanceof RUNG) {
                return lastElement;
            }
            return getDeepDownParent((ELEMENT) parentGetLadderElement, actualSelectedElement);
        }
        return null;
    }

    /**
     * Counts ELEMENT ancestors: 0 for a root element, 2 for a COIL in a SERIES in an OUTPUT.
     */
    public int getDeepValue(ELEMENT elm) {
        int nDeepValue = 0;
        Object parent = elm.getParent();
        while (parent instanceof ELEMENT) {
            nDeepValue++;
            parent = ((ELEMENT) parent).getParent();
        }
        return nDeepValue;
    }

    /**
     * Checks direct children only, not deeper levels.
     */
    private boolean haveElementType(ELEMENT newElement, String findElementType) {
        List<ELEMENT> elms = newElement.getELEMENT();
        for (ELEMENT elm : elms) {
            String elementType = getStrElementType(elm);
            if (elementType.contentEquals(findElementType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the root-level elements of the given type, in rung order.
     */
    private List<ELEMENT> findElementType(String findElementType) {
        List<ELEMENT> elms = rng.getELEMENT();
        List<ELEMENT> elmFound = new ArrayList<>();
        for (ELEMENT elm : elms) {
            String elementType = getStrElementType(elm);
            if (elementType.contentEquals(findElementType)) {
                elmFound.add(elm);
            }
        }
        return elmFound;
    }

    /**
     * Returns the direct children of element that have the given type, in order.
     */
    private List<ELEMENT> findElementType(ELEMENT element, String findElementType) {
        List<ELEMENT> elms = element.getELEMENT();
        List<ELEMENT> elmFound = new ArrayList<>();

        elms.stream().forEach(elm -> {
            String elementType = getStrElementType(elm);
            if (elementType.contentEquals(findElementType)) {
                elmFound.add(elm);
            }
        });

        return elmFound;
    }

    /**
     * Counts leaves of the given type anywhere below element. A child with children is searched
     * but not counted itself. Example: SERIES[F1, PARALLEL[F2, C1]] has 2 FUNCTION leaves.
     */
    private int countElementType(ELEMENT element, String countElementType) {
        int count = 0;

        List<ELEMENT> elements = element.getELEMENT();
        for (int i = 0; i < elements.size(); i++) {
            ELEMENT subElement = elements.get(i);
            if (!subElement.getELEMENT().isEmpty()) {
                count += countElementType(subElement, countElementType);
            } else {
                if (subElement.isSetStrElementType() && subElement.getStrElementType().equals(countElementType)) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Searches the subtrees of non-empty root elements for a leaf whose ladder type is in the
     * list, stopping at the first hit. Root elements without children are not inspected.
     */
    boolean containsElement(RUNG rung, String[] ladderTypes) {
        boolean contains = false;

        List<ELEMENT> elements = rung.getELEMENT();
        for (int i = 0; i < elements.size() && !contains; i++) {
            ELEMENT subElement = elements.get(i);
            if (!subElement.getELEMENT().isEmpty()) {
                contains = containsElement(subElement, ladderTypes);
            }
        }

        return contains;
    }

    /**
     * Matches leaves on ladder type and searches non-empty children recursively; the loop stops as
     * soon as one match is found.
     */
    private boolean containsElement(ELEMENT element, String[] ladderTypes) {
        boolean contains = false;

        List<ELEMENT> elements = element.getELEMENT();
        for (int i = 0; i < elements.size() && !contains; i++) {
            ELEMENT subElement = elements.get(i);
            if (subElement.getELEMENT().isEmpty()) {
                for (String ladderType : ladderTypes) {
                    if (subElement.isSetStrLadderType() && subElement.getStrLadderType().equals(ladderType)) {
                        contains = true;
                        break;
                    }
                }
            } else {
                contains = containsElement(subElement, ladderTypes);
            }
        }

        return contains;
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A CONTACT
    //--------------------------------------------------------------------------
    public void insertContact(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // With no element given, builds one with a single ??? argument. It is a CONTACT when no
        // IecStruct is registered for the ladder type, and otherwise a FUNCTION with a fresh
        // instance variable. A pasted element keeps its instance and gets a new one only when it
        // has none and the type has a struct. Placement then follows the output rules when the
        // selection lies under an OUTPUT, and otherwise the selection's type.
        VARIABLE newVar = null;
        if (newElement == null) {
            // Create a contact element
            IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
            if (iecStruct == null) {
                // É um contato!
                newElement = createNewElement("CONTACT", null);
            } else {
                // É um FB :- (
                newElement = createNewElement("FUNCTION", null);
            }
            newElement.setStrLadderType(ladderType);
            newElement.getStrArguments().add("???");

            if (iecStruct != null) {
                newVar = getNewInstanceVariable(iecStruct.getName());
                if (newVar != null) {
                    newElement.setStrInstance(newVar.getTag());
                } else {
                    newElement.setStrInstance("???");
                }
            }
        } else {
            if (newElement.getStrInstance() == null) {

                IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
                if (iecStruct != null) {
                    newVar = getNewInstanceVariable(iecStruct.getName());
                    if (newVar != null) {
                        newElement.setStrInstance(newVar.getTag());
                    } else {
                        newElement.setStrInstance("???");
                    }
                }
            }
        }

        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        if (deepParent instanceof ELEMENT) {
            String sDeepParentType = deepParent.getStrElementType();
            // Inside an OUTPUT group the element follows the output rules
            if (sDeepParentType.contentEquals("OUTPUT")) {
                insertElementOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);

                // The output rules accept only some positions. An element still without a parent
                // was not placed, so the instance variable created above is removed from the local
                // variables and the list is reloaded.
                if (newElement.getParent() == null && newVar != null) {
                    List<VARIABLE> list = new ArrayList<>();
                    list.add(newVar);
                    localVariablesController.removeVariableAll(list);
                    localVariablesController.load();
                }
                return;
            }
        }

        // A group selection takes the element through the group rules, a FAKEINPUT placeholder
        // becomes an INPUT holding it, and a leaf takes it beside itself.
        if (elementType.contentEquals("PARALLEL") || elementType.contentEquals("SERIES")
                || elementType.contentEquals("INPUT") || elementType.contentEquals("OUTPUT")) {
            insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
        } else if (elementType.contentEquals("FAKEINPUT")) {
            insertElementOnFakeInput(newElement, actualSelectedElement);
        } else if (elementType.contentEquals("FAKEOUTPUT")) {
            // Cannot insert the element close to a FAKEOUTPUT
        } else {
            insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
        }
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A COIL
    //--------------------------------------------------------------------------
    public void insertCoil(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // Builds or completes the element as insertContact does, with COIL in place of CONTACT.
        // Placement depends on the root element above the selection. Under an OUTPUT the output
        // rules apply, a FAKEOUTPUT becomes an OUTPUT holding the coil, and from the input side
        // the coil is sent to the rung's output end instead.
        VARIABLE newVar = null;
        if (newElement == null) {
            // Create a coil element
            IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
            if (iecStruct == null) {
                // É uma bobina!
                newElement = createNewElement("COIL", null);
            } else {
                // É um FB :- (
                newElement = createNewElement("FUNCTION", null);
            }
            newElement.setStrLadderType(ladderType);
            newElement.getStrArguments().add("???");

            if (iecStruct != null) {
                newVar = getNewInstanceVariable(iecStruct.getName());
                if (newVar != null) {
                    newElement.setStrInstance(newVar.getTag());
                } else {
                    newElement.setStrInstance("???");
                }
            }
        } else {
            if (newElement.getStrInstance() == null) {

                IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
                if (iecStruct != null) {
                    newVar = getNewInstanceVariable(iecStruct.getName());
                    if (newVar != null) {
                        newElement.setStrInstance(newVar.getTag());
                    } else {
                        newElement.setStrInstance("???");
                    }
                }
            }
        }

        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        if (deepParent instanceof ELEMENT) {
            String sDeepParentType = deepParent.getStrElementType();

            switch (sDeepParentType) {
                case "OUTPUT": {
                    insertElementOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);

                    if (newElement.getParent() == null && newVar != null) {
                        List<VARIABLE> list = new ArrayList<>();
                        list.add(newVar);
                        localVariablesController.removeVariableAll(list);
                        localVariablesController.load();
                    }

                    break;
                }
                case "FAKEOUTPUT": {
                    insertElementOnFakeOutput(newElement, actualSelectedElement);
                    break;
                }
                default: {
                    // Add a coil on the end of the rung !!!
                    List<ELEMENT> elms = rng.getELEMENT();
                    // Each OUTPUT or FAKEOUTPUT root element is offered the coil; the break
                    // statements leave only the inner switch. An OUTPUT receives the coil as a new
                    // last branch. With the OUTPUT itself as anchor, insertCoilOnOutput finds no
                    // sub-branch index and treats the middle position as below.
                    for (ELEMENT elm : elms) {
                        String sType = getStrElementType(elm);
                        switch (sType) {
                            case "OUTPUT": {
                                insertElementOnOutput(newElement, elm, false, 0);

                                if (newElement.getParent() == null && newVar != null) {
                                    List<VARIABLE> list = new ArrayList<>();
                                    list.add(newVar);
                                    localVariablesController.removeVariableAll(list);
                                    localVariablesController.load();
                                }
                                break;
                            }
                            case "FAKEOUTPUT": {
                                insertElementOnFakeOutput(newElement, elm);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A FB
    //--------------------------------------------------------------------------
    private void insertFunctionBlock(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // Builds a FUNCTION element or completes a pasted one. No instance variable is created for
        // FB_USERFB and FB_CALL types while hot download is enabled on the resource, so their
        // instance is left as ???. Placement uses the output rules under an OUTPUT, and otherwise
        // the selection's type.
        VARIABLE newVar = null;
        if (newElement == null) {
            // Create a function block element
            newElement = createNewElement("FUNCTION", null);
            newElement.setStrLadderType(ladderType);

            IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
            CodeStruct codeStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(CodeStruct.class);
            LadderItemData data = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(LadderItemData.class);

            if (iecStruct != null) {

                if ((ladderType.startsWith("FB_USERFB") || ladderType.startsWith("FB_CALL"))
                        && lddcanvas.getResource().getLookup().lookup(ResourceProperties.class).isHotDownloadEnabled()) {
                    // nothing to do
                } else {
                    newVar = getNewInstanceVariable(iecStruct.getName());
                }

                if (newVar != null) {
                    newElement.setStrInstance(newVar.getTag());
                } else {
                    newElement.setStrInstance("???");
                }
            }

            // Montar parâmetros não editados
            Map<String, List<String>> argumentTypes = data.getArgumentTypes();
            Map<String, Integer[]> argumentArrayData = data.getArgumentArrayData();
            Map<String, String> argumentDefaults = data.getArgumentDefaults();

            // Each argument starts from its default under the key arg<i>, or else ???. When the
            // type has both an IecStruct and a CodeStruct, an output argument with no default
            // becomes $DUMMY. Arrays, marked by non-zero bounds in the array data, and arguments
            // that accept STRUCT are exempt. Example: an ARG_OUT BOOL argument with no array data
            // gets $DUMMY, while one with bounds 0 and 7 keeps ???.
            for (int i = 0; i < data.getArgumentSize(); i++) {
                String strArg = "???";

                String strArgDefault = argumentDefaults.get("arg" + i);
                if (strArgDefault != null) {
                    strArg = strArgDefault;
                }

                if (iecStruct != null && codeStruct != null && strArgDefault == null) {
                    // Verifica se o tipo é variável de saída...
                    CodeStruct.ARGMODE argMode = codeStruct.getArgMode(i);
                    if (argMode == CodeStruct.ARGMODE.ARG_OUT) {
                        Integer[] arrayData = argumentArrayData.get("arg" + i);
                        int nMinArray = 0;
                        int nMaxArray = 0;
                        if (arrayData != null) {
                            nMinArray = arrayData[0];
                            nMaxArray = arrayData[1];
                        }

                        boolean isArray = false;
                        if (nMinArray != 0 || nMaxArray != 0) {
                            isArray = true;
                        }

                        List<String> allowableTypes = argumentTypes.get("arg" + i);
                        boolean isStruct = false;
                        if (allowableTypes.contains("STRUCT")) {
                            isStruct = true;
                        }

                        if (!isArray && !isStruct) {
                            strArg = "$DUMMY";
                        }
                    }
                }

                newElement.getStrArguments().add(strArg);
            }
        } else {
            if (newElement.getStrInstance() == null) {
                // é um FB :- (
                IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
                if (iecStruct != null) {
                    if ((ladderType.startsWith("FB_USERFB") || ladderType.startsWith("FB_CALL"))
                            && lddcanvas.getResource().getLookup().lookup(ResourceProperties.class).isHotDownloadEnabled()) {
                        // nothing to do
                    } else {
                        newVar = getNewInstanceVariable(iecStruct.getName());
                    }

                    if (newVar != null) {
                        newElement.setStrInstance(newVar.getTag());
                    } else {
                        newElement.setStrInstance("???");
                    }
                }
            }
        }

        // The selection's type is read before the switch below. After a FAKEOUTPUT selection is
        // turned into an OUTPUT, the chain at the end still sees FAKEOUTPUT and adds nothing more.
        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        if (deepParent instanceof ELEMENT) {
            String sDeepParentType = deepParent.getStrElementType();

            switch (sDeepParentType) {
                case "OUTPUT": {
                    insertElementOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);

                    if (newElement.getParent() == null && newVar != null) {
                        List<VARIABLE> list = new ArrayList<>();
                        list.add(newVar);
                        localVariablesController.removeVariableAll(list);
                        localVariablesController.load();
                    }

                    return;
                }
                case "FAKEOUTPUT": {
                    insertElementOnFakeOutput(newElement, actualSelectedElement);
                    break;
                }
                default:
                    break;
            }
        }

        if (elementType.contentEquals("PARALLEL") || elementType.contentEquals("SERIES")
                || elementType.contentEquals("INPUT") || elementType.contentEquals("OUTPUT")) {
            insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
        } else if (elementType.contentEquals("FAKEINPUT")) {
            insertElementOnFakeInput(newElement, actualSelectedElement);
        } else if (elementType.contentEquals("FAKEOUTPUT")) {
            // Cannot insert the element close to a FAKEOUTPUT !!!
        } else {
            insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
        }
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A CONTACT
    //--------------------------------------------------------------------------
    public void insertContact(ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // Palette entry point: passing null makes insertContact build the element itself.
        insertContact(null, actualSelectedElement, selectedSide, selectedPosition, ladderType);
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A COIL
    //--------------------------------------------------------------------------
    public void insertCoil(ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // Palette entry point: passing null makes insertCoil build the element itself.
        insertCoil(null, actualSelectedElement, selectedSide, selectedPosition, ladderType);
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT INSERT A FB
    //--------------------------------------------------------------------------
    public void insertFunctionBlock(ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, String ladderType) {
        // Palette entry point: passing null makes insertFunctionBlock build the element itself.
        insertFunctionBlock(null, actualSelectedElement, selectedSide, selectedPosition, ladderType);
    }

    //--------------------------------------------------------------------------
    //  THIS IS THE METHOD THAT HANDLE CUT & PASTE OF ELEMENTS
    //--------------------------------------------------------------------------
    public void pasteElement(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        // Pastes a copied element. For CONTACT, COIL and FUNCTION elements, the element group of
        // the registered item picks the insert method, so it may differ from the stored type.
        // Without item data, as for an element with no ladder type, the stored type decides.
        // SERIES and PARALLEL go through their own insert methods, and INPUT and OUTPUT contents
        // are merged into a placeholder or pasted piece by piece. Placeholders are ignored, and
        // the rung is validated and relinked afterwards.
        String strFire = null;
        String actualElementType = actualSelectedElement.getStrElementType();
        String newElementType = getStrElementType(newElement);
        String strLadderType = getStrLadderType(newElement);

        if (newElementType.contentEquals("CONTACT")) {
            LadderItemData data = getElementItemData(newElement);
            if (data != null) {
                String elementType = data.getStrElementGroup();
                switch (elementType) {
                    case "CONTACT" ->
                        insertContact(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "FUNCTION" ->
                        insertFunctionBlock(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "COIL" ->
                        insertCoil(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                }
            } else  // sem dados do item
            {
            // insere conforme o tipo do elemento
                insertContact(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
            }
        } else if (newElementType.contentEquals("COIL")) {
            LadderItemData data = getElementItemData(newElement);
            if (data != null) {
                String elementType = data.getStrElementGroup();
                switch (elementType) {
                    case "CONTACT" ->
                        insertContact(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "FUNCTION" ->
                        insertFunctionBlock(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "COIL" ->
                        insertCoil(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                }
            } else  // sem dados do item
            {
            // insere conforme o tipo do elemento
                insertCoil(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
            }
        } else if (newElementType.contentEquals("FUNCTION")) {
            LadderItemData data = getElementItemData(newElement);
            if (data != null) {
                String elementType = data.getStrElementGroup();
                switch (elementType) {
                    case "CONTACT" ->
                        insertContact(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "FUNCTION" ->
                        insertFunctionBlock(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                    case "COIL" ->
                        insertCoil(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
                }
            } else  // sem dados do item
            {
            // insere conforme o tipo do elemento
                insertFunctionBlock(newElement, actualSelectedElement, selectedSide, selectedPosition, strLadderType);
            }
        } else if (newElementType.contentEquals("SERIES")) {
            insertSeries(newElement, actualSelectedElement, selectedSide, selectedPosition);
        } else if (newElementType.contentEquals("PARALLEL")) {
            insertParallel(newElement, actualSelectedElement, selectedSide, selectedPosition);
        } else if (newElementType.contentEquals("INPUT") && actualElementType.contentEquals("FAKEINPUT")) {
            // The children are moved with addAll and keep their old parent link until setParents
            // runs at the end.
            actualSelectedElement.setStrElementType("INPUT");
            actualSelectedElement.getELEMENT().addAll(newElement.getELEMENT());
            strFire = ELEMENT_ADDED;
        } else if (newElementType.contentEquals("INPUT")) {

            List<ELEMENT> findElementType = findElementType("FAKEINPUT");
            if (!findElementType.isEmpty()) {

                ELEMENT inputElement = findElementType.get(0);
                inputElement.setStrElementType("INPUT");
                inputElement.getELEMENT().addAll(newElement.getELEMENT());
                strFire = ELEMENT_ADDED;
            } else {
                // With no free input placeholder, the INPUT contents are wrapped in a new SERIES
                // and pasted as a series.
                ELEMENT newSeries = createNewElement("SERIES", null);
                newSeries.getELEMENT().addAll(newElement.getELEMENT());
                pasteElement(newSeries, actualSelectedElement, selectedSide, selectedPosition);
            }
        } else if (newElementType.contentEquals("OUTPUT") && actualElementType.contentEquals("FAKEOUTPUT")) {
            actualSelectedElement.setStrElementType("OUTPUT");
            actualSelectedElement.getELEMENT().addAll(newElement.getELEMENT());
            strFire = ELEMENT_ADDED;
        } else if (newElementType.contentEquals("OUTPUT")) {

            List<ELEMENT> findElementType = findElementType("FAKEOUTPUT");
            if (!findElementType.isEmpty()) {

                ELEMENT outputElement = findElementType.get(0);
                outputElement.setStrElementType("OUTPUT");
                outputElement.getELEMENT().addAll(newElement.getELEMENT());
                strFire = ELEMENT_ADDED;
            } else {
                // With no free output placeholder, each OUTPUT branch is pasted on its own at the
                // same selection.
                for (ELEMENT intElm : newElement.getELEMENT()) {
                    pasteElement(intElm, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
        } else if (newElementType.contentEquals("FAKEINPUT")) {
            return;
        } else if (newElementType.contentEquals("FAKEOUTPUT")) {
            return;
        }

        // Validation may flatten or remove what was just inserted, and setParents then links moved
        // children to their new containers.
        rng = validateRung(rng);
        setParents(rng);

        // Only the INPUT and OUTPUT merge branches set strFire; the insert methods fire their own
        // events.
        if (strFire != null) {
            fireVetoableChange(strFire, null, null);
        }
    }

    /**
     * Placeholders cannot be deleted, and an element without a container parent is ignored. With
     * selectNext, the next leaf in the same parent, or else the previous one, becomes the
     * selection before removal. After removal and optional validation the grid is rebuilt, and a
     * missing or deleted selection falls back to the first grid cell. validateElement calls this
     * with both flags false, so no nested validation starts while validateRung is iterating.
     */
    public void deleteElement(ELEMENT deleteElement, boolean validate, boolean selectNext) {
        String strFire = null;

        Object parentObject = deleteElement.getParent();
        if (parentObject instanceof GetLadderElements getLadderElements) {
            String elementType = getStrElementType(deleteElement);
            if (elementType.contentEquals("FAKEINPUT") || elementType.contentEquals("FAKEOUTPUT")) {
                // Cannot delete FAKEINPUT and FAKEOUTPUT
                return;
            }
            GetLadderElements parentGetLadderElement = getLadderElements;
            // Select the next element of the element that will be deleted...
            if (selectNext) {
                selectedElement = getNextRungSubElement(deleteElement);
                if (selectedElement == null) {
                    selectedElement = getPreviousRungSubElement(deleteElement);
                }
            }
            // An element whose parent link names a container that does not list it is not removed,
            // and no removal event fires.
            if (parentGetLadderElement.getELEMENT().contains(deleteElement)) {
                // delete element!
                parentGetLadderElement.getELEMENT().remove(deleteElement);
                strFire = ELEMENT_REMOVED;
            }

            if (validate) {
                // rng revalidation, this form a valid and solvable structure...
                rng = validateRung(rng);
            }
            // Create again the XY matrix of the rung elements.
            createXYMatrix();

            if (selectedElement == null) {
                selectedElement = getFirstRungElement();
            }
            if (selectedElement == deleteElement) {
                selectedElement = getFirstRungElement();
            }
        }

        if (strFire != null) {
            fireVetoableChange(strFire, null, null);
        }
    }

    /**
     * Turns a leaf into another ladder type; the same type is a no-op. A type with an IecStruct
     * makes it a FUNCTION with a fresh instance variable; otherwise it becomes a CONTACT and loses
     * its instance. Arguments are left as they are. The change event carries the old and new
     * ladder types and fires before the rung is validated and relinked.
     */
    public void changeContact(ELEMENT selectedElement, String ladderType) {
        if (selectedElement == null) {
            return;
        }
        String oldLadderType = selectedElement.getStrLadderType();
        if (oldLadderType.contentEquals(ladderType)) {
            return;
        }

        IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
        if (iecStruct != null) {
            VARIABLE newVar = getNewInstanceVariable(iecStruct.getName());
            if (newVar != null) {
                selectedElement.setStrInstance(newVar.getTag());

            } else {
                selectedElement.setStrInstance("???");
            }
            selectedElement.setStrElementType("FUNCTION");
        } else {
            if (selectedElement.getStrInstance() != null) {
                selectedElement.setStrInstance(null);
            }
            selectedElement.setStrElementType("CONTACT");
        }
        selectedElement.setStrLadderType(ladderType);

        fireVetoableChange(ELEMENT_CHANGED, oldLadderType, ladderType);

        rng = validateRung(rng);
        setParents(rng);
    }

    /**
     * Same as changeContact, with COIL for types that have no IecStruct.
     */
    public void changeCoil(ELEMENT selectedElement, String ladderType) {
        if (selectedElement == null) {
            return;
        }

        String oldLadderType = selectedElement.getStrLadderType();
        if (oldLadderType.contentEquals(ladderType)) {
            return;
        }

        IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);

        if (iecStruct != null) {
            VARIABLE newVar = getNewInstanceVariable(iecStruct.getName());
            if (newVar != null) {
                selectedElement.setStrInstance(newVar.getTag());
            } else {
                selectedElement.setStrInstance("???");
            }

            selectedElement.setStrElementType("FUNCTION");
        } else {
            if (selectedElement.getStrInstance() != null) {
                selectedElement.setStrInstance(null);
            }

            selectedElement.setStrElementType("COIL");
        }

        selectedElement.setStrLadderType(ladderType);

        fireVetoableChange(ELEMENT_CHANGED, oldLadderType, ladderType);

        rng = validateRung(rng);
        setParents(rng);
    }

    /**
     * Like changeContact, but the element stays a FUNCTION in both branches and its arguments are
     * fitted to the new item's argument count.
     */
    public void changeFunctionBlock(ELEMENT selectedElement, String ladderType) {
        if (selectedElement == null) {
            return;
        }

        String oldLadderType = selectedElement.getStrLadderType();
        if (oldLadderType.contentEquals(ladderType)) {
            return;
        }

        IecStruct iecStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(IecStruct.class);
        CodeStruct codeStruct = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(CodeStruct.class);
        LadderItemData data = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(LadderItemData.class);

        if (iecStruct != null) {
            VARIABLE newVar = getNewInstanceVariable(iecStruct.getName());
            if (newVar != null) {
                selectedElement.setStrInstance(newVar.getTag());

            } else {
                selectedElement.setStrInstance("???");
            }

            selectedElement.setStrElementType("FUNCTION");
        } else {
            if (selectedElement.getStrInstance() != null) {
                selectedElement.setStrInstance(null);
            }

            selectedElement.setStrElementType("FUNCTION");
        }

        // Montar parâmetros não editados
        List<String> strArguments = selectedElement.getStrArguments();
        // Arguments past the new count are dropped. A remaining slot keeps any non-empty value
        // other than $DUMMY. A missing, empty or $DUMMY slot is refilled with ??? or, for a plain
        // output argument, with $DUMMY, by the rule insertFunctionBlock uses. Example: [A, $DUMMY,
        // C] with two arguments, the second a BOOL output on a type with IecStruct and CodeStruct,
        // becomes [A, $DUMMY].
        int oldArgumentSize = strArguments.size();
        int newArgumentSize = data.getArgumentSize();
        if (oldArgumentSize > newArgumentSize) {
            strArguments.subList(newArgumentSize, oldArgumentSize).clear();
        }

        for (int i = 0; i < newArgumentSize; i++) {
            boolean needArg = false;

            try {
                // Reading past the end of a shorter list throws, which marks the slot as missing.
                String oldArg = strArguments.get(i);
                if (oldArg == null) {
                    needArg = true;
                } else {
                    if (oldArg.isEmpty() || oldArg.contentEquals("$DUMMY")) {
                        needArg = true;
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
                needArg = true;
            }

            if (needArg) {
                String strArg = "???";
                if (iecStruct != null && codeStruct != null) {
                    CodeStruct.ARGMODE argMode = codeStruct.getArgMode(i);
                    if (argMode == CodeStruct.ARGMODE.ARG_OUT) {
                        Map<String, Integer[]> argumentArrayData = data.getArgumentArrayData();
                        Integer[] arrayData = argumentArrayData.get("arg" + i);
                        int nMinArray = 0;
                        int nMaxArray = 0;
                        if (arrayData != null) {
                            nMinArray = arrayData[0];
                            nMaxArray = arrayData[1];
                        }

                        boolean isArray = false;
                        if (nMinArray != 0 || nMaxArray != 0) {
                            isArray = true;
                        }

                        Map<String, List<String>> argumentTypes = data.getArgumentTypes();
                        List<String> allowableTypes = argumentTypes.get("arg" + i);
                        boolean isStruct = false;
                        if (allowableTypes.contains("STRUCT")) {
                            isStruct = true;
                        }

                        if (!isArray && !isStruct) {
                            strArg = "$DUMMY";
                        }
                    }
                }

                // Slots past the old length are appended. At that point i equals the list size,
                // since each earlier slot was either kept or filled.
                if (i >= oldArgumentSize) {
                    strArguments.add(strArg);
                } else {
                    strArguments.set(i, strArg);
                }
            }
        }

        selectedElement.setStrLadderType(ladderType);

        fireVetoableChange(ELEMENT_CHANGED, oldLadderType, ladderType);

        rng = validateRung(rng);
        setParents(rng);
    }

    /**
     * Groups are refused under an OUTPUT or FAKEOUTPUT root element. Elsewhere, a group,
     * placeholder or leaf selection takes the PARALLEL by the same rules used for a leaf.
     */
    private void insertParallel(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        if (deepParent instanceof ELEMENT) {
            String sDeepParentType = deepParent.getStrElementType();

            switch (sDeepParentType) {
                case "OUTPUT", "FAKEOUTPUT" -> {
                    return; // Cannot insert ...
                }
            }
        }

        String elementType = getStrElementType(actualSelectedElement);
        switch (elementType) {
            case "PARALLEL", "SERIES", "INPUT" ->
                insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
            case "FAKEINPUT" ->
                insertElementOnFakeInput(newElement, actualSelectedElement);
            default ->
                insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
        }

    }

    /**
     * Same placement rules as insertParallel, applied to a SERIES.
     */
    private void insertSeries(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        if (deepParent instanceof ELEMENT) {
            String sDeepParentType = deepParent.getStrElementType();

            switch (sDeepParentType) {
                case "OUTPUT", "FAKEOUTPUT" -> {
                    return; // Cannot insert ...
                }
            }
        }

        String elementType = getStrElementType(actualSelectedElement);
        switch (elementType) {
            case "PARALLEL", "SERIES", "INPUT" ->
                insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
            case "FAKEINPUT" ->
                insertElementOnFakeInput(newElement, actualSelectedElement);
            default ->
                insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
        }
    }

// Insert Element On -----------------------------------------------------------
    // Position:
    // - 0 = selected position is middle
    // - 1 = selecet position is bottom
    // - 2 = selecet position is top
    private void insertElementOnFakeInput(ELEMENT newElement, ELEMENT actualSelectedElement) {
        // The placeholder turns into an INPUT whose only child is the new element, and that
        // element becomes the selection.
        actualSelectedElement.setStrElementType("INPUT");
        actualSelectedElement.getELEMENT().add(newElement);
        newElement.setParent(actualSelectedElement);
        selectedElement = newElement;

        fireVetoableChange(ELEMENT_ADDED, null, null);
    }

    private void insertElementOnFakeOutput(ELEMENT newElement, ELEMENT actualSelectedElement) {
        // The placeholder turns into an OUTPUT whose only child is the new element, and that
        // element becomes the selection.
        actualSelectedElement.setStrElementType("OUTPUT");
        actualSelectedElement.getELEMENT().add(newElement);
        newElement.setParent(actualSelectedElement);
        selectedElement = newElement;

        fireVetoableChange(ELEMENT_ADDED, null, null);
    }

    private void insertElementOnGroup(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        // -1 means no branch index is known, so OUTPUT insertions go to the start or the end.
        insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition, -1);
    }

    private void insertElementOnGroup(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition, int externalIndexOfSelectedElement) {
        // Position 0 (middle): SERIES and INPUT take the element as first child when selectedSide
        // is false and as last child when it is true; other groups are passed to
        // insertElementOnElement as the anchor. Positions 1 (below) and 2 (above) add a branch
        // according to the cases below. Nothing happens unless the group has a container parent.
        Object parentObject = actualSelectedElement.getParent();
        String elementType = getStrElementType(actualSelectedElement);

        if (parentObject instanceof GetLadderElements parentGetLadderElement) {

            if (selectedPosition == 0) {

                if (elementType.contentEquals("SERIES") || elementType.contentEquals("INPUT")) {
                    if (!selectedSide) {
                        actualSelectedElement.getELEMENT().add(0, newElement);
                    } else {
                        actualSelectedElement.getELEMENT().add(newElement);
                    }
                    newElement.setParent(actualSelectedElement);
                    selectedElement = newElement;

                    fireVetoableChange(ELEMENT_ADDED, null, null);
                } else {
                    // position is a contact or a function, insert element on it.
                    insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            } else {

                // selectedOrder true means below, which puts the new branch after the reference.
                boolean selectedOrder = selectedPosition == 1;

                switch (elementType) {
                    case "SERIES" -> {
                        // A SERIES inside a PARALLEL or OUTPUT gets the element as a sibling
                        // branch right after or right before it. Inside any other container
                        // element, both are wrapped in a new PARALLEL. A SERIES directly in the
                        // rung gets nothing.
                        if (parentGetLadderElement instanceof ELEMENT parentElementElement) {
                            String sParentType = parentElementElement.getStrElementType();

                            if (!sParentType.contentEquals("PARALLEL") && !sParentType.contentEquals("OUTPUT")) {
                                // Create a parent parallel and insert the element on it.
                                insertElementOnNewParent("PARALLEL", newElement, actualSelectedElement, parentGetLadderElement, selectedSide);
                            } else {
                                int indexOfSelectedElement = parentElementElement.getELEMENT().indexOf(actualSelectedElement);
                                if (indexOfSelectedElement >= 0) {
                                    if (selectedOrder) {
                                        parentElementElement.getELEMENT().add(indexOfSelectedElement + 1, newElement);
                                    } else {
                                        parentElementElement.getELEMENT().add(indexOfSelectedElement, newElement);
                                    }
                                    newElement.setParent(parentElementElement);
                                    selectedElement = newElement;

                                    fireVetoableChange(ELEMENT_ADDED, null, null);
                                }
                            }
                        }
                    }
                    case "INPUT" -> {

                        // An INPUT holding one PARALLEL gets the element as that parallel's last
                        // or first branch, and one holding a single other child defers to that
                        // child. With several children, they move into a new SERIES, which goes
                        // with the element into a new PARALLEL that becomes the INPUT's only
                        // child. Example: INPUT[C1, C2] with below gives INPUT[PARALLEL[SERIES[C1,
                        // C2], N]].
                        int size = actualSelectedElement.getELEMENT().size();
                        if (size == 1) {
                            ELEMENT elm = actualSelectedElement.getELEMENT().get(0);
                            String inputElementType = elm.getStrElementType();
                            if (inputElementType.contentEquals("PARALLEL")) {

                                if (selectedOrder) {
                                    elm.getELEMENT().add(newElement);
                                } else {
                                    elm.getELEMENT().add(0, newElement);
                                }
                                newElement.setParent(elm);
                                selectedElement = newElement;

                                fireVetoableChange(ELEMENT_ADDED, null, null);
                            } else {
                                insertElementOnElement(newElement, elm, selectedSide, selectedPosition);
                            }

                        } else {

                            ELEMENT newParallel = createNewElement("PARALLEL", null);
                            ELEMENT newSeries = createNewElement("SERIES", null);

                            List<ELEMENT> elms = actualSelectedElement.getELEMENT();

                            // elms is the INPUT's live child list, so the copy into the series
                            // must come before removeAll empties it.
                            newSeries.getELEMENT().addAll(elms);
                            actualSelectedElement.getELEMENT().removeAll(elms);
                            actualSelectedElement.getELEMENT().add(newParallel);

                            if (selectedOrder) {
                                newParallel.getELEMENT().add(newSeries);
                                newParallel.getELEMENT().add(newElement);
                            } else {
                                newParallel.getELEMENT().add(newElement);
                                newParallel.getELEMENT().add(newSeries);
                            }

                            selectedElement = newElement;
                            // The new PARALLEL and SERIES were created without parents; relinking
                            // the whole INPUT subtree sets them and the moved children.
                            setElementParents(actualSelectedElement);

                            fireVetoableChange(ELEMENT_ADDED, null, null);
                        }
                    }
                    // externalIndexOfSelectedElement is the branch index worked out by the caller.
                    // The element goes after that branch for below and before it for above, or at
                    // the end or start when no index is given.
                    case "OUTPUT" -> {
                        // add the new Elemente as previous element...  
                        if (externalIndexOfSelectedElement >= 0) {
                            if (selectedOrder) {
                                actualSelectedElement.getELEMENT().add(externalIndexOfSelectedElement + 1, newElement);
                            } else {
                                actualSelectedElement.getELEMENT().add(externalIndexOfSelectedElement, newElement);
                            }
                        } else {
                            if (selectedOrder) {
                                actualSelectedElement.getELEMENT().add(newElement);
                            } else {
                                actualSelectedElement.getELEMENT().add(0, newElement);
                            }
                        }

                        newElement.setParent(actualSelectedElement);
                        selectedElement = newElement;

                        fireVetoableChange(ELEMENT_ADDED, null, null);
                    }
                    // A PARALLEL or other group gets a new last or first branch.
                    default -> {
                        if (selectedOrder) {
                            actualSelectedElement.getELEMENT().add(newElement);
                        } else {
                            actualSelectedElement.getELEMENT().add(0, newElement);
                        }

                        newElement.setParent(actualSelectedElement);
                        selectedElement = newElement;

                        fireVetoableChange(ELEMENT_ADDED, null, null);
                    }
                }
            }
        }
    }

// Insert Element On -----------------------------------------------------------
    // Position:
    // - 0 = selected position is middle
    // - 1 = selecet position is bottom
    // - 2 = selecet position is top
    private void insertElementOnElement(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        // Places the element next to a leaf anchor according to the anchor's container. Middle:
        // inside SERIES or INPUT it goes left (selectedSide false) or right of the anchor; inside
        // PARALLEL or OUTPUT, anchor and element are wrapped in a new SERIES. Positions 1 and 2:
        // inside PARALLEL or OUTPUT it becomes a branch below or above; inside SERIES or INPUT
        // both are wrapped in a new PARALLEL. Other containers get nothing. Example: INPUT[C1,
        // C2], anchor C2, below gives INPUT[C1, PARALLEL[C2, N]].
        Object parentObject = actualSelectedElement.getParent();
        if (parentObject instanceof GetLadderElements parentGetLadderElement) {
            int indexOfSelectedElement = parentGetLadderElement.getELEMENT().indexOf(actualSelectedElement);
            if (indexOfSelectedElement >= 0) {
                if (selectedPosition == 0) {
                    if (!(parentGetLadderElement instanceof RUNG)) {

                        String parentType = getStrElementType((ELEMENT) parentGetLadderElement);
                        switch (parentType) {
                            case "PARALLEL", "OUTPUT" ->
                                // Create a parent series and insert the element on it.
                                insertElementOnNewParent("SERIES", newElement, actualSelectedElement, parentGetLadderElement, selectedSide);
                            case "SERIES", "INPUT" -> {

                                if (!selectedSide) {
                                    parentGetLadderElement.getELEMENT().add(indexOfSelectedElement, newElement);
                                } else {
                                    parentGetLadderElement.getELEMENT().add(indexOfSelectedElement + 1, newElement);
                                }
                                newElement.setParent(parentGetLadderElement);
                                selectedElement = newElement;

                                fireVetoableChange(ELEMENT_ADDED, null, null);
                            }
                            default -> {
                            }
                        }

                    }
                } else {

                    boolean selectedOrder = selectedPosition == 1;

                    if (!(parentGetLadderElement instanceof RUNG)) {

                        String type = getStrElementType((ELEMENT) parentGetLadderElement);
                        switch (type) {
                            case "PARALLEL", "OUTPUT" -> {

                                if (selectedOrder) {
                                    parentGetLadderElement.getELEMENT().add(indexOfSelectedElement + 1, newElement);
                                } else {
                                    parentGetLadderElement.getELEMENT().add(indexOfSelectedElement, newElement);
                                }
                                newElement.setParent(parentGetLadderElement);
                                selectedElement = newElement;

                                fireVetoableChange(ELEMENT_ADDED, null, null);
                            }
                            case "SERIES", "INPUT" ->
                                insertElementOnNewParent("PARALLEL", newElement, actualSelectedElement, parentGetLadderElement, selectedOrder);
                            default -> {
                            }
                        }
                    }
                }
            }
        }
    }

    private void insertElementOnNewParent(String sNewParentType,
            ELEMENT newElement,
            ELEMENT actualSelectedElement,
            GetLadderElements parentGetLadderElement,
            boolean selectedOrder) {

        // Replaces the anchor in its container with a new group of the given type that holds the
        // anchor and the element, with the element first when selectedOrder is false. Parents of
        // all three nodes are set, and the element becomes the selection. Nothing happens if the
        // anchor is not in the container.
        int indexOfSelectedElement = parentGetLadderElement.getELEMENT().indexOf(actualSelectedElement);
        if (indexOfSelectedElement >= 0) {
            //Create a new parent element... and put the selected element on it...
            ELEMENT newParent = createNewElement(sNewParentType, null);
            if (!selectedOrder) {
                newParent.getELEMENT().add(newElement);
                newParent.getELEMENT().add(actualSelectedElement);
            } else {
                newParent.getELEMENT().add(actualSelectedElement);
                newParent.getELEMENT().add(newElement);
            }
            actualSelectedElement.setParent(newParent);
            newElement.setParent(newParent);
            selectedElement = newElement;

            parentGetLadderElement.getELEMENT().set(indexOfSelectedElement, newParent);
            newParent.setParent(parentGetLadderElement);

            fireVetoableChange(ELEMENT_ADDED, null, null);
        }
    }

    /**
     * Dispatches on the new element's type to the matching output rules; any other type leaves the
     * element unplaced.
     */
    private void insertElementOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        Object parentObject = actualSelectedElement.getParent();

        String newElementType = getStrElementType(newElement);

        if (parentObject instanceof GetLadderElements) {
            switch (newElementType) {
                case "COIL" ->
                    insertCoilOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);
                case "FUNCTION" ->
                    insertFunctionBlockOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);
                case "CONTACT" ->
                    insertContactOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);
                case "PARALLEL" ->
                    insertParallelOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);
                case "SERIES" ->
                    insertSeriesOnOutput(newElement, actualSelectedElement, selectedSide, selectedPosition);
            }
        }

    }

    /**
     * Coil rules on the output side. For a FUNCTION directly in the OUTPUT, middle right puts the
     * coil after it in a new SERIES, middle left does nothing, and above or below add an OUTPUT
     * branch next to the function. For any other anchor, the coil becomes an OUTPUT branch next to
     * the branch holding the anchor, with middle treated as below. Example: OUTPUT[COIL1,
     * SERIES[F1, COIL2]] with anchor F1 and middle gives OUTPUT[COIL1, SERIES[F1, COIL2], N].
     */
    private void insertCoilOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        switch (elementType) {
            case "FUNCTION" -> {
                if (actualSelectedElement.getParent() == deepParent) {
                    if (selectedPosition == 0 && selectedSide) {
                        // Insere uma bobina depois do bloco função
                        insertElementOnElement(newElement, actualSelectedElement, true, 0);
                    } else if (selectedPosition != 0) {
                        int indexOfSelectedElement = -1;
                        // Here the path's branch directly under the OUTPUT is the function itself,
                        // so its index places the new branch.
                        ELEMENT deepDownParent = getDeepDownParent(actualSelectedElement, null);
                        if (deepDownParent != null) {
                            indexOfSelectedElement = deepParent.getELEMENT().indexOf(deepDownParent);
                        }

                        if (indexOfSelectedElement >= 0) {
                            insertElementOnGroup(newElement, deepParent, false, selectedPosition, indexOfSelectedElement);
                        } else {
                            insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                        }
                    }
                } else {
                    int indexOfSelectedElement = -1;
                    ELEMENT deepDownParent = getDeepDownParent(actualSelectedElement, null);
                    if (deepDownParent != null) {
                        indexOfSelectedElement = deepParent.getELEMENT().indexOf(deepDownParent);
                    }

                    if (indexOfSelectedElement >= 0) {
                        if (selectedPosition == 0) {
                            insertElementOnGroup(newElement, deepParent, false, 1, indexOfSelectedElement);
                        } else {
                            insertElementOnGroup(newElement, deepParent, false, selectedPosition, indexOfSelectedElement);
                        }
                    } else {
                        if (selectedPosition == 0) {
                            insertElementOnGroup(newElement, deepParent, false, 1);
                        } else {
                            insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                        }
                    }
                }

            }
            default -> {
                int indexOfSelectedElement = -1;
                ELEMENT deepDownParent = getDeepDownParent(actualSelectedElement, null);
                if (deepDownParent != null) {
                    indexOfSelectedElement = deepParent.getELEMENT().indexOf(deepDownParent);
                }

                if (indexOfSelectedElement >= 0) {
                    if (selectedPosition == 0) {
                        insertElementOnGroup(newElement, deepParent, false, 1, indexOfSelectedElement);
                    } else {
                        insertElementOnGroup(newElement, deepParent, false, selectedPosition, indexOfSelectedElement);
                    }
                } else {
                    if (selectedPosition == 0) {
                        insertElementOnGroup(newElement, deepParent, false, 1);
                    } else {
                        insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                    }
                }
            }
        }
    }

    /**
     * Function block rules on the output side. A COIL directly in the OUTPUT takes the function
     * before it in a new SERIES for middle left, nothing for middle right, and a new last or first
     * OUTPUT branch for below or above. Any other anchor, including a deeper COIL, gives a new
     * last OUTPUT branch for middle and below, or a first branch for above.
     */
    private void insertFunctionBlockOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        switch (elementType) {
            case "COIL" -> {
                if (actualSelectedElement.getParent() == deepParent) {
                    if (selectedPosition == 0 && !selectedSide) {
                        // Insere um bloco função antes da bobina...
                        insertElementOnElement(newElement, actualSelectedElement, false, 0); // selectedSide = false !!!
                    } else if (selectedPosition != 0) {
                        insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                    }
                } else {
                    if (selectedPosition == 0) {
                        insertElementOnGroup(newElement, deepParent, false, 1);
                    } else {
                        insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                    }
                }

            }
            default -> {
                if (selectedPosition == 0) {
                    insertElementOnGroup(newElement, deepParent, false, 1);
                } else {
                    insertElementOnGroup(newElement, deepParent, false, selectedPosition);
                }
            }

        }
    }

    /**
     * Contact rules on the output side; validateElement deletes any CONTACT placed directly in an
     * OUTPUT, so contacts last only when nested below a group there. A COIL takes a contact on its
     * left in the middle, and a nested FUNCTION takes one on its right in the middle. A CONTACT
     * anchor uses the leaf rules, while a nested SERIES and any PARALLEL use the group rules. An
     * OUTPUT anchor is forwarded only for middle left, and other combinations add nothing.
     */
    private void insertContactOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        switch (elementType) {
            case "COIL" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    // Insere um contato antes da bobina
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "FUNCTION" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    if (selectedPosition == 0 && selectedSide) {
                        // Insere um contato depois de um bloco função...
                        insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
                    }
                }
            }
            case "CONTACT" ->
                insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
            case "OUTPUT" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "SERIES" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "PARALLEL" ->
                insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
            default -> {
            }
        }
    }

    /**
     * Refuses a PARALLEL with a FUNCTION among its direct children; otherwise the anchors are
     * handled as in insertContactOnOutput.
     */
    private void insertParallelOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        if (haveElementType(newElement, "FUNCTION")) {
            return;
        }

        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        switch (elementType) {
            case "COIL" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    // Insere antes da bobina
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "FUNCTION" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    if (selectedPosition == 0 && selectedSide) {
                        // Insere depois de um bloco função...
                        insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
                    }
                }
            }
            case "CONTACT" ->
                insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
            case "OUTPUT" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "SERIES" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "PARALLEL" ->
                insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
            default -> {
            }
        }
    }

    /**
     * Refuses a SERIES with a FUNCTION among its direct children; otherwise the anchors are
     * handled as in insertContactOnOutput.
     */
    private void insertSeriesOnOutput(ELEMENT newElement, ELEMENT actualSelectedElement, boolean selectedSide, int selectedPosition) {
        if (haveElementType(newElement, "FUNCTION")) {
            return;
        }

        String elementType = getStrElementType(actualSelectedElement);
        ELEMENT deepParent = getDeepParent(actualSelectedElement);

        switch (elementType) {
            case "COIL" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    // Insere antes da bobina
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "FUNCTION" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    if (selectedPosition == 0 && selectedSide) {
                        // Insere depois de um bloco função...
                        insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
                    }
                }
            }
            case "CONTACT" ->
                insertElementOnElement(newElement, actualSelectedElement, selectedSide, selectedPosition);
            case "OUTPUT" -> {
                if (selectedPosition == 0 && !selectedSide) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "SERIES" -> {
                if (actualSelectedElement.getParent() != deepParent) {
                    insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
                }
            }
            case "PARALLEL" ->
                insertElementOnGroup(newElement, actualSelectedElement, selectedSide, selectedPosition);
            default -> {
            }
        }
    }

    /**
     * Creates a local instance variable named <type>_INST_<n>, using the lowest n whose name is
     * not yet a tag in the local, global, initial-value or extra lists; parameter variables are
     * not checked. Example: with TON_INST_0 and TON_INST_1 taken, the type TON gets TON_INST_2.
     * The variable is added quietly to the local variables and returned, and callers store its tag
     * as the element's instance.
     */
    private VARIABLE getNewInstanceVariable(String ladderType) {
        List<String> variables = Stream.of(
                localVariablesController.getVARIABLE().stream(),
                globalVariablesController.getVARIABLE().stream(),
                globalVariablesController.getInitialvalueVARIABLE().stream(),
                stVariableList.getVARIABLE().stream()
        )
                .flatMap(v -> v)
                .map(v -> v.getTag())
                .distinct()
                .toList();

        String format = "%1$s_INST_%2$d";
        String strName;
        // Names are compared exactly and case sensitive.
        int n = 0;
        // first free instance name
        while (variables.contains(String.format(format, ladderType, n))) {
            n++;
        }
        strName = String.format(format, ladderType, n);

        VARIABLE var = new VARIABLE();
        var.setTag(strName);
        var.setDatatype(ladderType);
        var.setVarInstance(true);
        var.setGroup(EnumGroup.LOCAL.name());
        var.setSize("0");

        List<VARIABLE> list = new ArrayList<>();
        list.add(var);
        localVariablesController.quietlyAddVariableAll(list);

        return var;
    }

    /**
     * Empties each per-element action map before clearing the outer maps. These inner maps are the
     * objects putMaps took from the element images, so the images' own maps are emptied too.
     */
    public void clearMaps() {
        int mapsize = actionsnodeMap.size();
        Iterator keyValuePairs = actionsnodeMap.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs.next();
            Map<String, Rectangle> nodemap = (Map<String, Rectangle>) entry.getValue();
            nodemap.clear();
        }
        actionsnodeMap.clear();
        elementRectMap.clear();
    }

    /**
     * Merges one element image's rectangles into the controller maps, moving each rectangle by (x,
     * y) from image to rung coordinates. The rectangles are moved in place, so the image's own
     * maps then also hold rung coordinates. Example: a wirein rectangle at (0, 20) drawn at offset
     * (112, 34) ends at (112, 54).
     */
    void putMaps(LadderElementImage lddElmImg, ELEMENT elm, int x, int y) {
        Map<String, Rectangle> lddAtionsRectMap = lddElmImg.getActionsRectMap();
        Map<ELEMENT, Map<String, Rectangle>> lddActionsNodeMap = lddElmImg.getActionsNodeMap();
        Map<ELEMENT, Rectangle> lddElementRectMap = lddElmImg.getElementRectMap();
        if (lddAtionsRectMap != null) {
            actionsnodeMap.put(elm, lddAtionsRectMap);
            int mapsize = lddAtionsRectMap.size();
            Iterator keyValuePairs1 = lddAtionsRectMap.entrySet().iterator();
            for (int i = 0; i < mapsize; i++) {
                Map.Entry entry = (Map.Entry) keyValuePairs1.next();
                Rectangle rect = (Rectangle) entry.getValue();
                rect.setLocation(rect.x + x, rect.y + y);
            }
        }
        if (lddActionsNodeMap != null) {
            // Nested elements drawn inside this image bring their own action maps; putAll
            // overwrites any earlier entry for the same element.
            actionsnodeMap.putAll(lddActionsNodeMap);
            int mapsize = lddActionsNodeMap.size();
            Iterator keyValuePairs1 = lddActionsNodeMap.entrySet().iterator();
            for (int i = 0; i < mapsize; i++) {
                Map.Entry entry = (Map.Entry) keyValuePairs1.next();
                lddAtionsRectMap = (Map<String, Rectangle>) entry.getValue();
                int intmapsize = lddAtionsRectMap.size();
                Iterator intkeyValuePairs1 = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < intmapsize; j++) {
                    Map.Entry intentry = (Map.Entry) intkeyValuePairs1.next();
                    Rectangle rect = (Rectangle) intentry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
            }
        }
        if (lddElementRectMap != null) {
            elementRectMap.putAll(lddElementRectMap);
            int mapsize = lddElementRectMap.size();
            Iterator keyValuePairs1 = lddElementRectMap.entrySet().iterator();
            for (int i = 0; i < mapsize; i++) {
                Map.Entry entry = (Map.Entry) keyValuePairs1.next();
                Rectangle rect = (Rectangle) entry.getValue();
                rect.setLocation(rect.x + x, rect.y + y);
            }
        }
    }

    /**
     * For a valid xml structure in LAD language for a rung...
     *
     * @param checkRung
     * @return checked rung.
     */
    public RUNG validateRung(RUNG checkRung) {
        // Brings a rung into the accepted shape in place and returns it. An empty rung gets both
        // placeholders, and a lone end element gets the opposite placeholder. Empty INPUT and
        // OUTPUT groups fall back to placeholders, a missing input end is added first and a
        // missing output end last. Each root element is then checked by validateElement. One event
        // fires at the end, carrying the last kind of change noted here.
        String strFire = null;
        // Force the presence of the elements FAKEINPUT and FAKEOUTPUT
        int size = checkRung.getELEMENT().size();
        if (size == 0) {
            // Add FAKEINPUT
            checkRung.getELEMENT().add(createNewElement("FAKEINPUT", checkRung));
            // Add FAKEOUTPUT
            checkRung.getELEMENT().add(createNewElement("FAKEOUTPUT", checkRung));

            strFire = ELEMENT_ADDED;
        } else if (size == 1) {
            ELEMENT elm = checkRung.getELEMENT().get(0);
            String strElementType = elm.getStrElementType();
            switch (strElementType) {
                case "FAKEINPUT", "INPUT" -> {
                    // Add FAKEOUTPUT
                    checkRung.getELEMENT().add(createNewElement("FAKEOUTPUT", checkRung));
                    strFire = ELEMENT_ADDED;
                }
                case "FAKEOUTPUT", "OUTPUT" -> {
                    // Add FAKEINPUT
                    checkRung.getELEMENT().add(0, createNewElement("FAKEINPUT", checkRung));
                    strFire = ELEMENT_ADDED;
                }
                default -> {
                }
            }
        }

        // Check the input and output elements on the root of the rung.
        List<ELEMENT> rungElementList = checkRung.getELEMENT();

        boolean hasInput = false;
        boolean hasOutput = false;

        for (ELEMENT elm : rungElementList) {

            String elmType = elm.getStrElementType();
            switch (elmType) {
                case "INPUT" -> {
                    hasInput = true;

                    // Check for empty input...
                    if (elm.getELEMENT().isEmpty()) {
                        elm.setStrElementType("FAKEINPUT");
                        strFire = ELEMENT_CHANGED;
                    }
                }
                case "OUTPUT" -> {
                    hasOutput = true;

                    // Check for empty output...
                    if (elm.getELEMENT().isEmpty()) {
                        elm.setStrElementType("FAKEOUTPUT");
                        strFire = ELEMENT_CHANGED;
                    }
                }
                case "FAKEINPUT" -> {
                    hasInput = true;
                }
                case "FAKEOUTPUT" -> {
                    hasOutput = true;
                }
                default -> {
                }
            }
        }
        if (!hasInput) {
            checkRung.getELEMENT().add(0, createNewElement("FAKEINPUT", checkRung));
            strFire = ELEMENT_ADDED;
        }

        if (!hasOutput) {
            checkRung.getELEMENT().add(createNewElement("FAKEOUTPUT", checkRung));
            strFire = ELEMENT_ADDED;
        }

        // validateElement can remove or move the element just checked, which shifts the list. When
        // that element has left the list, the scan restarts at index 0, because the loop increment
        // turns -1 into 0.
        for (int i = 0; i < rungElementList.size(); i++) {
            ELEMENT elm = rungElementList.get(i);
            validateElement(elm);
            if (rungElementList.indexOf(elm) == -1) {
                i = -1;
                rungElementList = checkRung.getELEMENT();
            }
        }

        if (strFire != null) {
            fireVetoableChange(strFire, null, null);
        }

        return checkRung;
    }

    /**
     * Validate the element, verify if the element of the top of the rung can
     * contain contacts and functions, not contain output group, move elements
     * to up... and other things...
     *
     * @param elm
     */
    private void validateElement(ELEMENT elm) {
        // Checks one element against its container, then its children. In the rung root only the
        // four end types may stay, and anything else is deleted. Below the root, nested groups of
        // the same kind are flattened, and one-child or empty SERIES and PARALLEL groups are
        // unwrapped or removed. SERIES groups directly in an OUTPUT are reduced as described
        // below, and a CONTACT directly in an OUTPUT is deleted.
        String strFire = null;

        // A null parent matches neither branch, so only the children are checked.
        GetLadderElements parentGetLadderElement = (GetLadderElements) elm.getParent();

        String type = elm.getStrElementType();

        if (parentGetLadderElement instanceof RUNG) {
            if (!type.contentEquals("FAKEINPUT") && !type.contentEquals("INPUT") && !type.contentEquals("FAKEOUTPUT") && !type.contentEquals("OUTPUT")) {

                // A problem occurs, delete element
                deleteElement(elm, false, false);
                fireVetoableChange(ELEMENT_REMOVED, null, null);
                return;
            }
        } else if (parentGetLadderElement instanceof ELEMENT) {
            ELEMENT parentElementElement = (ELEMENT) parentGetLadderElement;
            String sParentType = parentElementElement.getStrElementType();

            // Flattening splices the inner group's children into the outer list at the group's
            // position. SERIES inside INPUT counts too, since INPUT lines up its children like a
            // series.
            if (type.contentEquals("SERIES") && sParentType.contentEquals("SERIES")) {

                moveElementsToNewParent(elm, parentGetLadderElement);
                strFire = ELEMENT_CHANGED;
            } else if (type.contentEquals("PARALLEL") && sParentType.contentEquals("PARALLEL")) {
                // Move elements to new parent
                moveElementsToNewParent(elm, parentGetLadderElement);
                strFire = ELEMENT_CHANGED;
            } else if (type.contentEquals("INPUT") && sParentType.contentEquals("INPUT")) {
                // Move elements to new parent
                moveElementsToNewParent(elm, parentGetLadderElement);
                strFire = ELEMENT_CHANGED;
            } else if (type.contentEquals("SERIES") && sParentType.contentEquals("INPUT")) {
                // Transformação de INPUT > AND > CTU para INPUT > CTU
                moveElementsToNewParent(elm, parentGetLadderElement);
                strFire = ELEMENT_CHANGED;
            } else if (type.contentEquals("SERIES") && sParentType.contentEquals("OUTPUT")) {
                // Quando há um AND com um elemento ou nenhum dentro dele.
                if (elm.getELEMENT().size() == 1) {
                    // A SERIES directly in an OUTPUT with one child is unwrapped when that child
                    // is a COIL or FUNCTION, and is removed whole otherwise; an empty one is
                    // removed.
                    ELEMENT intelm = elm.getELEMENT().get(0);
                    String inttype = intelm.getStrElementType();
                    if (inttype.contentEquals("COIL") || inttype.contentEquals("FUNCTION")) {
                        // Move elements to new parent
                        moveElementsToNewParent(elm, parentGetLadderElement);
                        strFire = ELEMENT_CHANGED;
                    } else {
                        parentGetLadderElement.getELEMENT().remove(elm);
                        strFire = ELEMENT_REMOVED;
                    }
                } else if (elm.getELEMENT().isEmpty()) {
                    parentGetLadderElement.getELEMENT().remove(elm);
                    strFire = ELEMENT_REMOVED;
                } else {

                    // With several children and more than one FUNCTION leaf, the children become
                    // separate OUTPUT branches only when the leaf count equals the child count;
                    // otherwise the SERIES is removed. Exactly one FUNCTION among the direct
                    // children replaces the SERIES, unless it is already first. With no FUNCTION
                    // the SERIES stays. Examples: SERIES[F1, F2] becomes two branches, SERIES[F1,
                    // C1, F2] is removed, SERIES[C1, F1] becomes F1, and SERIES[F1, C1] stays.
                    int countElementType = countElementType(elm, "FUNCTION");
                    if (countElementType > 1) {
                        if (countElementType == elm.getELEMENT().size()) {
                            // Series up (serie one level)
                            moveElementsToNewParent(elm, parentGetLadderElement);
                            strFire = ELEMENT_CHANGED;
                        } else {
                            parentGetLadderElement.getELEMENT().remove(elm);
                            strFire = ELEMENT_REMOVED;
                        }
                    } else if (countElementType == 1) {
                        // Tem  que achar o único elemento function e colocar
                        // na posição do antigo elemento and...
                        ELEMENT findElementType = findElementType(elm, "FUNCTION").get(0);
                        if (findElementType != elm.getELEMENT().get(0)) {
                            // troca os elementos, coloca a function no dentro do elemento output
                            // no lugar do elemento AND (elm)
                            int indexOfElm = parentGetLadderElement.getELEMENT().indexOf(elm);
                            parentGetLadderElement.getELEMENT().set(indexOfElm, findElementType);
                            findElementType.setParent(parentGetLadderElement);
                            strFire = ELEMENT_CHANGED;
                        } else {
                            // toda estrutura esta correta.
                        }
                    }

                }
            } else if (type.contentEquals("SERIES")) {

                // Outside those cases, a SERIES or PARALLEL with one child is replaced by that
                // child, and an empty one is removed.
                if (elm.getELEMENT().size() == 1) {
                    // Move elements to new parent
                    moveElementsToNewParent(elm, parentGetLadderElement);
                    strFire = ELEMENT_CHANGED;
                } else if (elm.getELEMENT().isEmpty()) {
                    parentGetLadderElement.getELEMENT().remove(elm);
                    strFire = ELEMENT_REMOVED;
                }
            } else if (type.contentEquals("PARALLEL")) {
                if (elm.getELEMENT().size() == 1) {
                    // Move elements to new parent
                    moveElementsToNewParent(elm, parentGetLadderElement);
                    strFire = ELEMENT_CHANGED;
                } else if (elm.getELEMENT().isEmpty()) {
                    parentGetLadderElement.getELEMENT().remove(elm);
                    strFire = ELEMENT_REMOVED;
                }
            } else if (type.contentEquals("CONTACT") && sParentType.contentEquals("OUTPUT")) {

                // Deletes without revalidation or a new selection, since validation is already
                // running.
                deleteElement(elm, false, false);
                fireVetoableChange(ELEMENT_REMOVED, null, null);
                return;
            }
        }

        // Children are checked afterwards with the same restart rule as in validateRung, because a
        // check can splice out or drop the child at hand.
        List<ELEMENT> elmElementList = elm.getELEMENT();
        for (int i = 0; i < elmElementList.size(); i++) {
            ELEMENT intelm = elmElementList.get(i);
            validateElement(intelm);
            if (elmElementList.indexOf(intelm) == -1) {
                i = -1;
                elmElementList = elm.getELEMENT();
            }
        }

        if (strFire != null) {
            fireVetoableChange(strFire, null, null);
        }
    }

    /**
     * Move the sub elements of the old parents, and them remove the old parent
     * ...
     *
     * @param oldParent
     * @param newParent
     */
    private void moveElementsToNewParent(GetLadderElements oldParent, GetLadderElements newParent) {
        // Splices oldParent's children into newParent at oldParent's position, keeping their order
        // and relinking them, then empties oldParent and removes it. Example: SERIES[C1,
        // SERIES[C2, C3], C4] becomes SERIES[C1, C2, C3, C4]. Nothing happens when oldParent is
        // not in newParent's list.
        String strFire = null;

        int indexOf = newParent.getELEMENT().indexOf(oldParent);
        if (indexOf >= 0) {
            List<ELEMENT> oldParentElementList = oldParent.getELEMENT();
            for (ELEMENT elm : oldParentElementList) {
                if (indexOf >= 0) {
                    newParent.getELEMENT().add(indexOf, elm);
                    strFire = ELEMENT_ADDED;
                    // Each insertion pushes oldParent one place right, and the increment keeps the
                    // index on the slot just before it, so the children stay in order.
                    indexOf++;
                } else {
                    newParent.getELEMENT().add(elm);
                    strFire = ELEMENT_ADDED;
                }
                elm.setParent(newParent);
            }

            // Delete old parent internal structure.
            oldParent.getELEMENT().clear();

            // Delete old parent.
            if (indexOf >= 0) {
                newParent.getELEMENT().remove(oldParent);
                strFire = ELEMENT_REMOVED;
            }
        }

        if (strFire != null) {
            fireVetoableChange(strFire, null, null);
        }
    }

//----------------------------------------------------------------------
//
//
//
// MONITORING METHODS
//
//
//    
//----------------------------------------------------------------------    
    public void createMonitoringVariableMap() {
        // Allocates the maps and queues when they are missing, then clears them in any case, so
        // each call starts from empty. A commented rung leaves them empty; otherwise the element
        // tree is scanned.
        if (monitoringVarMap == null || monitoringElementMap == null) {
            removeMonitoringMaps();
            monitoringVarMap = new HashMap<>();
            monitoringElementMap = new HashMap<>();
            monitoringVariableValueMap = new HashMap<>();
            monitoringChangedVariableValueMap = new HashMap<>();
            monitoringElementSizeMap = new HashMap<>();
            monitoringVariableIecStructMap = new HashMap<>();
            monitoringVariableWriteQueue = new MonitoringVariableWriteQueue();
            monitoringCameProfileQueue = new MonitoringCameProfileQueue();
        }
        clearMonitoringMaps();

        if (!rng.isBooleanCommented()) {
            List<ELEMENT> elms = rng.getELEMENT();
            createMonitoringVariableMap(elms);
        }
    }

    /**
     * *************************************************************************
     * Create a map with key the name of the variables used by the elements and
     * value the variable, and a map of each element to its variable names.
     * *************************************************************************
     */
    private void createMonitoringVariableMap(List<ELEMENT> elms) {
        // Groups and placeholders only lead into their children. For a leaf, arguments beyond the
        // item's argument count are dropped, and literals and placeholders are skipped. Each
        // remaining argument is looked up by normalized name, ignoring case, among local,
        // parameter, initial-value, global and extra variables, in that order. Matches are stored
        // from string to variable and added once to the element's list, and unmatched arguments
        // that are not quoted are logged as errors. The instance is mapped in the same way, then
        // the children are scanned.
        for (ELEMENT elm : elms) {

            String type = elm.getStrElementType();
            if (type.contentEquals("PARALLEL") || type.contentEquals("SERIES")
                    || type.contentEquals("INPUT") || type.contentEquals("OUTPUT")
                    || type.contentEquals("FAKEINPUT") || type.contentEquals("FAKEOUTPUT")) {

                List<ELEMENT> intElms = elm.getELEMENT();
                createMonitoringVariableMap(intElms);

                continue;
            }

            LadderItemData data = getElementItemData(elm);

            List<String> strArguments = elm.getStrArguments();

            // o número de parâmetros pode ser maior que o do item,
            // os parâmetros excedentes são ignorados no monitoramento
            if (strArguments.size() > data.getArgumentSize()) {
                strArguments = strArguments.subList(0, data.getArgumentSize());
            }

            // Built once per leaf. Because local variables come first, a local variable hides a
            // global one with the same normalized name.
            List<VARIABLE> variableList = Stream.of(
                    localVariablesController.getVARIABLE().stream(),
                    globalVariablesController.getParameterVARIABLE().stream(),
                    globalVariablesController.getInitialvalueVARIABLE().stream(),
                    globalVariablesController.getVARIABLE().stream(),
                    stVariableList.getVARIABLE().stream()
            )
                    .flatMap(v -> v)
                    .toList();

            for (String strArg : strArguments) {

                // The literal filters skip a letter prefix followed by #, and a leading digit or
                // character from the class range + to . (that is +, comma, - or .). They also skip
                // the values 0 and 1, a dotted quad of numbers, a quoted value and a $
                // placeholder.
                if (strArg.matches("[a-zA-Z]+#.*") // String
                        || strArg.matches("^[0-9+-.].*") // Number
                        || strArg.matches("(0|1)") // Boolean (1 or 0)
                        || strArg.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") // IP Address
                        || strArg.matches("\\'.+\\'") // Special program values.
                        || strArg.startsWith("$")) {
                    continue;
                }

                // get variable
                Optional<VARIABLE> variableOptional = variableList.stream()
                        .filter(v -> Search.normalizeName(strArg).equalsIgnoreCase(Search.normalizeName(v.getTag())))
                        .findFirst();

                if (variableOptional.isPresent()) {
                    VARIABLE var = variableOptional.get();

                    // A variable with a positive size that is named without an index, other than a
                    // STRING, is monitored only on CONTACT and COIL items; for other items it is
                    // skipped.
                    if (var.isSetSize() && Integer.parseInt(var.getSize()) > 0
                            && !strArg.matches("[^\\.]+\\[.*\\]") && !strArg.matches("[^\\.]+\\[[0-9]+\\]")
                            && !var.getDatatype().contentEquals("STRING")) {
                        String elementType = data.getStrElementGroup();
                        if (!elementType.contentEquals("CONTACT") && !elementType.contentEquals("COIL")) {
                            continue;
                        }
                    }

                    // An instance variable is monitored through an argument only as a member
                    // reference such as inst.Q, not by its bare name.
                    if (var.isSetVarInstance() && var.isVarInstance()) {
                        if (!strArg.matches("[^\\.]+\\.[^\\.]+")) {
                            continue;
                        }
                    }

                    if (!monitoringVarMap.containsKey(strArg)) {
                        monitoringVarMap.put(strArg, var);
                    }

                    List<String> varList2 = monitoringElementMap.get(elm);
                    if (varList2 == null) {
                        varList2 = new ArrayList<>();
                        monitoringElementMap.put(elm, varList2);
                    }

                    if (!varList2.contains(strArg)) {
                        varList2.add(strArg);
                    }

                } else {
                    // If is program value...
                    if (strArg.startsWith("'") && strArg.endsWith("'")) {
                        continue;
                    }
                    // The error text is the canvas's string form, the bundle message and the
                    // argument, joined in that order.
                    Log.error(rngcanvas.toString().concat(NbBundle.getMessage(RungCanvas.class, "ERROR_MESSAGE_4")).concat(strArg));
                }
            }

            // Mapping for function block instances
            String strInst = elm.getStrInstance();
            if (strInst != null) {
                // The instance string itself is compared as stored, against the normalized tags.
                Optional<VARIABLE> instanceOptional = variableList.stream()
                        .filter(v -> strInst.equalsIgnoreCase(Search.normalizeName(v.getTag())))
                        .findFirst();

                if (instanceOptional.isPresent()) {
                    if (!monitoringVarMap.containsKey(strInst)) {
                        monitoringVarMap.put(strInst, instanceOptional.get());
                    }

                    List<String> varList2 = monitoringElementMap.get(elm);
                    if (varList2 == null) {
                        varList2 = new ArrayList<>();
                        monitoringElementMap.put(elm, varList2);
                    }

                    if (!varList2.contains(strInst)) {
                        varList2.add(strInst);
                    }
                }
            }

            List<ELEMENT> intElms = elm.getELEMENT();
            createMonitoringVariableMap(intElms);
        }
    }

    public Map<String, VARIABLE> getMonitoringVarMap() {
        return monitoringVarMap;
    }

    public Map<ELEMENT, List<String>> getMonitoringElementMap() {
        return monitoringElementMap;
    }

    public Map<String, IecValue> getMonitoringVariableValueMap() {
        return monitoringVariableValueMap;
    }

    public Map<String, IecValue> getMonitoringChangedVariableValueMap() {
        return monitoringChangedVariableValueMap;
    }

    public Map<ELEMENT, String> getMonitoringElementSizeMap() {
        return monitoringElementSizeMap;
    }

    public Map<String, IecStruct> getMonitoringVariableIecStructMap() {
        return monitoringVariableIecStructMap;
    }

    /**
     * Returns null when the element has no mapped variables; the maps must have been created.
     */
    public List<String> getMonitoringVariables(ELEMENT elm) {
        if (elm != null) {
            return monitoringElementMap.get(elm);
        }
        return null;
    }

    /**
     * Resolves only names already mapped to this element, and then only against local, global and
     * extra variables. A name mapped from the parameter or initial-value lists therefore gives an
     * empty result here.
     */
    public Optional<VARIABLE> getMonitoringVariable(ELEMENT elm, String strVarName) {
        if (strVarName != null) {
            List<String> monitoringVariables = getMonitoringVariables(elm);
            if (monitoringVariables != null && monitoringVariables.contains(strVarName)) {
                return Stream.of(
                        localVariablesController.getVARIABLE().stream(),
                        globalVariablesController.getVARIABLE().stream(),
                        stVariableList.getVARIABLE().stream()
                )
                        .flatMap(v -> v)
                        .filter(v -> strVarName.equalsIgnoreCase(Search.normalizeName(v.getTag())))
                        .findFirst();
            }
        }
        return Optional.empty();
    }

    public IecValue getMonitoringVariableValue(String strArg) {
        return monitoringVariableValueMap.get(strArg);
    }

    public IecStruct getMonitoringVariableIecStruct(String strArg) {
        return monitoringVariableIecStructMap.get(strArg);
    }

    public MonitoringVariableWriteQueue getMonitoringVariableWriteQueue() {
        return monitoringVariableWriteQueue;
    }

    public MonitoringCameProfileQueue getMonitoringCameProfileQueue() {
        return monitoringCameProfileQueue;
    }

    /**
     * Tolerates maps that were never created, and empties element lists before their map is
     * cleared.
     */
    private void clearMonitoringMaps() {
        if (monitoringVarMap != null) {
            monitoringVarMap.clear();
        }

        if (monitoringElementMap != null) {
            Set<ELEMENT> keySet2 = monitoringElementMap.keySet();
            for (ELEMENT var : keySet2) {
                List<String> elmList = monitoringElementMap.get(var);
                elmList.clear();
            }
            monitoringElementMap.clear();
        }

        if (monitoringVariableValueMap != null) {
            monitoringVariableValueMap.clear();
        }

        if (monitoringChangedVariableValueMap != null) {
            monitoringChangedVariableValueMap.clear();
        }

        if (monitoringElementSizeMap != null) {
            monitoringElementSizeMap.clear();
        }

        if (monitoringVariableIecStructMap != null) {
            monitoringVariableIecStructMap.clear();
        }

        if (monitoringVariableWriteQueue != null) {
            monitoringVariableWriteQueue.clear();
        }

        if (monitoringCameProfileQueue != null) {
            monitoringCameProfileQueue.clear();
        }
    }

    /**
     * After this, the map and queue getters return null until createMonitoringVariableMap
     * allocates them again.
     */
    public void removeMonitoringMaps() {
        clearMonitoringMaps();

        monitoringVarMap = null;
        monitoringElementMap = null;
        monitoringVariableValueMap = null;
        monitoringChangedVariableValueMap = null;
        monitoringElementSizeMap = null;
        monitoringVariableIecStructMap = null;
        monitoringVariableWriteQueue = null;
        monitoringCameProfileQueue = null;
    }

    /**
     * The monitoring state comes from the ladder canvas, not from whether the maps exist.
     */
    public boolean isOnMonitoring() {
        return lddcanvas.isMonitoringRunning();
    }

//----------------------------------------------------------------------
//
//
//
// IMPLEMENTATION OF INTERFACE FileChangeListener
//
//
//    
//----------------------------------------------------------------------    
    @Override
    public void fileFolderCreated(FileEvent arg0) {
    }

    /**
     * The FileChangeListener callbacks have empty bodies, so file events do not change this
     * controller.
     */
    @Override
    public void fileAttributeChanged(FileAttributeEvent arg0) {
    }

    @Override
    public void fileDataCreated(FileEvent arg0) {
    }

    @Override
    public void fileChanged(FileEvent arg0) {
    }

    @Override
    public void fileDeleted(FileEvent arg0) {
    }

    @Override
    public void fileRenamed(FileRenameEvent arg0) {
    }

//----------------------------------------------------------------------
//
//
//
// IMPLEMENTATONS OF PROPERTY SUPPORT INTERFACE    
//
//
//    
//----------------------------------------------------------------------    
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        support.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        support.removeVetoableChangeListener(listener);
    }

    /**
     * Delivers the event. With a null old or new value, the support fires without comparing them.
     * A veto is printed and swallowed, so the caller goes on and the tree keeps the change.
     */
    public void fireVetoableChange(String propertyName, Object oldValue, Object newValue) {
        try {
            support.fireVetoableChange(propertyName, oldValue, newValue);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

}
