/*
 * Picks an editor color profile from the active Swing look and feel and the nb.dark.theme flag,
 * and records it on the Editors config folder. It then copies that profile's token and highlight
 * files over the NetBeans profile's Defaults files in the config filesystem, and forces several
 * glyph gutter preferences. All work is static and runs through synchronizeWithCurrentLookAndFeel.
 * IO and preference errors are printed, not thrown, so a partial sync can leave some files
 * unchanged.
 */
package net.pelmevia.wps.wpsbranding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Keeps the NetBeans editor token color profile aligned with the current Look and Feel.
 */
final class EditorColorProfileManager {

private static final String NETBEANS_PROFILE = "NetBeans";
private static final String FLATLAF_LIGHT_PROFILE = "FlatLafLight";
private static final String FLATLAF_DARK_PROFILE = "FlatLafDark";
private static final String EDITORS_PATH = "Editors";
private static final String CURRENT_PROFILE_ATTRIBUTE = "currentFontColorProfile";
private static final String DEFAULTS_PATH = "Defaults";
private static final String TOKEN_FILE_NAME = "FontAndColors.xml";
private static final String DARK_TOKEN_FILE_NAME = "FontsAndColorsDark.xml";
private static final String EDITOR_HIGHLIGHT_LAYER_FILE_NAME = "org-netbeans-modules-editor-highlight-colorings.xml";
private static final String COLORING_TYPE_ATTRIBUTE = "nbeditor-settings-ColoringType";
private static final String TOKEN_COLORING_TYPE = "token";
private static final String HIGHLIGHT_COLORING_TYPE = "highlight";
private static final String EDITOR_PREFERENCES_NODE = "org/netbeans/modules/editor";
private static final String SHOW_GLYPH_GUTTER_KEY = "showGlyphGutter";
private static final String GLYPHS_OVER_LINE_NUMBERS_KEY = "glyphsOverLineNumbers";
private static final String COMBINE_GLYPHS_KEY = "combineGlyphs";
private static final String BACKGROUND_GLYPH_ALPHA_KEY = "backgroundGlyphAlpha";
/**
 * Only these three MIME types get their NetBeans token defaults overwritten; other MIME types keep
 * their own files.
 */
private static final String[] STRUCTURED_TEXT_MIME_TYPES = {
    "text/x-stp",
    "text/x-stv",
    "text/x-stf"
};

private EditorColorProfileManager() {
}

/**
 * Synchronizes the NetBeans editor fallback profile with the current theme.
 */
static void synchronizeWithCurrentLookAndFeel() {
    // Read from UIManager, so the look and feel must already be installed before this runs; a
    // missing key yields false.
    boolean darkTheme = UIManager.getBoolean("nb.dark.theme");
    String lookAndFeelClassName = UIManager.getLookAndFeel() == null
            ? null
            : UIManager.getLookAndFeel().getClass().getName();
    String targetProfile = resolveProfile(lookAndFeelClassName, darkTheme);

    synchronizeCurrentProfileAttribute(targetProfile);

 // The structured text MIME types (.stp/.stv/.stf) have their own FontsColors config files,
 // so the NetBeans fallback profile files are overwritten from the source profile.
    synchronizeNetBeansFallback(targetProfile, lookAndFeelClassName);
    synchronizeEditorHighlightFallback(targetProfile, lookAndFeelClassName);

    synchronizeGlyphGutterPreferences();
}

private static String resolveProfile(String lookAndFeelClassName, boolean darkTheme) {
    String lafClass = lookAndFeelClassName == null ? "" : lookAndFeelClassName.toLowerCase();
    // The match ignores case: com.formdev.flatlaf.FlatDarkLaf gives FlatLafDark when nb.dark.theme
    // is true and FlatLafLight when it is false. A null class name is treated as empty and falls
    // through to NetBeans.
    if (lafClass.contains("flatlaf")) {
        return darkTheme ? FLATLAF_DARK_PROFILE : FLATLAF_LIGHT_PROFILE;
    }
 // Any other look and feel uses the NetBeans profile.
    return NETBEANS_PROFILE;
}

private static void synchronizeCurrentProfileAttribute(String targetProfile) {
    try {
        // createFolder returns the existing Editors folder or creates it, so the attribute write
        // also works on a fresh config root.
        FileObject editorsFolder = FileUtil.createFolder(FileUtil.getConfigRoot(), EDITORS_PATH);
        editorsFolder.setAttribute(CURRENT_PROFILE_ATTRIBUTE, targetProfile);
    } catch (IOException ex) {
        Exceptions.printStackTrace(ex);
    }
}

private static void synchronizeNetBeansFallback(String targetProfile, String lookAndFeelClassName) {
    String sourceProfile = resolveFallbackSourceProfile(targetProfile, lookAndFeelClassName);
    // Of the names resolveFallbackSourceProfile returns, FlatLafDark is the one that picks the
    // dark token file; the source file name varies, but the target name is always
    // FontAndColors.xml.
    boolean darkProfile = FLATLAF_DARK_PROFILE.equals(sourceProfile)
            || "FlatLaf Cupertino Dark".equals(sourceProfile)
            || "FlatDark".equals(sourceProfile);
    String tokenSourceFileName = darkProfile ? DARK_TOKEN_FILE_NAME : TOKEN_FILE_NAME;

    for (String mimeType : STRUCTURED_TEXT_MIME_TYPES) {
        // Example: FlatLafDark and text/x-stp copy
        // Editors/text/x-stp/FontsColors/FlatLafDark/Defaults/FontsAndColorsDark.xml to
        // Editors/text/x-stp/FontsColors/NetBeans/Defaults/FontAndColors.xml.
        String targetFolderPath = EDITORS_PATH + "/" + mimeType + "/FontsColors/" + NETBEANS_PROFILE + "/" + DEFAULTS_PATH;
        copyConfigFile(
                buildProfileFilePath(mimeType, sourceProfile, tokenSourceFileName),
                targetFolderPath,
                TOKEN_FILE_NAME,
                TOKEN_COLORING_TYPE
        );
    }
}

private static void synchronizeEditorHighlightFallback(String targetProfile, String lookAndFeelClassName) {
    String sourceProfile = resolveFallbackSourceProfile(targetProfile, lookAndFeelClassName);
    // Unlike the token files, the highlight layer is a single file under Editors/FontsColors, with
    // no MIME type segment in its path.
    String sourcePath = EDITORS_PATH + "/FontsColors/" + sourceProfile + "/" + DEFAULTS_PATH + "/" + EDITOR_HIGHLIGHT_LAYER_FILE_NAME;
    String targetFolderPath = EDITORS_PATH + "/FontsColors/" + NETBEANS_PROFILE + "/" + DEFAULTS_PATH;
    copyConfigFile(
            sourcePath,
            targetFolderPath,
            EDITOR_HIGHLIGHT_LAYER_FILE_NAME,
            HIGHLIGHT_COLORING_TYPE
    );
}

private static String buildProfileFilePath(String mimeType, String profile, String fileName) {
    return EDITORS_PATH + "/" + mimeType + "/FontsColors/" + profile + "/" + DEFAULTS_PATH + "/" + fileName;
}

/**
 * Only the NetBeans target is remapped: a look and feel class name containing "windows" reads from
 * the Windows profile. FlatLaf targets copy from their own profile.
 */
private static String resolveFallbackSourceProfile(String targetProfile, String lookAndFeelClassName) {
    if (!NETBEANS_PROFILE.equals(targetProfile)) {
        return targetProfile;
    }

    String lafClass = lookAndFeelClassName == null ? "" : lookAndFeelClassName.toLowerCase();
    if (lafClass.contains("windows")) {
        return "Windows";
    }
    return NETBEANS_PROFILE;
}

private static void copyConfigFile(String sourcePath, String targetFolderPath, String targetFileName, String coloringType) {
    FileObject sourceFile = FileUtil.getConfigFile(sourcePath);
    // A missing source file is a silent no-op, and any existing target file stays as it was.
    if (sourceFile == null) {
        return;
    }

    try {
        FileUtil.createFolder(FileUtil.getConfigRoot(), targetFolderPath);
// createData returns the existing file if there is one, and its output stream replaces the
// content, so repeated syncs overwrite rather than append.
FileObject targetFile = FileUtil.createData(FileUtil.getConfigRoot(), targetFolderPath + "/" + targetFileName);
        try (InputStream input = sourceFile.getInputStream();
                OutputStream output = targetFile.getOutputStream()) {
            FileUtil.copy(input, output);
        }
        // Set only after the copy succeeds; if reading or writing throws, the attribute is not
        // updated.
        targetFile.setAttribute(COLORING_TYPE_ATTRIBUTE, coloringType);
    } catch (IOException ex) {
        Exceptions.printStackTrace(ex);
    }
}

/**
 * Runs on every sync, so user changes to these four editor settings are reset each time the theme
 * is applied.
 */
private static void synchronizeGlyphGutterPreferences() {
    try {
        Preferences editorPreferences = NbPreferences.root().node(EDITOR_PREFERENCES_NODE);
        editorPreferences.putBoolean(SHOW_GLYPH_GUTTER_KEY, true);
        editorPreferences.putBoolean(GLYPHS_OVER_LINE_NUMBERS_KEY, true);
        editorPreferences.putBoolean(COMBINE_GLYPHS_KEY, true);
        editorPreferences.putInt(BACKGROUND_GLYPH_ALPHA_KEY, 0);
        // flush writes the values to the backing store now instead of waiting for a later save.
        editorPreferences.flush();
    } catch (BackingStoreException ex) {
        Exceptions.printStackTrace(ex);
    }
}
}
