/*
 * Holds, in one shared instance, the message groups shown to the user. Each group is an XML
 * element with Messaggio children, and when it is added it gets a Time attribute that becomes its
 * lookup key. Groups are appended in order and no code here removes them; iLastXmlRecordingTime
 * keeps the key of the latest one. Lookups find a group by list index or by matching Time without
 * regard to case, and the grid builders turn messages, options or the group list into
 * UIGridXmlObject tables. When MainApplication.SERVER is set nothing is stored.
 * isMessageManagedInternally decides from the requester port and a variable whether messages are
 * handled here.
 */
package Telbetix.smeui.uicommand.uimessage;

import Telbetix.smec_s.utility.lang.LangManager;
import Telbetix.smeui.uidatastructure.uigridxml.UIGridColumn;
import Telbetix.smeui.uidatastructure.uigridxml.UIGridRow;
import Telbetix.smeui.uidatastructure.uigridxml.UIGridXmlObject;
import Telbetix.smeui.uimainmodule.MainApplication;
import Telbetix.smeui.uimainmodule.MainGuiFrame;
import Telbetix.smeui.uimainmodule.UIFunInputStructure;
import Telbetix.smeui.uimainmodule.variables.UIVariableManager;
import Telbetix.smeui.uiutilities.UIXmlUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * The Class UIMessageAdministrator.
 */
public class UIMessageAdministrator {

    /**
     * Created on the first getInstance call; the private constructor means this class itself makes
     * no other instance.
     */
    private static UIMessageAdministrator instance = null;
    /**
     * Groups in insertion order; getMessage(int, int) and the grid builders use these list
     * positions.
     */
    ArrayList<Element> iMessageGroupList = new ArrayList<>();
    /**
     * Time key of the latest group accepted by addMessagesGroup; null until one has been added.
     */
    private String iLastXmlRecordingTime = null; 

    private UIMessageAdministrator() {

    }

    public static UIMessageAdministrator getInstance() {
        if (instance == null) {
            instance = new UIMessageAdministrator();
        }
        return instance;
    }

    public String getLastMessageRecordingTime() {
        return iLastXmlRecordingTime;
    }

    
    /**
     * Recupera il messaggio.
     * 
     * @param aGroupIndex the group index
     * @param aIndex the a index
     * 
     * @return the element
     */
    public Element getMessage(int aGroupIndex, int aIndex) {
        // Both indexes go through List.get, so an index outside the group list or outside the
        // group's Messaggio children throws IndexOutOfBoundsException instead of returning null.
        Element vGroupEl=iMessageGroupList.get(aGroupIndex);
        if (vGroupEl!=null) {
            return vGroupEl.elements("Messaggio").get(aIndex);
        }
        return null;
    }

    /**
     * Returns null while nothing has been recorded, since getMessageGroup matches no null key.
     */
    public Element getLastRecordedMessageGroup() {
        return getMessageGroup(iLastXmlRecordingTime);
    }

