/*
 * Checks that P7MUtility extracts the signed content of a CMS file, leaves no file descriptors
 * open over repeated calls, and throws CMSException for a file that is not CMS.
 */
package Telbetix.smeui.uiutilities.p7m;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bouncycastle.cms.CMSException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class P7MUtilityTest {

    @Test
    void extractsTheSignedContent() throws Exception {
        // firmato.p7m: openssl cms -sign -nodetach -binary -outform DER di "Contenuto firmato\n"
        File vP7m = new File(getClass().getResource("/firmato.p7m").toURI());
        // The whole signed text, trailing newline included, comes back when decoded as UTF-8.
        assertEquals("Contenuto firmato\n", new String(P7MUtility.extractContentFromP7mFile(vP7m), StandardCharsets.UTF_8));
        // nessun file resta aperto
        UnixOperatingSystemMXBean vOs = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Baseline of open descriptors; the cast needs a JVM that offers the Unix bean.
        long vOpen = vOs.getOpenFileDescriptorCount();
        // Twenty more extractions: leaking one descriptor per call would raise the count by 20,
        // past the margin of 10.
        for (int i = 0; i < 20; i++) {
            P7MUtility.extractContentFromP7mFile(vP7m);
        }
        // The margin leaves room for descriptors opened elsewhere in the meantime.
        assertTrue(vOs.getOpenFileDescriptorCount() - vOpen < 10);
    }

    @Test
    void refusesAFileThatIsNotCms(@TempDir Path aDir) throws Exception {
        File vFile = Files.writeString(aDir.resolve("non.p7m"), "non firmato").toFile();
        // Plain text is not CMS, so extraction must fail with CMSException.
        assertThrows(CMSException.class, () -> P7MUtility.extractContentFromP7mFile(vFile));
    }
}
