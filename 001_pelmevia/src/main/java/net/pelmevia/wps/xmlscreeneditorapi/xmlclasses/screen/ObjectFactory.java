/*
 * Supplies one no-argument factory method per screen XML type, each returning a new, unpopulated
 * instance; the JAXB registry annotation lets a JAXB context built on this package create these
 * objects while reading XML.
 */
package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Screen is the root element; its component and button lists stay null until their getters
     * first create them.
     */
    public Screen createScreen() {
        return new Screen();
    }

    public Component createComponent() {
        return new Component();
    }

    public Button createButton() {
        return new Button();
    }

    public Bit createBit() {
        return new Bit();
    }

    public Bargraph createBargraph() {
        return new Bargraph();
    }

    public NumericInput createNumericInput() {
        return new NumericInput();
    }

    public NumericOutput createNumericOutput() {
        return new NumericOutput();
    }

    public MessageTable createMessageTable() {
        return new MessageTable();
    }

    public Message createMessage() {
        return new Message();
    }

    public Text createText() {
        return new Text();
    }

    public TextOutput createTextOutput() {
        return new TextOutput();
    }

    public TextInput createTextInput() {
        return new TextInput();
    }

}
