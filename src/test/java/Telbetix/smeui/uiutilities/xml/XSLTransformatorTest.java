/*
 * Runs XSLTransformator on files written once into a temporary folder for the class and reached
 * through the ${DIR} variable. It checks the VIS.XSL result, the direct transform, and null for
 * other methods. It also checks the error messages for an incomplete request, an unresolved path,
 * a folder in place of a file and a broken stylesheet.
 */
package Telbetix.smeui.uiutilities.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Telbetix.smeui.uimainmodule.UIFunInputStructure;
import Telbetix.smeui.uimainmodule.variables.UIVariableManager;
import Telbetix.smeui.uiutilities.UIXmlUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTransformatorTest {

    private static final String XML = "<fattura><numero>12</numero></fattura>";

    @TempDir
    static Path iDir;

    @BeforeAll
    static void writeFiles() throws IOException {
        Files.writeString(iDir.resolve("a.xml"), XML);
        // Text output: for the XML above the result is "Fattura n. 12".
        Files.writeString(iDir.resolve("s.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/\">Fattura n. <xsl:value-of select=\"fattura/numero\"/></xsl:template></xsl:stylesheet>");
        // No XSLT namespace and no closing tag, so the stylesheet cannot be loaded.
        Files.writeString(iDir.resolve("rotto.xsl"), "<xsl:stylesheet>");
        // Paths are then given as ${DIR}/...; the tests expect the transformator to resolve them
        // through UIVariableManager.
        UIVariableManager.setVarValue("DIR", iDir.toString());
    }

    private static String result(String aMetodo, String aOggetto1, String aOggetto2, Map<String, String> aParams) {
        return XSLTransformator.getInstance().getResult(new UIFunInputStructure(aMetodo, aOggetto1, aOggetto2, aParams, 0));
    }

    /**
     * Text of the first Messaggio in an error result's Messaggi group.
     */
    private static String message(String aResult) {
        return UIXmlUtilities.buildDocumentFromXmlString(aResult).getRootElement().element("Messaggi").element("Messaggio").attributeValue("Testo");
    }

    @Test
    void visXslGivesTheTransformationInContenuto() throws Exception {
        // The XML path here comes from the XML input parameter rather than the first object code,
        // and the text is returned in a Contenuto element.
        String vResult = result("VIS.XSL", null, "${DIR}/s.xsl", Map.of("XML", "${DIR}/a.xml"));
        assertEquals("Fattura n. 12", UIXmlUtilities.buildDocumentFromXmlString(vResult).getRootElement().elementText("Contenuto"));
        assertEquals("Fattura n. 12", XSLTransformator.getInstance().transformXML(new StringReader(XML), iDir.resolve("s.xsl").toString()));
        // Any method other than VIS.XSL gives null.
        assertNull(result("VIS.ALTRO", "${DIR}/a.xml", "${DIR}/s.xsl", Map.of()));
    }

    @Test
    void errorsComeBackAsMessages() {
        // Without the XSL path the request counts as incomplete.
        assertEquals("Errore! Fun incompleta.", message(result("VIS.XSL", "${DIR}/a.xml", null, Map.of())));
        // An unknown variable is left as written, so the message shows the path still holding
        // ${IGNOTA}.
        assertEquals("Errore! Il percorso ${IGNOTA}/a.xml non esiste, non è raggiungibile o non è corretto",
                message(result("VIS.XSL", "${IGNOTA}/a.xml", "${DIR}/s.xsl", Map.of())));
        // A folder in place of the XML file gives the reading error with the resolved path.
        assertEquals("Errore nella lettura del file: " + iDir, message(result("VIS.XSL", "${DIR}", "${DIR}/s.xsl", Map.of())));
        assertEquals("Errore nel foglio di stile: " + iDir.resolve("rotto.xsl"), message(result("VIS.XSL", "${DIR}/a.xml", "${DIR}/rotto.xsl", Map.of())));
    }
}
