package P783.P883.p383.p378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** zz3 decodes the message's flags from the leading chars of its info string. */
public class zz3Test {
    @Test
    public void decodesFlagsFromTheInfoString() {
        zz3 twoChars = new zz3(null, "\uE001\u0002rest", new Object[0]);
        assertEquals(0x4001, twoChars.d);
        assertEquals(1, twoChars.b());
        assertFalse(twoChars.c());

        zz3 oneChar = new zz3(null, "\u0002", new Object[0]);
        assertEquals(2, oneChar.d);
        assertEquals(2, oneChar.b());
        assertTrue(oneChar.c());

        zz3 threeChars = new zz3(null, "\uE000\uE001\u0001", new Object[0]);
        assertEquals((1 << 13) | (1 << 26), threeChars.d);
    }
}
