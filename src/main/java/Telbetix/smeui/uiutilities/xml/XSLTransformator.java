/*
 * Runs an XSLT stylesheet over an XML file for a UI function request and returns the output inside
 * an XML response document. getResult takes both file paths from the request, resolves variables
 * in them and checks that both files exist. It then calls transformXML and embeds the resulting
 * text as CDATA. Validation and transformation failures are turned by getErrorMessage into a
 * serialized message document. One lazily created shared instance holds the single
 * TransformerFactory used for every transformation.
 */
package Telbetix.smeui.uiutilities.xml;

import Telbetix.smec_s.utility.FileUtility;
import Telbetix.smec_s.utility.LogManager;
import Telbetix.smec_s.utility.StringUtility;
import Telbetix.smec_s.utility.lang.LangManager;
import Telbetix.smeui.uicommand.uimessage.UIMessageObject;
import Telbetix.smeui.uimainmodule.UIFunInputStructure;
import Telbetix.smeui.uimainmodule.variables.UIVariableManager;
import Telbetix.smeui.uiutilities.UIXmlUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.Element;

public class XSLTransformator {
	
    /**
     * The factory is shared across calls, but transformXML asks it for a new Transformer each
     * time, so the stylesheet is compiled again on every call.
     */
    private TransformerFactory tFactory = TransformerFactory.newInstance();
    private static XSLTransformator instance;
    
    private XSLTransformator() {
    }
    /**
     * The instance is created on the first call and returned unchanged afterwards, so every caller
     * shares tFactory.
     */
    public static XSLTransformator getInstance() {
    	if (instance==null) {
    		instance = new XSLTransformator();
    	}
    	return instance;
    }
	

	/**
	 * Only method "VIS.XSL" is handled, in any letter case; any other method is logged and null is
	 * returned. On success the result is the lookup document for aFun with one added Contenuto
	 * element holding the transformed text as CDATA.
	 */
	public String getResult(UIFunInputStructure aFun) {
		String vResult = null;
		if ("VIS.XSL".equalsIgnoreCase(aFun.getMetodo())) {
			// The XML path comes from the first object code, falling back to the XML input
			// parameter when that is empty. Variables are resolved after the fallback, so either
			// source may contain them.
			String vK1 = aFun.getCodiceOggetto1();
			if (StringUtility.isEmpty(vK1)) {
				vK1 = aFun.getParamInputValue("XML");
			}
			vK1 = UIVariableManager.resolveVariables(vK1);
			// An empty value at this point, after resolution, means neither source gave a path.
			if (StringUtility.isEmpty(vK1)) {
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1290", "Errore! Fun incompleta."));
			}
			File vSrc = FileUtility.getFile(vK1);
			// FileUtility.getFile may return null, so a null result and a missing file both
			// produce the same not-found message naming the path.
			if (vSrc==null || !vSrc.exists()) {
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1291", "Errore! Il percorso %0 non esiste, non è raggiungibile o non è corretto", vK1));
			}
			// Same lookup as for the XML, using the second object code and then the XSL parameter.
			String vK2 = aFun.getCodiceOggetto2();
			if (StringUtility.isEmpty(vK2)) {
				vK2 = aFun.getParamInputValue("XSL");
			}
			vK2 = UIVariableManager.resolveVariables(vK2);
			if (StringUtility.isEmpty(vK2)) {
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1290", "Errore! Fun incompleta."));
			}
			File vXsl = FileUtility.getFile(vK2);
			if (vXsl==null || !vXsl.exists()) {
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1291", "Errore! Il percorso %0 non esiste, non è raggiungibile o non è corretto", vK2));
			}
			try {
				// The whole XML file is read into a string first, because transformXML takes a
				// reader rather than a path.
				StringReader vXmlString = new StringReader(FileUtility.readFile(vSrc.getAbsolutePath()));
				String vTransformResult=transformXML(vXmlString,vXsl.getAbsolutePath());
				
				Document d = UIXmlUtilities.buildLoocupDocument(aFun);
				Element vContenuto = d.getRootElement().addElement("Contenuto");
				// CDATA keeps the transformed output as literal text instead of parsed child
				// elements.
				vContenuto.addCDATA(vTransformResult);
				vResult = UIXmlUtilities.writeToStringFromDocument(d);
			}catch (IOException e) {
				LogManager.error("Errore nella lettura del file: "+vK1,e);
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1292", "Errore nella lettura del file: %0", vK1),e);
			}catch (TransformerConfigurationException e) {
				LogManager.error("Errore nel foglio di stile: "+vK2,e);
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1293", "Errore nel foglio di stile: %0", vK2),e);
			} catch (TransformerException e) {
				LogManager.error("Errore nel foglio di stile: "+vK2,e);
				return getErrorMessage(aFun, LangManager.getMsgDef("MSG.1293", "Errore nel foglio di stile: %0", vK2),e);
			}
			
		} else {
            LogManager.error("Metodo non implementato."+aFun);
		}
		return vResult;
	}
	
