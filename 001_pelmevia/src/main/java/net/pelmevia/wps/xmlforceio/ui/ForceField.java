/*
 * Titled panel that groups the digital and analog force panels of one field in a single horizontal
 * row. Callers create child panels through addForceDigital and addForceAnalog, which pass this
 * panel's field on to each child. getForce later finds a child again from its io.
 */
package net.pelmevia.wps.xmlforceio.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

import org.openide.util.NbBundle;

/**
 * Componente gráfico para manutenção de um field
 * 
 */
public class ForceField extends JPanel {

    private final InputOutputImageAccess.Field field;
    
    /**
     * Construtor
     * @param field field que este componente representa
     */
    public ForceField(InputOutputImageAccess.Field field) {
        this.field = field;
        initComponents();
        
        //configuração
        TitledBorder border = (TitledBorder)getBorder();
        // The cast just above works because initComponents installs a TitledBorder; here the
        // bundle placeholder title is replaced by the field display name.
        border.setTitle(field.displayName());
    }
    
    public InputOutputImageAccess.Field getField() { return field; }
    
    //cria e adiciona um digital a esse field
    public ForceDigital addForceDigital(InputOutputImageAccess.Io io) {
        ForceDigital digital = new ForceDigital(io, field);
        add(digital);
        return digital;
    }
    
    //cria e adiciona um analog a esse field
    public ForceAnalog addForceAnalog(InputOutputImageAccess.Io io) {
        ForceAnalog analog = new ForceAnalog(io, field);
        add(analog);
        return analog;
    }
    
    /**
     * Matches by reference, not by equals, and returns the first child whose io is the same
     * object, or null when there is none; callers must cast the result to ForceDigital or
     * ForceAnalog.
     */
    public Component getForce(InputOutputImageAccess.Io io) {
        Component force = null;
        for (Component c : this.getComponents()) {
            if (c instanceof ForceDigital) {
                ForceDigital forceDigital = (ForceDigital)c;
                if (forceDigital.getIo() == io) {
                    force = c;
                    break;
                }
            } else 
            if (c instanceof ForceAnalog) {
                ForceAnalog forceAnalog = (ForceAnalog)c;
                if (forceAnalog.getIo() == io) {
                    force = c;
                    break;
                }
            }
        }
        return force;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ForceField.class, "ForceField.border.title"))); // NOI18N
        
        setMaximumSize(new Dimension(235, 120));
        setMinimumSize(new java.awt.Dimension(120, 120));
        setPreferredSize(new java.awt.Dimension(120, 120));
        // LINE_AXIS places each added force panel to the right of the one added before it.
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    }

}
