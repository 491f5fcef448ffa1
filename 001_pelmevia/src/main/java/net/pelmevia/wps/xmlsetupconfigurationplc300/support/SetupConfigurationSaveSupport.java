/*
 * Saves a setup configuration and then builds it. Save does nothing unless the data object is
 * marked modified. Otherwise it marshals to the primary file, with JAXB, the
 * SetupConfigurationBinding held by the node delegate's SetupConfigurationSupport. It clears the
 * modified flag and asks the owning resource's Compiler_PLC300 to build the setup. The build runs
 * only after the write has returned without throwing.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;

import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

public class SetupConfigurationSaveSupport  implements SaveCookie 
{
   private final DataObject dataObject;

   public SetupConfigurationSaveSupport(DataObject dataObject) 
   {
      this.dataObject = dataObject;
   }

   @Override
   public void save() throws IOException 
   {
      //Saving Setup Configuration File
      if (dataObject.isModified()) 
      {
         SetupConfigurationWrite();
         // The compiler comes from the lookup of the resource that owns the primary file, and is
         // asked to build with false.
         Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
         Compiler_PLC300 compiler = resource.getLookup().lookup(Compiler_PLC300.class);
         compiler.buildSetup(false);      
      }
   }
   
   
   
   /**
    * Write errors are thrown as an IOException, so no build runs after a failed write and callers
    * see the failure.
    */
   private void SetupConfigurationWrite() throws IOException
   {
     try (OutputStream output = dataObject.getPrimaryFile().getOutputStream()) 
      {
         Node nodeDelegate = dataObject.getNodeDelegate(); 
         SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport = nodeDelegate.getLookup().lookup(SetupConfigurationDataNode.SetupConfigurationSupport.class);
         // The data written is the in-memory object held by the node's support, not the file's
         // current contents.
         SetupConfigurationBinding setupConfiguration = setupConfigSupport.getSetupConfiguration();
         //marshalling user objects        
         JAXBContext jaxbContext = JAXBContext.newInstance(SetupConfigurationBinding.class);
         jaxbContext.createMarshaller().marshal(setupConfiguration, output); 
         // The flag is cleared inside the try, after marshal returns, so a failed marshal leaves
         // the object modified, while try-with-resources still closes the stream.
         dataObject.setModified(false);      
      }   
      catch (JAXBException ex) 
      {
         throw new IOException(ex);
      } 
   }
   
  

   
}
