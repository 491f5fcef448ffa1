/*
 * Builds every part of a resource, from the Resource folder's context menu or the Build Project
 * menu, and picks which CompileResourceProvider runs when the selection offers more than one.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;

@ActionID(category = "Build", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.BuildAllAction")
@ActionRegistration(displayName = "#CTL_BuildAllAction")
@ActionReferences({
    @ActionReference(path = "Loaders/folder/Resource/Actions", position = 220),
    @ActionReference(path = "Menu/BuildProject", position = 1600)
})
public final class BuildAllAction implements ActionListener {

    private final List<CompileResourceProvider> compilers;

    public BuildAllAction(List<CompileResourceProvider> compilers) {
        this.compilers = compilers;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With one provider in context, that one builds. With two or more, the selected main
        // resource decides through its own lookup which compiler runs. An empty list does nothing.
        if (compilers.size() == 1) {
            compilers.get(0).buildAll();
        } else if (compilers.size() > 1) {
            Resource r = Resource.getSelectedMainResource(true);
            // When no main resource is returned, the action ends without building.
            if (r == null) {
                return;
            }
            CompileResourceProvider compiler = r.getLookup().lookup(CompileResourceProvider.class);
            if (compiler != null) {
                compiler.buildAll();
            }
        }
    }
}
