/*
 * Holds two int bitmasks; for example, flags 0b01 and extraFlags 0b10 combine by OR into 0b11.
 */
package app.ads.support;

public class FlagPair {
    public int extraFlags;
    public int flags;

    public int combinedFlags(){
        return flags|extraFlags;
    }
}
