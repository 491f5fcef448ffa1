/*
 * Hooks into JAXB unmarshalling, which calls both methods for each object it builds. For an
 * ELEMENT the enclosing parent object is stored through setParent, and each string argument and
 * the instance name are written back through their setters; for a VARIABLE the tag is written back
 * when not null. Both methods run the same steps, once before and once after the target's content
 * is read.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class UnMarshalListenerImpl extends Unmarshaller.Listener{
	
	/**
	 * JAXB calls this after creating the target but before filling its content, so the parent link
	 * is in place while its children are being read.
	 */
	@Override
    public void beforeUnmarshal(Object target, Object parent) {
        if(target instanceof ELEMENT){
            ((ELEMENT)target).setParent(parent);
            List<String> strArgumentList = ((ELEMENT)target).getStrArguments();
            if(strArgumentList != null){
                for(int i = 0; i < strArgumentList.size(); i++){
                	String strArgument= strArgumentList.get(i);
                    // String.matches needs a whole-string match; these accept a letters-then-#
                    // prefix, a leading digit or a character from '+' through '.' (so '+', ',',
                    // '-', '.'), 0, 1, TRUE or FALSE, four dot-separated groups of one to three
                    // digits, or a leading quote.
                    if(strArgument.matches("[a-zA-Z]+#.*") ||
                    strArgument.matches("^[0-9+-.].*") ||
                    strArgument.matches("(0|1|TRUE|FALSE)") ||
                    strArgument.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") ||
                    strArgument.matches("\\'.+\\'") ||
                    strArgument.matches("\\'.+") ||
                    strArgument.matches("\".+")) {
                    	strArgumentList.set(i,strArgument);
                    }
                    else{
                        strArgumentList.set( i,strArgument );
                    }
                }
            }
            String strInstance = ((ELEMENT)target).getStrInstance();
            if (strInstance != null){
                ((ELEMENT)target).setStrInstance(strInstance);
            }
        }else if(target instanceof VARIABLE){
            String strName   = ((VARIABLE)target).getTag();
            if (strName != null){
                ((VARIABLE)target).setTag(strName);
            }
        }
    }

    /**
     * Called once the target's content has been read, so the arguments, instance and tag seen here
     * come from the XML.
     */
    @Override
    public void afterUnmarshal(Object target, Object parent) {
        if(target instanceof ELEMENT){
            ((ELEMENT)target).setParent(parent);
            List<String> strArgumentList = ((ELEMENT)target).getStrArguments();
            if(strArgumentList != null){
                for(int i = 0; i < strArgumentList.size(); i++){
                    String strArgument= strArgumentList.get(i);
                    if(strArgument.matches("[a-zA-Z]+#.*") ||
                            strArgument.matches("^[0-9+-.].*") ||
                            strArgument.matches("(0|1|TRUE|FALSE)") ||
                            strArgument.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}") ||
                            strArgument.matches("\\'.+\\'") ||
                            strArgument.matches("\\'.+") ||
                            strArgument.matches("\".+")) {
                    	strArgumentList.set(i,strArgument);
                    }
                    else{
                        strArgumentList.set( i,strArgument );
                    }
                }
            }
            String strInstance = ((ELEMENT)target).getStrInstance();
            if (strInstance != null){
                ((ELEMENT)target).setStrInstance(strInstance);
            }

        }else if(target instanceof VARIABLE){
            String strName   = ((VARIABLE)target).getTag();
            if (strName != null){
                ((VARIABLE)target).setTag(strName);
            }
        }
    }
}
