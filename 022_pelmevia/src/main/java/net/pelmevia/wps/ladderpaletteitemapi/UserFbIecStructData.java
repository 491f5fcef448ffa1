/*
 * Adds an SVGLadderDocument to IecStructData. Because the constructor is package-private, code
 * outside the package gets instances through the four-argument IecStructDataFactory.newInstance,
 * which checks only the name and file, so the document may be null.
 */
package net.pelmevia.wps.ladderpaletteitemapi;

import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

import org.openide.filesystems.FileObject;

public final class UserFbIecStructData extends IecStructData{

	private SVGLadderDocument document;

	UserFbIecStructData(String name, FileObject file, IecStruct iecStruct, SVGLadderDocument document){
		super(name, file, iecStruct);
		this.document = document;
	}
	/**
	 * @return the document
	 */
	public SVGLadderDocument getDocument() {
		return document;
	}

	/**
	 * @param document the document to set
	 */
	public void setDocument(SVGLadderDocument document) {
		this.document = document;
	}
}
