/*
 * Checked exception that carries only a message, with no cause.
 */
package de.odysseus.ithaka.audioinfo.mp3;

public class ID3v2Exception extends Exception {
    private static final long serialVersionUID = 1L;

    public ID3v2Exception(String message) {
        super(message);
    }
}
