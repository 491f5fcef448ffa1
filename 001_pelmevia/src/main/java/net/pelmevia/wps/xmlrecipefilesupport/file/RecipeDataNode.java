/*
 * Shows a recipe (.xrc) file as a leaf node whose icon follows the recipe's storage, and holds a
 * private controller that reads the file into a Recipe, fills the editor panel's table from the
 * selected structure, checks cell values and writes the recipe back. The JAXB context, marshaller
 * and unmarshaller are static, built lazily by createJAXB and shared by every node and controller.
 * The controller listens to its panel and revalidates on each panel event, firing "PropValid"; the
 * node listens to the controller and refreshes its icon on any controller event. store copies the
 * table into the recipe and then calls save, which marshals it to the file.
 */
package net.pelmevia.wps.xmlrecipefilesupport.file;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Recipe;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Row;
import net.pelmevia.wps.xmlrecipefilesupport.file.view.RecipeMainPanel;
import net.pelmevia.wps.xmlrecipefilesupport.support.RecipeOpenSupport;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class RecipeDataNode extends DataNode implements PropertyChangeListener {

    /**
     * Shared by all instances; these stay null until createJAXB succeeds, and getRecipe and save
     * rely on them after calling it.
     */
    public static JAXBContext jaxbContext;
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;

    /**
     * The controller gets the RecipeOpenSupport found in the given lookup, and the private
     * constructor then adds the controller itself to the node's lookup.
     */
    public RecipeDataNode(DataObject dataObject, Lookup lookup) {
        this(dataObject, new RecipeController(dataObject, lookup.lookup(RecipeOpenSupport.class)), lookup);
        
        /* Listen to controller changes so that the icon can be refreshed */
        getController().addPropertyChangeListener(this);
    }

    private RecipeDataNode(DataObject dataObject, AbstractRecipeController controller, Lookup lookup) {
        // ProxyLookup joins the data object's lookup with the controller, which is how
        // getController finds it; Children.LEAF gives the node no children.
        super(dataObject, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(controller)));
        controller.addPropertyChangeListener(this);
    }

    public static void createJAXB() {
        // The body runs only while the context is null, so the first successful call fixes the
        // shared instances; if newInstance throws, the context stays null and a later call tries
        // again.
        if (jaxbContext == null) {
            try {
                //--- JAXB - create context and marshaller/unmarshaller
                jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlrecipeapi.xmlclasses");
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public void setDisplayName(String displayName) {
        // Cuts at the first ".xrc" when the name ends with it, so "mix.xrc" shows as "mix"; a name
        // without that ending is kept as given.
        if (displayName.endsWith(".xrc")) {
            //remove extension
            displayName = displayName.substring(0, displayName.indexOf(".xrc"));
        }
        super.setDisplayName(displayName);
    }

    /**
     * Torna nome de arquivo sempre maiúscula se válido.
     *
     * @param name
     * @param reqFlash
     */
    @Override
    public void setName(String name, boolean reqFlash) {
        // Renaming happens only when reqFlash is true and the upper-cased name passes
        // isValidFileNameTag; otherwise the call is ignored without any message.
        name = name.toUpperCase();
        if (reqFlash && VariableUtils.isValidFileNameTag((name))) {
            super.setName(name.toUpperCase(), reqFlash);
        }
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node shows no properties.
        return new Sheet();
    }

    @Override
    public Image getIcon(int i) {
        Image image = null;
        // The recipe's storage string is turned into a STORAGE constant, which loads the recipe on
        // first use; a string naming no constant makes valueOf throw, and a constant other than
        // RAM or SDCARD leaves the image null.
        switch (RecipeMainPanel.STORAGE.valueOf(getController().getRecipe().getStorage())) {
            case RAM:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlrecipefilesupport/resources/icon_ram_16.png");
                break;
            case SDCARD:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlrecipefilesupport/resources/icon_sdcard_16.png");
                break;
        }
        return image;
    }

    @Override
    public Image getOpenedIcon(int i) {
        return getIcon(i);
    }

    /**
     * Returns the controller that the private constructor put into the lookup.
     */
    private AbstractRecipeController getController() {
        return getLookup().lookup(AbstractRecipeController.class);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any controller event, whatever its name, refreshes the icon, so after store writes a new
        // storage value the icon follows it.
        fireIconChange();
    }

    /**
     * Holds the panel and the recipe model, each created on first use, and caches the last
     * checkValidity result in isValid.
     */
    private static final class RecipeController extends AbstractRecipeController
            implements PropertyChangeListener, OutputLinkProvider {

        private final DataObject dataObject;
        private RecipeMainPanel component;
        private Recipe model;
        /**
         * Stays false until the first panel event triggers a validity check.
         */
        private boolean isValid = false;
        private final RecipeOpenSupport openSupport;

        public RecipeController(DataObject dataObject, RecipeOpenSupport open) {
            this.dataObject = dataObject;
            this.openSupport = open;
        }

        /**
         * The project resource that owns the file; its lookup supplies the global variables with
         * the structure definitions used for the table columns.
         */
        public Resource getResource() {
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        public GlobalVariables getGlobalVariables() {
            return getResource().getLookup().lookup(GlobalVariables.class);
        }

        @Override
        public RecipeMainPanel getComponent() {
            // Created once; registering as listener routes every panel event to propertyChange,
            // which rebuilds columns and revalidates.
            if (component == null) {
                component = new RecipeMainPanel();
                component.addPropertyChangeListener(this);
            }
            return component;
        }

        @Override
        public Recipe getRecipe() {
            // The file is read only on the first call; later calls return the same object, and
            // store and save work on it.
            if (model == null) {
                FileObject file = dataObject.getPrimaryFile();
                try {
                    
                    //--- create JAXB contect and unmarshal = reader //
                    RecipeDataNode.createJAXB();
                    
                    //--- read recipe configuration file and unmarshal it //
                    try (InputStream input = file.getInputStream()) {
                        // parse without DTDs or external entities
                        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
                        // DTD processing and external entities are switched off on the StAX reader
                        // before unmarshalling.
                        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

                        model = (Recipe) RecipeDataNode.unmarshal.unmarshal(xmlInputFactory.createXMLStreamReader(input)); //-- XML file -> Object
                    }
                } catch (JAXBException | XMLStreamException ex) {
                    // Unreadable or malformed XML gives an empty Recipe, and so does an
                    // IOException.
                    model = new Recipe();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    model = new Recipe();
                }
            }
            return model;
        }

        @Override
        public String getRecipeFileName() {
            return dataObject.getPrimaryFile().getName();
        }

        @Override
        public boolean isValid() {
            return isValid;
        }

        @Override
        public void load() {
            // Device name, storage choices and structure names are set before the selections taken
            // from the recipe; the table is filled only when the selected type names a structure
            // in the global map.
            getComponent().setDeviceName(getResource().getProperties().getDeviceName());
            getComponent().setStorage();
            getComponent().setSelectedStorage(RecipeMainPanel.STORAGE.valueOf(getRecipe().getStorage()));
            getComponent().setStructureTypes(getGlobalVariables().getStructDatatypeNames());
            getComponent().setSelectedStructureType(getRecipe().getStructureType());
            STRUCT structure = getGlobalVariables().getStructMap().get(getComponent().getSelectedStructureType());
            if (structure != null) {
                getComponent().setSelectedStructureType(getComponent().getSelectedStructureType());
                // eu deveria criar um metodo para essa rotina, mas não fiz...
                Vector<String> columns = new Vector<>();
                // Column names come from each variable: size 0 gives one column "A:<type>", a
                // non-text variable of size 3 gives "A:<type>[0]" to "A:<type>[2]", and a text
                // variable of size 3 gives the single column "A:<type>[3]"; a non-numeric size
                // makes Integer.valueOf throw.
                for (VARIABLE v : structure.getVARIABLE()) {
                    assert (v.isSetSize());
                    int size = Integer.valueOf(v.getSize());
                    if (size > 0) {
                        if (Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).isText()) {
                            columns.add(v.getTag() + ":" + v.getDatatype() + "[" + size + "]");
                        } else {
                            for (int i = 0; i < size; i++) {
                                columns.add(v.getTag() + ":" + v.getDatatype() + "[" + i + "]");
                            }
                        }
                    } else {
                        columns.add(v.getTag() + ":" + v.getDatatype());
                    }
                }
                //-- transform lines to table model lines
                Vector<Vector<String>> data = new Vector<>();
                // Every stored row is fitted to the column count: with 3 columns, a row with
                // fields f0,f1 becomes f0,f1,"0", and a row with 5 fields keeps only its first 3.
                getRecipe().getField().stream().map((row) -> {
                    Vector<String> dataRow = new Vector<>();
                    for (int i = 0; i < columns.size(); i++) {
                        if (i < row.getField().size()) {
                            dataRow.add(row.getField().get(i));
                        } else {
                            dataRow.add("0");
                        }
                    }
                    return dataRow;
                }).forEach((dataRow) -> {
                    data.add(dataRow);
                });
                //-- set data contente
                getComponent().getTableModel().setDataVector(data, columns);
                getComponent().updateTableButtons();
            }
        }

        @Override
        public void store() {
            // Storage and structure type come from the panel, then all stored rows are replaced by
            // the table's rows, each cell cast to String, before the file is written.
            getRecipe().setStorage(getComponent().getSelectedStorage().name());
            getRecipe().setStructureType(getComponent().getSelectedStructureType());
            Vector<Vector> data = getComponent().getTableModel().getDataVector();
            getRecipe().getField().clear();
            data.stream().map((v) -> {
                Row r = new Row();
                v.stream().forEach((s) -> {
                    r.getField().add((String) s);
                });
                return r;
            }).forEach((r) -> {
                getRecipe().getField().add(r);
            });
            save();
            // Fired after save; the node hears it and refreshes the icon for the new storage.
            support.firePropertyChange("PropRecipeStore", false, true);
        }

        @Override
        public void save() {
            // Writes the whole recipe, loading it through getRecipe first if it was never read;
            // I/O and JAXB errors are printed, not thrown.
            FileObject file = dataObject.getPrimaryFile();
            try {
                
                //--- create JAXB context //
                RecipeDataNode.createJAXB();
                
                //--- marshal recipe and write it to the configuration file //
                try (OutputStream output = file.getOutputStream()) {
                    RecipeDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                    RecipeDataNode.marshal.marshal(getRecipe(), output); //-- Object -> XML file
                }
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }

            // Marks the resource's RECIPE key as EDIT; this runs even when writing the file
            // failed.
            ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.EDIT);

        }

        private void setMessage(String message) {
            getComponent().setMessage(message);
        }

        public boolean checkValidity() {
            // Scans column by column and row by row, and both loops stop at the first bad cell;
            // its message names the column header and the row index.
            boolean valid = true;
            
            int column = 0;
            int row = 0;
            
            try {
                //--- compare table values x datatype
                int columnCount = getComponent().getTableModel().getColumnCount();
                int rowCount = getComponent().getTableModel().getRowCount();

                for (column = 0; column < columnCount && valid; column++) {
                    Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(getComponent().getColumnDatatype(column));
                    // Range from the bit size: a signed 8-bit type gives -128..127, an unsigned
                    // 16-bit type gives 0..65535.
                    long minimum = datatype.isSigned() ? (long) -Math.pow(2, datatype.getBitsize() - 1) : 0L;
                    long maximum = (long) ((datatype.isSigned()) ? Math.pow(2, datatype.getBitsize() - 1) - 1 : Math.pow(2, datatype.getBitsize()) - 1);
                    
                    for (row = 0; row < rowCount && valid; row++) {
                        String value = (String) (getComponent().getTableModel().getValueAt(row, column));
                        // A null or empty cell is invalid whatever the datatype.
                        valid = value != null && !value.isEmpty();
                        if (valid) {
                            if (datatype.isReal()) {
                                // Real values are only parsed; a parse failure throws
                                // NumberFormatException and is reported by the catch below.
                                Double.parseDouble(value);
                            } else if (datatype.isText()) {
                                // Text cells are limited to the length the panel returns from
                                // getColumnIndex for that column.
                                valid = value.length() <= getComponent().getColumnIndex(column);
                            } else {
                                // A non-integer throws NumberFormatException, which the catch
                                // reports with the column and row at that moment.
                                long longValue = Long.parseLong(value);
                                valid = longValue >= minimum && longValue <= maximum;
                            }
                        }

                        if (!valid) {
                            setMessage(NbBundle.getMessage(RecipeDataNode.class, "INVALID_DATATYPE",
                                    getComponent().getTableModel().getColumnName(column), row));
                        }
                    }
                }

                //--- compare recipe structure contents
                if (valid && getComponent().getSelectedStructureType() == null) {
                    valid = false;
                    setMessage(Bundle.NO_STRUCTURE());
                }

                //--- are there lines?
                if (valid && getComponent().getTableModel().getRowCount() < 1) {
                    valid = false;
                    setMessage(Bundle.NO_LINES());
                }
                
            } catch (NumberFormatException ex) {
                setMessage(Bundle.INVALID_NUMERIC_FORMAT(getComponent().getTableModel().getColumnName(column), row));
                valid = false;
            }

            if (valid) {
                // Clears any earlier error message once everything passes.
                setMessage(null);
            }
            return valid;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only a structure change rebuilds the column names, using the same rules as load;
            // every event, this one included, then ends in a validity check.
            if (evt.getPropertyName().equals("PropStructureChanged")) {
                STRUCT structure = getGlobalVariables().getStructMap().get(getComponent().getSelectedStructureType());
                if (structure != null) {
                    // Aqui devo atualizar meu modelo da tabela para refletir a nova estrutura!!!
                    // eu deveria criar um metodo para essa rotina, mas não fiz...
                    Vector<String> columns = new Vector<>();
                    for (VARIABLE v : structure.getVARIABLE()) {
                        assert (v.isSetSize());
                        int size = Integer.valueOf(v.getSize());
                        if (size > 0) {
                            if (Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).isText()) {
                                columns.add(v.getTag() + ":" + v.getDatatype() + "[" + size + "]");
                            } else {
                                for (int i = 0; i < size; i++) {
                                    columns.add(v.getTag() + ":" + v.getDatatype() + "[" + i + "]");
                                }
                            }
                        } else {
                            columns.add(v.getTag() + ":" + v.getDatatype());
                        }
                    }
                    getComponent().getTableModel().setColumnIdentifiers(columns);

                }
            }

            //-- check recipe validation
            boolean oldValid = isValid;
            isValid = checkValidity();
            // Lets listeners such as the node follow changes in validity.
            support.firePropertyChange("PropValid", oldValid, isValid);
        }

        @Override
        public void link(Map<Log.Key, String> data) {
            // Opens the recipe editor through the open support; the data map is not used.
            openSupport.open();
        }

    }

}
