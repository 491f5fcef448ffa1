/*
 * Presents a ladder-diagram file as a node in the NetBeans explorer and supplies, through the
 * node's lookup, a controller that loads and edits the ladder model. The controller lazily
 * unmarshals the file with JAXB, decrypting it first when a password file accompanies it, and
 * upgrades models saved at older revisions in place. It then serves variables, search and replace,
 * variable renames, call-block paths and the program's active status to the rest of the IDE. The
 * node listens to its controller: task-status events only refresh the node's name, and any other
 * event marks the file modified. Copy and drag carry the ladder file, plus its password file when
 * encrypted.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.CallProvider;
import net.pelmevia.wps.wpsprojectapi.POUProvider;
import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActive;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsutilities.CryptoString;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmlladderapi.LadderInvalid;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.UnMarshalListenerImpl;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.find.LadderSearchable;
import net.pelmevia.wps.xmlladderfilesupport.palette.LadderNodeTransferable;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltaskapi.ProgramActivePathsProvider;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.ExTransferable.Single;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class LadderDataNode extends DataNode implements PropertyChangeListener {

    /**
     * Shared by every node and controller; built lazily by createJAXB and kept for reuse. It stays
     * null if building it fails, and the next createJAXB call then tries again.
     */
    private static JAXBContext jaxbContext;
    /**
     * Property name the controller fires when the program's active status changes; propertyChange
     * uses it to tell a display refresh apart from an edit of the model.
     */
    public static final String PROP_TASK_STATUS = "PropTaskStatus";
    
    //flavor used for ladder code transference
    public static DataFlavor LADDER_DATA_FLAVOR = new DataFlavor(
            LadderDataNode.class, "LadderDataFlavor");
    
    /**
     * Built on the same representation class as LADDER_DATA_FLAVOR and differing from it only in
     * its human-readable name.
     */
    public static DataFlavor LADDER_PASSWORD_DATA_FLAVOR = new DataFlavor(
            LadderDataNode.class, "LadderPasswordDataFlavor");

    public LadderDataNode(DataObject obj, Lookup lookup) {
        // One controller is created per node and passed to the private constructor, so the same
        // instance sits in the lookup and is the source this node listens to.
        this(obj, lookup, new LadderController(obj));
    }

    private LadderDataNode(DataObject obj, Lookup lookup, LadderController ladderController) {
        // Children.LEAF gives the node no children. The fixed lookup comes ahead of the supplied
        // one, so lookups for LadderProvider, ProgramActiveProvider and the other controller
        // interfaces resolve to this node's controller first.
        super(obj, Children.LEAF,
                new ProxyLookup(new Lookup[]{
                    Lookups.fixed(new Object[]{ladderController, GlobalVariables.EMPTY}),
                    lookup
                }));
        // From here on every event the controller fires reaches propertyChange below.
        ladderController.addPropertyChangeListener(this);
    }

    public static JAXBContext createJAXB() {
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance(LADDER.class);
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return jaxbContext;
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
    }

    @Override
    public boolean canDestroy() {
        // The node named exactly "Main Ladder" (case-sensitive) cannot be deleted; canRename and
        // canCut apply the same test.
        return !getName().equals("Main Ladder");
    }

    @Override
    public void destroy() throws IOException {
        LadderDataObject dataObject = (LadderDataObject) getDataObject();
        // An encrypted ladder has a companion password file. It is deleted before the ladder
        // itself so that it is not left behind.
        if (dataObject.isEncrypted()) {
            dataObject.getPasswordFile().delete();
        }

        super.destroy();
    }

    @Override
    public boolean canRename() {
        return !getName().equals("Main Ladder");
    }

    @Override
    public void setName(String name) {
        LadderDataObject dataObject = (LadderDataObject) getDataObject();
        // A rename is accepted only if the new name differs from the current one ignoring case and
        // its uppercase form passes isValidFileNameSpecial. Renaming "Pump" to "PUMP" is therefore
        // dropped silently, with no exception.
        boolean accepted = !name.equalsIgnoreCase(this.getName()) && VariableUtils.isValidFileNameSpecial(name.toUpperCase());
        // The password file takes the new name and keeps its own extension. If that rename fails,
        // the error is only logged and the node rename below still goes ahead.
        if (accepted && dataObject.isEncrypted()) {
            try {
                // The password file is renamed only when the node's own rename is accepted.
                dataObject.getPasswordFile().rename(FileLock.NONE, name, dataObject.getPasswordFile().getExt());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        if (accepted) {
            super.setName(name);
        }
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return !getName().equals("Main Ladder");
    }

    @Override
    public Image getIcon(int i) {
        // The icon file is chosen by encryption state, so encrypted ladders show a distinct icon.
        Image image = ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/"
                + (((LadderDataObject) this.getDataObject()).isEncrypted() ? "resources/icon_ladder_fixed_16.png" : "resources/icon_ladder_16.png"));
        // Only the mono 16x16 request gets a greyed copy. Colour sizes, mono 32x32 and any other
        // type all return the plain image.
        switch (i) {
            case BeanInfo.ICON_COLOR_16x16:
            case BeanInfo.ICON_COLOR_32x32:
                return image;
            case BeanInfo.ICON_MONO_16x16:
                return ImageUtilities.createDisabledImage(image);
            case BeanInfo.ICON_MONO_32x32:
                return image;
        }
        return image;
    }
    
    @Override
    public void setDisplayName(String name) {
        // The name is cut from the first ".xdd" onward, and only when it ends with ".xdd". For
        // example, "Conveyor.xdd" becomes "Conveyor".
        if (name.endsWith(".xdd")) name = name.substring(0, name.indexOf(".xdd"));
        super.setDisplayName(name);
    }     
    
    @Override
    public String getHtmlDisplayName() {
        // The lookup resolves to this node's controller. The first call on the event thread
        // reports inactive until the deferred check fires PROP_TASK_STATUS, so an inactive
        // program's name is shown grey.
        return getLookup().lookup(ProgramActiveProvider.class).isActiveStatus() ?
                getDisplayName() : "<font color='#AAAAAA'>" + getDisplayName() + "</font>";
    }

    @Override
    protected Sheet createSheet() {
        return Sheet.createDefault();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A status event only re-applies the current name so the node refreshes how it is shown.
        // Every other controller event counts as an edit of the model and marks the data object
        // modified.
        if (evt.getPropertyName().equals(PROP_TASK_STATUS)) {
            super.setName(getName(), false); // use super to not affect the name again
        } else {
            getDataObject().setModified(true);
        }
    }
    
    /**
     * When encrypted, the password file is placed first and the primary file second, so the
     * companion file travels with the ladder on copy and drag.
     */
    private Single getTransferable() {
        FileObject[] files;
        LadderDataObject dataObject = (LadderDataObject) getDataObject();
        if (dataObject.isEncrypted()) {
            files = new FileObject[]{dataObject.getPasswordFile(), dataObject.getPrimaryFile()};
        } else {
            files = new FileObject[]{dataObject.getPrimaryFile()};
        }
        return new LadderNodeTransferable(files);
    }
    
    @Override
    public Transferable clipboardCopy() throws IOException {
        // Keeps the default node transferable and adds the ladder transferable alongside it; drag
        // builds its result the same way.
        ExTransferable retValue = ExTransferable.create(super.clipboardCopy());
        retValue.put(getTransferable());
        return retValue;
    }

    @Override
    public Transferable drag() throws IOException {
        ExTransferable retValue = ExTransferable.create(super.drag());
        retValue.put(getTransferable());
        return retValue;
    }

    /**
     * Upgrades a freshly unmarshalled model in place, step by step according to its stored
     * revision; a missing revision counts as 0. It then sets the revision to 5 and returns true
     * when the stored revision was 5 or below.
     */
    public static boolean checkCompatibility(LADDER ldd, DataObject dataObject, Unmarshaller unmarshaller) {
        int revision = ldd.isSetRevision() ? ldd.getRevision() : 0;
        if (revision < 5) {
            try {
                // For revisions below 5, the file is re-read through VariableLanguageNsFilter and
                // each variable's text is copied across by position. This relies on both lists
                // holding the same variables in the same order, with the re-read list at least as
                // long.
                String xmlText = VariableLanguageNsFilter.transform(dataObject.getPrimaryFile());

                LADDER modelNs = (LADDER) unmarshaller.unmarshal(new StringReader(xmlText));
                List<VARIABLE> variables = ldd.getVARIABLE();
                List<VARIABLE> variablesNs = modelNs.getVARIABLE();
                for (int i = 0; i < variables.size(); i++) {
                    VARIABLE vNs = variablesNs.get(i);
                    VARIABLE v = variables.get(i);
                    v.setVariableText(vNs.getVariableText());
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Revision 0 models get varInstance cleared on every variable, and any bit that is set but
        // empty becomes "0".
        if (revision < 1) {
            List<VARIABLE> list = ldd.getVARIABLE();
            for (VARIABLE var : list) {
                var.setVarInstance(false);
                if (var.isSetBit()) {
                    if (var.getBit().isEmpty()) {
                        var.setBit("0");
                    }
                }
            }
        }

        boolean mustAddArgSeparator = false;
        // Revision 3 files may lack the argument separator list; check the first element
        if (revision == 3) {
            // Only the first element of the first rung is inspected. get(0) assumes that a list
            // reported as set is also non-empty.
            if (ldd.isSetRUNG()) {
                RUNG firstRng = ldd.getRUNG().get(0);
                if (firstRng.isSetELEMENT()) {
                    ELEMENT firstElm = firstRng.getELEMENT().get(0);
                    if (!firstElm.isSetStrArgSeparatorUninitialized()) {
                        mustAddArgSeparator = true;
                    }
                }
            }
        }

        // For example, a revision 2 file always gets empty separator lists, a revision 3 file only
        // when its first element lacked one, and a revision 4 file never.
        if (revision < 3 || mustAddArgSeparator) {
            for (RUNG rng : ldd.getRUNG()) {
                if (rng.isSetELEMENT()) {
                    updateInternalElements(rng.getELEMENT());
                }
            }
        }

        // Models below revision 4 have their user function-block variables refreshed against the
        // data object by VariablesController.
        if (revision < 4) {
            VariablesController.updateUserfbs(ldd.getVARIABLE(), dataObject);
        }

        // Because the revision is now 5, running this method again on the same model skips every
        // upgrade step.
        ldd.setRevision(5);
        return (revision <= 5);
    }

    /**
     * Walks nested elements at any depth and gives each one a new empty separator list, discarding
     * any list it already had.
     */
    public static void updateInternalElements(List<ELEMENT> elms) {
        for (ELEMENT elm : elms) {
            elm.setStrArgSeparatorUninitialized(new ArrayList<>());
            if (elm.isSetELEMENT()) {
                updateInternalElements(elm.getELEMENT());
            }
        }
    }

    /**
     * Loads the ladder for the project it has data about, and apply its update.
     */
    public final static class LadderController extends LocalVariables
            implements LadderProvider, RenameGlobalVariableProvider, SearchProvider,
            OutputLinkProvider, ProgramActivePathsProvider, ProgramActiveProvider,
            POUProvider, CallProvider {

        /**
         * Cached model. It is null until getLadder first succeeds, may hold an incompatible or
         * corrupted placeholder, and is never re-read afterwards by this controller.
         */
        private LADDER ldd = null;
        private final DataObject dataObject;

        public LadderController(DataObject dataObject) {
            // Registers the local-variable support for the file's owning project as a PROGRAM POU
            // backed by the primary file.
            super(Resource.fileOwnerQuery(dataObject.getPrimaryFile()), EqmtInfo.ActivePoe.PROGRAM, dataObject.getPrimaryFile());
            this.dataObject = dataObject;
        }

        /**
         * Looks the DataObject up again from the primary file; it logs the failure and returns
         * null when none is found.
         */
        private DataObject getValidDataObject() {
            DataObject dataObj = null;
            try {
                dataObj = DataObject.find(dataObject.getPrimaryFile());
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
            return dataObj;
        }

        /**
         * Loads the ladder from a xml file.
         *
         * @return ladder object
         */
        @Override
        public synchronized LADDER getLadder() {
            if (ldd == null) {
                try {
                    // The decrypted password starts the shared encryptor before unmarshalling, so
                    // the adapter and listener can read encrypted content. finishEncryptor below
                    // runs after both a successful load and a caught exception.
                    String password = password();
                    if (password != null) {
                        CryptoString.startEncryptor(password);
                    }

                    // A new unmarshaller is built on each load, with the variable-text adapter and
                    // listener attached before the stream is read.
                    Unmarshaller unmarshal = LadderDataNode.createJAXB().createUnmarshaller();
                    unmarshal.setAdapter(VariableTextAdapter.getDefault());
                    unmarshal.setListener(new UnMarshalListenerImpl());
                    try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                        ldd = (LADDER) unmarshal.unmarshal(input);
                    }
                    // A revision the upgrade cannot handle is replaced by a placeholder model that
                    // reports the revision it found and the expected revision 5.
                    if (!LadderDataNode.checkCompatibility(ldd, dataObject, unmarshal)) {
                        ldd = LadderInvalid.createLadderIncompatible(ldd.getRevision(), 5);
                    }
                } catch (JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                    // Malformed XML yields a corrupted placeholder that carries the parser's
                    // message, so callers still receive a model rather than null.
                    ldd = LadderInvalid.createLadderCorrupted(ex.getLocalizedMessage());
                } catch (IOException ex) {
                    // A read failure leaves ldd null, so the next call attempts the load again and
                    // callers see null in the meantime.
                    Exceptions.printStackTrace(ex);
                }
                CryptoString.finishEncryptor();
            }
            return ldd;
        }

        /**
         * Returns null when the ladder is not encrypted or when the password file cannot be read.
         */
        private String password() {
            String password = null;
            try {
                if (((LadderDataObject) dataObject).isEncrypted()) {
                    FileObject passwordFile = ((LadderDataObject) dataObject).getPasswordFile();
                    byte[] bytes;
                    try (InputStream input = passwordFile.getInputStream()) {
                        // The buffer is sized from the reported file size and filled with a single
                        // read call.
                        int length = (int) passwordFile.getSize();
                        bytes = new byte[length];
                        input.read(bytes);
                    }
                    String encryptedPassword = new String(bytes);
                    PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
                    encryptor.setPassword("<ENCRYPTION_PASSWORD>");
                    // The file holds the password in encrypted property-value form, and it is
                    // decrypted with a fixed-key StandardPBEStringEncryptor.
                    password = PropertyValueEncryptionUtils.decrypt(encryptedPassword, encryptor);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            return password;
        }

        @Override
        public Map<String, String> getCallBlocks() {
            // Maps each call element's instance name to its first argument. Within one rung a
            // repeated instance makes Collectors.toMap throw IllegalStateException. Across rungs,
            // putAll lets the later rung's entry replace the earlier one.
            Map<String, String> callElements = new HashMap<>();
            for (RUNG rung : getLadder().getRUNG()) {
                List<ELEMENT> elementList = new ArrayList<>();
                CallProvider.searchCallElements(elementList, rung.getELEMENT());
                callElements.putAll(elementList.stream()
                        .collect(Collectors.toMap(
                                (e) -> e.getStrInstance(),
                                (e) -> e.getStrArguments().get(0)
                        )));
            }
            return callElements;
        }

        @Override
        public boolean isUserFunctionBlock() {
            // A ladder program is never treated as a user function block.
            return false;
        }

        @Override
        public List<VARIABLE> getVARIABLE() {
            return getLadder().getVARIABLE();
        }

        @Override
        public String getDataObjectName() {
            // FileObject.getName gives the file name without its extension.
            return this.dataObject.getPrimaryFile().getName();
        }

        @Override
        public void doRename(String oldName, String newName) {
            // For each rung where a rename changed something, the file is marked modified and
            // every open editor showing this same data object revalidates that rung's canvas.
            LADDER ladder = getLadder();
            if (ladder != null) {
                Set<TopComponent> openedTopComponents = WindowManager.getDefault().getRegistry().getOpened();
                for (RUNG rng : ladder.getRUNG()) {
                    boolean boModified = changeVarNameOnElements(rng, oldName, newName);
                    if (boModified) {
                        DataObject dataObj = this.getValidDataObject();
                        dataObj.setModified(true);
                        if (!openedTopComponents.isEmpty()) {
                            for (TopComponent c : openedTopComponents) {
                                LadderCloneableTopComponent lddTopComponent = c.getLookup().lookup(LadderCloneableTopComponent.class);
                                if (lddTopComponent != null) {
                                    LadderCanvas lddCanvas = lddTopComponent.getLadderCanvas();
                                    // The data objects are compared by identity, so only editors
                                    // of this exact file are refreshed.
                                    if (lddCanvas != null && lddCanvas.getLddDataObject() == dataObj) {
                                        RungCanvas rungCanvas = lddCanvas.getRungCanvas(rng);
                                        if (rungCanvas != null) {
                                            rungCanvas.setModifiedRevalidateAll();
                                        }
                                    }
                                }
                            }
                        }                        
                    }
                }
            }
        }
        
        @Override
        public void reloadCanvas() {
            // Revalidates the matching rung canvas in every open ladder editor. Unlike doRename,
            // it matches by rung only and does not compare data objects.
            LADDER ladder = getLadder();
            if (ladder != null) {
                Set<TopComponent> openedTopComponents = WindowManager.getDefault().getRegistry().getOpened();
                for (RUNG rng : ladder.getRUNG()) {
                    if (!openedTopComponents.isEmpty()) {
                        for (TopComponent c : openedTopComponents) {
                            LadderCloneableTopComponent lddTopComponent = c.getLookup().lookup(LadderCloneableTopComponent.class);
                            if (lddTopComponent != null) {
                                LadderCanvas lddCanvas = lddTopComponent.getLadderCanvas();
                                if (lddCanvas != null) {
                                    RungCanvas rungCanvas = lddCanvas.getRungCanvas(rng);
                                    if (rungCanvas != null) {
                                        rungCanvas.setModifiedRevalidateAll();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Renames a variable in element arguments and instance names, recursing into nested
         * elements. It returns true if anything changed at any depth.
         */
        private boolean changeVarNameOnElements(GetLadderElements getLadderElements, String oldVarName, String newVarName) {
            boolean boModified = false;
            List<ELEMENT> elms = getLadderElements.getELEMENT();
            for (ELEMENT elm : elms) {
                List<String> strArguments = elm.getStrArguments();
                for (String strArg : strArguments) {
                    int i = strArguments.indexOf(strArg);
                    if (strArg.startsWith("$") || strArg.matches("[a-zA-Z]+#.*")
                            || strArg.matches("^[0-9+-.].*") // literal que inicia com números e pode conter +, - ou .
                            || strArg.matches("(0|1|TRUE|FALSE)") // literais numéricos 0/1 ou TRUE/FALSE
                            || strArg.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") // endereços IP
                            || strArg.matches("\\'.+\\'")) { // texto entre '
                        continue;
                    } else if (strArg.matches("[^\\.]+\\[.*\\]")) {
                        if (strArg.matches("[^\\.]+\\[[0-9]+\\]")) { //Variável de PLCS que tem index
                            int n1 = strArg.indexOf('[');
                            int n2 = strArg.indexOf(']');
                            String strName = strArg.substring(0, n1);
                            int index = Integer.parseInt(strArg.substring(n1 + 1, n2));
                            if (strName.contentEquals(oldVarName)) {
                                String strNewName = String.format("%1$s[%2$s]", newVarName, index);
                                strArguments.set(i, strNewName);
                                boModified = true;
                            }
                        }
                    } else if (strArg.matches("[^\\.]+\\.[^\\.]+")) { //PLCS OU USERFB
                        int n1 = strArg.indexOf('.');
                        String strName = strArg.substring(0, n1);
                        String strIntName = strArg.substring(n1 + 1);
                        if (strName.contentEquals(oldVarName)) {
                            String strNewName = String.format("%1$s.%2$s", newVarName, strIntName);
                            strArguments.set(i, strNewName);
                            boModified = true;
                        }
                    } else if (strArg.contentEquals(oldVarName)) {
                        strArguments.set(i, newVarName);
                        boModified = true;
                    }
                }
                // The element's instance name is renamed too. A null instance is skipped.
                String strInstance = elm.getStrInstance();
                if (strInstance != null && strInstance.contentEquals(oldVarName)) {
                    elm.setStrInstance(newVarName);
                    boModified = true;
                }
                // Elements hold elements of their own, so the same pass runs on the children and
                // their changes count toward the result.
                if (changeVarNameOnElements(elm, oldVarName, newVarName)) {
                    boModified = true;
                }
            }
            return boModified;
        }

        @Override
        public boolean canRename() {
            return true;
        }

        @Override
        public Groups getSearchGroup() {
            return Groups.LADDER;
        }
        
        /**
         * Filled by search. openSelection and replaceSelection index into this list, so the
         * indexes stay valid only until the next search.
         */
        private final ArrayList<LadderSearchResult> results = new ArrayList<>();
        
        @Override
        public List<String> getResult() {
            ArrayList<String> resultTexts = new ArrayList<>();
            results.forEach(lsr -> resultTexts.add(lsr.toString()));
            return resultTexts;
        }
        
        @Override
        public void search(String variable, HashSet<Types> types) {
            // Earlier results are dropped, so each search replaces the list rather than adding to
            // it.
            if (!results.isEmpty()) {
                results.clear();
            }
            
            LadderSearchable searchable = new LadderSearchable(getDataObjectName(), getLadder(), types);
            results.addAll(searchable.searchAll(variable));
        }
        
        @Override
        public void openSelection(int index) {
            // Opens the editor, then takes the focused LadderCanvas from the global action
            // context. This relies on the editor just opened being the one in that context.
            DataObject dobj = getValidDataObject();
            OpenCookie cookie = dobj.getLookup().lookup(OpenCookie.class);
            cookie.open();
            LadderCanvas lc = Utilities.actionsGlobalContext().lookup(LadderCanvas.class);
            LadderSearchResult lsr = results.get(index);
            RungCanvas rng = lc.getRungs().get(lsr.rngIndex);
            lc.selectRung(rng);
            // A negative element index marks a match on the rung itself, so the whole rung is
            // selected instead of one element.
            if (lsr.elmIndex >= 0) {
                rng.externalSetSelectedElementByXY(Short.valueOf((short) lsr.rngIndex), Short.valueOf((short) lsr.elmIndex), true);
            } else {
                rng.selectAllElements();
            }
        }

        /**
         * Marks the file modified, then closes every open editor of this data object, so a replace
         * edits the model without an open canvas.
         */
        private void closeWindows() {
            Set<TopComponent> openedTopComponents = WindowManager.getDefault().getRegistry().getOpened();
            DataObject dataObj = this.getValidDataObject();
            dataObj.setModified(true);
            if (!openedTopComponents.isEmpty()) {
                for (TopComponent c : openedTopComponents) {
                    LadderCloneableTopComponent lddTopComponent = c.getLookup().lookup(LadderCloneableTopComponent.class);
                    if (lddTopComponent != null) {
                        LadderCanvas lddCanvas = lddTopComponent.getLadderCanvas();
                        if (lddCanvas != null && lddCanvas.getLddDataObject() == dataObj) {
                            lddTopComponent.close();
                        }
                    }
                }
            }
        }

        /**
         * Closes the editors, edits the model fetched through the node's lookup, then saves. Text
         * matches use literal replace, while instance and variable matches use regex replaceAll. A
         * result with rung index -1 changes nothing and saves nothing.
         */
        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
            //result generated from search with specific index
            LadderSearchResult lsr = results.get(index);
            //dataobject found to be edited
            DataObject dobj = getValidDataObject();
            
            closeWindows();
            // Get LadderProvider from this specific DataObject's node lookup
            LadderProvider ladderProvider = dobj.getNodeDelegate().getLookup().lookup(LadderProvider.class);
            LADDER lc = ladderProvider.getLadder();
            //Work only if has any match
            if (lsr.rngIndex != -1) {
                RUNG rng = lc.getRUNG().get(lsr.rngIndex);
                if (null != lsr.resultType) {
                    switch (lsr.resultType) {
                        case TEXT:
                            if (lsr.rngTextIndex != -1) {
                                // Text index 0 points at the rung name and 1 at the rung comment;
                                // any other value leaves the rung unchanged.
                                if (lsr.rngTextIndex == 0) {
                                    rng.setStrName(rng.getStrName().replace(regSource, regDest));
                                } else if (lsr.rngTextIndex == 1) {
                                    rng.setStrComment(rng.getStrComment().replace(regSource, regDest));
                                }
                            }   break;
                        case INSTANCE:
                            List<ELEMENT> elms = new ArrayList<>();
                            // The element index refers to the flattened list that LadderSearchable
                            // builds, so the same list has to be rebuilt here for it to resolve to
                            // the same element.
                            LadderSearchable.getLadderSearchableElements(rng, elms);
                            ELEMENT elm = elms.get(lsr.elmIndex);
                            elm.setStrInstance(elm.getStrInstance().replaceAll(regSource, regDest));
                            break;
                        case VARIABLE:
                            elms = new ArrayList<>();
                            LadderSearchable.getLadderSearchableElements(rng, elms);
                            elm = elms.get(lsr.elmIndex);
                            String strArg = elm.getStrArguments().get(lsr.blockArgIndex);
                            strArg = strArg.replaceAll(regSource, regDest);
                            elm.getStrArguments().set(lsr.blockArgIndex, strArg);
                            break;
                        default:
                            break;
                    }
                }
                // The file is marked modified before the SaveCookie is looked up, so that a save
                // can be found and writes the edit to disk.
                dobj.setModified(true);
                SaveCookie sc = dobj.getLookup().lookup(SaveCookie.class);
                try {
                    sc.save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }            
        }

        @Override
        public int countFound() {
            return results.size();
        }

        @Override
        public void link(Map<Log.Key, String> data) {
            DataObject dataObj = getValidDataObject();
            dataObj.getLookup().lookup(OpenCookie.class).open();
            Collection<? extends LadderCanvas> lcAll = Utilities.actionsGlobalContext().lookupAll(LadderCanvas.class);
            if (data.containsKey(Log.Key.RUNG)) {
                int rungIndex = Integer.parseInt(data.get(Log.Key.RUNG)) - 1;
                for (LadderCanvas lc : lcAll) {
                    LadderMultiDataObject lddDataObject = lc.getLddDataObject();
                    if (lddDataObject == dataObj) {
                        RungCanvas rungCanvas = lc.getRungs().get(rungIndex);
                        lc.selectRung(rungCanvas);
                    }
                }
            } else if (data.containsKey(Log.Key.TAG)) {
                getVARIABLE().stream()
                        .filter((t) -> data.get(Log.Key.TAG).equals(t.getTag()))
                        .findAny()
                        .ifPresent((v) -> support.firePropertyChange("PropVariableChanged", Collections.emptyList(), List.of(v)));
            }
        }

        /**
         * Events reaching the controller are ignored.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            
        }

        /**
         * Gathers call elements from every rung and takes each one's first argument.
         */
        @Override
        public List<String> getProgramActivePaths() {
            List<ELEMENT> callElements = new ArrayList<>();
            for (RUNG rung : getLadder().getRUNG()) {
                CallProvider.searchCallElements(callElements, rung.getELEMENT());
            }
            
            List<String> paths = new ArrayList<>();
            for (ELEMENT element : callElements) {
                String argument0 = element.getStrArguments().get(0);
                // remove o primeiro e o último caractere (aspas) do argumento da função call
                if (argument0.length() > 2)
                    paths.add(argument0.substring(1, argument0.length() - 1));
            }
            return paths;
        }

        /**
         * Null means not yet known. Once computed the value is cached, and setActiveStatus may
         * replace it.
         */
        private Boolean active = null;

        @Override
        public boolean isActiveStatus() {
            if (active == null) {
                // On the event thread the lookup is deferred. The method returns false at once,
                // then recomputes the status later and fires PROP_TASK_STATUS, whose null old
                // value ensures the event is delivered.
                if (java.awt.EventQueue.isDispatchThread()) {
                    active = false;
                    java.awt.EventQueue.invokeLater(() -> {
                        active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().
                                lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                        support.firePropertyChange(PROP_TASK_STATUS, null, active);
                    });
                } else {
                    active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().
                            lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                }
            }
            return active;
        }
        
        @Override
        public void setActiveStatus(boolean status) {
            Boolean oldStatus = active;
            active = status;
            // With a null old status the event always fires; otherwise PropertyChangeSupport fires
            // it only when the value actually changes.
            support.firePropertyChange(PROP_TASK_STATUS, oldStatus, active);
        }

        @Override
        public FileObject getFileObject() {
            return this.dataObject.getPrimaryFile();
        }
        
        @Override
        public String getProgramRelativePath() {
            // The greedy pattern removes everything up to the last "ladderdiagram/", and every
            // ".xdd" is removed. For example, ".../ladderdiagram/area1/pump.xdd" becomes
            // "area1/pump".
            return dataObject.getPrimaryFile().getPath().replaceFirst(".*ladderdiagram/", "").replace(".xdd", "");
        }

        @Override
        public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
            // Always returns an empty list, whatever the filter flag.
            return Collections.emptyList();
        }
    }
}
