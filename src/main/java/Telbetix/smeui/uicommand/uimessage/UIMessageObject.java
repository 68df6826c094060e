/*
 * Message type enum, whose only value INFORMATION is written by name.
 */
package Telbetix.smeui.uicommand.uimessage;

public class UIMessageObject {

    public enum TYPE {
        INFORMATION
    }
}
