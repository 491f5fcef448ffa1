/*
 * Represents an alarm table XML file as a leaf node in the IDE and attaches a controller that
 * loads, upgrades, edits and saves that file. The node's lookup joins the caller's lookup with one
 * AlarmTableController, so clean, download, rename, search and output-link services find the
 * controller there. The controller reads the file into a Table on first use through JAXB objects
 * shared by all instances, upgrades older revisions and writes them back, then copies the table to
 * and from an AlarmMainPanel in load and store. Panel events return through propertyChange to open
 * the internal alarm and memory area dialogs. save sets the project's ALARM key to EDIT, while
 * download and downloadResult set it to COMPILE and DOWNLOAD.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.awt.Image;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.CleanProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractAlarmController;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.ObjectFactory;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Row;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Table;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.TextVariable;
import net.pelmevia.wps.xmlscreeneditorfilesupport.project.ScreenEditorResourceNode;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel.AlarmMainPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel.InternalAlarmPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Pair;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;

public class AlarmTableDataNode extends DataNode {

    /**
     * The JAXB context and its marshaller and unmarshaller are static, so every alarm controller
     * in the session shares one set, built by createJAXB.
     */
    public static JAXBContext jaxbContext;
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;

    /**
     * Builds the controller here and passes it to the private constructor, which adds it to the
     * node's lookup; the label comes from the bundle of ScreenEditorResourceNode, not from the
     * file name.
     */
    public AlarmTableDataNode(AlarmTableDataObject obj, Lookup lookup) {
        this(obj, lookup, new AlarmTableController(obj));
        setDisplayName(NbBundle.getMessage((ScreenEditorResourceNode.class), "LBL_ALARMCONFIG")); // NOI18N
    }

    /**
     * Builds the shared context and its two JAXB objects only while the context is null, so
     * repeated calls cost nothing; a JAXBException is printed and not rethrown.
     */
    public static void createJAXB() {
        //cria o JaxbContext apenas uma vez
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm");
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Color 32x32 gets the large icon, mono 16x16 the small icon greyed by createDisabledImage,
     * and every other kind, color 16x16 included, the plain small icon.
     */
    @Override
    public Image getIcon(int i) {
        Image image;
        switch (i) {
            case BeanInfo.ICON_COLOR_32x32:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_32.png"); //NOI18N
                break;
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_16.png")); //NOI18N
                break;
            case BeanInfo.ICON_MONO_32x32:
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_16.png"); //NOI18N
                break;
        }
        return image;
    }

    /**
     * ProxyLookup searches the caller's lookup before the controller, so for a type that both
     * offer, the caller's instance is found first.
     */
    private AlarmTableDataNode(AlarmTableDataObject obj, Lookup lookup, AlarmTableController controller) {
        super(obj, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(controller)));
    }

    /**
     * Default sheet with no properties added, so the property sheet shows nothing specific to the
     * alarm file.
     */
    @Override
    protected Sheet createSheet() {
        return Sheet.createDefault();
    }

    /**
     * Keeps one alarm Table per data object and moves it among the XML file, the panel and project
     * services; methods go through getAlarm rather than the field so the file is read on first
     * use.
     */
    public final static class AlarmTableController extends AbstractAlarmController
            implements CleanProvider, DownloadProvider, RenameGlobalVariableProvider, SearchProvider, OutputLinkProvider, PropertyChangeListener {

        /**
         * Per-entry sizes in the alarm and alarm history memory areas, in the units returned by
         * getSize; the _R3 values apply once the table is at revision 3 or later.
         */
        public final static int ST_ALARM_SIZE = 56;
        public final static int ST_ALARM_SIZE_R3 = 80;
        public final static int ST_ALARM_HISTORY_SIZE = 28;
        public final static int ST_ALARM_HISTORY_SIZE_R3 = 32;
        private final AlarmTableDataObject dataObject;
        /**
         * Cached model, null until getAlarm first reads or creates it.
         */
        private Table alarmTable;
        private AlarmMainPanel component;
        private InternalAlarmPanel panel;
        private Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap;
        /**
         * Captured from the project's lookup at construction; getSection, getAddress and
         * getDownloadOrder read the ALARM area from it, while the dialog and row-count code look
         * the memory area controller up again through getMemoryAreaController.
         */
        private final AbstractControllerMemoryArea controller;
        /**
         * Held as a field so the change listener registered for the memory areas dialog can set
         * that dialog's valid state.
         */
        private NotifyDescriptor descriptor;

        public AlarmTableController(AlarmTableDataObject dataObject) {
            this.dataObject = dataObject;
            controller = getResource().getLookup().lookup(AbstractControllerMemoryArea.class);
        }

        private AbstractControllerMemoryArea getMemoryAreaController() {
            Resource project = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            return project.getLookup().lookup(AbstractControllerMemoryArea.class);
        }

        @Override
        public Resource getResource() {
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        /**
         * Created on first request with this controller registered as its listener, so panel
         * events such as PropModified and PropNumberOfFiles arrive in propertyChange.
         */
        @Override
        public AlarmMainPanel getComponent() {
            if (component == null) {
                component = new AlarmMainPanel();
                component.addPropertyChangeListener(this);
            }
            return component;
        }

        public InternalAlarmPanel getInternalAlarmComponent() {
            if (panel == null) {
                panel = new InternalAlarmPanel();
            }
            return panel;
        }

        /**
         * Reads the file only on the first call and caches the result. If unmarshalling fails, a
         * fresh table is built with alarm mask 194 (bits 2, 64 and 128: low battery, SD card error
         * and automatic software recovery, by the bit map in propertyChange), no SD card format, a
         * single interval, internal user type, zero files and revision 2; checkRevision then lifts
         * it to revision 3 and writes it to disk.
         */
        public Table getAlarm() {
            if (alarmTable == null) {
                try {
                    createJAXB();
                    try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                        alarmTable = (Table) unmarshal.unmarshal(input);
                    }
                } catch (JAXBException jaxbe) {
                    ObjectFactory factory = new ObjectFactory();
                    alarmTable = factory.createTable();
                    alarmTable.setAlarm(194);
                    alarmTable.setFileInterval(AlarmMainPanel.ALARM_FILE_INTERVALS.SINGLE.name());
                    alarmTable.setFileFormat(AbstractAlarmController.ALARM_FILE_TYPE.NONE.name());
                    alarmTable.setType(AlarmMainPanel.ALARM_TYPE.INTERNAL_USER.name());
                    alarmTable.setNumberOfFiles("0");
                    alarmTable.setRevision(2);
                } catch (IOException ex) {
                    // On an I/O error the revision check is skipped and the field keeps whatever
                    // the read had assigned, so a later call reads the file again only if that is
                    // still null.
                    Exceptions.printStackTrace(ex);
                    return alarmTable;
                }
                //Verifica revisção
                checkRevision(alarmTable);
            }
            return alarmTable;
        }

        /**
         * Upgrades the table in place one revision step at a time and marshals it back to the file
         * once if any step ran. The first step also covers a missing revision by setting it to 1,
         * so the unboxing in the next comparison never sees null.
         */
        private void checkRevision(Table alarmTable) {
            //Revisão 1
            boolean save = false;
            if (alarmTable.getRevision() == null || alarmTable.getRevision() < 1) {
                alarmTable.setFileInterval(AlarmMainPanel.ALARM_FILE_INTERVALS.SINGLE.name());
                alarmTable.setFileFormat(AbstractAlarmController.ALARM_FILE_TYPE.NONE.name());
                alarmTable.setType(AlarmMainPanel.ALARM_TYPE.INTERNAL_USER.name());
                alarmTable.setNumberOfFiles("0");
                // Revision 0 stored the edge as "0" or "1"; those become the first or second EDGE
                // constant by ordinal. Any other text must already be an EDGE name, since valueOf
                // throws IllegalArgumentException for an unknown one.
                for (Row r : alarmTable.getRows()) {
                    //Verifica se o texto contêm apenas 0 ou 1 como na versão 0
                    if (r.getTransition().equals("0") || r.getTransition().equals("1")) { // NOI18N
                        //atualiza para o texto na versão 1
                        r.setTransition(AlarmMainPanel.EDGE.values()[Integer.parseInt(r.getTransition())].name());
                    } else {
                        //Converte String em EDGE e passa novamente para String
                        r.setTransition(AlarmMainPanel.EDGE.valueOf(r.getTransition()).name());
                    }
                }
                alarmTable.setRevision(1);
                save = true;
            }
            // Revisão 3
            if (alarmTable.getRevision() < 3) {
                // Revision 3 gives every row a new TextVariable with the variable option off and
                // the row's second text copied into its text, replacing any TextVariable the row
                // had. Example: a row whose text2 is "Door open" gets text "Door open", position
                // 1, length 1, no decimals and an empty variable.
                for (Row r : alarmTable.getRows()) {
                    r.setTextVariable(new TextVariable());
                    r.getTextVariable().setTextVariableOption(false);
                    r.getTextVariable().setNdec(0);
                    r.getTextVariable().setLength(1);
                    r.getTextVariable().setPosition(1);
                    r.getTextVariable().setVariable("");
                    r.getTextVariable().setText(r.getText2());
                    r.getTextVariable().setLeadingZeros(false);
                }
                alarmTable.setRevision(3);
                save = true;
            }
            if (save) {
                FileObject file = dataObject.getPrimaryFile();
                try {
                    createJAXB();
                    try (OutputStream output = file.getOutputStream()) {
                        marshal.marshal(alarmTable, output);
                    }
                } catch (IOException | JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * Number of alarm rows that fit: ALARM area size minus the header offset, divided by the
         * entry size, with integer division dropping the remainder. Example: size 4096 and offset
         * 16 give 4080 / 80 = 51 rows at revision 3, or 4080 / 56 = 72 before it.
         */
        private int getMaxRow() {
            int alarmStructureSize;
            if (getAlarm().getRevision() < 3) {
                alarmStructureSize = ST_ALARM_SIZE;
            } else {
                alarmStructureSize = ST_ALARM_SIZE_R3;
            }
            int maxAlarmSize = getMemoryAreaController().getSize(AbstractControllerMemoryArea.AREAS.ALARM);
            return (maxAlarmSize - getMemoryAreaController().getHeaderOffset()) / alarmStructureSize;
        }

        /**
         * Same calculation for the history area; with size 4096 and offset 16 it yields 4080 / 32
         * = 127 entries at revision 3, or 4080 / 28 = 145 before it.
         */
        @Override
        public int getMaxAlarmHistoryRow() {
            int alarmHistoryStructureSize;
            if (getAlarm().getRevision() < 3) {
                alarmHistoryStructureSize = ST_ALARM_HISTORY_SIZE;
            } else {
                alarmHistoryStructureSize = ST_ALARM_HISTORY_SIZE_R3;
            }
            int maxAlarmHistorySize = getMemoryAreaController().getSize(AbstractControllerMemoryArea.AREAS.ALARM_HISTORY);
            return (maxAlarmHistorySize - getMemoryAreaController().getHeaderOffset()) / alarmHistoryStructureSize;
        }

        /**
         * Cleaning is offered only when alarm.bin exists in the work folder, because getBinFile
         * returns null otherwise.
         */
        @Override
        public boolean canClean() {
            return getBinFile() != null;
        }

        @Override
        public void clean() {
            try {
                getBinFile().delete();
                Log.info("alarm.bin deleted"); // NOI18N
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                Log.error(ex);
            }
        }

        public boolean canBuild() {
            return globalVarMap != null;
        }

        /**
         * Download needs verifyKeys to accept the ALARM key for the COMPILE status and needs
         * alarm.bin to exist.
         */
        @Override
        public boolean canDownload() {
            return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.ALARM})
                    && getBinFile() != null;
        }

        /**
         * Like getAddress and getDownloadOrder, returns -1 when the memory map has no ALARM area;
         * the section number is narrowed to a byte.
         */
        @Override
        public byte getSection() {
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM) != null) {
                return (byte)controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM).getSection();
            }
            return -1;
        }

        @Override
        public int getAddress() {
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM) != null) {
                return controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM).getAddress();
            }
            return -1;
        }

        @Override
        public short getPouCallIndex() {
            return -1;
        }

        /**
         * Resolves the owning project again and asks its work folder for alarm.bin, giving null
         * when that file is not there.
         */
        @Override
        public FileObject getBinFile() {
            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            return resource.getResourceWorkFolder().getFileObject("alarm.bin");
        }

        /**
         * Gives the panel a fresh edit controller over the global, retain, system, I/O and network
         * groups, plus the names of the BOOL globals. Called from load and again on every property
         * change of the global variables, so the panel's lists follow edits to the project's
         * variables.
         */
        private void loadVariables(GlobalVariables globalVariables, StGlobalVariablesProvider stVariableList) {
            VariablesEditController editController = new VariablesEditController();
            editController.load(globalVariables, stVariableList, Arrays.asList(new EnumGroup[]{EnumGroup.GLOBAL,
                        EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK}),
                    new String[]{"STRING"});
            getComponent().setEditController(editController);
            getComponent().setBoolGlobalVariables(globalVariables.getSearch()
                    .byDatatype(true, "BOOL")
                    .toStringArray(true, false));
        }

        /**
         * Fills the panel from the model, replacing what it showed. Pending cell edits are
         * cancelled first so an open editor cannot write its value into rows about to be cleared;
         * the row counts are recomputed from the current memory areas.
         */
        @Override
        public void load() {
            //Cancela qualquer edição na tabela
            getComponent().cancelCellEditing();
            //números de alarmes
            getComponent().setNumberOfAlarmHistory(String.valueOf(getMaxAlarmHistoryRow()));
            getComponent().setNumberOfAlarms(String.valueOf(getMaxRow()));
            //Carrega formato de arquivo
            AbstractAlarmController.ALARM_FILE_TYPE fileType = AbstractAlarmController.ALARM_FILE_TYPE.valueOf(getAlarm().getFileFormat());
            // A table without SD card output still shows CSV as the format choice, with the SD
            // card option off; store writes NONE back while that option stays off.
            if (fileType == AbstractAlarmController.ALARM_FILE_TYPE.NONE) {
                getComponent().setFileFormat(AlarmMainPanel.ALARM_FILE_TYPE.CSV);
                getComponent().setSDCard(false);
            } else {
                getComponent().setFileFormat(AlarmMainPanel.ALARM_FILE_TYPE.valueOf(getAlarm().getFileFormat()));
                getComponent().setSDCard(true);
            }
            //Carrega intervalos de arquivo
            getComponent().setFileIntervals(AlarmMainPanel.ALARM_FILE_INTERVALS.valueOf(getAlarm().getFileInterval()));
            //Carrega tipo de alarme
            getComponent().setAlarmType(AlarmMainPanel.ALARM_TYPE.valueOf(getAlarm().getType()));
            //Atualiza variáveis do projeto
            GlobalVariables globalVariables = getResource().getLookup().lookup(GlobalVariables.class);
            StGlobalVariablesProvider stGlobalList = getResource().getLookup().lookup(StGlobalVariablesProvider.class);
            //Escuta modificação de variável
            globalVariables.addPropertyChangeListener(evt -> {
                loadVariables(globalVariables, stGlobalList);
            });
            //Carrega variáveis
            loadVariables(globalVariables, stGlobalList);
            //Carrega número de arquivos
            int numberOfFiles = Integer.parseInt(getAlarm().getNumberOfFiles());
            // Zero is shown as an empty field with the remove option off and the SD card message
            // cleared; a positive count fills the field and turns the option on.
            if (numberOfFiles > 0) {
                getComponent().setNumberOfFiles(String.valueOf(numberOfFiles));
                getComponent().setRemove(true);
            } else {
                getComponent().setNumberOfFiles("");
                getComponent().setRemove(false);
                getComponent().setSDCardMessage(null);
            }
            //Carrega linhas de alarme
            int columsSize = AlarmMainPanel.COLUMNS.values().length;
            // Each model row holds marker, edge, first text, TextVariable and selection in that
            // order; store reads them back by the ordinals of COLUMNS VARIABLE, EDGE, TEXT1, TEXT2
            // and SELECTED, so the two must agree. A row with no stored selection loads as
            // selected.
            getComponent().getTableModel().getDataVector().clear();
            getAlarm().getRows()
                    .stream()
                    .map((Row r) -> {
                        Vector<Object> row = new Vector<>(columsSize);
                        row.add(r.getMarker());
                        row.add(AlarmMainPanel.EDGE.valueOf(r.getTransition()));
                        row.add(r.getText1());
                        row.add(r.getTextVariable());
                        row.add((r.isSelect() == null) ? true : r.isSelect());
                        return row;
                    })
                    .forEach(row -> {
                        getComponent().getTableModel().addRow(row);
                    });
            //Limpa seleção
            getComponent().getSelectionModel().clearSelection();
            getComponent().updateSDcardOptions();
            getComponent().updateTableButtons();
        }

        /**
         * Commits any open cell editor first so the typed value reaches the table model, then
         * copies panel state into the model, rebuilds the rows and writes the file through save.
         */
        @Override
        public void store() {
            getComponent().stopCellEditing();
            //Salva formato do arquivo
            if (getComponent().isSDCard()) {
                getAlarm().setFileFormat(getComponent().getFileFormat().name());
            } else {
                getAlarm().setFileFormat(AbstractAlarmController.ALARM_FILE_TYPE.NONE.name());
            }
            //Salva intervalo de arquivos
            getAlarm().setFileInterval(getComponent().getFileIntervals().name());
            //Salva tipo de alarme
            getAlarm().setType(getComponent().getAlarmType().name());
            //Salva número de arquivos
            if (getComponent().isSDCard() && getComponent().isRemove()) {
                // The count is kept only when the SD card and remove options are both on and the
                // text is a whole number from 1 to 255; anything else stores "0". Example: "12"
                // stores 12, while "300" and "abc" store 0, which load shows again as an empty
                // field.
                int value;
                try {
                    value = Integer.parseInt(getComponent().getNumberOfFiles());
                    if (value < 1 || value > 255) {
                        value = 0;
                    }
                } catch (NumberFormatException ex) {
                    value = 0;
                }
                getAlarm().setNumberOfFiles(String.valueOf(value));
            } else {
                getAlarm().setNumberOfFiles("0");
            }
            //Salva linhas
            Vector<Vector> data = getComponent().getTableModel().getDataVector();
            // Rows are cleared and rebuilt from the table data, so the panel's row order and
            // deletions become the file's order.
            getAlarm().getRows().clear();
            data.stream().map((Vector v) -> {
                Row r = new Row();
                r.setMarker((String) v.get(AlarmMainPanel.COLUMNS.VARIABLE.ordinal()));
                r.setTransition(((AlarmMainPanel.EDGE) v.get(AlarmMainPanel.COLUMNS.EDGE.ordinal())).name());
                r.setText1((String) v.get(AlarmMainPanel.COLUMNS.TEXT1.ordinal()));
                r.setTextVariable((TextVariable) v.get(AlarmMainPanel.COLUMNS.TEXT2.ordinal()));
                r.setSelect((Boolean) v.get(AlarmMainPanel.COLUMNS.SELECTED.ordinal()));
                return r;
            }).forEach((Row r) -> {
                getAlarm().getRows().add(r);
            });
            //Salva
            save();
        }

        /**
         * Write errors are printed and not rethrown, and the ALARM key is set to EDIT afterwards
         * whether or not the write succeeded.
         */
        @Override
        public void save() {
            //Salva o arquivo
            FileObject file = dataObject.getPrimaryFile();
            try (OutputStream output = file.getOutputStream()) {
                marshal.marshal(getAlarm(), output);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
            Resource resource = getResource();
            if (resource != null) {
                resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.EDIT);
            }
        }

        /**
         * Dispatches the panel's named events; any other property name is ignored.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String message;
            switch (evt.getPropertyName()) {
                // Relays the panel's modified flag to listeners of this controller through the
                // inherited support.
                case "PropModified":
                    support.firePropertyChange("PropModified", false, true);
                    break;
                case "PropNumberOfFiles":
                    // Mirrors the rule store applies: a non-numeric count shows the first SD card
                    // message, a number outside 1 to 255 the second, and null clears the warning;
                    // nothing is checked while SD card or remove is off.
                    message = null;
                    if (getComponent().isSDCard() && getComponent().isRemove()) {
                        try {
                            int value = Integer.parseInt(getComponent().getNumberOfFiles());
                            if (value < 1 || value > 255) {
                                message = NbBundle.getMessage(this.getClass(), "AbstractAlarmController.sdCardMessage2");
                            }
                        } catch (NumberFormatException ex) {
                            message = NbBundle.getMessage(this.getClass(), "AbstractAlarmController.sdCardMessage1");
                        }
                    }
                    getComponent().setSDCardMessage(message);
                    break;
                case "PropInternalAlarmsButton":
                    //Cada bit do valor de alarme habilita um alarme interno
                    getInternalAlarmComponent().setDigitalOutputError((1 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setLowBattery((2 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setCableError((4 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setEncoderError((8 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setCANError((0x10 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setSDCardError((0x40 & getAlarm().getAlarm()) > 0);
                    getInternalAlarmComponent().setAutomaticSoftwareRecovery((0x80 & getAlarm().getAlarm()) > 0);
                    // The same InternalAlarmPanel is reused, so each opening resets its boxes from
                    // the stored mask. notify is modal and returns the chosen option; only OK
                    // writes a new mask, so cancelling leaves the stored value as it was.
                    descriptor = new DialogDescriptor(getInternalAlarmComponent(), NbBundle.getMessage((AlarmTableDataNode.class), "InternalAlarms.title")); // NOI18N
                    Object option = DialogDisplayer.getDefault().notify(descriptor);
                    if (option == DialogDescriptor.OK_OPTION) {
                        // Rebuilds the mask from the dialog using the same bit positions as the
                        // read above. Example: digital output, cable
                        // and SD card checked gives 1 + 4 + 64 = 69. Bit 5 is never set, so OK
                        // clears it.
                        int alarm = 0;
                        alarm += (getInternalAlarmComponent().isDigitalOutputError()) ? 1 : 0;
                        alarm += (getInternalAlarmComponent().isLowBattery()) ? 1 << 1 : 0;
                        alarm += (getInternalAlarmComponent().isCableError()) ? 1 << 2 : 0;
                        alarm += (getInternalAlarmComponent().isEncoderError()) ? 1 << 3 : 0;
                        alarm += (getInternalAlarmComponent().isCANError()) ? 1 << 4 : 0;
                        alarm += (getInternalAlarmComponent().isSDCardError()) ? 1 << 6 : 0;
                        alarm += (getInternalAlarmComponent().isAutomaticSoftwareRecovery()) ? 1 << 7 : 0;
                        getAlarm().setAlarm(alarm);
                        // The new mask lives only in the in-memory table until the next save, so
                        // the panel is flagged as modified.
                        support.firePropertyChange("PropModified", false, true);
                    }
                    break;
                case "PropMemoryAreas":
                    // The memory area controller is loaded before the dialog opens, and its change
                    // listener ties the dialog's valid state to isValid. On OK the areas are
                    // stored and saved, then both row counts are recomputed because they depend on
                    // the area sizes.
                    descriptor = new DialogDescriptor(getMemoryAreaController().getComponent(), NbBundle.getMessage((AlarmTableDataNode.class), "MemoryAreas.title")); // NOI18N
                    getMemoryAreaController().addChangeListener((ChangeEvent e) -> {
                        descriptor.setValid(getMemoryAreaController().isValid());
                    });
                    getMemoryAreaController().load();
                    option = DialogDisplayer.getDefault().notify(descriptor);
                    if (option == DialogDescriptor.OK_OPTION) {
                        getMemoryAreaController().store();
                        getMemoryAreaController().save();
                        getComponent().setNumberOfAlarmHistory(String.valueOf(getMaxAlarmHistoryRow()));
                        getComponent().setNumberOfAlarms(String.valueOf(getMaxRow()));
                    }
                    break;
            }
        }

        /**
         * Sets the ALARM key to COMPILE when a download starts; downloadResult advances it to
         * DOWNLOAD only on success, so a failed download leaves COMPILE.
         */
        @Override
        public void download() {
            getResource().getLookup().lookup(ResourceProperties.class)
                    .setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
        }

        @Override
        public void downloadResult(boolean success) {
            if (success) {
                getResource().getLookup().lookup(ResourceProperties.class)
                        .setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.DOWNLOAD);
            }
        }

        @Override
        public boolean canRename() {
            return true;
        }

        /**
         * Compares each marker's base name with oldName after VariableUtils strips a structure or
         * array suffix, then replaces the first oldName.length() characters and keeps the rest.
         * Example: if "motor.run" reduces to "motor", renaming "motor" to "pump" gives "pump.run".
         * The text variable is checked only when its option is on and the row has a marker; the
         * file is saved once, only if something changed.
         */
        @Override
        public void doRename(String oldName, String newName) {
            boolean save = false;
            for (Row r : getAlarm().getRows()) {
                String variable = r.getMarker();
                if (variable != null) {
                    if (VariableUtils.isVariableStructure(variable)) {
                        variable = VariableUtils.getVariableStructureString(variable);
                    } else if (VariableUtils.isVariableArray(variable)) {
                        variable = VariableUtils.getVariableArrayString(variable);
                    }
                    if (variable.equals(oldName)) {
                        r.setMarker(newName + r.getMarker().substring(oldName.length()));
                        save = true;
                    }
                    if (r.getTextVariable().isTextVariableOption()) {
                        String variable2 = r.getTextVariable().getVariable();
                        if (variable2 != null) {
                            if (VariableUtils.isVariableStructure(variable2)) {
                                variable2 = VariableUtils.getVariableStructureString(variable2);
                            } else if (VariableUtils.isVariableArray(variable2)) {
                                variable2 = VariableUtils.getVariableArrayString(variable2);
                            }
                            if (variable2.equals(oldName)) {
                                r.getTextVariable().setVariable(newName + r.getTextVariable().getVariable().substring(oldName.length()));
                                save = true;
                            }
                        }
                    }
                }
            }
            if (save) {
                save();
            }
        }

        @Override
        public Groups getSearchGroup() {
            return Groups.ALARMS;
        }

        HashMap<Integer, Pair<Integer, String>> result = new HashMap<>();
        int count = 0;

        /**
         * Stores a formatted message with a one-based row under the next sequential key, so keys
         * run 0, 1, 2 in the order matches were found; openSelection uses that key to find the
         * zero-based row again.
         */
        public void addResult(String variable, int row, String column, Types type) {
            String msg;
            if (type == Types.TEXT) {
                msg = NbBundle.getMessage(AlarmTableController.class, "AlarmTableController.searchText", variable, (row + 1), column, dataObject.getNodeDelegate().getDisplayName());
            } else {
                msg = NbBundle.getMessage(AlarmTableController.class, "AlarmTableController.searchVariable", variable, (row + 1), column, dataObject.getNodeDelegate().getDisplayName());
            }
            result.put(count, Pair.of(row, msg));
            count++;
        }

        /**
         * Clears earlier results and scans all rows with a zero-based index. String.matches treats
         * the search string as a regular expression that must cover the whole value, so "Temp"
         * finds only "Temp" while "Temp.*" also finds "Temperature high". VARIABLE or INSTANCE
         * enables the variable checks; TEXT checks the first text, the old second text and the
         * text variable's text.
         */
        @Override
        public void search(String variable, HashSet<Types> types) {
            result.clear();
            count = 0;
            int index = 0;
            for (Row row : getAlarm().getRows()) {
                if (types.contains(Types.VARIABLE) || types.contains(Types.INSTANCE)) {
                    if (row.getMarker().matches(variable)) {
                        addResult(row.getMarker(), index, AlarmMainPanel.COLUMNS.VARIABLE.getDisplayName(), Types.VARIABLE);
                    }
                    if (row.getTextVariable() != null && row.getTextVariable().isTextVariableOption()) {
                        if (row.getTextVariable().getVariable().matches(variable)) {
                            addResult(row.getTextVariable().getVariable(), index, AlarmMainPanel.COLUMNS.TEXT2.getDisplayName(), Types.VARIABLE);
                        }
                    }
                }
                if (types.contains(Types.TEXT)) {
                    if (row.getText1() != null) {
                        if (row.getText1().matches(variable)) {
                            addResult(row.getText1(), index, AlarmMainPanel.COLUMNS.TEXT1.getDisplayName(), Types.TEXT);
                        }
                    }
                    if (row.getText2() != null) {
                        if (row.getText2().matches(variable)) {
                            addResult(row.getText2(), index, AlarmMainPanel.COLUMNS.TEXT2.getDisplayName(), Types.TEXT);
                        }
                    }
                    if (row.getTextVariable() != null && row.getTextVariable().getText() != null && row.getTextVariable().getText().matches(variable)) {
                        addResult(row.getTextVariable().getText(), index, AlarmMainPanel.COLUMNS.TEXT2.getDisplayName(), Types.TEXT);
                    }
                }
                index++;
            }
        }

        /**
         * Returns only the messages of the last search, taken from the HashMap's values.
         */
        @Override
        public List<String> getResult() {
            List<Pair<Integer, String>> list = Arrays.asList(result.values().toArray(new Pair[result.size()]));
            List<String> values = new ArrayList<>();
            list.forEach(p -> {
                values.add(p.second());
            });
            return values;
        }

        /**
         * Opens the editor, takes the zero-based row stored under the given key, and defers focus,
         * selection and scrolling until the window system is ready, as the table may not be shown
         * yet.
         */
        @Override
        public void openSelection(int index) {
            dataObject.getLookup().lookup(OpenCookie.class).open();
            Pair<Integer, String> pair = result.get(index);
            int row = pair.first();
            WindowManager.getDefault().invokeWhenUIReady(() -> {
                getComponent().getTable().requestFocusInWindow();
                getComponent().getTable().getSelectionModel().setSelectionInterval(row, row);
                Rectangle rect = getComponent().getTable().getCellRect(row, 0, true);
                getComponent().getTable().scrollRectToVisible(rect);
            });
        }

        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
        }

        /**
         * Number of matches in the last search, equal to the keys added since search reset the
         * counter.
         */
        @Override
        public int countFound() {
            return count;
        }

        /**
         * Output entries carry a one-based ROW, converted here to a table index; without a ROW key
         * the editor only opens.
         */
        @Override
        public void link(Map<Log.Key, String> data) {
            dataObject.getLookup().lookup(OpenCookie.class).open();
            if (data.containsKey(Log.Key.ROW)) {
                int row = Integer.parseInt(data.get(Log.Key.ROW)) - 1;
                WindowManager.getDefault().invokeWhenUIReady(() -> {
                    getComponent().getTable().requestFocusInWindow();
                    getComponent().getTable().getSelectionModel().setSelectionInterval(row, row);
                    Rectangle rect = getComponent().getTable().getCellRect(row, 0, true);
                    getComponent().getTable().scrollRectToVisible(rect);
                });
            }
        }

        /**
         * Position of the ALARM area in the download order, or -1 when the memory map has no such
         * area.
         */
        @Override
        public int getDownloadOrder() {
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM) != null) {
                return controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.ALARM).getDownloadOrder();
            }
            return -1;
        }

        @Override
        public ArrayList<int[]> getDownloadRanges() {
            return null;
        }

    }
}
