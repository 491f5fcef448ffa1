/*
 * Reads a .ladderitem file as Java properties and registers its parts in the cookie set. It builds
 * a LadderItemData from all the properties and creates CodeStruct, IecStruct and
 * ConversionProvider instances from the class names given. getLookup returns the cookie set's
 * lookup, and createNodeDelegate passes it to LadderItemDataNode, so the node and other callers
 * find these objects by type.
 */
package net.pelmevia.wps.filesupport.ladderpaletteitemsupport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.DefaultConversionImpl;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 *
 * This class extends a Multiple Data Object (MDO) to use the cookies provided by it to
 * enable the use of new actions (delete, rename, etc) and components (explorer, properties, etc).
 * The LadderItemDataObject is considered the main object of the LadderPaletteItem, everything can be
 * accessed from it.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_LadderItem_LOADER",
        mimeType = "text/x-ladderitem",
        extension = {"ladderitem"})
@DataObject.Registration(
        mimeType = "text/x-ladderitem",
        displayName = "#LBL_LadderItem_LOADER",
        position = 300)
public class LadderItemDataObject extends MultiDataObject {
  
  private LadderItemData data;
  
  private static final String PROP_CODESTRUCT  = "codeStruct";
  private static final String PROP_IECTRUCT    = "iecStruct";
  private static final String PROP_CONVERSION  = "conversion";
  
  public LadderItemDataObject(FileObject primaryFile, MultiFileLoader loader)
          throws DataObjectExistsException, IOException 
  {
    super(primaryFile, loader);
    
    Properties props;
    // try-with-resources closes the file stream once loading ends, even if Properties.load throws.
    try (InputStream input = primaryFile.getInputStream()) 
    {
      props = new Properties();
      props.load(input);
    }

    data = new LadderItemData(props);
    // Assigned before any class loading, so the item data stays available even when a later step
    // fails.
    getCookieSet().assign(LadderItemData.class, data);

    try 
    {
      // Class names are resolved through the ClassLoader found in the global lookup, not through
      // this class's own loader.
      ClassLoader classLoader = Lookup.getDefault().lookup(ClassLoader.class);

      Class codeStructClass = classLoader.loadClass(props.getProperty(PROP_CODESTRUCT));
      CodeStruct codeStruct = (CodeStruct) codeStructClass.newInstance();
      getCookieSet().assign(CodeStruct.class, codeStruct);

      String propIecStruct = props.getProperty(PROP_IECTRUCT);
      // The IEC struct is optional: without the iecStruct key, no IecStruct is assigned.
      if (propIecStruct != null)
      {
        Class iecStructClass = classLoader.loadClass(propIecStruct);
        IecStruct iecStruct = (IecStruct) iecStructClass.newInstance();
        getCookieSet().assign(IecStruct.class, iecStruct);
      }
      
      String propConversion = props.getProperty(PROP_CONVERSION);
      // Without a conversion key, a DefaultConversionImpl is assigned, so a ConversionProvider
      // exists whenever this point is reached.
      if (propConversion == null)
      {
        getCookieSet().assign(ConversionProvider.class, new DefaultConversionImpl());
      }
      else
      {
        Class conversionClass = classLoader.loadClass(propConversion);
        ConversionProvider conversion = (ConversionProvider) conversionClass.newInstance();
        getCookieSet().assign(ConversionProvider.class, conversion);
      }
      
    } 
    catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) 
    {
      // Failures are only logged, and construction goes on. One try block covers all three loads,
      // so a failed codeStruct load also leaves IecStruct and ConversionProvider unassigned.
      Exceptions.printStackTrace(ex);
    }
  }

  @Override
  protected Node createNodeDelegate() {
    // Passes the cookie-set lookup, so the node's getItemData finds the data assigned in the
    // constructor.
    return new LadderItemDataNode(this, data, getLookup());
  }

  @Override
  public Lookup getLookup() {
    return getCookieSet().getLookup();
  }
}
