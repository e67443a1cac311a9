/*
 * Base record that reads a signed 16-bit frame value; subclasses define apply.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ShortRecord {
	public int frame;

	public void read(DataInputStream in) throws IOException {
		frame = in.readShort();
	}
	
	public abstract void apply();
	
}
