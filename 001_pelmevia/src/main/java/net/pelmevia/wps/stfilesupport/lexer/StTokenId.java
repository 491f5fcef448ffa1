/*
 * Describes one token kind of the language: its name, an ordinal matching a token-manager kind, a
 * primary category, and an optional secondary category, which is null when the three-argument
 * constructor is used. StLanguageHierarchy builds the full set, and getLanguage turns a fresh
 * hierarchy for a given StEnum into a NetBeans Language.
 */
package net.pelmevia.wps.stfilesupport.lexer;

import net.pelmevia.wps.stapi.StEnum;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;

public class StTokenId implements TokenId {

    private final String name;
    private final String primaryCategory;
    private final String secondaryCategory;
    private final int id;
    
    StTokenId(String name, String primaryCategory, int id) {
        this.name = name;
        this.primaryCategory = primaryCategory;
        this.secondaryCategory = null;
        this.id = id;
    }
    
    StTokenId(String name, String primaryCategory, String secondaryCategory, int id) {
        this.name = name;
        this.primaryCategory = primaryCategory;
        this.secondaryCategory = secondaryCategory;
        this.id = id;
    }
    
    @Override
    public String primaryCategory() {
        return primaryCategory;
    }
    
    @Override
    public int ordinal() {
        return id;
    }
    
    @Override
    public String name() {
        return name;
    }

    public String getSecondaryCategory() {
        return secondaryCategory;
    }

    public static Language<StTokenId> getLanguage(StEnum stEnum) {
        // Each call builds a new hierarchy and its Language.
        return new StLanguageHierarchy(stEnum).language();
    }
    
}
