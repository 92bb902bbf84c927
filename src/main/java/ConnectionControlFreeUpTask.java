/**
 * Runnable that calls control.freeUpFrame when run, e.g. on another thread.
 */
class ConnectionControlFreeUpTask implements Runnable {
	final ConnectionControl control;

	ConnectionControlFreeUpTask(ConnectionControl control) {
		this.control = control;
	}

	public void run() {
		control.freeUpFrame();
	}
}