	private boolean containsXml(File aSrc) {
		if (aSrc == null) {
			return false;
		}
		if (aSrc.isFile() && aSrc.exists()) {
			return true;
		}
		if (aSrc.isDirectory()) {
			File[] lf = FileUtility.listFiles(aSrc,".xml");
			if (lf != null && lf.length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the lookup document for aFun, adds aMessage with code 90 and serializes it. If
	 * serialization fails, the error is logged and null is returned, so getResult can also return
	 * null here.
	 */
	private String getErrorMessage(UIFunInputStructure aFun, String aMessage) {
		Document d = UIXmlUtilities.buildLoocupDocument(aFun);
		UIXmlUtilities.addMessage(90, aMessage, d);
		try {
			return UIXmlUtilities.writeToStringFromDocument(d);
		} catch (IOException e) {
			LogManager.error("Errore nella trasformazione in stringa del documento Xml", e);
			return null;
		}
	}

	/**
	 * Variant that also attaches the exception and marks the message as INFORMATION type with code
	 * 90. It returns null in the same way when serialization fails.
	 */
	private String getErrorMessage(UIFunInputStructure aFun, String aMessage, Exception e) {
		Document d = UIXmlUtilities.buildLoocupDocument(aFun);
		UIXmlUtilities.addMessage(d, aMessage, aFun, e, 90, UIMessageObject.TYPE.INFORMATION);
		try {
			return UIXmlUtilities.writeToStringFromDocument(d);
		} catch (IOException ex) {
			LogManager.error("Errore nella trasformazione in stringa del documento Xml", ex);
			return null;
		}
	}
	
	 /**
	  * Compiles the stylesheet from the file path, applies it to the XML read from aXmlString and
	  * returns the output as a string. The reader is consumed, so it cannot be passed to a second
	  * call.
	  */
	 public String transformXML(StringReader aXmlString,String aXslFileName) throws IOException,FileNotFoundException,TransformerConfigurationException,TransformerException {
        
        StringWriter outTransform = new StringWriter();
        StreamSource vStrSource = new StreamSource(aXmlString);
        
        Transformer transformer = tFactory.newTransformer(new StreamSource(aXslFileName));
        transformer.transform(vStrSource, new StreamResult(outTransform));
        // Closing a StringWriter leaves its buffer intact, so toString still returns the full
        // output.
        outTransform.close();
        return outTransform.toString();
        
    }
	    	    
	
	/**
	 * Manual run that applies two stylesheets to the same XML file and prints each output. The
	 * reader is rebuilt for the second run because the first is consumed, and a failure in one run
	 * is printed without stopping the other.
	 */
	public static void main(String[] args) {
		XSLTransformator t = new XSLTransformator();
		
		try {
			StringReader vXmlString =new StringReader(FileUtility.readFile("/home/user/Downloads/a_fat.xml"));
			String vXslFileName = "/home/user/Downloads/FoglioStileMinisteriale.xsl";
			String r = t.transformXML(vXmlString, vXslFileName);
			
			System.out.println(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			StringReader vXmlString =new StringReader(FileUtility.readFile("/home/user/Downloads/a_fat.xml"));
			String vXslFileName = "/home/user/Downloads/FoglioStileAssoSoftware.xsl";
			String r = t.transformXML(vXmlString, vXslFileName);
			
			
			System.out.println(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
