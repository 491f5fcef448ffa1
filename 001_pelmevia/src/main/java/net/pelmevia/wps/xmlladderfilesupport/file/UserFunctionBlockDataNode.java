/*
 * Presents a user function block ladder file as a leaf node in the NetBeans explorer and puts a
 * controller in the node's lookup that loads and serves the file's ladder, its companion html
 * description and its password. The controller parses the primary file with JAXB on first use and
 * caches the LADDER. It reads the sibling "pfb" file to get a decrypted password, which the open
 * dialog checks and which starts the CryptoString encryptor before parsing. Renames walk each
 * rung's elements recursively, rewriting argument and instance names and refreshing open rung
 * canvases. The node listens to the controller and marks its data object modified on any property
 * change.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.atlanticbb.tantlinger.io.IOUtils;
import net.pelmevia.wps.htmleditor.view.HtmlTextPanel;
import net.pelmevia.wps.htmleditor.view.ReadOnlyMainPanel;
import net.pelmevia.wps.htmleditor.view.ReadWriteMainPanel;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.POUProvider;
import net.pelmevia.wps.wpsprojectapi.PasswordProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsutilities.CryptoString;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;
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
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class UserFunctionBlockDataNode extends DataNode implements PropertyChangeListener {

    /**
     * Builds a fresh controller for the data object, so each node made this way has its own
     * controller and its own cached ladder.
     */
    public UserFunctionBlockDataNode(LadderMultiDataObject obj,
            Lookup lookup) {
        this(obj, lookup, new UserFunctionBlockController(obj));
    }

    public UserFunctionBlockDataNode(DataObject obj, Lookup lookup, 
            UserFunctionBlockController userFunctinBlockController) {
        // ProxyLookup searches its lookups in order, so the controller and GlobalVariables.EMPTY
        // are found before anything of the same type in the supplied lookup.
        super(obj, Children.LEAF, new ProxyLookup(new Lookup[]{
            Lookups.fixed(new Object[]{
                userFunctinBlockController,
                GlobalVariables.EMPTY
            }),
            lookup
        }));

        // Every property change fired by the controller reaches propertyChange below and flags the
        // file as modified.
        userFunctinBlockController.addPropertyChangeListener(this);
    }

    @Override
    public Action getPreferredAction() {
        // Double-clicking the node runs the open action.
        return SystemAction.get(OpenAction.class);
    }

    @Override
    public Image getIcon(int iconType) {
        final Image image;
        // The 32x32 colour icon has its own image, the mono 16x16 icon is the 16 pixel image
        // grayed out, and every other type uses the 16 pixel image unchanged.
        switch (iconType) {
            case BeanInfo.ICON_COLOR_32x32:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_userfb_32.png");
                break;
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_userfb_16.png"));
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_userfb_16.png");
                break;
        }
        return image;
    }

    @Override
    public void setDisplayName(String name) {
        // Cuts at the first ".xfb", so "motor.xfb" shows as "motor" and "a.xfb.xfb" as "a"; name
        // must not be null.
        if (name.endsWith(".xfb")) {
            name = name.substring(0, name.indexOf(".xfb"));
        }
        super.setDisplayName(name);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // For a UserFunctionBlockDataObject, setting modified also adds its save cookie and flags
        // the resource as edited.
        getDataObject().setModified(true);
    }

    /*
     * INNER CLASS ***********************************************************************************************************
     * INNER CLASS UserFunctionBlockController
     * INNER CLASS ***********************************************************************************************************
     */
    public final static class UserFunctionBlockController extends LocalVariables
            implements LadderProvider, HtmlProvider,
            PasswordProvider, OutputLinkProvider, SearchProvider, POUProvider {

        /**
         * Its primary file holds the ladder XML; its html and pfb siblings hold the description
         * and the password.
         */
        private final LadderMultiDataObject dataObject;
        /**
         * Null until getLadder first runs; after that even a failed load keeps its placeholder
         * ladder, so the file is not parsed again.
         */
        private LADDER ldd = null;

        public UserFunctionBlockController(LadderMultiDataObject dataObject) {
            // Passes the resource that owns the primary file, the USERFB POU kind and the file
            // itself to LocalVariables.
            super(Resource.fileOwnerQuery(dataObject.getPrimaryFile()), 
                    EqmtInfo.ActivePoe.USERFB, dataObject.getPrimaryFile());
            this.dataObject = dataObject;
        }

        @Override
        public FileObject getHtmlFile() {
            // Looks for a sibling with the same base name and "html" extension and creates an
            // empty one when absent; if creation fails the stack trace is printed and null is
            // returned.
            FileObject secondaryFile = FileUtil.findBrother(dataObject.getPrimaryFile(), "html");
            if (secondaryFile == null) {
                try {
                    secondaryFile = dataObject.getPrimaryFile().getParent().
                            createData(dataObject.getPrimaryFile().getName(), "html");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            return secondaryFile;
        }
        /**
         * Cached description text: null means not yet read, and storeHtml replaces it with the
         * editor's text without writing the file.
         */
        private String htmlText;

        @Override
        public String getHtmlText() {
            // Read only once; an IOException leaves the text null, so the next call tries the file
            // again.
            if (htmlText == null) {
                InputStream inputStream = null;
                try {
                    inputStream = getHtmlFile().getInputStream();
                    htmlText = IOUtils.read(inputStream);
                    inputStream.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            return htmlText;
        }

        public void loadHtml() {
            // The panel is built on demand by getComponent, matching the current read-only flag.
            getComponent().setHtmlText(getHtmlText());
        }

        @Override
        public void storeHtml() {
            // Keeps the edited text only in memory; later getHtmlText calls return it instead of
            // rereading the file.
            htmlText = getComponent().getHtmlText();
        }
        private boolean isReadOnly = false;
        private HtmlTextPanel component;

        @Override
        public boolean isReadOnly() {
            return isReadOnly;
        }

        @Override
        public void setReadOnly(boolean isReadOnly) {
            // Changing the flag drops the panel so the next getComponent builds the other kind;
            // setting the same value keeps the panel and its contents.
            if (isReadOnly != this.isReadOnly) {
                this.isReadOnly = isReadOnly;
                component = null;
            }
        }

        @Override
        public HtmlTextPanel getComponent() {
            if (component == null) {
                if (isReadOnly()) {
                    component = new ReadOnlyMainPanel();
                } else {
                    component = new ReadWriteMainPanel();
                }
            }
            return component;
        }

        @Override
        public LADDER getLadder() {
            // Only the first call reads and parses the file; later calls return the cached ladder.
            if (ldd == null) {
                try {
                    // May create the pfb file from the template if it does not exist yet.
                    String password = password();
                    //IF PASSWORD WAS DEFINED IN ANY FILE OF PROJECT, IS NECESSARY ENCRYPT CRYPTO STRING
                    if (password != null && !password.isEmpty()) {
                        // Started before unmarshalling so it is active while the file is read; a
                        // null or empty password leaves it unstarted.
                        CryptoString.startEncryptor(password);
                    }
                    Unmarshaller unmarshal = LadderDataNode.createJAXB().createUnmarshaller();
                    unmarshal.setListener(new UnMarshalListenerImpl());

                    // try-with-resources closes the stream even when unmarshalling throws.
                    try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                        ldd = (LADDER) unmarshal.unmarshal(input);
                    }

                    // A ladder that fails the compatibility check is replaced by an incompatible
                    // placeholder built from its revision.
                    if (!LadderDataNode.checkCompatibility(ldd, dataObject, unmarshal)) {
                        ldd = LadderInvalid.createLadderIncompatible(ldd.getRevision(), 5);
                    }
                } catch (IOException | JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                    // An IO or JAXB failure is logged and replaced by a corrupted placeholder
                    // carrying the error message.
                    ldd = LadderInvalid.createLadderCorrupted(ex.getLocalizedMessage());
                }
            }
            //WHEN PROJECT OPEN THE STRING MUST BE DECRYPTED IN ORDER TO SHOW STRING DECRYPTED
            CryptoString.finishEncryptor();
            return ldd;
        }
        
        /**
         * Fixed answers: this controller always stands for a user function block and is never
         * fixed.
         */
        public boolean isUserFunctionBlock() {
            return true;
        }
        
        public boolean isFixed() {
            return false;
        }
        
        public FileObject getFileObject() {
            return dataObject.getPrimaryFile();
        }
        
        @Override
        public List<VARIABLE> getVARIABLE() { 
            // Reads the variables from the ladder, so the first call loads and parses the file.
            return getLadder().getVARIABLE();
        }

        public void propertyChange(PropertyChangeEvent evt) {

        }

        public String getDataObjectName() {
            return dataObject.getPrimaryFile().getName();
        }

        /**
         * For each rung whose elements changed, marks the file modified and revalidates that
         * rung's canvas in every open ladder editor that shows this same data object; unchanged
         * rungs are not refreshed.
         */
        @Override
        public void doRename(String oldName, String newName) {
            // must find if should change the variable name
            // check
            // <ELEMENT strInternalName="[^\.]+\.[^\.]+X.*" [*] >
            //          [^\.]+ is the vairable name
            // </ELEMENT>
            final LADDER ladder = getLadder();
            if (ladder != null) {
                // Taken once and reused for all rungs.
                final Set<TopComponent> openedTopComponents
                        = WindowManager.getDefault().getRegistry().getOpened();

                for (RUNG rng : ladder.getRUNG()) {
                    final boolean boModified = changeVarNameOnElements(rng, oldName, newName);
                    if (!boModified) {
                        continue;
                    }
                    dataObject.setModified(true);
                    // reload canvas
                    if (openedTopComponents.isEmpty()) {
                        continue;
                    }
                    for (TopComponent c : openedTopComponents) {
                        final LadderCloneableTopComponent lddTopComponent
                                = c.getLookup().
                                lookup(LadderCloneableTopComponent.class);
                        if (lddTopComponent != null) {
                            final LadderCanvas lddCanvas = lddTopComponent.getLadderCanvas();
                            // Identity comparison limits the refresh to editors of this file.
                            if (lddCanvas != null && lddCanvas.getLddDataObject() == dataObject) {
                                final RungCanvas rungCanvas = lddCanvas.getRungCanvas(rng);
                                if (rungCanvas != null) {
                                    rungCanvas.revalidateAll();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void reloadCanvas() {
            // Unlike doRename, this checks neither which rungs changed nor which data object a
            // canvas shows: every open ladder canvas that has a canvas for one of this ladder's
            // rungs gets it marked modified and revalidated.
            final LADDER ladder = getLadder();
            if (ladder != null) {
                final Set<TopComponent> openedTopComponents
                        = WindowManager.getDefault().getRegistry().getOpened();

                for (RUNG rng : ladder.getRUNG()) {
                    if (openedTopComponents.isEmpty()) {
                        continue;
                    }
                    for (TopComponent c : openedTopComponents) {
                        final LadderCloneableTopComponent lddTopComponent
                                = c.getLookup().
                                lookup(LadderCloneableTopComponent.class);
                        if (lddTopComponent != null) {
                            final LadderCanvas lddCanvas = lddTopComponent.getLadderCanvas();
                            if (lddCanvas != null) {
                                final RungCanvas rungCanvas = lddCanvas.getRungCanvas(rng);
                                if (rungCanvas != null) {
                                    rungCanvas.setModifiedRevalidateAll();
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Recursive over nested elements: returns true if any argument or instance name in this
         * container or below was replaced.
         */
        private boolean changeVarNameOnElements(final GetLadderElements getLadderElements,
                final String oldVarName, final String newVarName) {
            boolean boModified = false;
            final List<ELEMENT> elms = getLadderElements.getELEMENT();
            for (ELEMENT elm : elms) {
                List<String> strArguments = elm.getStrArguments();
                for (String strArg : strArguments) {
                    int indexOf = strArguments.indexOf(strArg);

                    // must check all strings, it can be
                    // 0.0%MW1 or $$R or testvvf#005 or +3354346.2345345 \(to separe it from vars with dot)
                    if (strArg.startsWith("$") || // special variable
                            strArg.matches("[a-zA-Z]+#.*") || // is address ex: testvvf#005
                            strArg.matches("^[0-9+-.].*") || // is a number
                            strArg.matches("(0|1|TRUE|FALSE)") || // base variables
                            strArg.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") || // is a ip address 
                            strArg.matches("\\'.+\\'") // is a string
                            ) {
                        continue;
                    }

                    // With old name "d_1" and new "k", "d_1[3]" becomes "k[3]" and "d_1[007]"
                    // becomes "k[7]" because the index is reparsed; "d_1[4d]" passes this test but
                    // not the digits-only one, so it is kept as is.
                    if (strArg.matches("[^\\.]+\\[.*\\]")) {
                        // <editor-fold defaultstate="collapsed" desc="STRING VAR WITH ARRAY POSITION">
                        // string with array position, substitute only the variable name
                        ///////////////////////////////////////////
                        // the variable name goes from 0 to indexOf '['
                        // then remove the ']' and check if it is a number
                        // example: d_1[3]\ from index 3 must take 3, check number and substitute var name
                        // example: d_1[4d]\ from index 3 to index11 will be found, but must not change
                        ///////////////////////////////////////////
                        if (strArg.matches("[^\\.]+\\[[0-9]+\\]")) {
                            final int openBracket = strArg.indexOf('[');
                            final int closeBracket = strArg.indexOf(']');
                            final String strName = strArg.substring(0, openBracket);
                            final int index = Integer.parseInt(strArg.substring(openBracket + 1, closeBracket));
                            if (strName.contentEquals(oldVarName)) {
                                final String strNewName = String.format("%1$s[%2$s]", newVarName, index);
                                strArguments.set(indexOf, strNewName);
                                boModified = true;
                            }
                        }
                        continue;
                        // </editor-fold>
                    }
                    // With exactly one dot, only the part before it is compared: with old name
                    // "mstCtr1" and new "m2", "mstCtr1.trbSNcOk" becomes "m2.trbSNcOk"; names with
                    // two or more dots fall through to the whole-string test.
                    if (strArg.matches("[^\\.]+\\.[^\\.]+")) {
                        // <editor-fold defaultstate="collapsed" desc="COMPOSITE STRING VAR MUST CHANGE INT VAR NAME">
                        //////////////////////////////////////////
                        // must separate substring from the dot
                        // then substitute the variable name
                        // example: mstCtr1.trbSNcOk
                        //////////////////////////////////////////
                        final int dotIndex = strArg.indexOf('.');
                        final String strName = strArg.substring(0, dotIndex);
                        final String strIntName = strArg.substring(dotIndex + 1);
                        if (strName.contentEquals(oldVarName)) {
                            final String strNewName = String.format("%1$s.%2$s", newVarName, strIntName);
                            strArguments.set(indexOf, strNewName);
                            boModified = true;
                        }
                        continue;
                        // </editor-fold>
                    }

                    // A plain name is renamed only on an exact whole-string match.
                    if (strArg.contentEquals(oldVarName)) {
                        strArguments.set(indexOf, newVarName);
                        boModified = true;
                    }
                }

                // check instance name
                final String strInstance = elm.getStrInstance();
                // The element's instance name is renamed under the same exact-match rule.
                if (strInstance != null && strInstance.contentEquals(oldVarName)) {
                    elm.setStrInstance(newVarName);
                    boModified = true;
                }

                // Nested elements are searched too; their result is merged so a change at any
                // depth counts.
                if (changeVarNameOnElements(elm, oldVarName, newVarName)) {
                    boModified = true;
                }
            }
            return boModified;
        }

        public boolean canRename() {
            return true;
        }

        @Override
        public boolean showPasswordDialog() {
            // True when the pfb password is empty or the user types it exactly; cancel, a wrong
            // entry or a null password (no readable pfb) give false.
            boolean isValid = false;
            String password = password();
            if (password != null) {
                if (password.isEmpty()) {
                    //THE PASSWORD IS EMPTY
                    isValid = true;
                } else {
                    //THE PASSWORD IS NOT EMPTY THEN ASK BY PASSWORD
                    PasswordInputLine passordInputLine = new PasswordInputLine(
                            NbBundle.getMessage(UserFunctionBlockDataNode.class, "OPEN_FILE_PASSWORD_1"),
                            NbBundle.getMessage(UserFunctionBlockDataNode.class, "OPEN_FILE_PASSWORD_2"),
                            NotifyDescriptor.OK_CANCEL_OPTION,
                            NotifyDescriptor.QUESTION_MESSAGE);

                    Object option = DialogDisplayer.getDefault().notify(passordInputLine);

                    if (option == NotifyDescriptor.OK_OPTION) {
                        isValid = password.contentEquals(passordInputLine.getInputText());
                        if (!isValid) {
                            //THE PASSWORD IS NOT VALID WE MUST SHOW AN ERROR MESSAGE
                            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                                    NbBundle.getMessage(UserFunctionBlockDataNode.class, "OPEN_FILE_ERROR_1"),
                                    NotifyDescriptor.ERROR_MESSAGE));
                        }
                    }
                }
            }
            return isValid;
        }

        /**
         * Finds the pfb sibling, creating it from the configured template on first use, reads its
         * whole content and decrypts it with jasypt; returns null if no valid file is found or an
         * IOException occurs.
         */
        private String password() {
            String password = null;
            //IF THE PFB FILE EXISTS THIS CODE MUST GET THE CONTENT OF PFB FILE
            try {
                //IF THE PFB FILE DOES NOT EXIST IT IS CREATED FROM THE TEMPLATE
                FileObject passwordFile = FileUtil.findBrother(dataObject.getPrimaryFile(), "pfb");
                if (passwordFile == null) {
                    FileObject template = FileUtil.getConfigFile("Templates/WPSFiles/UserFunctionBlockTemplate.pfb");
                    FileObject file = dataObject.getPrimaryFile().getParent()
                            .createData(dataObject.getName(), "pfb");

                    try (InputStream in = template.getInputStream();
                            OutputStream out = file.getOutputStream()) {
                        FileUtil.copy(in, out);
                    }

                    // Looked up again so the freshly copied file is the one read below.
                    passwordFile = FileUtil.findBrother(dataObject.getPrimaryFile(), "pfb");
                }

                if (passwordFile != null && passwordFile.isValid()) {
                    byte[] bytes;
                    try (InputStream input = passwordFile.getInputStream()) {
                        // The buffer is sized from the file length and filled by a single read.
                        int length = (int) passwordFile.getSize();
                        bytes = new byte[length];
                        input.read(bytes);
                    }

                    String encryptedPassword = new String(bytes);
                    PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
                    encryptor.setPassword("<ENCRYPTION_PASSWORD>");

                    // jasypt's PropertyValueEncryptionUtils expects the value in its ENC(...)
                    // wrapped form.
                    password = PropertyValueEncryptionUtils.decrypt(encryptedPassword + "", encryptor);

                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

            return password;
        }

        /**
         * Opens the file's editor; when the log data has a RUNG entry, its 1-based number becomes
         * a 0-based index, e.g. "3" selects getRungs().get(2), in each canvas of the global
         * context that shows this data object.
         */
        public void link(Map<Log.Key, String> data) {
            OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
            openCookie.open();

            Collection<? extends LadderCanvas> lcAll = Utilities.actionsGlobalContext().lookupAll(LadderCanvas.class);
            if (data.containsKey(Log.Key.RUNG)) {
                int rungIndex = Integer.parseInt(data.get(Log.Key.RUNG)) - 1;

                for (LadderCanvas lc : lcAll) {
                    LadderMultiDataObject lddDataObject = lc.getLddDataObject();

                    if (lddDataObject == dataObject) {
                        RungCanvas rungCanvas = lc.getRungs().get(rungIndex);
                        lc.selectRung(rungCanvas);
                    }
                }
            }
        }

        public SearchProvider.Groups getSearchGroup() {
            return SearchProvider.Groups.USERFB;
        }

        /**
         * Holds the last search's results, cleared by each search and read by index in getResult,
         * openSelection and countFound.
         */
        private final ArrayList<LadderSearchResult> results = new ArrayList<>();

        public List<String> getResult() {
            ArrayList<String> resultTexts = new ArrayList<>();
            results.forEach((LadderSearchResult lsr) -> {
                resultTexts.add(lsr.toString());
            });

            return resultTexts;
        }

        public void search(String variable, HashSet<SearchProvider.Types> types) {
            if (!results.isEmpty()) {
                results.clear();
            }

            // Searches the loaded ladder under this file's name, so the first search may trigger
            // parsing.
            LadderSearchable searchable = new LadderSearchable(getDataObjectName(), getLadder(), types);
            results.addAll(searchable.searchAll(variable));
        }

        /**
         * Opens the editor and uses the canvas in the global context; selects the result's rung,
         * then one element when elmIndex is 0 or more, else all the rung's elements; index must
         * lie within the current results.
         */
        public void openSelection(int index) {
            OpenCookie cookie = dataObject.getLookup().lookup(OpenCookie.class);
            cookie.open();

            LadderCanvas lc = Utilities.actionsGlobalContext().lookup(LadderCanvas.class);
            LadderSearchResult lsr = results.get(index);

            RungCanvas rng = lc.getRungs().get(lsr.rngIndex);
            lc.selectRung(rng);

            if (lsr.elmIndex >= 0) {
                rng.externalSetSelectedElementByXY((short) lsr.rngIndex, (short) lsr.elmIndex);
            } else {
                rng.selectAllElements();
            }
        }

        public void replaceSelection(int index, String regSource, String regDest) {

        }

        public int countFound() {
            return results.size();
        }

        /**
         * Returns an empty list whatever the filter value.
         */
        public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
            return Collections.emptyList();
        }
    }
}
