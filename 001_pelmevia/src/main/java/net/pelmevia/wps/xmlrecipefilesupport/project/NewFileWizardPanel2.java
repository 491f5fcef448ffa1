/*
 * Wizard step where the user picks a recipe structure and storage and fills a table whose columns
 * come from that structure's variables. readSettings copies the global-variable controller, device
 * name, storage, structure and row data from the wizard descriptor into the shared
 * RecipeMainPanel, and storeSettings writes storage, structure and rows back under the same keys.
 * The panel reports its property changes to this object. propertyChange rebuilds the columns when
 * the structure changes, re-runs checkValidity and notifies change listeners only when the valid
 * flag flips. readSettings must run before a structure change event, because that handler uses the
 * controller it stores.
 */
package net.pelmevia.wps.xmlrecipefilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlrecipefilesupport.file.RecipeDataNode;
import net.pelmevia.wps.xmlrecipefilesupport.file.view.RecipeMainPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Painel
 * 
 */
public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Cached result of the last checkValidity run; starts true and changes only in propertyChange,
     * so isValid() never validates by itself.
     */
    private boolean isValid = true;
    private RecipeMainPanel component;
    private GlobalVariables variableController;
    /**
     * Controller das variaveis globais
     */
    public static final String PROP_GLOBAL_VAR_CONTROLLER = "PropGlobalVarController";
    /**
     * Tipo da estrutura
     */
    public static final String PROP_STRUCTURE = "PropStructure";
    /**
     * Tipo de armazenamento
     */
    public static final String PROP_STORAGE = "PropStorage";
    /**
     * Dados da receita a ser gravada
     */
    public static final String PROP_DATA = "PropData";
    
    @Override
    public RecipeMainPanel getComponent() {
        // The panel is built once and this object is registered on it, so every later call returns
        // the same panel and its events reach propertyChange.
        if (component == null) {
            component = new RecipeMainPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        // The next lines and the structure branch of propertyChange all dereference this
        // controller, so the descriptor must carry it under this key.
        variableController = (GlobalVariables) settings.getProperty(PROP_GLOBAL_VAR_CONTROLLER);

        //Nome da Interface
        getComponent().setDeviceName((String) settings.getProperty("ResourceDevice"));
        //Storage    
        getComponent().setSelectedStorage(RecipeMainPanel.STORAGE.valueOf((String) settings.getProperty(PROP_STORAGE)));
        
        //Tipos de estrutura na interface
        getComponent().setStructureTypes(variableController.getStructDatatypeNames());
        //Estrutura selecionada
        String structureName = (String) settings.getProperty(PROP_STRUCTURE);
        // The table lookup below uses the panel's selected type, not structureName, so what the
        // panel keeps after this call decides the columns.
        getComponent().setSelectedStructureType(structureName);
        getComponent().setStorage();
        
        //Conteudo da tabela
        STRUCT structure = variableController.getStructMap().get(getComponent().getSelectedStructureType());
        // No matching structure (for example the empty name the template provider sets at start)
        // leaves the table untouched; only the buttons are refreshed.
        if (structure != null) {
            Vector<String> columns = new Vector<>();
            for (VARIABLE v : structure.getVARIABLE()) {
                assert v.isSetSize();
                // The size is stored as text; a non-numeric value throws NumberFormatException out
                // of readSettings.
                int size = Integer.valueOf(v.getSize());
                // A text variable T of type D with size 10 gives one column "T:D[10]"; a non-text
                // variable of size 3 gives "T:D[0]", "T:D[1]" and "T:D[2]"; size 0 or below gives
                // plain "T:D".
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
            // Unchecked cast; setDataVector replaces rows and columns together, so the stored rows
            // are shown under the freshly built headers.
            Vector<Vector<String>> data = (Vector<Vector<String>>) settings.getProperty(PROP_DATA);
            getComponent().getTableModel().setDataVector(data, columns);
        }
        getComponent().updateTableButtons();
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // Stored as the enum name so that STORAGE.valueOf in readSettings can parse it back.
        settings.putProperty(PROP_STORAGE, getComponent().getSelectedStorage().name());
        settings.putProperty(PROP_STRUCTURE, getComponent().getSelectedStructureType());
        settings.putProperty(PROP_DATA, getComponent().getTableModel().getDataVector());;
    }

    /**
     * Adds listener when the valid flag is changed
     * 
     * @param l 
     */
    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Removes listener when the valid flag is changed
     * 
     * @param l 
     */
    public void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    /**
     * Initialised at construction, so it exists before any add or remove call; as a set it ignores
     * a listener added twice.
     */
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Listeners hear only real flips of the valid flag.
        if (oldState == newState) {
            return;
        }
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            // The set is copied under the lock, so listeners run outside it and may add or remove
            // listeners while being notified.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(source);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

     /**
     * Returns StepPanel valid flag
     * @return 
     */
    public boolean isValid() {
        return isValid;
    }
    
    /**
     * Displays message in description panel
     * @param message 
     */
    private void setMessage(String message) {
        getComponent().setMessage(message);
    }
    
    /**
     * Validates content from step panel
     * @return 
     */
    public boolean checkValidity() {
        boolean valid = true;

        // Declared outside the try so the catch block can name the column and row that failed to
        // parse.
        int i = 0;
        int j = 0;

        try {
            int columnCount = getComponent().getTableModel().getColumnCount();
            int rowCount = getComponent().getTableModel().getRowCount();

            // Both loops test valid, so scanning stops at the first bad cell and its message is
            // the one shown.
            for (i = 0; i < columnCount && valid; i++) {
                Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(getComponent().getColumnDatatype(i));
                // Bounds come from the bit size: signed 8 bits gives -128..127, unsigned 8 bits
                // gives 0..255.
                long minimum = datatype.isSigned() ? (long) -Math.pow(2, datatype.getBitsize()-1) : 0;
                long maximum = (long) (datatype.isSigned() ? Math.pow(2, datatype.getBitsize()-1) - 1 : Math.pow(2, datatype.getBitsize()) - 1);

                for (j = 0; j < rowCount && valid; j++) {
                    String value = (String) getComponent().getTableModel().getValueAt(j, i);

                    if (value != null && !value.isEmpty()) {
                        if (datatype.isReal()) {
                            // Parsed only to check the format; the value is discarded and a bad
                            // number jumps to the catch.
                            Double.parseDouble(value);
                        } else if(datatype.isText()) {
                            valid = value.length() <= getComponent().getColumnIndex(i);
                        } else {
                            long longValue = Long.parseLong(value);
                            valid = longValue >= minimum && longValue <= maximum;
                        }
                    } else {
                        // Every cell must be filled; null or empty makes the table invalid.
                        valid = false;
                    }

                    if(!valid) {
                        // The row in the message is the zero-based index j.
                        setMessage(NbBundle.getMessage(RecipeDataNode.class, "INVALID_DATATYPE", getComponent().getTableModel().getColumnName(i), j));
                    }
                }
            }

            //Checa se uma estrutura foi selecionado
            if(valid && getComponent().getSelectedStructureType() == null) {
                // Checked only after every cell has passed.
                valid = false;
                setMessage(NbBundle.getMessage(RecipeDataNode.class, "NO_STRUCTURE"));
            }

            //Checa o se numero de linhas é maior que 0
            if(valid && getComponent().getTableModel().getRowCount() < 1) {
                valid = false;
                setMessage(NbBundle.getMessage(RecipeDataNode.class, "NO_LINES"));
            }
        } catch(NumberFormatException ex) {
            // Only numeric parse failures land here; i and j still point at the cell that threw.
            setMessage(NbBundle.getMessage(RecipeDataNode.class, "INVALID_NUMERIC_FORMAT", getComponent().getTableModel().getColumnName(i), j));
            valid = false;
        }

        if(valid) {
            // A valid table clears any earlier error message.
            setMessage(null);
        }

        return valid;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Same column naming as readSettings, but only the headers are replaced here; the row data
        // is not reloaded.
        if(evt.getPropertyName().equals("PropStructureChanged")) {
            STRUCT structure = variableController.getStructMap().get(getComponent().getSelectedStructureType());
            if (structure != null) {
                Vector<String> columns = new Vector<>();

                for (VARIABLE v : structure.getVARIABLE()) {
                    assert v.isSetSize();
                    int size = Integer.valueOf(v.getSize());

                    if (size > 0) {
                        if(Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).isText()) {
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

        // Any property event from the panel, not just a structure change, triggers revalidation.
        boolean oldValid = isValid;
        isValid = checkValidity();
        fireChangeEvent(this, oldValid, isValid);
    }
}
