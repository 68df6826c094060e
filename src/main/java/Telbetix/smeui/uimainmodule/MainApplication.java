package Telbetix.smeui.uimainmodule;

public class MainApplication {

    /** Vero quando l'applicazione gira come server: allora non si registrano messaggi. */
    public static boolean SERVER = false;
}
