package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenapi.CanopenProvider;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;
import net.pelmevia.wps.xmlcanopenapi.xmlclasses.CANOPEN;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node of a CANopen network file edited by the external CANopen tool. Its lookup offers a
 * CanopenProvider that reads the file's CANOPEN model on first use, which CanopenSaveSupport
 * writes back.
 */
public class CanopenDataNode extends DataNode {

    /** Shared JAXB marshaller and unmarshaller of the CANOPEN classes; made by createJAXB. */
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;

    public CanopenDataNode(final DataObject obj, final Lookup lookup) {
        // Each node gets its own Provider, so each keeps its own cached model of the file.
        this(obj, lookup, new Provider(obj.getPrimaryFile()));
    }

    private CanopenDataNode(final DataObject obj, final Lookup lookup, Provider provider) {
        super(obj, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(provider)));
    }

    /**
     * Creates the shared marshaller and unmarshaller once.
     */
    public static synchronized void createJAXB() throws JAXBException {
        // Both fields are static and shared by every node; the class lock lets only the first
        // caller build them.
        if (marshal == null || unmarshal == null) {
            JAXBContext context = JAXBContext.newInstance(CANOPEN.class);
            marshal = context.createMarshaller();
            unmarshal = context.createUnmarshaller();
        }
    }

    @Override
    public void setName(String name) {
        // The check runs on the upper-cased name; a name that fails it is ignored without notice.
        if (VariableUtils.isValidFileNameSpecial(name.toUpperCase())) {
            super.setName(name);
        }
    }

    @Override
    public void setDisplayName(String name) {
        // Hides the extension, e.g. "net.bcn" shows as "net".
        for (String ext : new String[]{".bcn", ".xcn"}) {
            if (name.endsWith(ext)) {
                // indexOf takes the first occurrence, so "a.bcn.bcn" shows as "a".
                name = name.substring(0, name.indexOf(ext));
            }
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        // An empty sheet shows no properties for this node.
        return new Sheet();
    }

    @Override
    public Image getIcon(int i) {
        return ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_CANbus_16.png");
    }

    @Override
    public Image getOpenedIcon(int i) {
        return getIcon(i);
    }

    public void updateDisplayName(String name) {
        // The argument is not used; the event only makes views ask for the name again and so
        // recompute the bold main-file marking.
        fireDisplayNameChange(null, getDisplayName());
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject f = getDataObject().getPrimaryFile();
        // A file outside any resource, or in a resource without a MainCanProvider, shows its plain
        // name.
        Resource resource = Resource.fileOwnerQuery(f);
        MainCanProvider mcp = resource == null ? null : resource.getLookup().lookup(MainCanProvider.class);
        // The project's main CAN file is shown in bold.
        if (mcp != null && mcp.isMainCan(f)) {
            return "<b>" + getDisplayName() + "</b>";
        }
        return getDisplayName();
    }

    /**
     * Reads the CANOPEN model of the file on first use; a file that cannot be read gives null.
     */
    private static final class Provider implements CanopenProvider {

        private final FileObject file;
        private CANOPEN canopen;

        Provider(FileObject file) {
            this.file = file;
        }

        @Override
        public FileObject getCanopenFile() {
            return file;
        }

        @Override
        public synchronized CANOPEN getCanopen() {
            // A failed read leaves the cache null, so the next call tries the file again.
            if (canopen == null) {
                canopen = reloadCanopen();
            }
            return canopen;
        }

        @Override
        public synchronized CANOPEN reloadCanopen() {
            // Replaces the cached model; on failure the cache becomes null rather than keeping the
            // old model.
            try (InputStream input = file.getInputStream()) {
                // Called inside the try so a failure to build JAXB is handled like an unreadable
                // file.
                createJAXB();
                canopen = (CANOPEN) unmarshal.unmarshal(input);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
                canopen = null;
            }
            return canopen;
        }
    }
}
