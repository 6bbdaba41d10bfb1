package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** RawMessageInfo decodes the message's flags from the leading chars of its info string. */
public class RawMessageInfoTest {
    @Test
    public void decodesFlagsFromTheInfoString() {
        RawMessageInfo twoChars = new RawMessageInfo(null, "\uE001\u0002rest", new Object[0]);
        assertEquals(0x4001, twoChars.flags);
        assertEquals(1, twoChars.getSyntax());
        assertFalse(twoChars.isMessageSetWireFormat());

        RawMessageInfo oneChar = new RawMessageInfo(null, "\u0002", new Object[0]);
        assertEquals(2, oneChar.flags);
        assertEquals(2, oneChar.getSyntax());
        assertTrue(oneChar.isMessageSetWireFormat());

        RawMessageInfo threeChars = new RawMessageInfo(null, "\uE000\uE001\u0001", new Object[0]);
        assertEquals((1 << 13) | (1 << 26), threeChars.flags);
    }
}
