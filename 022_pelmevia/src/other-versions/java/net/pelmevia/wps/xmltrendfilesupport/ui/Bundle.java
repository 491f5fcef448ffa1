/*
 * Static accessors that return localized chart-panel labels, each looked up by key in the resource
 * bundle of this package.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import org.openide.util.NbBundle;

class Bundle {

    static String TrendChartPanel_FirstCursor() {
        return NbBundle.getMessage(Bundle.class, "TrendChartPanel.FirstCursor");
    }

    static String TrendChartPanel_FitRange() {
        return NbBundle.getMessage(Bundle.class, "TrendChartPanel.FitRange");
    }

    static String TrendChartPanel_SecondCursor() {
        return NbBundle.getMessage(Bundle.class, "TrendChartPanel.SecondCursor");
    }

    static String TrendChartPanel_ZoomIn() {
        return NbBundle.getMessage(Bundle.class, "TrendChartPanel.ZoomIn");
    }

    static String TrendChartPanel_ZoomOut() {
        return NbBundle.getMessage(Bundle.class, "TrendChartPanel.ZoomOut");
    }

    /**
     * Only the static accessors are meant to be used, so the class cannot be instantiated.
     */
    private Bundle() {
    }
}