    /** 
     * Recupera il messaggio.
     * 
     * @param aGroupKey the group key
     * @param aIndex the a index
     * 
     * @return the element
     */
    public Element getMessage(String aGroupKey, int aIndex) {
        // Groups are compared by their Time text with case ignored; if two groups share a Time the
        // earlier one wins, and a null key matches nothing and returns null.
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroup = iMessageGroupList.get(i);
            if (vMsgGroup != null && aGroupKey != null && aGroupKey.equalsIgnoreCase(vMsgGroup.attributeValue("Time"))) {
                return vMsgGroup.elements("Messaggio").get(aIndex);
            }
        }
        return null;
    }
    public Element getMessageGroup(String aGroupKey) {
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroup = iMessageGroupList.get(i);
            if (vMsgGroup != null && aGroupKey != null && aGroupKey.equalsIgnoreCase(vMsgGroup.attributeValue("Time"))) {
                return vMsgGroup;
            }
        }
        return null;
    }
    public Element getMessage(String aGroupKey, String aKey) {
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroup = iMessageGroupList.get(i);
            if (vMsgGroup != null && aGroupKey != null && aGroupKey.equalsIgnoreCase(vMsgGroup.attributeValue("Time"))) {
                // Only the first group with a matching Time is searched, and the first Messaggio
                // whose Testo equals aKey exactly is returned, or null if there is none. Example:
                // key "X" builds the path Messaggio[@Testo='X'].
                return ((Element) vMsgGroup.selectSingleNode("Messaggio[@Testo='" + aKey + "']"));
            }
        }
        return null;
    }

    public boolean addMessagesGroup(Element aMessages) {
        return addMessagesGroup(aMessages, null);
    }

    public boolean addMessagesGroup(Element aMessages, String aFlowID) {
        // On the server nothing is stored: the list is only made to exist and false is returned.
        if (MainApplication.SERVER) {
            if (iMessageGroupList == null) {
                iMessageGroupList = new ArrayList<>();
            }
            return false;
        }
        boolean vRet = false;
        // A null element, or one with no Messaggio children, is rejected, so each stored group has
        // at least one message.
        if (aMessages == null) {
            return false;
        }
        if (aMessages.elements("Messaggio").size() < 1) {
            return false;
        }
        if (iMessageGroupList == null) {
            iMessageGroupList = new ArrayList<>();
        }
        // The key is the current Date's toString text, which has one-second resolution, so two
        // groups added in the same second share a Time and key lookups return the first.
        // addAttribute changes the passed element and returns it, so the caller's own element is
        // what gets stored.
        String vTime = GregorianCalendar.getInstance().getTime().toString();
        vRet = iMessageGroupList.add(aMessages.addAttribute("Time", vTime));
        if (vRet) {
            iLastXmlRecordingTime = vTime;
        }
        return vRet;
    }
        
    /**
     * Recupera lista messaggio.
     * 
	 * @param aKeyArr array con elenco per filtro dei messaggi
	 * @param aKeyGroup elemento con gruppo messaggi per filtro
     * 
     * @return the document
     */
    public Document getMessagesInfo(String[] aKeyArr, String aKeyGroup, String aKeyMessage) {
        return getMessagesInfo(null, aKeyArr, aKeyGroup, aKeyMessage);
    }

    /**
     * Recupera lista messaggio.
     * 
     * @param aFunzione the a funzione
	 * @param aKeyArr array con elenco per filtro dei messaggi
	 * @param aKeyGroup elemento con gruppo messaggi per filtro
     * 
     * @return the document
     */
    public Document getMessagesInfo(String aFunzione, String[] aKeyArr, String aKeyGroup, String aKeyMessage) {
        // Builds a grid of Testo, TestoCompleto, Livello, Tipo and RispostaUtente from the
        // selected groups. With a null or empty aKeyGroup it returns after the first non-null
        // group, so only that group's messages appear. With a key it keeps scanning: rows of every
        // group with that Time collect in one table, and the document is rebuilt after each match.
        // If no group matches, the result is null.
        UIGridColumn[] vColumns = new UIGridColumn[]{
            new UIGridColumn("Testo", LangManager.getMsgDef("MSG.0570", "Testo"), "Testo", "198", "O", "**", "", ""),
            new UIGridColumn("Testo Completo", LangManager.getMsgDef("MSG.0715", "Testo Completo"), "Testo Completo", "30000", "O", "", "", ""),
            new UIGridColumn("Livello", LangManager.getMsgDef("MSG.0081", "Livello"), "Livello", "2", "O", "**", "", ""),
            new UIGridColumn("Tipo", LangManager.getMsgDef("VAL.0001", "Tipo"), "Tipo", "10", "O", "**", "", ""),
            new UIGridColumn("Risposta", LangManager.getMsgDef("MSG.0716", "Risposta Utente"), "Risposta", "15", "O", "**", "", "")
        };
        UIGridXmlObject vTable = new UIGridXmlObject(vColumns);
        Document vRetDoc = null;
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroupEl = iMessageGroupList.get(i);
            if (vMsgGroupEl != null && (vMsgGroupEl.attributeValue("Time").equalsIgnoreCase(aKeyGroup) || aKeyGroup==null || "".equalsIgnoreCase(aKeyGroup))) {
                
            for (Iterator<Element> iter = vMsgGroupEl.elementIterator("Messaggio"); iter.hasNext();) {
                Element element = iter.next();
                String vKey = element.attributeValue("Testo", "");
                // A null aKeyArr keeps every message; otherwise only messages whose Testo is in
                // the array, compared exactly, become rows. Example: with {"A"}, a group with
                // messages "A" and "B" gives one row.
                if (aKeyArr != null && !Arrays.asList(aKeyArr).contains(vKey)) {
                    continue;
                }

                String[] vValues = new String[]{
                    vKey,
                    element.attributeValue("TestoCompleto", ""),
                    element.attributeValue("Livello", ""),
                    element.attributeValue("Tipo", ""),
                    element.attributeValue("RispostaUtente", "") 
                };
                vTable.addRow(new UIGridRow("**", "", "", vValues));
            }
                // Reached after the inner loop, so in the unfiltered case even a group with no
                // matching messages ends the search, giving a grid with no rows.
                if (aKeyGroup==null || "".equalsIgnoreCase(aKeyGroup)) {    
                    vRetDoc = UIXmlUtilities.buildDocumentFromXmlString(vTable.getXml("", aFunzione, "Matrice", "Messaggi", "JA_00_13"));
                    return (vRetDoc);
                }
                vRetDoc = UIXmlUtilities.buildDocumentFromXmlString(vTable.getXml("", aFunzione, "Matrice", "Messaggi", "JA_00_13"));
            }
        }

        return (vRetDoc);
    }
    
    
    /**
     * Recupera lista messaggio.
     * 
	 * @param aKeyArr array con elenco per filtro dei messaggi
	 * @param aKeyGroup elemento con gruppo messaggi per filtro
     * 
     * @return the document
     */
    public Document getMessagesOptions(String[] aKeyArr, String aKeyGroup) {
        // Collects the group-level Opzioni/Opzione entries, with their Nome and Funzione, of every
        // group selected by aKeyGroup; a null or empty key selects all groups. A document is
        // always returned, with no rows when nothing matches.
        UIGridColumn[] vColumns = new UIGridColumn[]{
            new UIGridColumn("Nome", LangManager.getMsgDef("LAB.0046", "Nome"), "Nome", "100", "O", "**", "", ""),
            new UIGridColumn("Funzione", LangManager.getMsgDef("VAL.0004", "Funzione"), "Funzione", "100", "O", "**", "", "")
        };
        UIGridXmlObject vTable = new UIGridXmlObject(vColumns);
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroupEl = iMessageGroupList.get(i);
            if (vMsgGroupEl != null && (vMsgGroupEl.attributeValue("Time").equalsIgnoreCase(aKeyGroup) || aKeyGroup==null || "".equalsIgnoreCase(aKeyGroup))) {
            
                Element vOptionsElement = vMsgGroupEl.element("Opzioni");

                if (vOptionsElement != null) {

                    ArrayList<Element> vOptionsList = new ArrayList<>(vOptionsElement.elements("Opzione"));
                    for (int j = 0; j < vOptionsList.size(); j++) {
                        Element vSingleOptionEl = vOptionsList.get(j);

                        String vTesto = vSingleOptionEl.attributeValue("Nome", "");
                        String vExec = vSingleOptionEl.attributeValue("Funzione", "");
                        
                        String[] vValues = new String[]{
                                vTesto,
                                vExec
                        };
                        vTable.addRow(new UIGridRow("**", "", "", vValues));
                    }
                }
            }        
        }
        return (vTable.getXmlDocument());
    }
    
    /**
     * Recupera lista messaggio.
     * 
	 * @param aKeyArr array con elenco per filtro dei messaggi
     * 
     * @return the document
     */
    public Document getSingleMessageOptions(String[] aKeyArr, String aKeyGroup, int aIndex) {
        // Looks at the message at aIndex in each selected group and lists its choices. A UIPopup
        // child gives rows from the Codice and Exec of its Oggetto entries; only when there is no
        // UIPopup are the Nome and Funzione of the Opzioni/Opzione entries used. Rows from all
        // selected groups go into one table, and aIndex must exist in each of them because
        // getMessage(int, int) uses List.get.
        UIGridColumn[] vColumns = new UIGridColumn[]{
            new UIGridColumn("Nome", LangManager.getMsgDef("LAB.0046", "Nome"), "Nome", "100", "O", "**", "", ""),
            new UIGridColumn("Funzione", LangManager.getMsgDef("VAL.0004", "Funzione"), "Funzione", "100", "O", "**", "", "")
        };
        UIGridXmlObject vTable = new UIGridXmlObject(vColumns);
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroupEl = iMessageGroupList.get(i);
            if (vMsgGroupEl != null && (vMsgGroupEl.attributeValue("Time").equalsIgnoreCase(aKeyGroup) || aKeyGroup==null || "".equalsIgnoreCase(aKeyGroup))) {

                Element vSingleMsg = getMessage(i, aIndex);
                if (vSingleMsg == null) {
                    continue;
                }

                String vKey = vSingleMsg.attributeValue("Testo", "");
                if (vKey == null) {
                    continue;
                }

                Element vOptionsElement = vSingleMsg.element("UIPopup");
                if (vOptionsElement != null) {
                    ArrayList<Element> vOptionsList = new ArrayList<>(vOptionsElement.elements("Oggetto"));
                    for (int j = 0; j < vOptionsList.size(); j++) {
                        Element vSingleOptionEl = vOptionsList.get(j);

                        String vTesto = vSingleOptionEl.attributeValue("Codice", "");
                        String vExec = vSingleOptionEl.attributeValue("Exec", "");

                        String[] vValues = new String[]{
                                vTesto,
                        vExec};

                        vTable.addRow(new UIGridRow("**", "", "", vValues));
                    }
                } else {
                    vOptionsElement = vSingleMsg.element("Opzioni");
                    if (vOptionsElement != null) {
                        ArrayList<Element> vOptionsList = new ArrayList<>(vOptionsElement.elements("Opzione"));
                        for (int j = 0; j < vOptionsList.size(); j++) {
                            Element vSingleOptionEl = vOptionsList.get(j);

                            String vTesto = vSingleOptionEl.attributeValue("Nome", "");
                            String vExec = vSingleOptionEl.attributeValue("Funzione", "");

                            String[] vValues = new String[]{
                                    vTesto,
                            vExec};

                            vTable.addRow(new UIGridRow("**", "", "", vValues));
                        }
                    }
                }
            }        
        }
        return (vTable.getXmlDocument());
    }

    /**
     * Recupera lista messaggio.
     * 
	 * @param aKeyArr array con elenco per filtro dei messaggi
     * 
     * @return the document
     */
    public Document getSingleMessageInfo(String[] aKeyArr, String aKeyGroup, int aIndex) {
        // Returns a one-row grid for the message at aIndex in the first selected group, with the
        // same five fields as getMessagesInfo but different column widths; null when no group is
        // selected.
        UIGridColumn[] vColumns = new UIGridColumn[]{
            new UIGridColumn("Testo", LangManager.getMsgDef("MSG.0570", "Testo"), "Testo", "100", "O", "**", "", ""),
            new UIGridColumn("Testo Completo", LangManager.getMsgDef("MSG.0715", "Testo Completo"), "Testo Completo", "100", "O", "**", "", ""),
            new UIGridColumn("Livello", LangManager.getMsgDef("MSG.0081", "Livello"), "Livello", "2", "O", "**", "", ""),
            new UIGridColumn("Tipo", LangManager.getMsgDef("VAL.0001", "Tipo"), "Tipo", "10", "O", "**", "", ""),
            new UIGridColumn("Risposta", LangManager.getMsgDef("MSG.0716", "Risposta Utente"), "Risposta", "15", "O", "**", "", "")
        };
        UIGridXmlObject vTable = new UIGridXmlObject(vColumns);
        Document vRetDoc = null;
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vMsgGroupEl = iMessageGroupList.get(i);
            if (vMsgGroupEl != null && (vMsgGroupEl.attributeValue("Time").equalsIgnoreCase(aKeyGroup) || aKeyGroup==null || "".equalsIgnoreCase(aKeyGroup))) {
            
                Element vSingleMsg=getMessage(i, aIndex);
                if (vSingleMsg == null) continue;

                String vKey = vSingleMsg.attributeValue("Testo", "");
                if (vKey == null) {
                    continue;
                }

                String[] vValues = new String[]{
                    vKey,
                    vSingleMsg.attributeValue("TestoCompleto", ""),
                    vSingleMsg.attributeValue("Livello", ""),
                    vSingleMsg.attributeValue("Tipo", ""),
                    vSingleMsg.attributeValue("RispostaUtente", "") 
                };
                vTable.addRow(new UIGridRow("**", "", "", vValues));
                vRetDoc = vTable.getXmlDocument();
                return (vRetDoc);
            }
        }

        return (vRetDoc);
    }
    
    /**
     * Recupera lista messaggio.
     * 
     * @return the document
     */
    public Document getMessagesList() {
        // One row per stored group in insertion order, with its Time key and its RispostaUtente
        // attribute, which is empty when the group has none.
        UIGridColumn[] vColumns = new UIGridColumn[]{
            new UIGridColumn("Data", LangManager.getMsgDef("MSG.0571", "Data"), "Data", "100", "O", "**", "", ""),
            new UIGridColumn("Risposta Utente", LangManager.getMsgDef("MSG.0716", "Risposta Utente"), "Risposta Utente", "100", "O", "**", "", "")
        };
        UIGridXmlObject vTable = new UIGridXmlObject(vColumns);
        for (int i = 0; i < iMessageGroupList.size(); i++) {
            Element vEl = iMessageGroupList.get(i);
            String[] vValues = new String[]{
                vEl.attributeValue("Time", ""),
                vEl.attributeValue("RispostaUtente", "")
            };
            vTable.addRow(new UIGridRow("**", "", "", vValues));
        }

        return (vTable.getXmlDocument());
    }

    /**
     * 
     * Determines If the message is managed internally.
     * 
     * @param aFunInputStructure the a fun input structure
     * 
     * @return the boolean
     */
    public static boolean isMessageManagedInternally(UIFunInputStructure aFunInputStructure) {
        
        // Returns false only when the request came from SMETRAY_PORT and *NEW_MSG_MODE holds any
        // value other than "NO" (case ignored); a null input, any other port or the value "NO"
        // gives true.
        if (aFunInputStructure != null && aFunInputStructure.getRequesterPort() == MainGuiFrame.SMETRAY_PORT) {
             if (!"NO".equalsIgnoreCase(UIVariableManager.getVarValue("*NEW_MSG_MODE"))) {
                 return (false);
             }
        }
        
        return (true);
    }
    
}
