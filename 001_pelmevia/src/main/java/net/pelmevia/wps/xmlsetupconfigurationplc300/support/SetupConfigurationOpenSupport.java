/*
 * Opens a setup configuration file in an editor tab. When the NetBeans open support needs a
 * component, it reuses a SetupConfigurationCloneable already found for the data object or builds a
 * new one. It then informs any MainResourceComponentEnable in that component's lookup.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.support;

import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;
import net.pelmevia.wps.xmlsetupconfigurationplc300.view.SetupConfigurationCloneable;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

public class SetupConfigurationOpenSupport extends OpenSupport implements OpenCookie, CloseCookie 
{

   public SetupConfigurationOpenSupport (MultiDataObject.Entry primaryEntry) 
   {
      super (primaryEntry);
   }

   protected CloneableTopComponent createCloneableTopComponent() 
   {
      SetupConfigurationDataObject dataObject = (SetupConfigurationDataObject) entry.getDataObject();     
      // orElseGet builds a new component only when findInstance yields no instance for this data
      // object.
      SetupConfigurationCloneable tc =  ResolvableHelper.findInstance(dataObject, SetupConfigurationCloneable.class).orElseGet(() -> new SetupConfigurationCloneable(dataObject));
      Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent((e) -> {
         e.componentChange(tc);
      });
      return tc;
   }
}
