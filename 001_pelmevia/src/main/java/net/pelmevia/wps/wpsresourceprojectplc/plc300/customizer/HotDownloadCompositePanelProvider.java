/*
 * Supplies the hot-download category of the project customizer. It creates the category, builds or
 * reuses the panel, loads the panel's state from the ResourceProperties in the lookup, and writes
 * the checkbox back to resource.HotDownloadFeatureEnabled when OK is pressed. A force request from
 * the panel sets hot download enabled in the properties at once, not at OK.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class HotDownloadCompositePanelProvider implements ProjectCustomizer.CompositeCategoryProvider, ActionListener, PropertyChangeListener
{

	private static final String CATEGORY_NAME = "HotDownload"; // NOI18N

	private HotDownloadCompositePanel panel;

	private Resource resource;

	private ResourceProperties properties;

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only createComponent sets properties, so it must run before the panel can fire this
		// event.
		if (evt.getPropertyName().equals(HotDownloadCompositePanel.FORCE_HOT_DOWNLOAD))
		{
			properties.setHotDownloadEnabled(true);
			panel.setHotDownloadEnabled(true);
		}
	}

	@Override
	public ProjectCustomizer.Category createCategory(Lookup context)
	{
		return ProjectCustomizer.Category.create(CATEGORY_NAME, NbBundle.getMessage(this.getClass(), CATEGORY_NAME), null);
	}

	@Override
	public JComponent createComponent(ProjectCustomizer.Category ctgr, Lookup lkp)
	{
		// The panel and its listener are made once and reused; properties are looked up again on
		// every call.
		if (panel == null)
		{
			panel = new HotDownloadCompositePanel();
			panel.addPropertyChangeListener(this);
		}

		resource = lkp.lookup(Resource.class);
		properties = lkp.lookup(ResourceProperties.class);

		panel.setHotDownloadEnabled(properties.isHotDownloadEnabled());

		String hotDownloadFeatureEnabled = properties.getProperty("resource.HotDownloadFeatureEnabled", "false");

		// Boolean.valueOf yields true only for "true", ignoring case; a missing key gives the
		// default "false".
		panel.setHotDownloadFeatureEnabled(Boolean.valueOf(hotDownloadFeatureEnabled));

		ctgr.setOkButtonListener(this);
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean hotDownloadFeatureEnabled = panel.isHotDownloadFeatureEnabled();
		String enabled = Boolean.toString(hotDownloadFeatureEnabled);
		properties.setProperty("resource.HotDownloadFeatureEnabled", enabled);
	}

}
