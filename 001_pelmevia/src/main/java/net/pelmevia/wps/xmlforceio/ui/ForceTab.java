/*
 * Panel for one slot that holds its ForceField panels in a grid with two rows. addField creates a
 * field panel, adds it and returns it. getField finds a field panel again by field reference and
 * returns null when none matches.
 */
package net.pelmevia.wps.xmlforceio.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

/**
 * Componente gráfico para manutenção de um slot
 * 
 */
public class ForceTab extends JPanel {
    
    private final InputOutputImageAccess.Slot slot;

    /**
     * Construtor
     * @param slot slot que este componente representa
     */
    public ForceTab(InputOutputImageAccess.Slot slot) {
        this.slot = slot;
        initComponents();
    }
    
    public InputOutputImageAccess.Slot getSlot() { return slot; }
    
    //cria e adiciona um field nesse tab
    public ForceField addField(InputOutputImageAccess.Field field) {
        ForceField forceField = new ForceField(field);
        add(forceField);
        return forceField;
    }
    
    public ForceField getField(InputOutputImageAccess.Field field) {
        ForceField forceField = null;
        for (Component c : this.getComponents()) {
            if (c instanceof ForceField) {
                forceField = (ForceField)c;
                if (field == forceField.getField())
                    return forceField;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        setMaximumSize(new Dimension(470, 265));
        setMinimumSize(new java.awt.Dimension(235, 265));
        setPreferredSize(new java.awt.Dimension(235, 260));
        // With the row count fixed at 2, GridLayout adds columns as needed; for example, five
        // fields give three columns, and the last cell stays empty.
        setLayout(new GridLayout(2, 2));
    }

}
