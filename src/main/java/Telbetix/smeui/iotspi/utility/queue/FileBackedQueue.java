/*
 * Keeps a queue of objects persisted to a file through Tape's FileObjectQueue, with a converter
 * turning each element into stored entries and back. The file and converter given to the
 * constructor are kept, so reloadFile can close the queue and open a new one on the same file.
 * add, peek, remove and reloadFile are synchronized on the wrapper, and a consumer takes the head
 * with peek followed by remove, or with peekAndRemove. main runs a demonstration with a producer
 * thread, a consumer thread, or both on one queue file.
 */
package Telbetix.smeui.iotspi.utility.queue;

import Telbetix.smec_s.utility.LogManager;
import Telbetix.smeui.iotspi.interaction.IoTEventConverter;
import Telbetix.smeui.iotspi.interaction.IoTEventListener;
import Telbetix.smeui.iotspi.interaction.SPIIoTEventJSONable;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.ObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileBackedQueue<E> {

    /**
     * Kept together with the converter so that reloadFile can build a new queue on the same file.
     */
    File iQueueFile = null;
    FileObjectQueue<E> iQueue = null;
    FileObjectQueue.Converter<E> iConverter = null;

    public FileBackedQueue(File aQueueFile, FileObjectQueue.Converter<E> aConverter) throws IOException {
        iQueueFile = aQueueFile;
        iConverter = aConverter;
        LogManager.log(LogManager.LOGGER.IOTSPI, "Costruttore FileBackedQueue, costruisco FileObjectQueue ");
        // Any IOException from opening the queue file reaches the caller, so a constructed wrapper
        // always holds an open queue.
        iQueue = new FileObjectQueue<>(iQueueFile, iConverter);
        LogManager.log(LogManager.LOGGER.IOTSPI, "Costruttore FileBackedQueue, costruito FileObjectQueue ");
    }

    public synchronized boolean reloadFile() {
        boolean vRet = false;
        try {
            // Closes the current handle first and then opens a new queue that reads the file
            // again; any IOException is only printed and leaves the result false.
            iQueue.close();
            iQueue = new FileObjectQueue<>(iQueueFile, iConverter);
            vRet = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return vRet;
    }

    /**
     * The listener is set on the queue object held right now and gets Tape's add and remove
     * notifications from it.
     */
    public void setListener(ObjectQueue.Listener<E> aListener) {
        iQueue.setListener(aListener);
    }

    /**
     * The first argument is a mode string in which P starts a producer and C a consumer,
     * defaulting to "CP" for both; the second is the queue path. A directory path gets a new file
     * named after System.nanoTime(), e.g. 123456789.que inside it.
     */
    public static void main(String[] args) {
        String vPar = "CP";
        if (args.length > 0) {
            vPar = args[0];
        }
        String vPath = "c:\\temp\\fieldEvent.que";
        if (args.length > 1) {
            vPath = args[1];
        }
        if (new File(vPath).exists() && new File(vPath).isDirectory()) {
            vPath = new File(vPath, Long.toString(System.nanoTime()) + ".que").getAbsolutePath();
        }
        try {
            final File vQueueFile = new File(vPath);
            final FileBackedQueue<SPIIoTEventJSONable> vFBQueue = new FileBackedQueue<>(vQueueFile, new IoTEventConverter());
            // The listener is attached before either thread starts, so it is in place for every
            // add and remove made in this run.
            vFBQueue.setListener(new IoTEventListener());
            if (vPar.contains("P")) {
                //Lancia Thread che ogni 5 secondi inserisce un evento
                ExecutorService vProducerService = Executors.newSingleThreadExecutor();
                vProducerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Loops forever: every five seconds it adds one event with a random UUID
                        // and data A=1, B=2, C=3. An interrupt is printed and the loop goes on.
                        while (true) {
                            try {
                                Thread.sleep(5000);//Ogni 5 secondi è il tempo per far arrivare gli eventi
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            SPIIoTEventJSONable vEvt = new SPIIoTEventJSONable(UUID.randomUUID().toString());
                            vEvt.getDataTable().put("A", "1");
                            vEvt.getDataTable().put("B", "2");
                            vEvt.getDataTable().put("C", "3");
                            try {
                                System.out.println("Attualmente presenti in coda " + vFBQueue.size() + " elementi");
                                System.out.println("Inserisco " + vEvt.toJSON());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            vFBQueue.add(vEvt);
                        }
                    }
                });

            }
            try {
                // This pause offsets the consumer from the producer: with mode "CP" events are
                // added at about 5, 10 and 15 seconds and the consumer checks at about 7, 12 and
                // 17 seconds, each time finding the event just added.
                Thread.sleep(2000);//Aspetto un po' per lasciare che qualche evento fidia venga inserito
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (vPar.contains("C")) {
                //Lancia Thread che provi a rimuovere da coda uno dei campi.. leggo e rimuovo
                ExecutorService vConsumerService = Executors.newSingleThreadExecutor();
                vConsumerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            //Provo a vedere se ci sono oggetti da recuperare
                            if (vFBQueue != null && vFBQueue.size() > 0) {
                                SPIIoTEventJSONable vRemovedEvt = vFBQueue.peek();
                                try {
                                    System.out.println("Candidato a rimozione? " + vRemovedEvt.toJSON());
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                vFBQueue.remove();
                            } else {
                                System.out.println("Coda inesistente o vuota");
                            }
                        }
                    }
                });
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void add(E aEvt) {
        iQueue.add(aEvt);
    }

    public int size() {
        return iQueue.size();
    }

    public synchronized E peek() {
        return iQueue.peek();
    }

    public synchronized void remove() {
        iQueue.remove();
    }

    /**
     * Returns the head and removes it; on an empty queue it returns null and removes nothing.
     */
    public E peekAndRemove() {
        E vRet = iQueue.peek();
        if (vRet != null) {
            iQueue.remove();
        }
        return vRet;
    }

    /**
     * Each element is read back from the file through the converter.
     */
    public List<E> asList() {
        return iQueue.asList();
    }

    /**
     * Builds one JSON text per element, each followed by CRLF. Null elements and elements whose
     * JSON conversion throws are skipped, and an empty buffer comes back when there is no queue.
     * The elements are cast to SPIIoTEventJSONable, so the queue must hold that type.
     */
    public StringBuffer printQueue() {
        StringBuffer vRet = new StringBuffer();
        if (iQueue != null) {
            ArrayList<SPIIoTEventJSONable> vList = new ArrayList(iQueue.asList());
            for (Iterator<SPIIoTEventJSONable> vIter = vList.iterator(); vIter.hasNext();) {
                SPIIoTEventJSONable vUiFieldEvent = vIter.next();
                try {
                    if (vUiFieldEvent != null) {
                        vRet.append(vUiFieldEvent.toJSON());
                        vRet.append("\r\n");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return vRet;
    }

}
