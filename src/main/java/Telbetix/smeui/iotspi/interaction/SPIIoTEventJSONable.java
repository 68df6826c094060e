/*
 * Holds an IoT event that Jackson writes and reads through one shared mapper, with the id as the
 * only creator argument and the data table as the other JSON field.
 */
package Telbetix.smeui.iotspi.interaction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Evento IoT: un id e la tabella dei dati (nome, valore), scritto come JSON.
 */
public class SPIIoTEventJSONable {

    /**
     * Shared by toJSON and IoTEventConverter.from, so writing and reading use the same mapper.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();
    private final String iId;
    /**
     * Insertion order is kept, so the JSON lists entries in the order they were put.
     */
    private final Map<String, String> iDataTable = new LinkedHashMap<>();

    @JsonCreator
    public SPIIoTEventJSONable(@JsonProperty("id") String aId) {
        iId = aId;
    }

    public String getId() {
        return iId;
    }

    /**
     * Returns the live map, so callers fill the table directly through it.
     */
    public Map<String, String> getDataTable() {
        return iDataTable;
    }

    public String toJSON() throws IOException {
        return MAPPER.writeValueAsString(this);
    }
}
