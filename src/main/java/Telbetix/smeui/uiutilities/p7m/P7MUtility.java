/*
 * Reads a whole signed PKCS#7 (CMS) file into memory and, through Bouncy Castle's CMSSignedData,
 * returns the signed payload bytes without the signature envelope.
 */
package Telbetix.smeui.uiutilities.p7m;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;

public class P7MUtility {
	public static void main(String[] args) {
	}
	

	public static byte[] extractContentFromP7mFile(File sourceFile) throws FileNotFoundException, CMSException{
		//Primo passaggio: estraggo il contenuto del p7m
		//Recupero in memoria l'intero file
		byte[] buffer = new byte[(int) sourceFile.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(sourceFile));
		try {
			in.readFully(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Parsing throws CMSException when the bytes are not a CMS signed-data structure.
		CMSSignedData signature = new CMSSignedData(buffer);
	    CMSProcessable sc = signature.getSignedContent();
	    return (byte[])sc.getContent();
	}
	
	

}
