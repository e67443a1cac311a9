/*
 * Execution state for one script: per-block argument tables (int, string, short), a vector of
 * global Setting variables, a local frame vector with a stack of saved frames, and labels mapping
 * names to ScriptLabel block indexes. Argument accessors read from the block chosen by
 * currentBlock. Int arguments at or above 0x100000 refer to variables instead of literals.
 * pushFrame and popFrame must be called in pairs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptContext {
  public  long delay;
  public boolean paused;
  public int blockIndex;
  public int currentBlock;
  public   boolean looping;
  public   Vector values;
  public   boolean live;
  public   boolean waiting;
  public   Vector frame;
  private Stack savedFrames;
  public   Hashtable labels;
  public int[][] intArgs;
  public   String[][] stringArgs;
  public   short[] shortArgs;
  public  boolean running;
  private static int REF_OFFSET = 0x100000;

  public ScriptContext(Actor role) {
     values = new Vector();
     frame = new Vector();
     savedFrames = new Stack();
     labels = new Hashtable();
  }

  /**
   * Starts at the block of the "main" label, or at block 0 if there is no such label.
   */
  public final void enterMain() {
      ScriptContext ctx=this;
      String main="main";
      ScriptLabel label;
    if ((label = (ScriptLabel) (ctx
				.labels.get(main))) == null) {
      ctx.currentBlock = 0;
      return;
    }

    ctx.currentBlock = label.index;
  }

  public final String toString() {
    StringBuffer sb;
    (sb = new StringBuffer()).append("参数：");

    // Lists the current block's int arguments, then its string arguments in quotes, each followed
    // by a space.
    for (int i = 0; i < intArgs[currentBlock].length; ++i) {
      sb.append(intArgs[currentBlock][i]);
      sb.append(" ");
    }

    for (int i = 0; i < stringArgs[currentBlock].length; ++i) {
      sb.append("\"");
      sb.append(stringArgs[currentBlock][i]);
      sb.append("\"");
      sb.append(" ");
    }

    return sb.toString();
  }

  // Values at or above REF_OFFSET refer to a variable instead of a literal
  public final int getValue(int index) {
    int raw;
    if ((raw = intArgs[currentBlock][index])
                >= REF_OFFSET) {
      int ref;
      ScriptContext ctx = this;
      // Example with 3 globals: raw 0x100002 reads values[2], while raw 0x100004 reads frame[1] (4
      // minus 3).
      if ((ref = raw - REF_OFFSET) < ctx.values
          .size()) {
        return ((Setting) (ctx.values
            .elementAt(ref))).getValue();
      } else {
        return ((Setting) (ctx.frame
            .elementAt(ref - ctx.values.size())))
            .getValue();
      }
    } else {
      return raw;
    }
  }

  public final boolean flagSet(int index) {
    int value;
    // Any nonzero raw argument counts as set; variable references are not resolved here.
    if ((value = intArgs[currentBlock][index]) != 0)  return true;
    else  return false;
  }

  public final String getStringArg(int index) {
    String arg;
    return arg = stringArgs[currentBlock][index];
  }

  /**
   * Searches only the current frame, not the globals, and returns the first Setting with that
   * name, or null.
   */
  public final Setting findVariable(String name) {
    for (int i = 0; i < frame.size(); ++i) {
      Setting param;
      if ((param = (Setting) (frame
          .elementAt(i))).name.equals(name)) {
        return param;
      }
    }
    return null;
  }

  public final void pushFrame() {
    // The current frame is saved and replaced with an empty one for the new scope.
    savedFrames.addElement(frame);
    frame = new Vector();
  }

  public final void popFrame() {
    // The current frame is emptied before the saved one is restored; popping with no saved frame
    // throws EmptyStackException.
    frame.removeAllElements();
    frame = (Vector) (savedFrames
                .pop());
  }
}
