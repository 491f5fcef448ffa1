/*
 * Static helpers for ST file support. They find the file behind an editor Document through the
 * Lookup held in the document's "stream" property, then turn the file's MIME type into an StEnum
 * and from that into the active POE. The class also holds small null-tolerant list and string
 * helpers. The createError overloads all end in the coordinate version, taking their positions
 * from tokens or from a parse node's first and last tokens.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.Document;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.parser.jcc.SimpleNode;
import net.pelmevia.wps.stfilesupport.parser.jcc.Token;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

public class StUtils {
    
    /**
     * The private constructor keeps the class static-only.
     */
    private StUtils() {
        
    }
    
    /**
     * Precondition: the document's "stream" property must hold a Lookup.Provider; any other value
     * fails the cast, and a missing one causes a NullPointerException.
     */
    public static Lookup getLookup(Document document) {
        Lookup.Provider provider = (Lookup.Provider) document.getProperty("stream");
        return provider.getLookup();
    }
    
    public static FileObject getFileObject(Document document) {
        return getLookup(document).lookup(FileObject.class);
    }
    
    public static Resource getResource(Document document) {
        FileObject fileObject = getFileObject(document);
        return Resource.fileOwnerQuery(fileObject);
    }
    
    /**
     * Picks the first StEnum constant whose MIME type equals the file's, ignoring case; get()
     * throws NoSuchElementException when no constant matches.
     */
    public static StEnum getStEnum(FileObject fileObject) {
        return Arrays.stream(StEnum.values())
                .filter(stEnum -> stEnum.getMimeType().equalsIgnoreCase(fileObject.getMIMEType()))
                .findFirst().get();
    }
    
    /**
     * STP and STV both map to PROGRAM and STF maps to USERFB; any other constant yields null, so
     * callers must handle null.
     */
    public static EqmtInfo.ActivePoe getActivePoe(StEnum stEnum) {
        EqmtInfo.ActivePoe poe;
        switch (stEnum) {
            case STP: poe = EqmtInfo.ActivePoe.PROGRAM; break;
            case STF: poe = EqmtInfo.ActivePoe.USERFB; break;
            case STV: poe = EqmtInfo.ActivePoe.PROGRAM; break;
            default: poe = null;
        }
        return poe;
    }
    
    public static EqmtInfo.ActivePoe getActivePoe(FileObject fileObject) {
        StEnum stEnum = getStEnum(fileObject);
        return getActivePoe(stEnum);
    }
    
    /**
     * Returns null for a null or empty list; for [a, b, c] it returns c.
     */
    public static <T> T getLast(List<T> list) {
        if (list != null && !list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        
        return null;
    }
    
    /**
     * Needs at least two elements: [a, b, c] gives b, while [a] or an empty list gives null.
     */
    public static <T> T getBeforeLast(List<T> list) {
        if (list != null && list.size() > 1) {
            return list.get(list.size() - 2);
        }
        
        return null;
    }
    
    /**
     * Null and empty strings are returned unchanged, so callers need no null check.
     */
    public static String toUpperCase(String str) {
        if (str != null && !str.isEmpty()) {
            return str.toUpperCase();
        }
        
        return str;
    }
    
    /**
     * Cuts after the first occurrence of marker, e.g. "/p/src/a.st" with marker "/src/" gives
     * "a.st"; with no match or a null argument, fullPath is returned unchanged.
     */
    public static String getRelativePathFromMarker(String fullPath, String marker) {
        if (fullPath == null || marker == null) {
            return fullPath;
        }

        int index = fullPath.indexOf(marker);

        if (index != -1) {
            return fullPath.substring(index + marker.length());
        }

        return fullPath;
    }
    
    public static StError createError(StError.Type type, String message, FileObject fileObject, int beginLine, int beginColumn, int endLine, int endColumn) {
        // Without a file the error target stays an empty string rather than null.
        String target = "";
        if (fileObject != null) {
            target = fileObject.getPath();
        }
        return new StError(type, message, target, beginLine, beginColumn, endLine, endColumn);
    }
    
    /**
     * The span runs from the start of firstToken to the end of lastToken.
     */
    public static StError createError(StError.Type type, String message, FileObject fileObject, Token firstToken, Token lastToken) {
        return createError(type, message, fileObject, firstToken.beginLine, firstToken.beginColumn, lastToken.endLine, lastToken.endColumn);
    }
    
    /**
     * A single token serves as both ends of the span.
     */
    public static StError createError(StError.Type type, String message, FileObject fileObject, Token token) {
        return createError(type, message, fileObject, token, token);
    }
    
    /**
     * The span covers the node's text, from its first token to its last.
     */
    public static StError createError(StError.Type type, String message, FileObject fileObject, SimpleNode node) {
        return createError(type, message, fileObject, node.jjtGetFirstToken(), node.jjtGetLastToken());
    }
    
}
