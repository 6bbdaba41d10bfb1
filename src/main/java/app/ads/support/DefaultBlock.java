/*
 * Final subclass of BlockBase with no members of its own, so it behaves as BlockBase does.
 */
package app.ads.support;

public final class DefaultBlock extends BlockBase {

}
