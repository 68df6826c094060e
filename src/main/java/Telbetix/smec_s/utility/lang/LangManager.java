package Telbetix.smec_s.utility.lang;

/**
 * Testi dei messaggi. Non c'è catalogo dei messaggi: vale il testo di default.
 */
public class LangManager {

    /**
     * Il testo aDefault con %0, %1, ... sostituiti dagli argomenti.
     */
    public static String getMsgDef(String aKey, String aDefault, String... aArgs) {
        String vRet = aDefault;
        for (int i = aArgs.length - 1; i >= 0; i--) {
            vRet = vRet.replace("%" + i, String.valueOf(aArgs[i]));
        }
        return vRet;
    }
}
