/*
 * Has no state; the constructor takes an Actor and does nothing.
 */
package unnamed;

final class EmptyHandler {
	public EmptyHandler(Actor l) {
	}

}
