package Telbetix.smeui.iotspi.interaction;

import com.squareup.tape.FileObjectQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Scrive un evento nella coda su file come i byte del suo JSON, e lo rilegge.
 */
public class IoTEventConverter implements FileObjectQueue.Converter<SPIIoTEventJSONable> {

    @Override
    public SPIIoTEventJSONable from(byte[] aBytes) throws IOException {
        return SPIIoTEventJSONable.MAPPER.readValue(aBytes, SPIIoTEventJSONable.class);
    }

    @Override
    public void toStream(SPIIoTEventJSONable aEvent, OutputStream aOut) throws IOException {
        aOut.write(aEvent.toJSON().getBytes(StandardCharsets.UTF_8));
    }
}
