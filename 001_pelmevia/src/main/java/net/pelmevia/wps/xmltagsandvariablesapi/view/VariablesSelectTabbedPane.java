package net.pelmevia.wps.xmltagsandvariablesapi.view;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements a JTabbedPane with JList on each tab in order to display
 * information in read only mode to the user.
 * 
 */

public class VariablesSelectTabbedPane extends JTabbedPane implements ListSelectionListener {

    public static final String PROP_LIST_SELECTION = "PropListSelection";

    public VariablesSelectTabbedPane() {
        super();
    }

    public void addTab(String tabName) {
        JScrollPane scrollPane;
        JList<String> list;

        scrollPane = new JScrollPane();
        list = new JList<String>();
        list.addListSelectionListener(this);
        scrollPane.setViewportView(list);

        super.addTab(tabName, scrollPane);
    }

    public JList<String> getTab(int index) {
        // The cast assumes every tab was added through addTab(String). A tab added any other way
        // throws ClassCastException.
        JScrollPane scrollPane = (JScrollPane) super.getComponentAt(index);
        return (JList) scrollPane.getViewport().getView();
    }

    public JList<String> getSelectedList() {
        // Throws NullPointerException when no tab is selected.
        JScrollPane scrollPane = (JScrollPane) super.getSelectedComponent();
        return (JList) scrollPane.getViewport().getView();
    }

    /**
     * Returns the group being displayed on the selected tab.
     * 
     * @return String
     */
    public String getSelectedGroup() {
        // With no tabs the selected index is -1, and getTitleAt throws.
        return super.getTitleAt(super.getSelectedIndex());
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // All tab lists share this listener, so the event does not say which list changed;
        // getSelectedList tells the caller.
        firePropertyChange(PROP_LIST_SELECTION, false, true);
    }
}
