package Telbetix.smeui.uidatastructure.uigridxml;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Griglia XML:
 * Griglia / Colonne / Colonna (Codice, Titolo, ...) e Griglia / Righe / Riga (Tipo, Parametro, Codice) / Valore, uno per colonna.
 */
public class UIGridXmlObject {

    private final Document iDoc;

    public UIGridXmlObject(UIGridColumn[] aColumns) {
        iDoc = DocumentHelper.createDocument();
        Element vColonne = iDoc.addElement("Griglia").addElement("Colonne");
        for (UIGridColumn vColumn : aColumns) {
            vColumn.addTo(vColonne);
        }
        iDoc.getRootElement().addElement("Righe");
    }

    /**
     * Rilegge una griglia scritta come sopra.
     */
    public UIGridXmlObject(Document aDoc) {
        iDoc = aDoc;
    }

    public void addRow(UIGridRow aRow) {
        aRow.addTo(iDoc.getRootElement().element("Righe"));
    }

    public Document getXmlDocument() {
        return iDoc;
    }

    public String getXml(String aId, String aFunzione, String aTipo, String aTitolo, String aCodice) {
        iDoc.getRootElement().addAttribute("Id", aId).addAttribute("Funzione", aFunzione).addAttribute("Tipo", aTipo)
                .addAttribute("Titolo", aTitolo).addAttribute("Codice", aCodice);
        return iDoc.asXML();
    }

    /**
     * Le righe della griglia; null se il documento non ha Righe.
     */
    public UIGridRow[] getRows() {
        Element vRighe = iDoc.getRootElement().element("Righe");
        if (vRighe == null) {
            return null;
        }
        List<Element> vRowList = vRighe.elements("Riga");
        UIGridRow[] vRet = new UIGridRow[vRowList.size()];
        for (int i = 0; i < vRet.length; i++) {
            Element vRiga = vRowList.get(i);
            vRet[i] = new UIGridRow(vRiga.attributeValue("Tipo", ""), vRiga.attributeValue("Parametro", ""), vRiga.attributeValue("Codice", ""),
                    vRiga.elements("Valore").stream().map(Element::getText).toArray(String[]::new));
        }
        return vRet;
    }

    /**
     * Il valore della riga aRow nella colonna di codice aColumnCode; null se la colonna non c'è.
     */
    public String getValueForCell(int aRow, String aColumnCode) {
        List<Element> vColumns = iDoc.getRootElement().element("Colonne").elements("Colonna");
        for (int i = 0; i < vColumns.size(); i++) {
            if (aColumnCode.equals(vColumns.get(i).attributeValue("Codice"))) {
                Element vRiga = iDoc.getRootElement().element("Righe").elements("Riga").get(aRow);
                return vRiga.elements("Valore").get(i).getText();
            }
        }
        return null;
    }
}
