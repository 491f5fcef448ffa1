/*
 * Shows a read-only HTML text block on the startup form. The constructor builds a bordered,
 * non-editable editor pane. load fills it from the localized "text" option and applies the
 * optional "insets" and "size" settings. getComponents returns that same pane.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.border.Border;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupLocalizer;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.json.simple.JSONObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * 
 * A classe TextAreaController define uma área de texto HTML de múltiplas linhas, somente leitura.
 * 
 */

@ServiceProvider(service = StartupCustomComponent.class)
public class TextAreaController extends StartupCustomComponent implements ActionListener {

    /**
     * One pane per instance, built in the constructor, so a second load on the same instance
     * replaces the text.
     */
    private final JEditorPane textArea;

    public TextAreaController() {
        super();
        this.textArea = new JEditorPane();
        // The HTML content type is what makes the markup render instead of showing as plain text.
        this.textArea.setContentType("text/html"); // Define o tipo de conteúdo como HTML
        this.textArea.setEditable(false);
        Border border = BorderFactory.createLineBorder(Color.BLACK); // Cria uma borda preta
        // Black line outside, 10-pixel padding inside on every side.
        this.textArea.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
    }

    @Override
    public List<Map.Entry<String, Object>> load(StartupInput input, Resource resource) {

        // obtém o texto
        Object text = input.getCustomOptions().get("text");
        String localizedText = StartupLocalizer.getLocalizedText(text);
        
        // Verifica se o texto já contém um bloco <style>
        String htmlText = localizedText.contains("<style>") ? localizedText
                : "<html><head><style>"
                  + "body { font-family: Segoe UI; font-size: 11pt; }"
                  + "</style></head><body>" + localizedText + "</body></html>";
        
        this.textArea.setText(htmlText);
        
        // Sides missing from "insets" default to top 5, left 2, bottom 5 and right 5, and the
        // bottom is read from the key "botton". Each value must be a JSON integer, since it is
        // cast to Long.
        Optional.ofNullable((JSONObject) input.getCustomOptions().get("insets")).ifPresent((JSONObject insets) -> {
            int top = ((Long) insets.getOrDefault("top", 5L)).intValue();
            int left = ((Long) insets.getOrDefault("left", 2L)).intValue();
            int bottom = ((Long) insets.getOrDefault("botton", 5L)).intValue();
            int right = ((Long) insets.getOrDefault("right", 5L)).intValue();
            this.textArea.putClientProperty("PropComponentInsets", new Insets(top, left, bottom, right));
        });

        // Asks the form layout for a grid width of 2 through a client property.
        this.textArea.putClientProperty("PropComponentGridWidth", 2);

        // definindo um tamanho preferencial ao componente
        Optional.ofNullable((JSONObject) input.getCustomOptions().get("size")).ifPresent((JSONObject size) -> {
            // The 500 by 100 defaults apply only when "size" is present without a key; without
            // "size", no preferred size is set.
            int width = ((Long) size.getOrDefault("width", 500L)).intValue();
            int height = ((Long) size.getOrDefault("height", 100L)).intValue();
            this.textArea.setPreferredSize(new Dimension(width, height));
        });

        // No entries are contributed.
        return List.of();
    }

    @Override
    public JComponent[] getComponents() {
        return new JComponent[]{textArea};
    }

    @Override
    public StartupCustomComponent newInstance() {
        return new TextAreaController();
    }

    public String getComponentId() {
        return "textArea";
    }

    /**
     * The pane has no enable rule and stays as built.
     */
    public void evalEnable(GroovyShell shell) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
