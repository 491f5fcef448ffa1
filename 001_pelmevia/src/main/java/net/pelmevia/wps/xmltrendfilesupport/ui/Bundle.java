/*
 * Returns localized labels for three trend chart actions, each read by key from this package's
 * resource bundle through NbBundle; the private constructor keeps the holder from being
 * instantiated.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import org.openide.util.NbBundle;

class Bundle {
	static String TrendChartPanel_ZoomIn() {
		return NbBundle.getMessage(Bundle.class, "TrendChartPanel.ZoomIn");
	}

	static String TrendChartPanel_ZoomOut() {
		return NbBundle.getMessage(Bundle.class, "TrendChartPanel.ZoomOut");
	}

	static String TrendChartPanel_FitRange() {
		return NbBundle.getMessage(Bundle.class, "TrendChartPanel.FitRange");
	}

	private Bundle() {
	}
}
