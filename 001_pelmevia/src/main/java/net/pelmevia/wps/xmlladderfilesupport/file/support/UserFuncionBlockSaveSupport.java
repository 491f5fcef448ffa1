/*
 * Saves a ladder function block: when the document is modified, it writes the ladder as formatted
 * XML to the primary file and, if an HTML provider is writable, writes its HTML text to the
 * provider's HTML file. Before writing the XML, it handles the block's password in a sibling
 * ".pfb" file. A password set through setNewPassword is encrypted and written there. Otherwise an
 * existing file is read back and decrypted, and that password starts the CryptoString encryptor.
 * The element parent links are cleared before marshalling and rebuilt afterwards, and the
 * CryptoString encryptor is finished once every write attempt ends.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsutilities.CryptoString;
import net.pelmevia.wps.xmlladderapi.HtmlProvider;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

public class UserFuncionBlockSaveSupport implements SaveCookie {

    private final LadderMultiDataObject dataObject;
    /**
     * Pending password for the next save; null means keep whatever the .pfb file already holds,
     * and an empty string means the block is saved without a password.
     */
    private String newPassword = null;

    public UserFuncionBlockSaveSupport(LadderMultiDataObject ladderDataObject) {
        this.dataObject = ladderDataObject;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public void save() throws IOException {
        // Unmodified documents are not rewritten. The pending password is discarded after each
        // write attempt, so it applies to one save only.
        if (dataObject.isModified()) {
            userFunctionBlockWrite();
            newPassword = null;
        }
    }

    private synchronized void userFunctionBlockWrite() {
        FileObject file = dataObject.getPrimaryFile();
        try {
            Node nodeDelegate = dataObject.getNodeDelegate();
            if (nodeDelegate != null) {
                LadderProvider ladderProvider = nodeDelegate.getLookup().lookup(LadderProvider.class);
                if (ladderProvider != null) {
                    LADDER saveladder = ladderProvider.getLadder();
                    // Clears the parent link of every element under each rung, so the marshalled
                    // tree carries no back-references. setParents below restores them, but only if
                    // marshalling returns normally.
                    nullifyParents(saveladder);
                    PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
                    // The same fixed key both encrypts the password written to the .pfb file and
                    // decrypts it when that file is read back.
                    encryptor.setPassword("<ENCRYPTION_PASSWORD>");

                    String path = file.getPath();
                    // The path must contain a dot, or substring gets -1 and throws an unchecked
                    // exception that the catch below does not handle. Example: "/proj/fb1.xml"
                    // gives "/proj/fb1.pfb".
                    int lastIndexOf = path.lastIndexOf('.');
                    String passwordFileName = path.substring(0, lastIndexOf) + ".pfb";
                    File passwordFile = new File(passwordFileName);

                    // A new password overwrites the .pfb file even when it is empty. An empty one
                    // then finishes the encryptor instead of starting it.
                    if (newPassword != null) {
                        String encryptedPassword = PropertyValueEncryptionUtils.encrypt(newPassword, encryptor);
                        byte[] bytes = encryptedPassword.getBytes();
                        try (FileOutputStream fos = new FileOutputStream(passwordFile)) {
                            fos.write(bytes);
                        }
                        if (newPassword.isEmpty()) {
                            CryptoString.finishEncryptor();
                        } else {
                            CryptoString.startEncryptor(newPassword);
                        }
                    } else if (passwordFile.exists()) {
                        // The whole file is read into one buffer sized from its length, then
                        // decrypted. A decrypted empty password leaves the encryptor unstarted.
                        int length = (int) passwordFile.length();
                        byte[] bytes = new byte[length];
                        String encryptedPassword;
                        try (FileInputStream fis = new FileInputStream(passwordFile)) {
                            fis.read(bytes);
                            encryptedPassword = new String(bytes);
                        }
                        String password = PropertyValueEncryptionUtils.decrypt(encryptedPassword, encryptor);
                        if (!password.isEmpty()) {
                            CryptoString.startEncryptor(password);
                        }
                    }

                    // The encryptor state set above is in place while the ladder is marshalled,
                    // and it is finished only after this block and the HTML write complete.
                    try (OutputStream output = file.getOutputStream()) {
                        Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
                        marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                        marshal.marshal(saveladder, output);
                        // Runs only when marshal returns without throwing. It re-links each
                        // top-level element to its rung and each nested element to its enclosing
                        // element.
                        setParents(saveladder);
                    }
                }
            }

            // The HTML step runs whether or not a LadderProvider was found. storeHtml is called
            // after the output stream is opened, and getHtmlText is read after storeHtml, so the
            // text written reflects the stored state.
            HtmlProvider provider = dataObject.getNodeDelegate().getLookup().lookup(HtmlProvider.class);
            if (!provider.isReadOnly()) {
                try (OutputStream htmlOutputStream = provider.getHtmlFile().getOutputStream()) {
                    provider.storeHtml();
                    String htmlText = provider.getHtmlText();
                    try (PrintWriter out = new PrintWriter(htmlOutputStream)) {
                        out.write(htmlText);
                    }
                }
            }
            // The modified flag is cleared only when neither the XML nor the HTML write threw.
            dataObject.setModified(false);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Runs after both success and a caught exception, so the encryptor started above does not
        // outlive the save.
        CryptoString.finishEncryptor();
    }

    private void nullifyParents(LADDER ldd) {
        for (RUNG rng : ldd.getRUNG()) {
            List<ELEMENT> elms = rng.getELEMENT();
            for (ELEMENT elm : elms) {
                elm.setParent(null);
                nullifyElementsParents(elm);
            }
        }
    }

    /**
     * Depth-first recursion over nested elements; the depth is bounded only by the nesting in the
     * ladder.
     */
    private void nullifyElementsParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(null);
            nullifyElementsParents(internalelm);
        }
    }

    private void setParents(LADDER ldd) {
        for (RUNG rng : ldd.getRUNG()) {
            List<ELEMENT> elms = rng.getELEMENT();
            for (ELEMENT elm : elms) {
                elm.setParent(rng);
                setElementParents(elm);
            }
        }
    }

    /**
     * Mirror of nullifyElementsParents: each nested element gets its direct container as parent,
     * recursively.
     */
    private void setElementParents(ELEMENT elm) {
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT internalelm : elms) {
            internalelm.setParent(elm);
            setElementParents(internalelm);
        }
    }

}
