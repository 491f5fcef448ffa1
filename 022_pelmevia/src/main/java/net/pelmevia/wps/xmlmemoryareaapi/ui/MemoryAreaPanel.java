package net.pelmevia.wps.xmlmemoryareaapi.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

/**
 * Painel grafico referente a uma area de memoria especifica. 
 */
public class MemoryAreaPanel extends javax.swing.JPanel implements DocumentListener{



    /**
     * Fired with 0 then 1 on every edit of the size field. The values carry no data, so listeners
     * should read getValue. Because they always differ, the event is never dropped.
     */
    public static final String PROP_SIZE="PropSize";
    public static final String PROP_ERROR_MESSAGE="PropErrorMessage";
    /**
     * Criar a instancia do painel de area de memoria.
     */
    public MemoryAreaPanel() {
        initComponents();
        textField.getDocument().addDocumentListener(this);
    }
    /**
     * When false, edits to the size field do not fire PROP_SIZE. This includes text set through
     * setValue.
     */
    private boolean fireChange=true;

    /**
     * Definir a cor do icone responsavel por apresentar a cor.
     * 
     * @param i id da area de memoria
     */
    public void setColor(int i){
        // i indexes AREAS.values(). An i outside that range throws ArrayIndexOutOfBoundsException.
        label.setIcon(new MemoryAreaIcon(AbstractControllerMemoryArea.AREAS.values()[i].getColor()));
    }

    /**
     * Definir se deve, ou não, ser editavel o campo de tamanho de memoria.
     * 
     * @param b Edição
     */
    public void setDefaulArea(boolean b) {
        textField.setEditable(b);
    }

    /**
     * Definir os limites do tamanho de memoria.
     * 
     * @param b Limite minimo
     * @param s Limite maximo
     */
    public void setLimits(int b, int s){
        // Shows the limits as text only, for example 0 and 100 become "0 - 100". Nothing here
        // checks the field value against them.
        jLabel1.setText(b+" - "+s);
    }

    /**
     * Definir o nome da area de memoria.
     * 
     * @param n Nome
     */
    public void setFieldName(String n){
        label.setText(n);
    }

    /**
     * Retornar o valor escrito no campo de valor.
     * 
     * @return Valor escrito no campo de valor
     */
    public String getValue(){
        // Returns the raw text, which may be empty or not numeric.
        return textField.getText();
    }

    /**
     * Definir o texto do campo de valores do painel.
     * 
     * @param s Texto 
     */
    public void setValue(int s){
        // Replacing non-empty text produces a remove and then an insert on the document. With
        // fireChange true, that can fire PROP_SIZE twice.
        textField.setText(String.valueOf(s));
    }

    /**
     * Retornar o campo de texto do tamanho da degião de memoria.
     * 
     * @return Campo de texto do tamanho da degião de memoria
     */
    public JTextField getTextField(){
        return textField;
    }

    /**
     * Definir a ocupação da memoria.
     * 
     * @param per Ocupação
     */
    public void setOccupied(int per){
        jTextField1.setText(String.valueOf(per));
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removes both go through changedUpdate, so the fireChange check lives in one
        // place.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Only this panel's own size field may trigger PROP_SIZE.
        if(textField.getDocument()==e.getDocument() && fireChange)
            firePropertyChange(PROP_SIZE, 0, 1);
    }

    /**
     * Definir se deve, ou não, notificar as alterações do campo de tamanho.
     * 
     * @param b false não notificará
     */
    public void setFireChange(boolean b) {
        fireChange=b;
    }

    /**
     * Classe apresentação responsavel por criar o icone com a cor.
     */
    private static class MemoryAreaIcon implements Icon{

        private final Color c;

        public MemoryAreaIcon(Color c) {
            this.c=c;
        }

        @Override
        public void paintIcon(Component cmpnt, Graphics grphcs, int i, int i1) {
            grphcs.setColor(c);
            // Paints a 10x10 oval, matching getIconWidth and getIconHeight. Larger shapes would
            // draw outside the space the label reserves.
            grphcs.fillOval(i, i1,10, 10);
        }

        @Override
        public int getIconWidth() {
            return 10;
        }

        @Override
        public int getIconHeight() {
            return 10;
        }
        
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        label = new javax.swing.JLabel();
        textField = new javax.swing.JTextField();
        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();

        // The row keeps a fixed size of 400x25. Minimum, preferred and maximum are all equal.
        setMaximumSize(new java.awt.Dimension(400, 25));
        setMinimumSize(new java.awt.Dimension(400, 25));
        setPreferredSize(new java.awt.Dimension(400, 25));
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        label.setText(org.openide.util.NbBundle.getMessage(MemoryAreaPanel.class, "MemoryAreaPanel.label.text")); // NOI18N
        label.setMaximumSize(new java.awt.Dimension(200, 14));
        label.setMinimumSize(new java.awt.Dimension(120, 14));
        label.setPreferredSize(new java.awt.Dimension(160, 14));
        add(label);

        textField.setText(org.openide.util.NbBundle.getMessage(MemoryAreaPanel.class, "MemoryAreaPanel.textField.text")); // NOI18N
        textField.setMinimumSize(new java.awt.Dimension(80, 20));
        textField.setPreferredSize(new java.awt.Dimension(80, 20));
        add(textField);

        // The occupancy field is read-only. Only setOccupied writes to it.
        jTextField1.setEditable(false);
        jTextField1.setText(org.openide.util.NbBundle.getMessage(MemoryAreaPanel.class, "MemoryAreaPanel.jTextField1.text")); // NOI18N
        jTextField1.setMinimumSize(new java.awt.Dimension(80, 20));
        jTextField1.setPreferredSize(new java.awt.Dimension(80, 20));
        add(jTextField1);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(MemoryAreaPanel.class, "MemoryAreaPanel.jLabel1.text")); // NOI18N
        jLabel1.setMaximumSize(new java.awt.Dimension(90, 16));
        jLabel1.setMinimumSize(new java.awt.Dimension(90, 16));
        jLabel1.setPreferredSize(new java.awt.Dimension(90, 16));
        add(jLabel1);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel label;
    private javax.swing.JTextField textField;
    // End of variables declaration//GEN-END:variables
}
