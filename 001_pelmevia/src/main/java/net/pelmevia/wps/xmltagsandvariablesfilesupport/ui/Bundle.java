package net.pelmevia.wps.xmltagsandvariablesfilesupport.ui;

import org.openide.util.NbBundle;

/**
 * TopComponent Bundle config class
 */
class Bundle {

	/**
	 * Holds static accessors only, so it is never instantiated.
	 */
	private Bundle() {
	}

	/**
	 * Retorna o nome do TopComponent.
	 *
	 * @return {@code TopComponent} name
	 */
	static String CTL_VariablesTopComponent() {
		// Reads the key from the Bundle properties of this package.
		return NbBundle.getMessage(Bundle.class, "CTL_VariablesTopComponent");
	}

	/**
	 * Retorna a dica de contexto do TopComponent.
	 *
	 * @return hint
	 */
	static String HINT_VariablesTopComponent() {
		return NbBundle.getMessage(Bundle.class, "HINT_VariablesTopComponent");
	}
}
