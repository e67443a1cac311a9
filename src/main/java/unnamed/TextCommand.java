/*
 * Reads a role id and an action as two signed bytes and then a UTF string after the base record
 * fields, and shows "D" followed by that text in the text box with that role's portrait.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TextCommand extends ShortRecord {

    private String text;
    private int roleId, action;

    public final void read(DataInputStream source) throws IOException {
        super.read(source);
        this.roleId = source.readByte();
        this.action = source.readByte();
        this.text = source.readUTF();
    }

    public final void apply() {
        SceneLoader.showTextBox(null, this.roleId, this.action, new StringBuffer().append("D").append(this.text).toString());
    }
}
