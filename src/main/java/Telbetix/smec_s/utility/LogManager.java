package Telbetix.smec_s.utility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log dell'applicazione, su java.util.logging: un logger per ogni LOGGER, "Telbetix" per gli errori.
 */
public class LogManager {

    public enum LOGGER {
        IOTSPI
    }

    public static void log(LOGGER aLogger, String aMessage) {
        Logger.getLogger(aLogger.name()).info(aMessage);
    }

    public static void error(String aMessage) {
        error(aMessage, null);
    }

    public static void error(String aMessage, Throwable aThrowable) {
        Logger.getLogger("Telbetix").log(Level.SEVERE, aMessage, aThrowable);
    }
}
