package Telbetix.smeui.uimainmodule.variables;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variabili della UI. In un testo una variabile si richiama con ${NOME}, es. ${*NEW_MSG_MODE}.
 */
public class UIVariableManager {

    private static final Map<String, String> iVariables = new ConcurrentHashMap<>();
    private static final Pattern iReference = Pattern.compile("\\$\\{([^}]+)}");

    public static void setVarValue(String aName, String aValue) {
        iVariables.put(aName, aValue);
    }

    public static String getVarValue(String aName) {
        return iVariables.get(aName);
    }

    /**
     * Il testo con i richiami a variabili sostituiti dai loro valori; quelli a variabili sconosciute restano.
     */
    public static String resolveVariables(String aText) {
        if (aText == null) {
            return null;
        }
        Matcher vMatcher = iReference.matcher(aText);
        StringBuilder vRet = new StringBuilder();
        while (vMatcher.find()) {
            String vValue = getVarValue(vMatcher.group(1));
            vMatcher.appendReplacement(vRet, Matcher.quoteReplacement(vValue == null ? vMatcher.group() : vValue));
        }
        vMatcher.appendTail(vRet);
        return vRet.toString();
    }
}
