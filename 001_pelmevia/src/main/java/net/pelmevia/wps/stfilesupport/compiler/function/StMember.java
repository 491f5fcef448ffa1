/*
 * Holds one member of a structure or function block: its pin, name, intermediate-code name,
 * default value and data type, with an optional size. Both constructors also record the type as
 * the only entry of the inherited type set.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Collections;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StMember extends StField {
	
	protected String intermediateCode;
	protected String defaultValue;
	protected DataType type;
	/**
	 * Stays zero unless it is given through the six-argument constructor.
	 */
	protected int size;
	
	public StMember(int pin, String name, String intermediateCode, String defaultValue, DataType type) {
		this.pin = pin;
		this.name = name;
		this.types = Collections.singleton(type);
		this.intermediateCode = intermediateCode;
		this.defaultValue = defaultValue;
		this.type = type;
		this.size = 0;
	}
	
	public StMember(int pin, String name, String intermediateCode, String defaultValue, DataType type, int size) {
		this.pin = pin;
		this.name = name;
		this.types = Collections.singleton(type);
		this.intermediateCode = intermediateCode;
		this.defaultValue = defaultValue;
		this.type = type;
		this.size = size;
	}
	
	public String getIntermediateCode() {
		return intermediateCode;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public DataType getType() {
		return type;
	}
	
	public int getSize() {
		return size;
	}

}
