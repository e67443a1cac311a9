/*
 * Callback interface through which a selection is reported as an int to onSelected.
 */
package unnamed;

public interface SelectListener {
    void onSelected(int sel);
}
