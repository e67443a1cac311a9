/*
 * Plain record for a list row keyed by an int code; it converts to a string as its label.
 */
package unnamed;

public final class ListEntry {
	public int code;
	public String label;
	public int sortKey;
	public String hint;
	public String value;

	public ListEntry(int code) {
		this.code = code;
	}

	public final String toString() {
		return label;
	}
}
