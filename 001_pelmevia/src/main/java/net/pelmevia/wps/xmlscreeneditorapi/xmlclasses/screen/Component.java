package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child elements follow the propOrder list; a field added without a matching name there makes the
 * binding context fail to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "component", propOrder = {
        "bargraph",
        "numericInput",
        "numericOutput",
        "message",
        "text",
        "textOutput",
        "textInput"
})
public class Component {

    // Every child is marked required, but unmarshalling does not enforce it; any of them may be
    // null after reading.
    @XmlElement(required = true)
    protected Bargraph bargraph;
    @XmlElement(name = "numeric_input", required = true)
    protected NumericInput numericInput;
    @XmlElement(name = "numeric_output", required = true)
    protected NumericOutput numericOutput;
    @XmlElement(required = true)
    protected Message message;
    @XmlElement(required = true)
    protected Text text;
    @XmlElement(name = "text_output", required = true)
    protected TextOutput textOutput;
    @XmlElement(name = "text_input", required = true)
    protected TextInput textInput;
    // Layout attributes are boxed, so an absent row, column, width or height reads back as null,
    // never 0; unboxing them without a check throws.
    @XmlAttribute(name = "row")
    protected Integer row;
    @XmlAttribute(name = "column")
    protected Integer column;
    @XmlAttribute(name = "width")
    protected Integer width;
    @XmlAttribute(name = "height")
    protected Integer height;

    /**
     * Obtém o valor da propriedade bargraph.
     *
     * @return possible object is
     * {@link Bargraph }
     */
    public Bargraph getBargraph() {
        return bargraph;
    }

    /**
     * Define o valor da propriedade bargraph.
     *
     * @param value allowed object is
     *              {@link Bargraph }
     */
    public void setBargraph(Bargraph value) {
        this.bargraph = value;
    }

    /**
     * Obtém o valor da propriedade numericInput.
     *
     * @return possible object is
     * {@link NumericInput }
     */
    public NumericInput getNumericInput() {
        return numericInput;
    }

    /**
     * Define o valor da propriedade numericInput.
     *
     * @param value allowed object is
     *              {@link NumericInput }
     */
    public void setNumericInput(NumericInput value) {
        this.numericInput = value;
    }

    /**
     * Obtém o valor da propriedade numericOutput.
     *
     * @return possible object is
     * {@link NumericOutput }
     */
    public NumericOutput getNumericOutput() {
        return numericOutput;
    }

    /**
     * Define o valor da propriedade numericOutput.
     *
     * @param value allowed object is
     *              {@link NumericOutput }
     */
    public void setNumericOutput(NumericOutput value) {
        this.numericOutput = value;
    }

    /**
     * Obtém o valor da propriedade message.
     *
     * @return possible object is
     * {@link Message }
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Define o valor da propriedade message.
     *
     * @param value allowed object is
     *              {@link Message }
     */
    public void setMessage(Message value) {
        this.message = value;
    }

    /**
     * Obtém o valor da propriedade text.
     *
     * @return possible object is
     * {@link Text }
     */
    public Text getText() {
        return text;
    }

    /**
     * Define o valor da propriedade text.
     *
     * @param value allowed object is
     *              {@link Text }
     */
    public void setText(Text value) {
        this.text = value;
    }

    /**
     * Obtém o valor da propriedade textOutput.
     *
     * @return possible object is
     * {@link TextOutput }
     */
    public TextOutput getTextOutput() {
        return textOutput;
    }

    /**
     * Define o valor da propriedade textOutput.
     *
     * @param value allowed object is
     *              {@link TextOutput }
     */
    public void setTextOutput(TextOutput value) {
        this.textOutput = value;
    }

    /**
     * Obtém o valor da propriedade textInput.
     *
     * @return possible object is
     * {@link TextInput }
     */
    public TextInput getTextInput() {
        return textInput;
    }

    /**
     * Define o valor da propriedade textInput.
     *
     * @param value allowed object is
     *              {@link TextInput }
     */
    public void setTextInput(TextInput value) {
        this.textInput = value;
    }

    /**
     * Obtém o valor da propriedade row.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getRow() {
        return row;
    }

    /**
     * Define o valor da propriedade row.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setRow(Integer value) {
        this.row = value;
    }

    /**
     * Obtém o valor da propriedade column.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getColumn() {
        return column;
    }

    /**
     * Define o valor da propriedade column.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setColumn(Integer value) {
        this.column = value;
    }

    /**
     * Obtém o valor da propriedade width.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Define o valor da propriedade width.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setWidth(Integer value) {
        this.width = value;
    }

    /**
     * Obtém o valor da propriedade height.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Define o valor da propriedade height.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setHeight(Integer value) {
        this.height = value;
    }

}
