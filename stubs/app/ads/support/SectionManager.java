// Stand-in for the manager of screen sections whose hide animation TransitionEndListener ends (a leftover library piece); the real one can't be had here.
package app.ads.support;

/** Manages screen sections; it carries no members of its own here. */
public class SectionManager {
}
