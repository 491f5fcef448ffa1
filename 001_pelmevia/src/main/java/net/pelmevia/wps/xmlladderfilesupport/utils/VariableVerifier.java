package net.pelmevia.wps.xmlladderfilesupport.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Verifica se a variável é válida.
 */
public class VariableVerifier extends InputVerifier {
    /**
     * Propriedades do verificador.
     */
    private Set allowableStrings = null;
    /**
     * A null field turns its check off. Only min and max are always applied.
     */
    private String allowableChars = null;
    private String allowablePrefixChars = null;
    private String disallowableChars = null;
    private String disallowableRepeatedChars = null;
    private boolean disableUpperCase = false;
    private String contains = null;
    private String prefix = null;
    private String suffix = null;
    /**
     * Both length limits are inclusive. With min 2 and max 4, "ABC" passes, while "A" and "ABCDE"
     * fail.
     */
    private int max = 255;
    private int min = 0;
    private boolean disableYieldFocus = false;
    private StringBuffer errorCauses = null;

    /**
     * Construtor padrão.
     */
    public VariableVerifier() {
    }

    /**
     * Construtor que recebe os tamanhos mínimo e máximo.
     */
    public VariableVerifier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Construtor que recebe um array de referência.
     */
    public VariableVerifier(String[] allowable) {
        setAllowableValues(allowable);
    }

    /**
     * Configura os Valores válidos a partir de um array.
     */
    public void setAllowableValues(String[] vals) {
        // Replaces any earlier set. The match is exact and case-sensitive, so while upper-casing
        // is on, a value with lowercase letters can never match.
        allowableStrings = new HashSet();
        allowableStrings.addAll(Arrays.asList(vals));
    }
    
    /**
     * Configura o valor que deve conter a variável.
     */
    public void setContains(String s) {
        this.contains = s;
    }

    /**
     * Retorna o valor que deve estar contido na variável.
     */
    public String getContains() {
        return this.contains;
    }
    
    /**
     * Configura se terá o uppercase automático.
     */
    public void setDisableUpperCase(boolean disable) {
        this.disableUpperCase = disable;
    }
    
    /**
     * Retorna o uppercase automático.
     */
    public boolean isDisableUpperCase() {
        return this.disableUpperCase;
    }
    
    /**
     * Configura o tamanho máximo da variável.
     */
    public void setMaxLength(int max) {
        this.max = max;   
    }
    
    /**
     * Retorna o tamanho máximo da variável.
     */
    public int getMaxLength () {
        return this.max;
        
    }
    
    /**
     * Configura o tamanho mínimo da variável.
     */
    public void setMinLength(int min) {
        this.min = min;   
    }
    
    /**
     * Retorna o tamanho mínimo da variável.
     */
    public int getMinLength () {
        return this.min;
        
    }
    
    /**
     *Configura o prefixo da variável.
     */
    public void setPrefix( String s) {
        this.prefix = s;
    }
    
    /**
     * Retorna o prefixo.
     */
    public String getPrefix() {
        return this.prefix;
    }
    
    /**
     * Configura o sufixo da variável.
     */
    public void setSuffix( String s) {
        this.suffix = s;
    }
    
    /**
     * Retorna o sufixo.
     */
    public String getSuffix() {
        return this.suffix;
    }

    /**
     * Retorna os caracteres válidos.
     */
    public String getAllowableChars() {
        return allowableChars;
    }

    /**
     * Configura os valores de caracteres válidos.
     */
    public void setAllowableChars(String allowableChars) {
        this.allowableChars = allowableChars;
    }

    /**
     * Retorna os caracteres inválidos.
     */
    public String getDisallowableChars() {
        return disallowableChars;
    }

    /**
     * Configura o prefixo de caracteres válidos.
     */
    public void setAllowablePrefixChars(String allowablePrefixChars) {
        this.allowablePrefixChars = allowablePrefixChars;
    }

    /**
     * Retorna o prefixo de caracteres válidos.
     */
    public String getAllowablePrefixChars() {
        return allowablePrefixChars;
    }

    /**
     * Configura os caracteres repetidos inválidos.
     */
    public void setDisallowableRepeatedChars(String  disallowableRepeatedChars) {
        this.disallowableRepeatedChars = disallowableRepeatedChars;
    }

    /**
     * Retorna os caracteres repetidos inválidos.
     */
    public String getDisallowableRepeatedChars() {
        return disallowableRepeatedChars;
    }
    
