/*
 * Builds a Swing panel with a hot-download feature checkbox and a force button, and reports clicks
 * on the button to listeners as a property change. The button is enabled only while the checkbox
 * is selected and hot download is not already on. This rule is recomputed after each checkbox
 * action and after each of the two setters, because each path that changes either input repeats
 * the same expression. Callers seed the state through the setters and read the checkbox back
 * through isHotDownloadFeatureEnabled.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.customizer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

@SuppressWarnings("serial")
public class HotDownloadCompositePanel extends JPanel implements ActionListener
{

	/**
	 * Property name fired with old value false and new value true on each button click; because
	 * the two values always differ, JComponent fires it every time.
	 */
	public static final String FORCE_HOT_DOWNLOAD = "ForceHotDownload";

	private JButton btForceHotDownload;
	private JCheckBox chkHotDownloadFeatures;
	private JPanel jPanel1;
	private JPanel jPanel2;

	/**
	 * True once hot download is on; while it is, the force button stays disabled whatever the
	 * checkbox shows.
	 */
	private boolean hotDownloadEnabled = false;

	/**
	 * Creates new form HotDownloadCompositePanel
	 */
	public HotDownloadCompositePanel()
	{
		// initComponents must run first, since it creates the button and checkbox the listeners
		// are added to. The checkbox then has two action listeners: this panel and the anonymous
		// one from initComponents.
		initComponents();
		btForceHotDownload.addActionListener(this);
		chkHotDownloadFeatures.addActionListener(this);
	}

	public boolean isHotDownloadFeatureEnabled()
	{
		return chkHotDownloadFeatures.isSelected();
	}

	public void setHotDownloadFeatureEnabled(boolean val)
	{
		// setSelected does not fire an action event, so the button state is recomputed here
		// instead of in actionPerformed.
		chkHotDownloadFeatures.setSelected(val);
		btForceHotDownload.setEnabled(chkHotDownloadFeatures.isSelected() && !hotDownloadEnabled);
	}

	public void setHotDownloadEnabled(boolean val)
	{
		this.hotDownloadEnabled = val;
		// Example: with the checkbox selected and val true, the expression is true && false, so
		// the button is disabled.
		btForceHotDownload.setEnabled(chkHotDownloadFeatures.isSelected() && !hotDownloadEnabled);
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		jPanel2 = new JPanel();
		jPanel1 = new JPanel();
		chkHotDownloadFeatures = new JCheckBox();
		btForceHotDownload = new JButton();

		setLayout(new BorderLayout());

		jPanel2.setPreferredSize(new java.awt.Dimension(300, 100));
		jPanel2.setLayout(new GridBagLayout());

		// jPanel1 gets a titled border from the bundle and stacks the checkbox above the button,
		// both aligned to the trailing edge at fixed widths of 225 and 223 pixels.
		jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(HotDownloadCompositePanel.class, "HotDownloadCompositePanel.jPanel1.border.title"))); // NOI18N
		jPanel1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

		Mnemonics.setLocalizedText(chkHotDownloadFeatures, NbBundle.getMessage(HotDownloadCompositePanel.class, "HotDownloadCompositePanel.chkHotDownloadFeatures.text")); // NOI18N
		chkHotDownloadFeatures.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				chkHotDownloadFeaturesActionPerformed(evt);
			}
		});

		Mnemonics.setLocalizedText(btForceHotDownload, NbBundle.getMessage(HotDownloadCompositePanel.class, "HotDownloadCompositePanel.btForceHotDownload.text")); // NOI18N

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(chkHotDownloadFeatures, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
						.addComponent(btForceHotDownload, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(chkHotDownloadFeatures)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(btForceHotDownload)
					.addContainerGap())
		);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// jPanel1 sits at the top of jPanel2 with 45 pixel top and bottom and 65 pixel side
		// insets, and jPanel2 is placed at the page start of this panel.
		gridBagConstraints.insets = new Insets(45, 65, 45, 65);
		jPanel2.add(jPanel1, gridBagConstraints);

		add(jPanel2, BorderLayout.PAGE_START);
	}// </editor-fold>//GEN-END:initComponents

	private void chkHotDownloadFeaturesActionPerformed(ActionEvent evt)// GEN-FIRST:event_chkHotDownloadFeaturesActionPerformed
	{
	}// GEN-LAST:event_chkHotDownloadFeaturesActionPerformed

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(btForceHotDownload))
		{
			this.firePropertyChange(FORCE_HOT_DOWNLOAD, false, true);
		}
		else if (e.getSource().equals(chkHotDownloadFeatures))
		{
			btForceHotDownload.setEnabled(chkHotDownloadFeatures.isSelected() && !hotDownloadEnabled);
		}
	}
}
