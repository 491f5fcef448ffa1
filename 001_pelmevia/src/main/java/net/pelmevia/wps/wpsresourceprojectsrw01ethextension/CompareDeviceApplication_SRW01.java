/*
 * Parses a byte image of the SOURCE area into a SourceCodeStruct for the inherited comparison
 * logic. When used as a ResourceLookup, it hands out fresh instances bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationReadFile;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.util.Exceptions;

public final class CompareDeviceApplication_SRW01 extends AbstractCompareDeviceApplicationReadFile implements ResourceLookup {

   @Override
   public ResourceLookup createResourceLookup() {
      CompareDeviceApplication_SRW01 er  = new CompareDeviceApplication_SRW01();
      er.setResource(resource);
      return er;
   }

   @Override
   public void setResource(Resource resource) {
      this.resource = resource;
   }

   @Override
   public AbstractStruct readFile(String area, byte[] finalArray) {
      SourceCodeStruct sourceStruct = null;
      try {
         ByteArrayInputStream baIOS = new ByteArrayInputStream(finalArray);
         HeaderStructR3 headerStr = new HeaderStructR3();
         // The header is parsed before the area name is checked, so a truncated image fails here
         // whatever the area.
         headerStr.readObject(baIOS);
         // rewind so the full struct is read from the start
         baIOS.reset();
         if (!area.equals(AbstractControllerMemoryArea.AREAS.SOURCE.name())) {
            throw new UnsupportedOperationException("Not supported yet.");
         }
         // The struct gets its own new HeaderStructR3 and reads both header and body from offset
         // zero.
         SourceCodeStruct readStruct = new SourceCodeStruct(new HeaderStructR3());
         readStruct.readObject(baIOS);
         sourceStruct = readStruct;
      } catch (IOException | UnsupportedOperationException ex) {
         Exceptions.printStackTrace(ex);
      }
      return sourceStruct;
   }
}
