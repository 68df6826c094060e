/*
 * Queue listener that writes one IOTSPI log line for each added event, with its id, and one for
 * each removal.
 */
package Telbetix.smeui.iotspi.interaction;

import Telbetix.smec_s.utility.LogManager;

import com.squareup.tape.ObjectQueue;

/**
 * Scrive nel log IOTSPI ogni evento aggiunto alla coda e ogni rimozione.
 */
public class IoTEventListener implements ObjectQueue.Listener<SPIIoTEventJSONable> {

    @Override
    public void onAdd(ObjectQueue<SPIIoTEventJSONable> aQueue, SPIIoTEventJSONable aEvent) {
        // The size comes from the queue passed in; the test expects 1 here after the first add.
        LogManager.log(LogManager.LOGGER.IOTSPI, "Aggiunto in coda l'evento " + aEvent.getId() + ", in coda " + aQueue.size());
    }

    @Override
    public void onRemove(ObjectQueue<SPIIoTEventJSONable> aQueue) {
        // The test expects 0 after the only event is removed.
        LogManager.log(LogManager.LOGGER.IOTSPI, "Rimosso evento dalla coda, in coda " + aQueue.size());
    }
}
