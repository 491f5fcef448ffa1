package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * Controlador de um JD customizado que lida apenas com PropertyChangeEvents que contem a propriedade 'valid data'
 */
public class ConditionalDialog implements PropertyChangeListener {
    /**
     * The same button instance is the dialog's default option and the one toggled by
     * propertyChange, so it must not be replaced after construction.
     */
    private final JButton okButton = new JButton("OK");
    private final DialogDescriptor dialogDescriptor;
    private final JPanel pane;

    public static final String VALID = "valid data";

    /**
     * Inicializa o JD
     * 
     * @param pane Painel que sera apresentado ao usuario
     * @param title Titulo da janela de dialogo
     */
    public ConditionalDialog(JPanel pane, String title){
        this.pane = pane;
        // The listener is registered before the descriptor exists; the panel must fire VALID
        // events for the OK button to change state.
        this.pane.addPropertyChangeListener(this);
        this.dialogDescriptor = new DialogDescriptor(this.pane, title, true, 
                new Object[] {okButton, DialogDescriptor.CANCEL_OPTION}, okButton, 
                DialogDescriptor.DEFAULT_ALIGN, null, null);
    }

    /**
     * Cria e abre a janela de dialogo
     * @return True caso o usuario clique no botao 'OK', False para o caso contrario
     */
    public boolean display() {
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        // Any result other than closed or cancel counts as OK, including the okButton object
        // itself returned by notify.
        return !(result == DialogDescriptor.CLOSED_OPTION || result == DialogDescriptor.CANCEL_OPTION);
    }

    /**
     * Apresenta o JD definindo antes o estado inicial do botao 'OK'
     * 
     * @param enableButton estado inicial de habilitacao do botao 'OK'
     * @return True caso o usuario clique no botao 'OK', False para o caso contrario
     */
    public boolean display(boolean enableButton){
        // Sets the initial state only; later VALID events from the panel can still override it.
        okButton.setEnabled(enableButton);
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        return !(result == DialogDescriptor.CLOSED_OPTION || result == DialogDescriptor.CANCEL_OPTION);
    }

    /**
     * Controla a habilitacao/desabilitacao do botao 'OK' da janela de dialogo
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is cast to Boolean; a VALID event carrying anything else throws
        // ClassCastException, and a null value throws NullPointerException when unboxed.
        if(evt.getPropertyName().equals(VALID))
            okButton.setEnabled((Boolean) evt.getNewValue());
    }
}
