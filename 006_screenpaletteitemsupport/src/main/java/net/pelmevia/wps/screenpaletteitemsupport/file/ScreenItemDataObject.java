package net.pelmevia.wps.screenpaletteitemsupport.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.pelmevia.wps.screenpaletteitemsupport.api.ScreenItemData;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * A screen palette item: a properties file (id, displayName, comment, icon16, icon32, iconDrag)
 * whose id tells which screen component the item creates.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_ScreenItem_LOADER",
        mimeType = ScreenItemDataObject.MIME_TYPE,
        extension = {"screenitem"})
@DataObject.Registration(
        mimeType = ScreenItemDataObject.MIME_TYPE,
        displayName = "#LBL_ScreenItem_LOADER",
        position = 300)
public class ScreenItemDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-screenitem";

    private final ScreenItemData data;

    public ScreenItemDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(primaryFile, loader);
        // The file is read once, in the constructor. Later edits to it do not reach data, which is
        // final.
        Properties props = new Properties();
        // An unreadable file throws IOException, and no data object is created for it.
        try (InputStream input = primaryFile.getInputStream()) {
            props.load(input);
        }
        data = new ScreenItemData(props);
        // Assigned here so that ScreenItemData can be found in this object's lookup.
        getCookieSet().assign(ScreenItemData.class, data);
    }

    @Override
    protected Node createNodeDelegate() {
        return new ScreenItemDataNode(this, data, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // The node delegate gets this same lookup, so it holds the ScreenItemData assigned in the
        // constructor.
        return getCookieSet().getLookup();
    }
}
