package unnamed;

/**
 * Binds an Actor to the game it belongs to.
 */
public final class RoleBinding implements GameConst {
    /** The game controller. */
    public MainGame scene;

    /** The bound actor. */
    public Actor role;

    /**
     * Basic constructor.
     *
     * @param  scene  The game controller
     */
    public RoleBinding(MainGame scene) {
        this.scene = scene;
    }

}
