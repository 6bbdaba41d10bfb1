// Stand-in for the base class of DefaultBlock (a leftover library piece); the real one can't be had here.
package app.ads.support;

/** A block; it carries no members of its own here. */
public class BlockBase {
}
