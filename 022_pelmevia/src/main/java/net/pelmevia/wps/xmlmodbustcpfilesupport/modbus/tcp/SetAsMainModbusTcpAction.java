package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

/**
 * Menu action that makes the selected TCP configuration file the resource's main file and
 * refreshes node display names.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.SetAsMainModbusTcpAction")
@ActionRegistration(displayName = "#CTL_SetMainFile", lazy = false)
@ActionReference(path = "Loaders/text/x-xmt/Actions", position = 300)
public class SetAsMainModbusTcpAction extends AbstractAction implements ActionListener{
    
    private Resource resource;
    
    public SetAsMainModbusTcpAction()
    {
        super(Bundle.CTL_SetMainFile());
        DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
        // The resource is resolved from the selection when the action is built; getResource
        // resolves it again from the selection on each call.
        resource = (dataObj == null ? null : Resource.fileOwnerQuery(dataObj.getPrimaryFile()));
    }

    /**
     * Action when file is set as main
     * @param e Event to be handled
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ModbusTcpServiceController topComp = Utilities.actionsGlobalContext().lookup(ModbusTcpServiceController.class);
        if(topComp != null){
            topComp.load();
            DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
            // The selected DataObject is looked up again at click time, so the table shows what is
            // selected now, not at construction.
            topComp.loadVariableTable(dataObj); // Loads the file in the table
            updateFiles(topComp);
        }
    }
    
    /**
     * Checks that the connection of the resource is not established
     * @return true if a resource exists and its connection is not connected
     */
    @Override
    public boolean isEnabled() {
        if (getResource() == null)
            return false;
        // Assumes the resource's lookup holds an AbstractConnection; a missing one leads to a
        // NullPointerException here.
        return !getResource().getLookup().lookup(AbstractConnection.class).isConnected();
    }
    
    /**
     * Allows unmarking the current main file and marking a new one.
     * @param topComp controller used to work with a selected file
     */
    public void updateFiles(ModbusTcpServiceController topComp){
         /**
          * Unmarks the file that is already set as main.
          */
        
        FileObject[] fileObjects =topComp.getResource().getTcpConfigs();

        // First pass refreshes every config node so that the old main file loses its main marking
        // before the new one is set.
        for(int i = 0;i<fileObjects.length;i++){
            try {
                Node nodo = DataObject.find(fileObjects[i]).getNodeDelegate();

                if(nodo instanceof ModbusTcpDataNode node)
                    node.updateDisplayName(nodo.getDisplayName());
                
            } catch (DataObjectNotFoundException ex) {
                // A file with no DataObject is logged and skipped, so the rest of the nodes still
                // get refreshed.
                Exceptions.printStackTrace(ex);
            }
        }
        // Marks main the current file
        topComp.setMain(Utilities.actionsGlobalContext().lookup(DataObject.class).getPrimaryFile());
        topComp.setMainDisabled(false);
        
        // Refreshes the display name of the selected file's node
        Node n =Utilities.actionsGlobalContext().lookup(DataObject.class).getNodeDelegate();
        if(n instanceof ModbusTcpDataNode node)
            node.updateDisplayName(n.getDisplayName());
        
        // The config list is read again after setMain and every node refreshed once more so all
        // names reflect the new main file.
        fileObjects =topComp.getResource().getTcpConfigs();
        for(int i = 0;i<fileObjects.length;i++){
            try {
                Node nodo = DataObject.find(fileObjects[i]).getNodeDelegate();
                if(nodo instanceof ModbusTcpDataNode node)
                    node.updateDisplayName(nodo.getDisplayName());
            }    
            catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    private Resource getResource()
    {
        // The resource is resolved from the current selection on each call; the last one found is
        // kept while no DataObject is selected.
        DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
        if (dataObj != null) {
            resource = Resource.fileOwnerQuery(dataObj.getPrimaryFile());
        }
        return resource;
    }
}
