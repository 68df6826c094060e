/*
 * Checks the message administrator singleton against one group recorded once for the class. It
 * covers refusals, lookups by group time and by message index or text, the grids built from the
 * messages and options, and when tray requests have their messages managed outside. All tests
 * share the singleton's state, so the refusal test also checks that nothing else got recorded.
 */
package Telbetix.smeui.uicommand.uimessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Telbetix.smeui.uidatastructure.uigridxml.UIGridXmlObject;
import Telbetix.smeui.uimainmodule.MainApplication;
import Telbetix.smeui.uimainmodule.MainGuiFrame;
import Telbetix.smeui.uimainmodule.UIFunInputStructure;
import Telbetix.smeui.uimainmodule.variables.UIVariableManager;
import Telbetix.smeui.uiutilities.UIXmlUtilities;

import java.io.IOException;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UIMessageAdministratorTest {

    /**
     * One instance for every test, so the group recorded in recordOneGroup stays for the whole
     * class.
     */
    private static final UIMessageAdministrator ADMIN = UIMessageAdministrator.getInstance();
    private static Element iGroup;
    /**
     * Time the administrator gave the group on recording, used as the group key in lookups.
     */
    private static String iTime;

    /** Il solo gruppo registrato: Primo (con Opzioni), Secondo (con UIPopup), e le Opzioni del gruppo. */
    @BeforeAll
    static void recordOneGroup() {
        Document vDoc = DocumentHelper.createDocument();
        vDoc.addElement("Risposta");
        UIXmlUtilities.addMessage(10, "Primo", vDoc);
        // Passing the exception makes TestoCompleto "Secondo: java.io.IOException: disco", which
        // gridsHoldTheRecordedValues reads back.
        UIXmlUtilities.addMessage(vDoc, "Secondo", null, new IOException("disco"), 90, UIMessageObject.TYPE.INFORMATION);
        iGroup = vDoc.getRootElement().element("Messaggi");
        // Group-level options sit beside the messages, not inside one.
        iGroup.addElement("Opzioni").addElement("Opzione").addAttribute("Nome", "Apri").addAttribute("Funzione", "F1");
        Element vPrimo = iGroup.elements("Messaggio").get(0);
        vPrimo.addElement("Opzioni").addElement("Opzione").addAttribute("Nome", "Chiudi").addAttribute("Funzione", "F3");
        Element vSecondo = iGroup.elements("Messaggio").get(1);
        vSecondo.addElement("UIPopup").addElement("Oggetto").addAttribute("Codice", "OK").addAttribute("Exec", "F2");
        // Recording writes this time into the group's Time attribute, as
        // findsTheGroupAndItsMessages checks.
        assertTrue(ADMIN.addMessagesGroup(iGroup));
        iTime = ADMIN.getLastMessageRecordingTime();
    }

    /**
     * Reads a value by row index and column Codice, giving null when no column has that code.
     */
    private static String cell(Document aGrid, int aRow, String aColumn) {
        return new UIGridXmlObject(aGrid).getValueForCell(aRow, aColumn);
    }

    @Test
    void refusesNoGroupAGroupWithoutMessagesAndAnyOnTheServer() {
        // A null group and a Messaggi element with no Messaggio are both refused.
        assertFalse(ADMIN.addMessagesGroup(null));
        assertFalse(ADMIN.addMessagesGroup(DocumentHelper.createElement("Messaggi")));
        // SERVER is a static flag, so it is reset in finally before any other test can see it.
        MainApplication.SERVER = true;
        try {
            assertFalse(ADMIN.addMessagesGroup(iGroup.createCopy()));
        } finally {
            MainApplication.SERVER = false;
        }
        // Still one group listed, so none of the refused groups was added.
        assertEquals(1, new UIGridXmlObject(ADMIN.getMessagesList()).getRows().length);
    }

    @Test
    void findsTheGroupAndItsMessages() {
        assertEquals(iTime, iGroup.attributeValue("Time"));
        // Lookups hand back the very Element that was recorded, not a copy.
        assertSame(iGroup, ADMIN.getLastRecordedMessageGroup());
        assertSame(iGroup, ADMIN.getMessageGroup(iTime));
        // The integer overload reaches the same first message that the time key reaches.
        assertEquals("Primo", ADMIN.getMessage(0, 0).attributeValue("Testo"));
        assertEquals("Secondo", ADMIN.getMessage(iTime, 1).attributeValue("Testo"));
        // Lookup by text returns the whole Messaggio, with the Livello of 90 given at creation;
        // unknown text gives null.
        assertEquals("90", ADMIN.getMessage(iTime, "Secondo").attributeValue("Livello"));
        assertNull(ADMIN.getMessage(iTime, "Nessuno"));
    }

    @Test
    void gridsHoldTheRecordedValues() {
        // With no filters the grid has one row per message of every group, here 2.
        Document vAll = ADMIN.getMessagesInfo(null, null, null);
        assertEquals(2, new UIGridXmlObject(vAll).getRows().length);
        // The column code is "Testo Completo", with a space, while the message attribute is
        // TestoCompleto.
        assertEquals("Secondo: java.io.IOException: disco", cell(vAll, 1, "Testo Completo"));
        assertEquals("JA_00_13", vAll.getRootElement().attributeValue("Codice"));
        // Filtered to the text Secondo, one row remains, and its Tipo column holds the type name.
        Document vFiltered = ADMIN.getMessagesInfo("FUN", new String[]{"Secondo"}, iTime, null);
        assertEquals(1, new UIGridXmlObject(vFiltered).getRows().length);
        assertEquals("INFORMATION", cell(vFiltered, 0, "Tipo"));
        // Listing both texts, in any order, keeps both rows.
        assertEquals(2, new UIGridXmlObject(ADMIN.getMessagesInfo(new String[]{"Secondo", "Primo"}, iTime, null)).getRows().length);

        // The group's options grid starts with the group-level Opzione, Funzione F1.
        assertEquals("F1", cell(ADMIN.getMessagesOptions(null, iTime), 0, "Funzione"));
        // Message 0's own Opzione gives F3.
        assertEquals("F3", cell(ADMIN.getSingleMessageOptions(null, iTime, 0), 0, "Funzione"));
        // For message 1, the UIPopup Oggetto appears as an option row named by its Codice, OK.
        assertEquals("OK", cell(ADMIN.getSingleMessageOptions(null, iTime, 1), 0, "Nome"));
        assertEquals("10", cell(ADMIN.getSingleMessageInfo(null, iTime, 0), 0, "Livello"));
        // senza chiave di gruppo: ogni gruppo
        assertEquals("F3", cell(ADMIN.getSingleMessageOptions(null, "", 0), 0, "Funzione"));
        // A null key, like the empty key just above, searches every group; with only one group it
        // matches the keyed call.
        assertEquals("10", cell(ADMIN.getSingleMessageInfo(null, null, 0), 0, "Livello"));
        // The messages list shows the group's recording time in the Data column.
        assertEquals(iTime, cell(ADMIN.getMessagesList(), 0, "Data"));
    }

    @Test
    void onlyTheTrayInTheNewModeManagesMessagesOutside() {
        UIFunInputStructure vTray = new UIFunInputStructure("VIS.XSL", null, null, Map.of(), MainGuiFrame.SMETRAY_PORT);
        // No request, or a request from any port other than the tray's, keeps messages inside.
        assertTrue(UIMessageAdministrator.isMessageManagedInternally(null));
        assertTrue(UIMessageAdministrator.isMessageManagedInternally(new UIFunInputStructure("VIS.XSL", null, null, Map.of(), 1)));
        // The tray's messages go outside while *NEW_MSG_MODE has not been set.
        assertFalse(UIMessageAdministrator.isMessageManagedInternally(vTray));
        // Setting it to no brings them back inside; the value stays in the static variable table
        // after the test.
        UIVariableManager.setVarValue("*NEW_MSG_MODE", "no");
        assertTrue(UIMessageAdministrator.isMessageManagedInternally(vTray));
    }
}
