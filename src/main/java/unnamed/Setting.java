/*
 * Setting whose value can be read from or written back to game state, chosen by matching its name
 * against ActionNames.names.
 */
package unnamed;

public final class Setting implements SelectListener {
    public String name;
    private int value;

    public Setting(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The match index picks the source: 0 gives money, 1 saveMode, 3 zero, and 4 to 27
     * itemCounts[index - 4]; other names return the stored value.
     */
    public final int getValue() {
        for(int i = 0; i < ActionNames.names.length; ++i) {
            // This unbraced if governs only the switch below.
            if (this.name.equals(ActionNames.names[i]))

            switch(i) {
                case 0:
                    return GameState.money;
                case 1:
                    return GameState.saveMode;
                case 3:
                    return 0;
                default:
                    if (i >= 4 && i <= 27)
                        return GameState.itemCounts[i - 4];
            }
        }

        return this.value;
    }

    /**
     * Always stores the value; only a name matching index 1 also writes it to GameState.saveMode.
     */
    public final void onSelected(int value) {
        this.value = value;

        for(int i = 0; i < ActionNames.names.length; ++i) {
            if (this.name.equals(ActionNames.names[i])) {
            	switch(i) {
                case 1:
                    GameState.saveMode = value;
                default:
                    }
            }
        }

    }

    public final String toString() {
        return this.name + " " + this.value;
    }
}
