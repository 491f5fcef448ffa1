/*
 * Builds IecStructData records after checking the inputs, and throws IllegalArgumentException when
 * the name is null or empty or the file is null or not valid. The two-argument form passes a null
 * struct to the three-argument form. The four-argument form builds the user function block
 * subclass, whose constructor only this package can reach.
 */
package net.pelmevia.wps.ladderpaletteitemapi;

import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

import org.openide.filesystems.FileObject;

public class IecStructDataFactory {
	
	public static IecStructData newInstance(String name, FileObject file){
		return newInstance(name, file, null);
	}
	
	public static IecStructData newInstance(String name, FileObject file, IecStruct iecStruct){
		IecStructData data = null;
		if(name != null && !name.isEmpty() && file != null && file.isValid()){
			data = new IecStructData(name, file, iecStruct);
		} else {
			throw new IllegalArgumentException("Invalid name or file argument");
		}
		return data;
	}

	/**
	 * Only the name and file are checked; the struct and document are stored as given, null
	 * included.
	 */
	public static UserFbIecStructData newInstance(String name, FileObject file, IecStruct iecStruct, SVGLadderDocument document){
		UserFbIecStructData data = null;
		if(name != null && !name.isEmpty() && file != null && file.isValid()){
			data = new UserFbIecStructData(name, file, iecStruct, document);
		} else {
			throw new IllegalArgumentException("Invalid name or file argument");
		}
		return data;
	}
}
