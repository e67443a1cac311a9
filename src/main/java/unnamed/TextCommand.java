/*
 * Reads a position as two signed bytes and then a UTF string after the base record fields, and
 * plays the sound named "D" followed by that text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TextCommand extends ShortRecord {

    private String text;
    private int x, y;

    public final void read(DataInputStream source) throws IOException {
        super.read(source);
        this.x = source.readByte();
        this.y = source.readByte();
        this.text = source.readUTF();
    }

    public final void apply() {
        SceneLoader.showTextBox(null, this.x, this.y, new StringBuffer().append("D").append(this.text).toString());
    }
}
