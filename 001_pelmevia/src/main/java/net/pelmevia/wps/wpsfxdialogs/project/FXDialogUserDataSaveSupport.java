/*
 * Buffers component properties in memory and writes them to the data object's primary file as a
 * properties file when saved.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.openide.cookies.SaveCookie;

public class FXDialogUserDataSaveSupport implements SaveCookie {

    private final FXDialogUserDataObject dataObject;
    private final Properties properties;

    public FXDialogUserDataSaveSupport(final FXDialogUserDataObject dataObject) {
        this.dataObject = dataObject;
        this.properties = new Properties();
    }

    public void fireChange(final Properties data) {
        // Clearing first means each call replaces the whole buffer; keys absent from data are
        // dropped from the next save.
        this.properties.clear();
        this.properties.putAll(data);
        this.dataObject.setModified(true);
    }

    @Override
    public void save() throws IOException {
        // An unmodified object is skipped, so the file is left untouched.
        if (this.dataObject.isModified() == true) {
            OutputStream fileOut = this.dataObject.getPrimaryEntry().getFile().getOutputStream();
            this.properties.store(fileOut, "Propriedades dos Componentes");
            fileOut.close();
            this.dataObject.setModified(false);
        }
    }

}
