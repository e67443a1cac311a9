package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ShortRecord {
	public int value;

	public void read(DataInputStream in) throws IOException {
		value = in.readShort();
	}
	
	public abstract void apply();
	
}
