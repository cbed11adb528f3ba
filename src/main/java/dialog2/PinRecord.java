/*
 * Holds the id of one pin row; the no-argument constructor sets it to -1.
 */
package dialog2;

public class PinRecord {
    long pinId;

    public PinRecord() {
        pinId = -1;
    }

    public PinRecord(long id) {
        this.pinId = id;
    }
}
