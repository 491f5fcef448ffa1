/*
 * Callback that SearchVariableAction invokes to carry out a search.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

public interface SearchVariableProvider {

    public void searchVariable();
}
