package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;

/**
 * Abre os arquivos no painel de edição do Projeto.
 *
 */
public class ModbusTcpOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {
    
    /**
     * Construtor padrão
     *
     * @param entry Entry do arquivo exemplo um .XMT
     */
    public ModbusTcpOpenSupport(final MultiDataObject.Entry entry) {
        super(entry);
    }
    
    /**
     * Cria um TopComponent para um arquivo XMT
     *
     * @return TopComponent ModbusTcpCloneable
     */
    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        // The entry always belongs to a ModbusTcpDataObject, because that class is the one that
        // creates this support.
        ModbusTcpDataObject dataObject = (ModbusTcpDataObject) ModbusTcpOpenSupport.this.entry.getDataObject();
        ModbusTcpCloneable tc = new ModbusTcpCloneable(dataObject);
        // The component is opened and activated here, before OpenSupport gets it back.
        tc.open();
        tc.requestActive();
        return tc;
    }
}
