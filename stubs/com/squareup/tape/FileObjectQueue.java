/*
 * Stand-in for tape's FileObjectQueue, written here: FileBackedQueue calls asList(), which com.squareup:tape:1.2.3,
 * the newest release served, does not have. Only the members that FileBackedQueue calls; the file itself is
 * tape 1.2.3's own QueueFile. On the classpath this class comes before the one in the tape jar.
 */
package com.squareup.tape;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileObjectQueue<T> implements ObjectQueue<T> {

    /** Turns an entry into the bytes of the file, and back. */
    public interface Converter<T> {

        T from(byte[] aBytes) throws IOException;

        void toStream(T aEntry, OutputStream aOut) throws IOException;
    }

    private final File iFile;
    private final QueueFile iQueueFile;
    private final Converter<T> iConverter;
    private Listener<T> iListener;

    public FileObjectQueue(File aFile, Converter<T> aConverter) throws IOException {
        iFile = aFile;
        iQueueFile = new QueueFile(aFile);
        iConverter = aConverter;
    }

    @Override
    public int size() {
        return iQueueFile.size();
    }

    @Override
    public void add(T aEntry) {
        try {
            ByteArrayOutputStream vBytes = new ByteArrayOutputStream();
            iConverter.toStream(aEntry, vBytes);
            iQueueFile.add(vBytes.toByteArray());
        } catch (IOException e) {
            throw new FileException("Failed to add entry.", e, iFile);
        }
        if (iListener != null) {
            iListener.onAdd(this, aEntry);
        }
    }

    @Override
    public T peek() {
        try {
            byte[] vBytes = iQueueFile.peek();
            return vBytes == null ? null : iConverter.from(vBytes);
        } catch (IOException e) {
            throw new FileException("Failed to peek.", e, iFile);
        }
    }

    /** All the entries, from the oldest, in a new list. */
    public List<T> asList() {
        List<T> vRet = new ArrayList<>();
        try {
            iQueueFile.forEach((aIn, aLength) -> vRet.add(iConverter.from(aIn.readNBytes(aLength))));
        } catch (IOException e) {
            throw new FileException("Failed to read entries.", e, iFile);
        }
        return vRet;
    }

    @Override
    public void remove() {
        try {
            iQueueFile.remove();
        } catch (IOException e) {
            throw new FileException("Failed to remove.", e, iFile);
        }
        if (iListener != null) {
            iListener.onRemove(this);
        }
    }

    public void close() throws IOException {
        iQueueFile.close();
    }

    @Override
    public void setListener(Listener<T> aListener) {
        iListener = aListener;
    }
}
