package Telbetix.smeui.uiutilities;

import Telbetix.smeui.uicommand.uimessage.UIMessageObject;
import Telbetix.smeui.uimainmodule.UIFunInputStructure;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class UIXmlUtilities {

    /**
     * Il documento del testo XML; null se il testo è null o non è XML.
     */
    public static Document buildDocumentFromXmlString(String aXml) {
        try {
            return aXml == null ? null : DocumentHelper.parseText(aXml);
        } catch (DocumentException e) {
            return null;
        }
    }

    /**
     * Il documento del file XML; null se il file non si legge o non è XML.
     */
    public static Document buildDocumentFromXmlFile(String aPath) {
        try {
            return new SAXReader().read(new File(aPath));
        } catch (DocumentException e) {
            return null;
        }
    }

    public static String writeToStringFromDocument(Document aDoc) throws IOException {
        StringWriter vOut = new StringWriter();
        XMLWriter vWriter = new XMLWriter(vOut);
        vWriter.write(aDoc);
        vWriter.close();
        return vOut.toString();
    }

    /**
     * Il documento di risposta a una funzione della UI: la radice Risposta, con il metodo della funzione.
     */
    public static Document buildLoocupDocument(UIFunInputStructure aFun) {
        Document vDoc = DocumentHelper.createDocument();
        vDoc.addElement("Risposta").addAttribute("Metodo", aFun.getMetodo());
        return vDoc;
    }

    public static void addMessage(int aLevel, String aText, Document aDoc) {
        addMessage(aDoc, aText, null, null, aLevel, UIMessageObject.TYPE.INFORMATION);
    }

    /**
     * Aggiunge un Messaggio (Testo, TestoCompleto, Livello, Tipo) al gruppo Messaggi sotto la radice di aDoc.
     */
    public static void addMessage(Document aDoc, String aText, UIFunInputStructure aFun, Exception aEx, int aLevel, UIMessageObject.TYPE aType) {
        Element vGroup = aDoc.getRootElement().element("Messaggi");
        if (vGroup == null) {
            vGroup = aDoc.getRootElement().addElement("Messaggi");
        }
        vGroup.addElement("Messaggio").addAttribute("Testo", aText).addAttribute("TestoCompleto", aEx == null ? aText : aText + ": " + aEx)
                .addAttribute("Livello", String.valueOf(aLevel)).addAttribute("Tipo", aType.name());
    }
}
