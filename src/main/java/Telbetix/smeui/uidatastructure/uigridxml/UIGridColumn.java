/*
 * Keeps a column's eight values in the same order as ATTRIBUTI, so addTo can pair each attribute
 * name with the value at the same index.
 */
package Telbetix.smeui.uidatastructure.uigridxml;

import org.dom4j.Element;

/**
 * Colonna di una griglia XML, scritta come elemento Colonna con un attributo per ogni valore.
 */
public class UIGridColumn {

    /**
     * Index-aligned with iValori and with the constructor's parameter order; reordering one
     * without the others mislabels attributes.
     */
    static final String[] ATTRIBUTI = {"Codice", "Titolo", "Descrizione", "Lunghezza", "IO", "Tipo", "Parametro", "Oggetto"};
    private final String[] iValori;

    public UIGridColumn(String aCodice, String aTitolo, String aDescrizione, String aLunghezza, String aIO, String aTipo, String aParametro, String aOggetto) {
        // Stored in ATTRIBUTI order.
        iValori = new String[]{aCodice, aTitolo, aDescrizione, aLunghezza, aIO, aTipo, aParametro, aOggetto};
    }

    void addTo(Element aColonne) {
        Element vColonna = aColonne.addElement("Colonna");
        for (int i = 0; i < ATTRIBUTI.length; i++) {
            vColonna.addAttribute(ATTRIBUTI[i], iValori[i]);
        }
    }
}
