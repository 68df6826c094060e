/*
 * Turns a row's object triple and its values into a Riga element with one Valore child per value,
 * in array order, which must follow the grid's column order.
 */
package Telbetix.smeui.uidatastructure.uigridxml;

import org.dom4j.Element;

/**
 * Riga di una griglia XML: l'oggetto (tipo, parametro, codice) e un valore per colonna.
 */
public class UIGridRow {

    private final String iTipo;
    private final String iParametro;
    private final String iCodice;
    /**
     * Kept as given, not copied.
     */
    private final String[] iValues;

    public UIGridRow(String aTipo, String aParametro, String aCodice, String[] aValues) {
        iTipo = aTipo;
        iParametro = aParametro;
        iCodice = aCodice;
        iValues = aValues;
    }

    /**
     * Package-private: UIGridXmlObject.addRow passes in the grid's Righe element.
     */
    void addTo(Element aRighe) {
        Element vRiga = aRighe.addElement("Riga").addAttribute("Tipo", iTipo).addAttribute("Parametro", iParametro).addAttribute("Codice", iCodice);
        for (String vValue : iValues) {
            // Value i lines up with column i, which is how getValueForCell finds a cell by column
            // index.
            vRiga.addElement("Valore").setText(vValue);
        }
    }
}
