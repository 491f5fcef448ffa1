package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Painel que exibe a mensagem de confirmacao de delecao
 */
public class ConfirmDeletePanel extends JPanel implements ActionListener{
    
    private JLabel jLabel1;
    
    /**
     * Creates new form ConfirmDeletePanel
     */
    public ConfirmDeletePanel(){
        initComponents();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();

        // Preferred height 50 matches the label's preferred height, so the single line of text
        // fills the panel.
        setMaximumSize(new Dimension(480, 100));
        setMinimumSize(new Dimension(50, 50));
        setPreferredSize(new Dimension(480, 50));
        setLayout(new BorderLayout());

        // 0 is SwingConstants.CENTER, centering the text horizontally within the label.
        jLabel1.setHorizontalAlignment(0);
        // Placeholder text until setText is called with the real message.
        jLabel1.setText("jLabel2");
        jLabel1.setHorizontalTextPosition(0);
        // The very large maximum lets BorderLayout.CENTER stretch the label to fill the panel.
        jLabel1.setMaximumSize(new Dimension(23424, 23423));
        jLabel1.setPreferredSize(new Dimension(480, 50));
        add(jLabel1, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
    
    public void setText(String text){
        jLabel1.setText(text);
    }
}
