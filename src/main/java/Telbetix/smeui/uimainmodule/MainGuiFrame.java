package Telbetix.smeui.uimainmodule;

public class MainGuiFrame {

    /** Porta con cui il tray si presenta come richiedente di una funzione. */
    public static final int SMETRAY_PORT = 50001;
}
