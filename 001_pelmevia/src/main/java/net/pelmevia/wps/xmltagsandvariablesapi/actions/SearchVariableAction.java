/*
 * Forwards a search request to a SearchVariableProvider. Unlike the other actions here, it starts
 * enabled and has no keyboard shortcut.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class SearchVariableAction extends AbstractAction {

    public static final String SEARCH_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionSearchVariable");
    public static final Icon SEARCH_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/searchVariable.png"));

    private final SearchVariableProvider provider;

    public SearchVariableAction(final SearchVariableProvider provider) {
        super(SEARCH_ACTION_NAME, SEARCH_ICON);
        this.setEnabled(true);

        this.provider = provider;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        this.provider.searchVariable();
    }
}
