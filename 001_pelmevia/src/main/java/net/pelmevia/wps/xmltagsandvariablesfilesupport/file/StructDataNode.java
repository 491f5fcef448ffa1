/*
 * Presents a .xst structure file as a node whose children are its variables, backed by a
 * controller that reads and writes the file's STRUCT model through JAXB. The node and its child
 * nodes ask the controller, found in the node's lookup, whether the structure is editable, which
 * decides icons, copy, cut, delete, rename and the preferred action. The controller's editor panel
 * fires add and edit requests that open a member dialog. store() turns the panel's
 * "TAG:TYPE[size]" strings back into VARIABLE objects, saves the file and fires
 * PropUpdateVariables, which the children use to rebuild their keys. load() must run before add or
 * edit, since it fills the datatype list those dialogs use.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ObjectFactory;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.StructElementController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.view.StructMainPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class StructDataNode extends  DataNode {   
    //~--- constructors -------------------------------------------------------
    
    public StructDataNode(StructDataObject dataObject, Lookup lookup) {
        // Creates one controller per data object, so the same instance feeds both the children and
        // the lookup.
        this(dataObject, new StructController(dataObject), lookup);
    }
    
    //~--- constructors -------------------------------------------------------
    private StructDataNode(StructDataObject dataObject, StructController controller, Lookup lookup) {
        // The controller is added to the lookup next to the data object's lookup, which is how
        // getController and the child nodes find it.
        super(dataObject, new StructElements(controller), new ProxyLookup(lookup, Lookups.singleton(controller)));
    }
    
    //~--- methods ------------------------------------------------------------
    @Override
    public void setDisplayName(String name) {
        // Strips the extension, e.g. "MOTOR.xst" becomes "MOTOR".
        if (name.endsWith(".xst")) {
            name = name.substring(0, name.indexOf(".xst"));
        }
        
        // The display name doubles as the structure's datatype, so the model is updated before the
        // node; this reads the model, loading the file on first use.
        getController().getSTRUCT().setDatatype(name);        
        super.setDisplayName(name);
    }
    
    @Override
    public void setName(String name, boolean rename) {
        // Names are forced to upper case; the rename goes through only when rename is true and
        // VariableUtils accepts the tag, otherwise the call is ignored without any message.
        name = name.toUpperCase();
        if (rename) {
            if (VariableUtils.isValidFileNameTag(name)) {
                super.setName(name, rename);
            }
        }
    }
    
        
    @Override
    public boolean canCopy() {
        // Copy, cut, delete and rename are all allowed only while the model's edit flag is set, so
        // fixed structures cannot be changed from the explorer.
        return getController().getSTRUCT().isEdit();
    }
    
    @Override
    public boolean canCut() {
        return getController().getSTRUCT().isEdit();
    }
    
    @Override
    public boolean canDestroy() {
        return getController().getSTRUCT().isEdit();
    }
    
    @Override
    public boolean canRename() {        
        return getController().getSTRUCT().isEdit();
    }
    
    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node shows no properties.
        Sheet sheet = new Sheet();
        
        return sheet;
    }
    
    public AbstractStructController getController() {
        // Resolves to the StructController placed in the lookup by the constructor.
        return getLookup().lookup(AbstractStructController.class);
    }
    
    @Override
    public PasteType getDropType(final Transferable t, final int action, final int index) {   
        return super.getDropType(t, action, index);
    }
    
    @Override
    public Action getPreferredAction() {
        // Desabilita a main action quando não está em modo de edição
        return getController().getSTRUCT().isEdit() ? super.getPreferredAction() : null;
    }
       
    @Override
    /**
     *  Get icon
     * @param type
     * @return 
     */
    public Image getIcon(int type) {
        String imagePath = "net/pelmevia/wps/xmltagsandvariablesfilesupport/";
        // The edit flag picks between the editable and the fixed icon; getOpenedIcon reuses the
        // same choice.
        imagePath += (getController().getSTRUCT().isEdit() ? "resources/icon_struct_16.png" : "resources/icon_struct_fixed_16.png");    
        return(ImageUtilities.loadImage(imagePath));
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    //~--- inner classes ------------------------------------------------------
    
    private static class StructElements extends Children.Keys<VARIABLE> implements PropertyChangeListener {

        //~--- fields ---------------------------------------------------------
        private final AbstractStructController controller;

        //~--- constructors ---------------------------------------------------
        public StructElements(AbstractStructController controller) {
            // Children are keyed by the VARIABLE objects of the controller's model, one leaf node
            // per key.
            this.controller = controller;

            // Presciso fazer dessa forma pois STRUCT model não implementa um propertyChangeLisntener, logo a solução é esta pois neste controlller temos o controle.
            this.controller.addPropertyChangeListener(WeakListeners.propertyChange(this, controller));
        }

        //~--- methods --------------------------------------------------------
        @Override
        protected void addNotify() {
            // Keys are set only when the children are first needed; until then the model is not
            // asked for its variables.
            setKeys(controller.getSTRUCT().getVARIABLE());
        }

        @Override
        protected Node[] createNodes(VARIABLE key) {
            return new Node[]{new StructElementNode(key)};
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only PropUpdateVariables, fired by store, setVARIABLES and the remove methods,
            // reloads the keys from the model; every other property is ignored.
            switch (evt.getPropertyName()) {
                case "PropUpdateVariables":
                    setKeys(controller.getSTRUCT().getVARIABLE());
                    break;
                default:
                    break;
            }
        }
    }

    private static final class StructElementNode extends AbstractNode {

        //~--- fields ---------------------------------------------------------
        private final VARIABLE variable;
        private final DeleteAction DELETE_ACTION;

        //~--- contructors ---------------------------------------------------------
        public StructElementNode(VARIABLE variable) {
            // A leaf holding one VARIABLE; its delete action is built once per node.
            super(Children.LEAF);
            this.variable = variable;
            DELETE_ACTION = new DeleteAction();
        }

        //~--- methods --------------------------------------------------------
        public AbstractStructController getController() {
            // Works only while the node is attached, since the controller is read from the parent
            // StructDataNode's lookup.
            return getParentNode().getLookup().lookup(AbstractStructController.class);
        }

        @Override
        public boolean canCopy() {
            // Members cannot be copied, cut, destroyed through the standard node operations or
            // renamed; removal goes only through DeleteAction.
            return(false);
        }

        @Override
        public boolean canCut() {
            return(false);
        }

        @Override
        public boolean canDestroy() {
            return(false);
        }

        @Override
        public boolean canRename() {
            return(false);
        }

        @Override
        public String getHtmlDisplayName() {
            // Size is stored as text and must parse as an integer, otherwise
            // NumberFormatException; e.g. tag COUNT, datatype DINT, size "10" shows as
            // "COUNT:<I>DINT[10]</I>", while size "0" gives "COUNT:<I>DINT</I>".
            final int size = Integer.parseInt(variable.getSize());
            return(variable.getTag() + ":<I>" + variable.getDatatype() + (size > 0 ? "[" + size + "]" : "") + "</I>");
        }

        public void destroy() throws IOException {
            // Removing the variable fires PropUpdateVariables, which drops this node from its
            // parent; the file is then written at once.
            AbstractStructController controller = getController();
            controller.removeVARIABLES(new VARIABLE[]{variable});
            controller.save();
        }

        @Override
        public Image getIcon(int type) {
            String imagePath = "net/pelmevia/wps/xmltagsandvariablesfilesupport/";
            // Same editable or fixed choice as the parent's icon, using the element icons.
            imagePath += (getController().getSTRUCT().isEdit() ? "resources/icon_struct_element_16.png" : "resources/icon_struct_element_fixed_16.png");
            return(ImageUtilities.loadImage(imagePath));
        }

        public javax.swing.Action[] getActions(boolean context) {
            // Only DeleteAction is offered, whatever the context flag.
            return(new Action[]{DELETE_ACTION});
        }

        //~--- inner classes --------------------------------------------------
        private class DeleteAction extends AbstractAction {
            public DeleteAction() {
                // The label comes from the CTL_DeleteNode bundle key.
                super(Bundle.CTL_DeleteNode());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The data object is looked up through the parent node, so the action needs the
                // node still attached.
                final StructDataObject dataObject = getParentNode().getLookup().lookup(StructDataObject.class);
                try {

                    final Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());

                    final ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);

                    // With hot download on, the user must confirm a warning; on OK any live
                    // connection of the resource is stopped before deleting, and Cancel leaves
                    // everything untouched.
                    if (properties.isHotDownloadEnabled()) {
                        Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.DeleteNode_message(),
                                NotifyDescriptor.OK_CANCEL_OPTION,
                                NotifyDescriptor.WARNING_MESSAGE));
                        if (result == NotifyDescriptor.OK_OPTION) {
                            AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
                            if (connection != null && connection.isConnected()) {
                                connection.stopConnection();
                            }

                            StructElementNode.this.destroy();

                        }
                    } else {
                        // Roda direto
                        StructElementNode.this.destroy();
                    }

                } catch (IOException ex) {
                    // I/O errors from destroy are only reported, not rethrown.
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * Bridges the file and the editor panel: it owns the lazily read STRUCT model, the lazily
     * built StructMainPanel and the member dialog, and announces model changes through the
     * inherited support.
     */
    private static class StructController extends AbstractStructController implements OutputLinkProvider {

        //~--- fields ---------------------------------------------------------
        private final StructDataObject dataObject;
        /**
         * Created on the first getComponent call.
         */
        private StructMainPanel component;
        /**
         * Filled on the first getSTRUCT call and kept afterwards; store, save and the remove
         * methods all work on this one instance.
         */
        private STRUCT model;
        /**
         * Numeric datatype names of the owning device, set by load() and needed by addElement and
         * editElement.
         */
        private List<String> datatypes;
        /**
         * Datatype chosen in the last confirmed add dialog; while empty, the first entry of
         * datatypes is offered instead.
         */
        private String LAST_DATA_TYPE = "";

        /**
         * Replaced with a new dialog each time a member is added or edited.
         */
        private DialogDescriptor descriptor;
        private StructElementController controller;

        //~--- constructors ---------------------------------------------------
        public StructController(StructDataObject dataObject) {
            this.dataObject = dataObject;
        }

        //~--- get methods ----------------------------------------------------
        /**
         *  Get editor component
         * @return StructMainPanel
         */
        @Override
        public StructMainPanel getComponent() {
            // The panel is built once and the controller listens to it, which is how
            // PropAddElement and PropEditElement reach propertyChange below.
            if (component == null) {
                this.component = new StructMainPanel(true);
                component.addPropertyChangeListener(StructController.this);
            }

            return(this.component);
        }

        //~--- get methods ----------------------------------------------------
        /**
         * Get model instance
         *
         * @return STRUCT
         */
        @Override
        public STRUCT getSTRUCT() {

            // The file is read once; later calls return the cached model.
            if (model == null) {
                // Recupera a instancia do objeto corrente
                FileObject file = dataObject.getPrimaryFile();

                try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                    // Cria o contexto do JAXB
                    JAXBContext context = JAXBContext.newInstance(STRUCT.class);

                    // Inicia o um unmarshal do objeto
                    final Unmarshaller unmarshal = context.createUnmarshaller();
                    // Seta o adapter service
                    unmarshal.setAdapter(VariableTextAdapter.getDefault());
                    // Recupera o modelo da estrutura
                    this.model = (STRUCT) unmarshal.unmarshal(input);
                    // Garante que todos os modelos sejam da revisão 2.0
                    checkRevision(model, file, unmarshal);
                } catch (JAXBException ex) {
                    // Retorna o objeto de struct em modo de edição e atualiza o nome
                    model = new ObjectFactory().createSTRUCT();
                    // A file that does not parse as a STRUCT yields a new editable revision 2
                    // model whose datatype is the file name without extension, e.g. MOTOR for
                    // MOTOR.xst.
                    model.setDatatype(file.getName());
                    model.setEdit(true);
                    model.setRevision(2);
                } catch (IOException ex) {
                    // On an I/O failure the model stays null, so this call returns null and the
                    // next call tries reading again.
                    Exceptions.printStackTrace(ex);
                }
            }
            // Return the model instance of STRUCT
            return(model);
        }

        /**
         * Files without a revision attribute are read a second time through
         * VariableLanguageNsFilter and their variable texts copied over by position, so both lists
         * are expected to hold the same variables in the same order.
         */
        private void checkRevision(STRUCT model, FileObject fileObject, Unmarshaller unmarshaller) {
            if (!model.isSetRevision()) {
                // Não tem revisão
                try {
                    String xmlText = VariableLanguageNsFilter.transform(fileObject);
                    STRUCT structNs = (STRUCT) unmarshaller.unmarshal(new StringReader(xmlText));

                    List<VARIABLE> variables = model.getVARIABLE();
                    List<VARIABLE> variablesNs = structNs.getVARIABLE();

                    for (int i = 0; i < variables.size(); i++) {
                        variables.get(i).setVariableText(variablesNs.get(i).getVariableText());
                    }
                } catch (JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            // Runs whether or not the conversion above succeeded, so every loaded model ends at
            // revision 2.
            model.setRevision(2);
        }

        @Override
        public void load() {
            // This requires the file to belong to a resource whose lookup holds a ResourceDevice.
            datatypes = dataObject.getFromResource(ResourceDevice.class).getDeviceInfo().getNumericDatatypeListNames();

            // Each variable becomes a "TAG:TYPE" or "TAG:TYPE[size]" string, e.g. COUNT, DINT,
            // "10" gives "COUNT:DINT[10]" and FLAG, BOOL, "0" gives "FLAG:BOOL"; store parses the
            // same format back.
            List<String> list = new ArrayList<>(getSTRUCT().getVARIABLE().size());

            for (VARIABLE variable : getSTRUCT().getVARIABLE()) {
                int size = Integer.parseInt(variable.getSize());
                list.add(variable.getTag() + ":" + variable.getDatatype() + (size > 0 ? "[" + size + "]" : ""));
            }
            
            getComponent().setElements(list.toArray(String[]::new));
            
            final ResourceProperties resourceProperties = dataObject.getFromResource(ResourceProperties.class);            
            // The bundle warning is shown only while hot download is enabled for the resource, and
            // cleared otherwise.
            if (resourceProperties.isHotDownloadEnabled()) {                
                // Message Warning
                getComponent().setMessage(Bundle.StructDataNode_warning());
            } else {
                getComponent().setMessage(null);
            }            
        }

        @Override
        public void store() {
            // Limpa os variaveis presentes no model
            getSTRUCT().getVARIABLE().clear();

            // New VARIABLE objects carry only tag, datatype and size taken from the panel strings.
            List<VARIABLE> variables = new ArrayList<>();

            for (String item : getComponent().getElements()) {
                VARIABLE variable = new VARIABLE();
                String[] parts = item.split(":");
                variable.setTag(parts[0]);

                // Trace for "COUNT:DINT[10]": parts[1] is "DINT[10]", begin is 4 and end is 7,
                // giving datatype "DINT" and size "10"; "FLAG:BOOL" does not match and gets size
                // "0".
                if (parts[1].matches(".+\\[[0-9]+\\]")) {
                    // Tipo de dados com size
                    int begin = parts[1].indexOf('[');
                    int end = parts[1].indexOf(']');
                    variable.setDatatype(parts[1].substring(0, begin));
                    variable.setSize(parts[1].substring(begin + 1, end));
                } else {
                    variable.setDatatype(parts[1]);
                    variable.setSize("0");
                }
                variables.add(variable);
            }

            // The new variables go into the same list object the model already holds, then the
            // file is written.
            getSTRUCT().getVARIABLE().addAll(variables);
            save();
            
            // Atualiza o model caso haja outros componentes ligados ao estruct
            support.firePropertyChange("PropUpdateVariables", false, true);
        }

        @Override
        public void save() {
            // Writes the current model as indented XML with the same adapter used for reading; I/O
            // and JAXB failures are only reported.
            try {
                // Recupera a instancia do objeto
                final FileObject file = dataObject.getPrimaryFile();

                try (OutputStream output = file.getOutputStream()) {
                    // Cria o contexto do JAXB
                    JAXBContext context = JAXBContext.newInstance(STRUCT.class);

                    // Cria um marshaller para o processo de marshalling
                    Marshaller marshaller = context.createMarshaller();

                    // Makes the xml pretty
                    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                    // Seta o adapter service
                    marshaller.setAdapter(VariableTextAdapter.getDefault());

                    // Salva o arquivo
                    marshaller.marshal(getSTRUCT(), output);
                }

                // Marca como EDIT o RETAIN e VOLATILE        
                final ResourceProperties resourceProperties = dataObject.getFromResource(ResourceProperties.class);

                // Every save puts the resource's VOLATILE and RETAIN keys into EDIT state and
                // switches hot download off.
                resourceProperties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
                resourceProperties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);

                if (resourceProperties.isHotDownloadEnabled()) {
                    resourceProperties.setHotDownloadEnabled(false);
                }

            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        public void setVARIABLES(final VARIABLE[] variables) {
            // Appends to the model and notifies listeners but does not write the file; save must
            // be called for that.
            getSTRUCT().getVARIABLE().addAll(Arrays.asList(variables));
            support.firePropertyChange("PropUpdateVariables", false, true);
        }

        public void removeAllVARIABLES() {
            // Clears the model's variables and notifies listeners; the file is not written here.
            List<VARIABLE> list = getSTRUCT().getVARIABLE();
            list.clear();
            support.firePropertyChange("PropUpdateVariables", false, true);
        }

        @Override
        public void removeVARIABLES(final VARIABLE[] variables) {
            // Iterates over a copy so removing from the live list does not disturb the loop;
            // entries are picked by reference (==) against the passed objects.
            List<VARIABLE> list = new ArrayList<>(getSTRUCT().getVARIABLE());
            list.stream().forEach(l -> {
                for (VARIABLE p : variables) {
                    if (p == l) {
                        getSTRUCT().getVARIABLE().remove(l);
                    }
                }
            });

            // Listeners are notified even when nothing matched; the file is not written here,
            // which is why destroy calls save afterwards.
            support.firePropertyChange("PropUpdateVariables", false, true);
        }
        
        /**
         * Add Element
         */
        public void addElement() {
            // Acquire new DialogDescriptior
            controller = StructElementController.getInstance();
            // Each call takes the controller returned by getInstance and a fresh descriptor whose
            // OK button follows that controller's validity.
            descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(StructDataNode.class, "StructMemberEditor.title"));
            controller.addPropertyChangeListener(evt -> {
                descriptor.setValid(controller.isValid());
            });
            
            // Recupera lista de elementos
            List<String> tags = new ArrayList<>(getComponent().getElements().length);
            // Every panel entry contributes its tag, e.g. "COUNT:DINT[10]" gives "COUNT";
            // datatypes must already be filled by load(), and must not be empty while
            // LAST_DATA_TYPE is empty, since its first element is taken as the default.
            for ( String item : getComponent().getElements() ) {                
                String[] parts = item.split(":");
                tags.add(parts[0]);                
            }
                                    
            // Carrega no model                
            controller.load(datatypes.toArray(String[]::new), LAST_DATA_TYPE.isEmpty() ? datatypes.iterator().next() : LAST_DATA_TYPE, tags.toArray(String[]::new));
            
            // Abre o diálogo
            final Object value = DialogDisplayer.getDefault().notify(descriptor);
            // Only OK changes anything, and then only the panel; the model follows when store
            // runs.
            if ( value == NotifyDescriptor.OK_OPTION ) {
                // Atualiza model;  
                int size = Integer.parseInt(controller.getComponent().getElementSize());
                // e.g. name SPEED, datatype INT and size "0" give "SPEED:INT", while size "4"
                // gives "SPEED:INT[4]".
                String element = controller.getComponent().getElementName() + ":" + controller.getComponent().getDatatype() + (size > 0 ? "[" +size + "]" : "");                
                getComponent().addElement(element);                
                // Armazena o ultimo tipo de dado utilizado
                LAST_DATA_TYPE = controller.getComponent().getDatatype();
            }            
        }

        /**
         * Edit Element
         */
        public void editElement() {
           // Acquire new DialogDescriptior
            controller = StructElementController.getInstance();
            descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(StructDataNode.class, "StructMemberEditor.title"));
            controller.addPropertyChangeListener(evt -> {
                descriptor.setValid(controller.isValid());
            });                      
              
            // Needs a selected entry, split as in store: "COUNT:DINT[10]" yields name COUNT, size
            // 10 and datatype DINT, and an entry without brackets keeps size 0.
            String element = getComponent().getSelectedElement();
             
            String[] parts = element.split(":");
            String name = parts[0];            
            String datatype = parts[1];
            int size = 0;
            int index0 = datatype.indexOf('[');
            if ( index0 > -1 ) {
                size = Integer.parseInt( datatype.substring(index0 + 1, datatype.indexOf(']')));                
                datatype = datatype.substring(0, index0);
            }
            
            // Recupera possíveis tags usadas no model
            // Retira da lista a tag que está em edição
            List<String> tags = new ArrayList<>(getComponent().getElements().length);
            // Every other entry's tag is passed to the dialog; the tag being edited is left out.
            for ( String item : getComponent().getElements() ) {                
                String[] itemParts = item.split(":");
                if ( !itemParts[0].equals(name) ) {
                    tags.add(itemParts[0]);
                }
            }
            
            // Carrega model
            controller.load(name, size, datatypes.toArray(String[]::new), datatype, tags.toArray(String[]::new));
            
            // Abre o diálogo
            final Object value = DialogDisplayer.getDefault().notify(descriptor);
            // On OK the selected panel entry is replaced with the rebuilt string; the model
            // changes only when store runs.
            if ( value == NotifyDescriptor.OK_OPTION ) {                
                size = Integer.parseInt(controller.getComponent().getElementSize());
                String newElement = controller.getComponent().getElementName() + ":" + controller.getComponent().getDatatype() + (size > 0 ? "[" +size + "]" : "");
                // Atualiza model
                getComponent().replaceSelectedElement(newElement);
            }
        }        

        //~--- methods --------------------------------------------------------
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reacts only to the panel's add and edit requests, ignoring every other property.
            switch (evt.getPropertyName()) {
                case "PropAddElement":
                    addElement();
                    break;
                case "PropEditElement":
                    editElement();
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the structure through the node's OpenCookie; the log data is not used.
         */
        public void link(Map<Log.Key, String> data) {
            // Open 
            dataObject.getNodeDelegate().getLookup().lookup(OpenCookie.class).open();
        }
    }

}
