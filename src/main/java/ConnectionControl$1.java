class ConnectionControl$1 implements Runnable {
	final ConnectionControl control;

	ConnectionControl$1(ConnectionControl control) {
		this.control = control;
	}

	public void run() {
		// Lets freeUpFrame be handed to anything that accepts a Runnable.
		control.freeUpFrame();
	}
}
