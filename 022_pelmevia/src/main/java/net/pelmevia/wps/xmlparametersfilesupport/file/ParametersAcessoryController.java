/*
 * Loads, caches and writes a resource's user slot configuration as XML in a "UserSlots" file under
 * the resource's properties folder, using a JAXB context shared by all instances. setResource must
 * be called before getUserSlots or load. getUserSlots creates and reads the file on first use.
 * store merges through the inherited store, then save writes the result back and notifies change
 * listeners. load passes the accessory section of the resource's parameter data to the inherited
 * load.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.DefaultParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Backplane;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.ObjectFactory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public final class ParametersAcessoryController extends DefaultParametersAcessory implements ResourceLookup {

    private Resource resource;
    private FileObject userfile;
    /**
     * Static, so one context, unmarshaller and marshaller serve every instance. createJAXB builds
     * them once; if creation fails they stay null and the next call tries again.
     */
    public static JAXBContext jaxbContext;
    public static Unmarshaller unmarshal;
    public static Marshaller marshal;
    protected final ChangeSupport support = new ChangeSupport(this);

    public static void createJAXB() {
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * The new controller shares the resource but none of the cached slots, so it reads the file
     * again on first access.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        ParametersAcessoryController controller = new ParametersAcessoryController();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public UserSlots getUserSlots() {
        // Cached after the first read. FileUtil.createData makes the file if it does not exist. An
        // empty or unparsable file raises JAXBException and yields an in-memory default with
        // revision 0 and backplane number 0, which is written only on save. An IOException is
        // printed and leaves the cache as it was.
        if (userSlots == null) {
            try {
                createJAXB();

                userfile = FileUtil.createData(resource.getResourcePropertiesFolder(), "UserSlots");
                try (InputStream input = userfile.getInputStream()) {
                    userSlots = (UserSlots) unmarshal.unmarshal(input);
                }
            } catch (JAXBException ex) {
                userSlots = new UserSlots();
                userSlots.setRevision(0);
                userSlots.setBackplane(new Backplane());
                userSlots.getBackplane().setBackplaneNumber(0);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        checkRevision(userSlots);
        return userSlots;
    }

    @Override
    public void load() {
        // Clears the inherited component before reloading. Nothing is loaded when the resource
        // lookup has no AbstractParametersData.
        component = null;
        AbstractParametersData lookup = resource.getLookup().lookup(AbstractParametersData.class);
        if (lookup != null) {
           load(resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamAcessories());
        }
    }

    @Override
    public UserSlots store() {
        userSlots = super.store();
        save();
        return userSlots;
    }

    /**
     * Writes only once userfile is set, which happens after getUserSlots reaches createData;
     * before that nothing is written and no listener is notified. Listeners are notified even when
     * marshalling failed and was only printed.
     */
    public void save() {
        if (userfile != null) {
            try {
                createJAXB();
                try (OutputStream output = userfile.getOutputStream()) {
                    marshal.marshal(userSlots, output);
                }
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            support.fireChange();
        }
    }

}
