/*
 * Contract for turning a posted input string into the reply text, given the HTTP response and the
 * servlet.
 */
package Telbetix.smeui.loa39.interaction.transformer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

public interface TransformerInterfacePost {

    String post(String aInputString, HttpServletResponse aResponse, HttpServlet aConnector);
}