     /**
     * Configura os caracteres inválidos.
     */
    public void setDisallowableChars(String disallowableChars) {
        this.disallowableChars = disallowableChars;
    }

     /**
      * Retorna se o foco é liberado de saída.
      */
    public boolean isDisableYieldFocus() {
        return disableYieldFocus;
    }

    /**
     * Configura se o foco é liberado de saída.
     */
    public void setDisableYieldFocus(boolean disableYieldFocus) {
        this.disableYieldFocus = disableYieldFocus;
    }
    
    @Override
    public boolean verify(JComponent input) {
        // Only a JTextField is accepted; any other component makes this cast throw.
        JTextField txt = (JTextField) input;
        String s = txt.getText();
        // Upper-casing uses the default locale and is applied before any check, so every rule sees
        // the upper-cased text.
        if (!disableUpperCase) {
            s = s.toUpperCase();
        }
        // The text is written back only when upper-casing changed it, which avoids resetting the
        // field on every check.
        if (!s.contentEquals(txt.getText())) {
            txt.setText(s);
        }

        return verify(s);
    }

    /**
     * Verifica se a variável é válida.
     */
    public boolean verify(String s) {
        
        // Starts a new buffer on every call, so getErrorCauses reports only the last check. It
        // stays null until the first check runs.
        errorCauses = new StringBuffer("");

        // Every failed rule adds its own line, so one value can report several causes at once.
        if ((s.length() < min)) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_1" , s, min)).append("\n");
        }
        
        if ((s.length() > max)) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_2" , s, max)).append("\n");
        }
        
        if ((suffix != null) && (!s.endsWith(suffix))) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_3" , s, suffix)).append("\n");
        }
        
        if ((prefix != null) && (!s.startsWith(prefix))) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_4" , s, prefix)).append("\n");
        }

        if ((contains != null) && (!s.contains(contains))) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_5" , s, contains)).append("\n");
        }

        if ((allowableStrings != null) && (!allowableStrings.contains(s))) {
            errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_6" , s)).append("\n");
        }

        // as opções abaixo permitem (ou não) determinados caracteres
        if (allowableChars != null) {
            String schar;
            for (int i = 0; i < s.length(); i++) {
                schar = String.valueOf(s.charAt(i));
                if (!allowableChars.contains(schar)) {
                    errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_7" , s)).append("\n");
                    // Stops at the first offending character, so this cause is listed once however
                    // many characters fail.
                    break;
                }
            }
        }

        // as opções abaixo permitem (ou não) determinados caracteres
        if (allowablePrefixChars != null && s.length() > 0) {
            String schar;

            schar = String.valueOf(s.charAt(0));
            if (!allowablePrefixChars.contains(schar)) {
                errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_8" , s)).append("\n");
            }
        }

        // as opções abaixo permitem (ou não) determinados caracteres
        if (disallowableChars != null) {
            String schar;
            for (int i = 0; i < s.length(); i++) {
                schar = String.valueOf(s.charAt(i));
                if (disallowableChars.contains(schar)) {
                    errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_9" , s)).append("\n");
                    break;
                }
            }
        }
        
        // as opções abaixo permitem (ou não) caracteres repetidos
        if (disallowableRepeatedChars != null) {
            String schar1, schar2;
            // Only adjacent equal pairs of a listed character fail. With "A" listed, "AA" fails
            // but "ABA" passes.
            for (int i = 0; i < (s.length() - 1); i++) {
                schar1 = String.valueOf(s.charAt(i));
                if (disallowableRepeatedChars.contains(schar1)) {
                    schar2 = String.valueOf(s.charAt(i + 1));
                    if (schar1.contentEquals(schar2)) {
                        errorCauses.append(NbBundle.getMessage(VariableVerifier.class, "ERROR_MESSAGE_10" , s)).append("\n");
                        break;
                    }
                }
            }
        }

        // Valid only when no rule added a cause.
        if (errorCauses.length() > 0) {
            return false;
        }
        
        return true;
        
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        // With this flag on, focus always leaves; nothing is verified and the text is not
        // upper-cased.
        if (disableYieldFocus) return true;
        // verify must run before the dialog, because it fills errorCauses and may rewrite the
        // field text.
        if (verify(input)) return true;

        JOptionPane.showMessageDialog(input.getParent(), errorCauses, "Error", JOptionPane.ERROR_MESSAGE);
        
        return false;
    }

    /**
     * Retorna os erros.
     */
    public StringBuffer getErrorCauses() {
        return errorCauses;
    }

}
