/*
 * Shows one setup configuration file as a NetBeans editor tab hosting a panel chosen by the owning
 * device's version number, and drives that panel's live communication. The constructor picks the
 * panel and obtains a global lookup result for ConnectionProvider. componentOpened re-checks the
 * version, swaps or reloads the panel and attaches the listener. componentClosed invalidates the
 * data, clears the modified flag, stops communication and detaches the listener. resultChanged and
 * the open path start or stop the panel's polling according to the resource's AbstractConnection
 * state, and canClose offers to save through the data object's SaveCookie.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

public class SetupConfigurationCloneable extends CloneableTopComponent implements LookupListener 
{

   private final SetupConfigurationDataObject dataObject;
   
   /**
    * Shared model of the file taken from the node delegate; every panel receives it, and
    * componentClosed invalidates it.
    */
   private SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport = null;
   //Painel que fica na Top Component
   private JPanel setupPanel = null;
   /**
    * The same object as setupPanel seen through the panel interface; the two are always assigned
    * together, so this is null exactly when no panel exists.
    */
   private SetupConfigurationPanelInterface setupPanelInterface = null;
   private final Resource resource;
   /**
    * Tracks ConnectionProvider in the global selection; it is listened to only between
    * componentOpened and componentClosed.
    */
   private final Lookup.Result<ConnectionProvider> lookupResult;

   
  
   public SetupConfigurationCloneable(SetupConfigurationDataObject dataObject) 
   {
      
      this.dataObject = dataObject;
      setupConfigSupport = dataObject.getNodeDelegate().getLookup().lookup(SetupConfigurationDataNode.SetupConfigurationSupport.class);
      resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());    
      ResourceDevice equipController = resource == null ? null : resource.getLookup().lookup(ResourceDevice.class);
            
      setName(dataObject.getName());//seta o nome da aba da TC
      
      if (equipController != null)
      {
         // Thresholds are tested from newest down and the first match wins: 2.35 gets the _230
         // panel, 1.9 the _140 panel, 1.6 none.
         if  (equipController.getVersionNumberFormat() >= 2.4f)
         {
            setupPanel = new SetupConfigurationPanel_PLC300_240(setupConfigSupport, dataObject);
            setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
         }
         else if  (equipController.getVersionNumberFormat() >= 2.3f)
         {
            setupPanel = new SetupConfigurationPanel_PLC300_230(setupConfigSupport, dataObject);
            setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
         }
         else if  (equipController.getVersionNumberFormat() >= 2.0f)
         {
            setupPanel = new SetupConfigurationPanel_PLC300_200(setupConfigSupport, dataObject);
            setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
         }
         else if((equipController.getVersionNumberFormat() >= 1.7f))
         {
            setupPanel = new SetupConfigurationPanel_PLC300_140(setupConfigSupport, dataObject);
            setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
         }
      } 
        
      // Below 1.7, or with no ResourceDevice (also a file no resource owns), no panel is created
      // and the tab stays empty; every later panel call checks for null.
      if(setupPanel != null)
      {
         setLayout(new BorderLayout());
         add(setupPanel, BorderLayout.CENTER);
      }
      // Besides this component, the data object and an enable icon, the proxy exposes the data
      // object's own lookup, so cookies found there, such as a SaveCookie, are visible through the
      // tab.
      associateLookup(new ProxyLookup(Lookups.fixed(this, dataObject, new MainResourceComponentEnableIcon(dataObject)), dataObject.getLookup()));
      
      lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
      
      // Communication can start here, before the tab is opened, if the resource is already
      // connected.
      if(isMonitoring())
         startMonitoring();
      
   }

   /**
    * Returns this same instance rather than a copy, so a clone request yields the existing tab.
    */
   protected CloneableTopComponent createClonedObject() 
   {
      return this;
   }

    private boolean isMonitoring() 
   {
      // A file no resource owns is never monitored; a resource is assumed to always provide an
      // AbstractConnection, without one this throws.
      return resource != null && resource.getLookup().lookup(AbstractConnection.class).isConnected();
   }

    /**
     * Pending panel edits are committed first so isModified reflects them. Closing is refused when
     * the user cancels the dialog or the save fails; any other answer lets the tab close.
     */
    public boolean canClose() 
   {      
      //atualiza os valores atuais do painel
      if(setupPanelInterface != null)
         setupPanelInterface.commitValues();       
      
      if (dataObject.isModified()) 
      {
         DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
         DialogDisplayer.getDefault().createDialog(saveDialog).setVisible(true);
         if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) 
         {
            try 
            {
               // Saving is delegated to whatever SaveCookie the data object's lookup holds.
               SaveCookie save = dataObject.getLookup().lookup(SaveCookie.class);
               save.save();
            } 
            catch (IOException ex) 
            {
               // The failure is reported and the tab stays open, so the edits are kept.
               Exceptions.printStackTrace(ex);
               return false;
            }
         } 
         else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) 
         {
            return false;
         }
      }      
      return true;
   }
   
   @Override
   protected void componentOpened() 
   {
      super.componentOpened();          
     
      if(setupPanelInterface != null)
      {
         // resource is non-null here, because a panel exists only if the constructor found a
         // ResourceDevice through it.
         ResourceDevice equipController = resource.getLookup().lookup(ResourceDevice.class);
         // The version is read again and may differ from when the panel was built: a change from
         // 2.3 to 2.4 replaces the _230 panel with a _240 one. When the class already matches, the
         // panel calls initializeData only if componentClosed invalidated the data. Below 1.7 no
         // branch matches and the current panel is kept.
         if  (equipController.getVersionNumberFormat() >= 2.4f)
         {
            if (!(setupPanelInterface instanceof SetupConfigurationPanel_PLC300_240))
            {
               remove(setupPanel);
               setupPanel = new SetupConfigurationPanel_PLC300_240(setupConfigSupport, dataObject);
               setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
               add(setupPanel, BorderLayout.CENTER);
               repaint();
            }
            else if(setupConfigSupport.isInvalidData())
               setupPanelInterface.initializeData();      
         }
         else if (equipController.getVersionNumberFormat() >= 2.3f)
         {
            if (!(setupPanelInterface instanceof SetupConfigurationPanel_PLC300_230))
            {
               remove(setupPanel);
               setupPanel = new SetupConfigurationPanel_PLC300_230(setupConfigSupport, dataObject);
               setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
               add(setupPanel, BorderLayout.CENTER);
               repaint();
            }
            else if(setupConfigSupport.isInvalidData())
               setupPanelInterface.initializeData();      
         }
         else if  (equipController.getVersionNumberFormat() >= 2.0f)
         {
            if (!(setupPanelInterface instanceof SetupConfigurationPanel_PLC300_200))
            {
               remove(setupPanel);
               setupPanel = new SetupConfigurationPanel_PLC300_200(setupConfigSupport, dataObject);
               setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
               add(setupPanel, BorderLayout.CENTER);
               repaint();
            }
            else if(setupConfigSupport.isInvalidData())
               setupPanelInterface.initializeData();      
         }
         else if (equipController.getVersionNumberFormat() >= 1.7f)
         {
            if (!(setupPanelInterface instanceof SetupConfigurationPanel_PLC300_140))
            {
               remove(setupPanel);
               setupPanel = new SetupConfigurationPanel_PLC300_140(setupConfigSupport, dataObject);
               setupPanelInterface = (SetupConfigurationPanelInterface)setupPanel;
               add(setupPanel, BorderLayout.CENTER);
               repaint();
            }
            else if(setupConfigSupport.isInvalidData())
               setupPanelInterface.initializeData();
         }
      }    
      
      // Paired with the removal in componentClosed, so a closed tab ignores connection changes.
      lookupResult.addLookupListener(this);
      
      // Polling starts only when connected and not already running, so a panel still polling is
      // not restarted.
      if(isMonitoring() && setupPanelInterface != null && !setupPanelInterface.isMonitoringRunning())
         startMonitoring();
   }

   @Override
   protected void componentClosed() 
   {     
      // Invalidating here makes the next componentOpened reload the data when the panel class is
      // unchanged. Clearing the modified flag then drops unsaved edits, which canClose has already
      // offered to save.
      if (setupConfigSupport != null)
         setupConfigSupport.invalidateData();
      
      dataObject.setModified(false);
      
      if(setupPanelInterface != null)
         setupPanelInterface.stopCommunication();
      
      lookupResult.removeLookupListener(this);
   }
   
   @Override
   protected String preferredID() 
   {
      // Using the file path gives one window ID per file.
      return dataObject.getPrimaryFile().getPath();
   }

    public int getPersistenceType() 
    {
        // PERSISTENCE_ALWAYS keeps the tab in the saved window layout, which serializes it through
        // writeReplace.
        return PERSISTENCE_ALWAYS;
    }

    public Object writeReplace() 
    {
        // Only the file path is serialized; a ResolvableHelper carrying it is written in place of
        // this component.
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

   private void stopMonitoring() 
   {
      if(setupPanelInterface != null)
         setupPanelInterface.stopCommunication();     
   }

    private void startMonitoring() 
    {
       if(setupPanelInterface != null)
         setupPanelInterface.startCommunication();       
   }

    @Override
    public final void resultChanged(LookupEvent ev) 
    {
       // Any change in the selected ConnectionProvider re-reads the connection state; a
       // disconnect, for example, stops the panel's communication.
       if (isMonitoring()) 
          startMonitoring();
       else 
          stopMonitoring();       
    }

  
}
