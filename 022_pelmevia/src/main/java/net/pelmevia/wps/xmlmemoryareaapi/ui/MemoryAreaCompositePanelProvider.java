/*
 * Adds the memory-area settings to a project customizer dialog. createCategory builds a category
 * with a name taken from the resource bundle and no icon. createComponent takes a controller from
 * the lookup, links it to that category and returns the controller's own component. The category
 * and controller fields are set only in createComponent, so stateChanged and actionPerformed rely
 * on it having run first.
 */
package net.pelmevia.wps.xmlmemoryareaapi.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.netbeans.spi.project.ui.support.ProjectCustomizer.Category;
import org.netbeans.spi.project.ui.support.ProjectCustomizer.CompositeCategoryProvider;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Provider para a parte da aplicação do arquivo de configurações de memoria no aplicativo.
 */
public class MemoryAreaCompositePanelProvider implements CompositeCategoryProvider, ChangeListener, ActionListener {

    private static final String CATEGORY_NAME = "MemoryArea";
    private AbstractControllerMemoryArea cont;
    private Category category;

    @Override
    public Category createCategory(Lookup lkp) {
        return Category.create(
                CATEGORY_NAME,
                NbBundle.getMessage(getClass(), "MemoryArea"),
                null);
    }

    @Override
    public JComponent createComponent(Category category, Lookup lkp) {
        this.category = category;
        // The lookup must hold an AbstractControllerMemoryArea, because cont is used on the next
        // lines without a null check.
        cont = lkp.lookup(AbstractControllerMemoryArea.class);
        
        cont.load();
        category.setOkButtonListener(this);
        cont.addChangeListener(this);
        
        return cont.getComponent();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Each change event re-reads isValid, so the dialog's valid state follows the controller's
        // latest answer.
        category.setValid(cont.isValid());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The OK button calls store first and then save.
        cont.store();
        cont.save();
    }
}
