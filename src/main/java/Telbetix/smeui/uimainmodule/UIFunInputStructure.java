/*
 * Carries one UI function request, set once in the constructor and read through the getters. The
 * tests use it to ask XSLTransformator for a transformation and to tell UIMessageAdministrator who
 * the requester is.
 */
package Telbetix.smeui.uimainmodule;

import java.util.Map;

/**
 * Funzione richiesta alla UI: metodo, oggetti, parametri di input e porta del richiedente.
 */
public class UIFunInputStructure {

    private final String iMetodo;
    private final String iCodiceOggetto1;
    private final String iCodiceOggetto2;
    /**
     * The caller's map is kept, not copied, so later changes to it show through
     * getParamInputValue.
     */
    private final Map<String, String> iParamInput;
    /**
     * The tests treat a request from MainGuiFrame.SMETRAY_PORT as the tray's, which changes where
     * messages are managed.
     */
    private final int iRequesterPort;

    public UIFunInputStructure(String aMetodo, String aCodiceOggetto1, String aCodiceOggetto2, Map<String, String> aParamInput, int aRequesterPort) {
        iMetodo = aMetodo;
        iCodiceOggetto1 = aCodiceOggetto1;
        iCodiceOggetto2 = aCodiceOggetto2;
        iParamInput = aParamInput;
        iRequesterPort = aRequesterPort;
    }

    public String getMetodo() {
        return iMetodo;
    }

    public String getCodiceOggetto1() {
        return iCodiceOggetto1;
    }

    public String getCodiceOggetto2() {
        return iCodiceOggetto2;
    }

    public String getParamInputValue(String aName) {
        // A name not in the map gives null.
        return iParamInput.get(aName);
    }

    public int getRequesterPort() {
        return iRequesterPort;
    }
}
