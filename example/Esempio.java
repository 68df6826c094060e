/*
 * Runs the library calls end to end from the command line. It builds a VIS.XSL request from the
 * XML path in the first argument and the XSL path in the second, prints the transformation result,
 * and records any Messaggi group in that result, printing its message grid. Last, it prints the
 * content extracted from the .p7m file named in the third argument.
 */
import Telbetix.smeui.uicommand.uimessage.UIMessageAdministrator;
import Telbetix.smeui.uimainmodule.UIFunInputStructure;
import Telbetix.smeui.uiutilities.UIXmlUtilities;
import Telbetix.smeui.uiutilities.p7m.P7MUtility;
import Telbetix.smeui.uiutilities.xml.XSLTransformator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.dom4j.Element;

/**
 * Esempio delle chiamate di libreria: Esempio <file XML> <file XSL> <file .p7m>.
 */
public class Esempio {

    public static void main(String[] args) throws Exception {
        // The XML path goes in as the first object code and the XSL path as the second, with no
        // input parameters and requester port 0.
        UIFunInputStructure vFun = new UIFunInputStructure("VIS.XSL", args[0], args[1], new HashMap<>(), 0);
        String vResult = XSLTransformator.getInstance().getResult(vFun);
        System.out.println(vResult);
        Element vMessages = UIXmlUtilities.buildDocumentFromXmlString(vResult).getRootElement().element("Messaggi");
        UIMessageAdministrator vAdmin = UIMessageAdministrator.getInstance();
        // Recording happens only when the result carries Messaggi and addMessagesGroup accepts it;
        // the tests show it refuses groups without messages, and any group while
        // MainApplication.SERVER is true.
        if (vMessages != null && vAdmin.addMessagesGroup(vMessages)) {
            // The time of the group just recorded is the key that limits the grid to that group.
            System.out.println(vAdmin.getMessagesInfo(null, vAdmin.getLastMessageRecordingTime(), null).asXML());
        }
        // The extracted bytes are decoded as UTF-8 for printing.
        System.out.println(new String(P7MUtility.extractContentFromP7mFile(new File(args[2])), StandardCharsets.UTF_8));
    }
}
