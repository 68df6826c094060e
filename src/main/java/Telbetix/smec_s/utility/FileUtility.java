package Telbetix.smec_s.utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileUtility {

    /**
     * Vero se aPath è il percorso di un file o cartella esistente; falso, senza eccezioni, per null, "" o un testo XML.
     */
    public static boolean fileExists(String aPath) {
        File vFile = getFile(aPath);
        return vFile != null && vFile.exists();
    }

    public static File getFile(String aPath) {
        return StringUtility.isEmpty(aPath) ? null : new File(aPath);
    }

    public static String readFile(String aPath) throws IOException {
        return readFile(aPath, "utf-8");
    }

    public static String readFile(String aPath, String aEncoding) throws IOException {
        return new String(Files.readAllBytes(new File(aPath).toPath()), aEncoding);
    }

    /**
     * Vero se aPath sta nella cartella dei dati, la proprietà di sistema telbetix.cartellaDati (se manca, la cartella di lavoro), o sotto di essa.
     */
    public static boolean isInDataFolder(String aPath) {
        Path vFolder = Paths.get(System.getProperty("telbetix.cartellaDati", System.getProperty("user.dir"))).toAbsolutePath().normalize();
        return Paths.get(aPath).toAbsolutePath().normalize().startsWith(vFolder);
    }

    public static File[] listFiles(File aDir, String aExtension) {
        return aDir.listFiles((aParent, aName) -> aName.toLowerCase().endsWith(aExtension.toLowerCase()));
    }
}
