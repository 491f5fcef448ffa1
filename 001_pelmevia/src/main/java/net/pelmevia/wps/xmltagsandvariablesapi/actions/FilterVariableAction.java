/*
 * A Swing action that shows the search panel of the variables tab currently selected in the
 * controller's tab panel; it does nothing when no tab is selected.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTab;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class FilterVariableAction extends AbstractAction {

	public static final String FILTER_ACTION_NAME = NbBundle.getMessage(VariablesController.class,
			"VariablesController.actionSearch");
	public static final Icon FILTER_ICON = new ImageIcon(ImageUtilities.loadImage(
			"net/pelmevia/wps/xmltagsandvariablesapi/resources/search.png"));

	private final VariablesController controller;

	public FilterVariableAction(VariablesController controller) {
		super(FILTER_ACTION_NAME);
		// Starts disabled and can run only after something calls setEnabled(true) on it.
		this.setEnabled(false);
		this.controller = controller;
	}

	/**
	 * Shows the search panel of the currently selected tab panel, if a tab
	 * panel is selected.
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(VariablesTableTab::displaySearch);
	}
}
