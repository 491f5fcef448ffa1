/*
 * Shows one ladder palette item as a leaf node. Its name, display name, tooltip and icons come
 * from the LadderItemData found in its lookup. Cut, copy and delete are refused, and a drag also
 * carries the item data itself.
 */
package net.pelmevia.wps.filesupport.ladderpaletteitemsupport;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.BeanInfo;
import java.io.IOException;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.api.PaletteDataSupport;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 *
 * This class extends the DataNode, bringing the benefits of the DataNode's className,
 * icons and cookies to the LadderItemDataNode.
 */
public class LadderItemDataNode extends DataNode 
{  
  public LadderItemDataNode(LadderItemDataObject obj, LadderItemData data, Lookup lookup)
  {
    // Children.LEAF keeps the node childless, and the lookup puts the data object itself ahead of
    // the supplied lookup.
    super(obj, Children.LEAF, new ProxyLookup(Lookups.singleton(obj), lookup));
    // The id is stored as the node name, but getName below reports the item data's name instead.
    super.setName(data.getId());
    setShortDescription(data.getComment());
  }

  @Override
  public Image getIcon(int type) 
  {
    // Both 16x16 variants get the small image; any other size, such as 32x32, gets the big one.
    if (type == BeanInfo.ICON_COLOR_16x16 || type == BeanInfo.ICON_MONO_16x16) 
    {
      return getItemData().getSmallImage();
    }
    return getItemData().getBigImage();
  }

  public LadderItemData getItemData()
  {
    // Resolved on each call, so it reflects whatever LadderItemData the lookup currently holds.
    return getLookup().lookup(LadderItemData.class);
  }
  
  @Override
  public String getName() {
    return getItemData().getName();
  }

  @Override
  public String getDisplayName() {
      return getItemData().getDisplayName();
  }

  @Override
  public boolean canCut() {
      return false;
  }
  
  @Override
  public boolean canCopy() {
      return false;
  }
  
  @Override
  public boolean canDestroy() {
      return false;
  }

  @Override
  public Transferable clipboardCopy() throws IOException
  {
      return super.clipboardCopy();
  }
  
  @Override
  public Transferable drag() throws IOException 
  {
      ExTransferable retValue = ExTransferable.create(super.drag());
      // Adding this flavor beside the default drag content lets a drop target take the
      // LadderItemData object directly.
      retValue.put(new ExTransferable.Single(PaletteDataSupport.LADDERITEM_FLAVOR)
      {
        @Override
        protected Object getData() throws IOException, UnsupportedFlavorException {
          return getItemData();
        }
      });
      return retValue;
  }

}
