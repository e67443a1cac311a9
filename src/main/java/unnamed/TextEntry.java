package unnamed;

public final class TextEntry {
    public String name;

    public TextEntry() {
    }
}
