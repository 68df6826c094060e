/*
 * Returns the text of a file in the data folder, found either by taking the input itself as a path
 * or else by parsing the input as an XML grid and reading a path from the RESPONSE cell of its
 * first row. A direct path is read as UTF-8. A grid path gets a MIME type from its extension,
 * which picks the encoding and, when a response is given, its content type. When no file is read
 * the input string comes back unchanged, and a failed direct read gives an empty string.
 */
package Telbetix.smeui.loa39.interaction.transformer;

import Telbetix.smec_s.utility.FileUtility;
import Telbetix.smec_s.utility.StringUtility;
import Telbetix.smeui.uidatastructure.uigridxml.UIGridXmlObject;
import Telbetix.smeui.uiutilities.UIXmlUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;

/**
 * Restituisce il contenuto di un file, indicato direttamente o nella cella RESPONSE della prima riga di una griglia XML.
 */
public class TransformerFileDataRetrieve implements TransformerInterfacePost {

    public static final String[] USE_LIST = new String[]{
    };
    public static final String[] DECLARE_LIST = new String[]{
    };

    @Override
    public String post(String aInputString, HttpServletResponse aResponse, HttpServlet aConnector) {
        String vEncoding = "utf-8";
        String vRet = aInputString;
        String vSourcePath = aInputString;
        // Both checks must pass; an existing path outside the data folder falls through and is
        // then tried as XML.
        if (FileUtility.fileExists(vSourcePath) && FileUtility.isInDataFolder(vSourcePath)) {
            System.out.println("Percorso file esplicito: " + vSourcePath);
            try {
                byte[] bytes = Files.readAllBytes(FileUtility.getFile(vSourcePath).toPath());
                vRet = new String(bytes, vEncoding);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                vRet = "";
            } catch (IOException e) {
                e.printStackTrace();
                vRet = "";
            }
        } else {
            // A null document leaves the input string as the result.
            Document vDoc = UIXmlUtilities.buildDocumentFromXmlString(aInputString);
            if (vDoc!=null) {
                UIGridXmlObject vGrid = new UIGridXmlObject(vDoc);
                if (vGrid.getRows()!=null && vGrid.getRows().length>0) {
                    String vFilePath = vGrid.getValueForCell(0, "RESPONSE");
                    if  (StringUtility.isNotEmptyString(vFilePath)) {
                        try {
                            // A missing file, a path outside the data folder or an IOException
                            // while reading is only printed, and the input string is returned.
                            if (FileUtility.fileExists(vFilePath) && FileUtility.isInDataFolder(vFilePath)) {
                                // Four extensions are registered here, and an extension the map
                                // does not know gets application/octet-stream, which keeps UTF-8
                                // and is sent as text/html. Example: "a.pdf" maps to
                                // application/pdf, which is not text, JSON or XML, so it is read
                                // as ISO-8859-1 and sent as "application/pdf; charset=ISO-8859-1";
                                // "a.json" stays "application/json; charset=utf-8".
                                MimetypesFileTypeMap vMt = new MimetypesFileTypeMap();
                                vMt.addMimeTypes("application/json json");
                                vMt.addMimeTypes("application/pdf pdf");
                                vMt.addMimeTypes("application/xml xml");
                                vMt.addMimeTypes("text/plain txt");
                                String mimeType = vMt.getContentType(vFilePath);
                                if (!mimeType.startsWith("text/") && !mimeType.endsWith("/json") && !mimeType.endsWith("/xml") && !"application/octet-stream".equals(mimeType)) {
                                    vEncoding = "ISO-8859-1"; // file binario (pdf, immagini): un carattere per byte
                                }
                                vRet = FileUtility.readFile(vFilePath, vEncoding);
                                if (aResponse != null) {
                                    if (mimeType == null || "application/octet-stream".equals(mimeType)) {
                                        aResponse.setContentType("text/html; charset=" + vEncoding);
                                    } else {
                                        aResponse.setContentType(mimeType + "; charset=" + vEncoding);
                                    }
                                }
                            } else {
                                System.out.println("Fallito retrieve file " + vFilePath);
                            }
                        } catch (IOException ex) {
                            System.out.println("Eccezione retrieve del file " + vFilePath + ": " + ex.toString());
                        }
                    }
                }else{
                    System.out.println(vRet);
                }
                
            }
        }
        return vRet;
    }

    //Metodo MAIN di test.
    public static void main(String[] args) {
        // Test entry point: reads an XML grid from the file named by the first argument and prints
        // what post returns. Response and servlet are null, so no content type is set.
        String vDataFilePath = (args.length > 0 ? args[0] : null);
        if (vDataFilePath != null) {
            Document vXmlDoc = UIXmlUtilities.buildDocumentFromXmlFile(vDataFilePath);
            if (vXmlDoc != null) {
                String vResp = (new TransformerFileDataRetrieve()).post(vXmlDoc.asXML(), null, null);
                System.out.println(vResp);
            } else {
                System.err.println("Xml incorrect in file " + vDataFilePath + " ");
            }
        } else {
            System.err.println("Manca parametro: percorso file XML");
        }

    }

}
