/*
 * Exercises FileBackedQueue with the IoT event converter in a temporary folder. One test checks
 * order, listing, printing and removal, and that a reopened queue sees only what was left on the
 * file. The other checks that IoTEventListener logs each add and removal to the IOTSPI logger.
 */
package Telbetix.smeui.iotspi.utility.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Telbetix.smeui.iotspi.interaction.IoTEventConverter;
import Telbetix.smeui.iotspi.interaction.IoTEventListener;
import Telbetix.smeui.iotspi.interaction.SPIIoTEventJSONable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBackedQueueTest {

    /**
     * JUnit gives each test a new folder; within one test, both newQueue calls open the same
     * eventi.que.
     */
    @TempDir
    Path iDir;

    private FileBackedQueue<SPIIoTEventJSONable> newQueue() throws IOException {
        return new FileBackedQueue<>(new File(iDir.toFile(), "eventi.que"), new IoTEventConverter());
    }

    /**
     * The id is also put in the data table under A, so a round trip can check both fields.
     */
    private static SPIIoTEventJSONable event(String aId) {
        SPIIoTEventJSONable vEvt = new SPIIoTEventJSONable(aId);
        vEvt.getDataTable().put("A", aId);
        return vEvt;
    }

    @Test
    void eventsStayInOrderOnTheFile() throws IOException {
        FileBackedQueue<SPIIoTEventJSONable> vQueue = newQueue();
        vQueue.add(event("1"));
        vQueue.add(event("2"));
        vQueue.add(event("3"));
        assertEquals(3, vQueue.size());
        assertEquals("1", vQueue.peek().getId());
        // The expected JSON puts id before dataTable.
        assertEquals("{\"id\":\"2\",\"dataTable\":{\"A\":\"2\"}}", vQueue.asList().get(1).toJSON());
        // printQueue gives each event's JSON followed by CRLF, oldest first.
        assertEquals("{\"id\":\"1\",\"dataTable\":{\"A\":\"1\"}}\r\n{\"id\":\"2\",\"dataTable\":{\"A\":\"2\"}}\r\n"
                + "{\"id\":\"3\",\"dataTable\":{\"A\":\"3\"}}\r\n", vQueue.printQueue().toString());
        // remove drops 1 and peekAndRemove returns and drops 2, leaving only 3.
        vQueue.remove();
        assertEquals("2", vQueue.peekAndRemove().getId());

        // After the reload the queue still reads event 3, data table included.
        assertTrue(vQueue.reloadFile());
        assertEquals("3", vQueue.peek().getDataTable().get("A"));
        // A second queue on the same file finds just the one remaining event, so the removals
        // reached the file.
        FileBackedQueue<SPIIoTEventJSONable> vReopened = newQueue();
        assertEquals(1, vReopened.size());
        assertEquals("3", vReopened.peekAndRemove().getId());
        // On an empty queue peekAndRemove gives null rather than throwing.
        assertNull(vReopened.peekAndRemove());
    }

    @Test
    void listenerLogsAddsAndRemoves() throws IOException {
        List<String> vLogged = new ArrayList<>();
        // Same name as LogManager.LOGGER.IOTSPI, which LogManager.log uses as the logger name.
        Logger vLogger = Logger.getLogger("IOTSPI");
        Handler vHandler = new Handler() {
            @Override
            public void publish(LogRecord aRecord) {
                vLogged.add(aRecord.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Removed in finally so the handler stops collecting once this test ends.
        vLogger.addHandler(vHandler);
        try {
            FileBackedQueue<SPIIoTEventJSONable> vQueue = newQueue();
            vQueue.setListener(new IoTEventListener());
            vQueue.add(event("7"));
            vQueue.remove();
        } finally {
            vLogger.removeHandler(vHandler);
        }
        // Sizes 1 and 0 show the listener reports the count after the add and after the removal.
        assertTrue(vLogged.contains("Aggiunto in coda l'evento 7, in coda 1"), vLogged.toString());
        assertTrue(vLogged.contains("Rimosso evento dalla coda, in coda 0"), vLogged.toString());
    }
}
