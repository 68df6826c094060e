/*
 * Runs each case against both implementations through the POSTS and MAINS lists, with the data
 * folder property pointing at the test's temporary folder. post takes a file path, given directly
 * or in a grid's RESPONSE column, returns the file's text and sets the content type. It returns
 * the input unchanged for a missing file, a path outside the data folder or a grid without rows.
 * main reads a grid file and prints the named file or what went wrong.
 */
package Telbetix.smeui.wspspi.interaction.transformer.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le due TransformerFileDataRetrieve, di wspspi e di loa39.
 */
class TransformerFileDataRetrieveTest {

    /**
     * Both forms get a null connector, so one loop body covers the two classes.
     */
    private static final List<BiFunction<String, HttpServletResponse, String>> POSTS = List.of(
            (aInput, aResponse) -> new TransformerFileDataRetrieve().post(aInput, aResponse, null),
            (aInput, aResponse) -> new Telbetix.smeui.loa39.interaction.transformer.TransformerFileDataRetrieve().post(aInput, aResponse, null));
    private static final List<Consumer<String[]>> MAINS = List.of(
            TransformerFileDataRetrieve::main,
            Telbetix.smeui.loa39.interaction.transformer.TransformerFileDataRetrieve::main);

    @TempDir
    Path iDir;

    @BeforeEach
    void dataFolder() {
        // The property FileUtility.isInDataFolder reads, set before each test; it stays set
        // afterwards.
        System.setProperty("telbetix.cartellaDati", iDir.toString());
    }

    private static String grid(Object aResponse) {
        // RESPONSE is the second column and ALTRO's x comes first, so the path must be found by
        // column code, not by position.
        return "<Griglia><Colonne><Colonna Codice=\"ALTRO\"/><Colonna Codice=\"RESPONSE\"/></Colonne>"
                + "<Righe><Riga><Valore>x</Valore><Valore>" + aResponse + "</Valore></Riga></Righe></Griglia>";
    }

    @Test
    void postReturnsTheFileNamedDirectlyOrInResponse() throws IOException {
        Path vFile = Files.writeString(iDir.resolve("dati.json"), "{\"città\": 1}");
        for (BiFunction<String, HttpServletResponse, String> vPost : POSTS) {
            // A bare path returns the file text, and a null response is accepted.
            assertEquals("{\"città\": 1}", vPost.apply(vFile.toString(), null));
            String[] vType = new String[1];
            // The proxy stores the first argument of each call on the response; the test expects
            // the last call to carry the content type.
            HttpServletResponse vResponse = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{HttpServletResponse.class}, (aProxy, aMethod, aArgs) -> vType[0] = (String) aArgs[0]);
            assertEquals("{\"città\": 1}", vPost.apply(grid(vFile), vResponse));
            // A .json file is sent as JSON in UTF-8.
            assertEquals("application/json; charset=utf-8", vType[0]);
            // un pdf torna byte per byte nel charset dichiarato
            byte[] vPdf = {'%', 'P', 'D', 'F', (byte) 0xE2, (byte) 0xCF, 0, (byte) 0xFF};
            String vPdfText = vPost.apply(grid(Files.write(iDir.resolve("doc.pdf"), vPdf)), vResponse);
            // Takes the text after the 8 characters of "charset=" and encodes back with it; the
            // original bytes must come out exactly.
            assertArrayEquals(vPdf, vPdfText.getBytes(vType[0].substring(vType[0].indexOf("charset=") + 8)));
        }
    }

    @Test
    void postReturnsTheInputForAMissingFileOutsideTheFolderOrNoRows() throws IOException {
        String vMissing = grid(iDir.resolve("manca.json"));
        Files.writeString(iDir.resolve("fuori.json"), "{}");
        // The data folder moves into the dati subfolder, so fuori.json now lies outside it.
        System.setProperty("telbetix.cartellaDati", Files.createDirectory(iDir.resolve("dati")).toString());
        // The .. segment leads out of dati, so only a check on the normalized path, as
        // isInDataFolder does, rejects it.
        String vOutside = iDir.resolve("dati/../fuori.json").toString();
        String vNoRows = "<Griglia><Colonne><Colonna Codice=\"RESPONSE\"/></Colonne><Righe/></Griglia>";
        for (BiFunction<String, HttpServletResponse, String> vPost : POSTS) {
            // Each case returns its input unchanged: a missing file, a path outside the folder
            // (bare or in a grid), or a grid without rows.
            assertEquals(vMissing, vPost.apply(vMissing, null));
            assertEquals(vOutside, vPost.apply(vOutside, null));
            assertEquals(grid(vOutside), vPost.apply(grid(vOutside), null));
            assertEquals(vNoRows, vPost.apply(vNoRows, null));
        }
    }

    @Test
    void mainPrintsTheFileOfTheGridOrWhatIsWrong() throws IOException {
        Path vFile = Files.writeString(iDir.resolve("dati.txt"), "contenuto");
        Path vGrid = Files.writeString(iDir.resolve("griglia.xml"), grid(vFile));
        Path vMissing = Files.writeString(iDir.resolve("manca.xml"), grid(iDir.resolve("manca.txt")));
        Path vNotXml = Files.writeString(iDir.resolve("non.xml"), "non xml");
        // Both streams are sent to one buffer and restored in finally, since they belong to the
        // whole JVM.
        PrintStream vOut = System.out;
        PrintStream vErr = System.err;
        for (Consumer<String[]> vMain : MAINS) {
            ByteArrayOutputStream vPrinted = new ByteArrayOutputStream();
            System.setOut(new PrintStream(vPrinted, true));
            System.setErr(new PrintStream(vPrinted, true));
            try {
                // Four runs in order: a good grid, a grid naming a missing file, a file that is
                // not XML, and no argument at all.
                vMain.accept(new String[]{vGrid.toString()});
                vMain.accept(new String[]{vMissing.toString()});
                vMain.accept(new String[]{vNotXml.toString()});
                vMain.accept(new String[0]);
            } finally {
                System.setOut(vOut);
                System.setErr(vErr);
            }
            String vText = vPrinted.toString();
            // The good grid runs first, so the output starts with its file's text.
            assertTrue(vText.startsWith("contenuto"), vText);
            assertTrue(vText.contains("Fallito retrieve file " + iDir.resolve("manca.txt")), vText);
            assertTrue(vText.contains("Xml incorrect in file " + vNotXml), vText);
            // With no argument, main reports the missing XML file path.
            assertTrue(vText.contains("Manca parametro: percorso file XML"), vText);
        }
    }
}
