/*
 * Holds the block index a script label resolves to; the tag and line offset passed in are not
 * kept.
 */
package unnamed;

public final class ScriptLabel {

  public int index;

  public ScriptLabel(String tag, int lineOffset, int index) {
    this.index = index;
  }
}
