/*
 * Looks up the localized action name, window title and window hint for this package through the
 * NetBeans message bundle.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import org.openide.util.NbBundle;

class Bundle {

  static String CTL_EthTrendAction() {
    return NbBundle.getMessage(Bundle.class, "CTL_EthTrendAction");
  }

  static String CTL_EthTrendTopComponent() {
    return NbBundle.getMessage(Bundle.class, "CTL_EthTrendTopComponent");
  }

  static String HINT_EthTrendTopComponent() {
    return NbBundle.getMessage(Bundle.class, "HINT_EthTrendTopComponent");
  }

  private Bundle() {
  }  
}
