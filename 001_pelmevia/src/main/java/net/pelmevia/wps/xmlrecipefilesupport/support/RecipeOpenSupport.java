/*
 * Shows a recipe data object's controller in a modal dialog whose OK button follows the
 * controller's validity, and saves the data only when OK is chosen; the controller and dialog are
 * kept in fields so validity events can reach them.
 */
package net.pelmevia.wps.xmlrecipefilesupport.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

public class RecipeOpenSupport implements OpenCookie, PropertyChangeListener {

    private final DataObject dataObject;
    private AbstractRecipeController controller = null;
    private  DialogDescriptor descriptor = null;

    public RecipeOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractRecipeController.class);

        descriptor = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(RecipeOpenSupport.class, "RecipeOpenSupport.title"));
        // Registered after the descriptor exists and before load, so validity events fired during
        // loading update a non-null descriptor.
        controller.addPropertyChangeListener(this);

        controller.load();
        //caso o arquivo seja lido e já seja válido
        descriptor.setValid(controller.isValid());

        //Chama AQUI o dialog, para que o listener possa ativar/desativar o OK.
        Object value = DialogDisplayer.getDefault().notify(descriptor);
        // Any other result, such as cancel or closing the dialog, skips store.
        if (value == DialogDescriptor.OK_OPTION) {
            controller.store();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "PropValid" events matter; validity is re-read from the controller rather than
        // taken from the event.
        if (evt.getPropertyName().equals("PropValid")) {
            descriptor.setValid(controller.isValid());
        }
    }
}
