/*
 * Checks the storage slot directly after starting the game: opening a missing record in mode 0
 * fails and its reads give -1. In mode 1 an int and a text are written, and both read back in the
 * same order after reopening.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SaveSlotTest {
    @Test
    public void whatIsWrittenReadsBackAndNoRecordReadsNothing() {
        Phone.start();
        SaveSlot slot = new SaveSlot();
        assertFalse(slot.open(new Layer("NO_RECORD"), 0));
        assertEquals(-1, slot.readInt());
        assertTrue(slot.open(new Layer("SLOT"), 1));
        slot.writeInt(42);
        // A non-ASCII letter checks that text keeps characters outside plain ASCII when read back.
        slot.writeString(new Layer("ÄBC"));
        assertTrue(slot.close());
        assertTrue(slot.open(new Layer("SLOT"), 0));
        assertEquals(42, slot.readInt());
        assertEquals("ÄBC", slot.readText().asString());
        assertTrue(slot.close());
    }
}
