package unnamed;

final class EmptyHandler {
	public EmptyHandler(Callback l) {
	}

}
