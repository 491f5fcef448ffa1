package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Classe que define o tipo de arquivo .XMT e acessa a classe lógica do mesmo.
 *
 */
@MIMEResolver.ExtensionRegistration(displayName = "#LBL_ModbusTcp_LOADER", mimeType = "text/x-xmt", extension = {"xmt"})
@DataObject.Registration(mimeType = "text/x-xmt", iconBase = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_blue_16.png", displayName = "#LBL_ModbusTcp_LOADER", position = 1100)
public class ModbusTcpDataObject extends MultiDataObject {

    /**
     * Looked up once at construction, while getResourceLookup repeats the owner query on every
     * call and can return null.
     */
    private final Resource resource;
    private final ModbusTcpServiceController controller;

    /**
     * Construtor padrão
     *
     * @param primaryFile arquivo
     * @param loader ModbusTcpLoader
     * @throws DataObjectExistsException Se já existir
     * @throws IOException Se for um problema de IO
     */
    public ModbusTcpDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException {

        // The superclass must be built first because the lookups below use getPrimaryFile and
        // getPrimaryEntry from it.
        super(primaryFile, loader);
        resource = Resource.fileOwnerQuery(primaryFile);
        controller = new ModbusTcpServiceController(getPrimaryFile());
        CookieSet cookie = getCookieSet();
        // Placing the open support in the cookie set makes it visible through getLookup, so open
        // actions on this file reach it.
        cookie.add(new ModbusTcpOpenSupport(getPrimaryEntry()));
    }

    public ModbusTcpServiceController getController() {
        return this.controller;
    }

    /**
     * Cria o node que representa este arquivo.
     *
     * @return
     * A representação padrão deste arquivo
     */
    @Override
    protected Node createNodeDelegate() {
        return new ModbusTcpDataNode(this, controller, getLookup());
    }

    /**
     * @return The lookup of the CookieSet of this DataObject.
     */
    @Override
    public Lookup getLookup() {
        // The cookie set's lookup is returned so that the node delegate and any caller see the
        // same registered cookies.
        return getCookieSet().getLookup();
    }

    /**
     * Rename, move, copy and delete are refused only while the resource's connection is connected;
     * each check repeats the same lookup.
     */
    @Override
    public boolean isRenameAllowed() {
        AbstractConnection communication = resource == null ? null : resource.getLookup().lookup(AbstractConnection.class);
        return communication == null || !communication.isConnected();
    }

    @Override
    public boolean isMoveAllowed() {
        AbstractConnection communication = resource == null ? null : resource.getLookup().lookup(AbstractConnection.class);
        return communication == null || !communication.isConnected();
    }

    @Override
    public boolean isCopyAllowed() {
        AbstractConnection communication = resource == null ? null : resource.getLookup().lookup(AbstractConnection.class);
        return communication == null || !communication.isConnected();
    }
    
    @Override
    public boolean isDeleteAllowed() {
        AbstractConnection communication = resource == null ? null : resource.getLookup().lookup(AbstractConnection.class);
        return communication == null || !communication.isConnected();
    }

    /**
     * Method that retrieves a Class from the resource lookup
     *
     * @param <T> class type
     * @param clazz Class to be retrieved
     * @return the desired class
     */
    public <T> T getResourceLookup(Class<T> clazz) {
        Resource resource = Resource.fileOwnerQuery(this.getPrimaryFile());
        if (resource == null) {
            return null;
        }
        return resource.getLookup().lookup(clazz);
    }

    /**
     * Method that handles file modification
     *
     * @param newStatus is this file modified?
     */
    @Override
    public void setModified(boolean newStatus) {
        // Only a change to modified marks the resource's communications as being edited; clearing
        // the flag leaves that status untouched.
        super.setModified(newStatus);
        if (newStatus) {
            ResourceProperties p = getResourceLookup(ResourceProperties.class);
            if (p != null) {
                p.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
            }
        }
    }
}
