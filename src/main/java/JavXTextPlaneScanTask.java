/**
 * Calls scanRead for the code fixed at construction.
 */
class JavXTextPlaneScanTask implements Runnable{
	private final int code;
    final JavXTextPlane textPlane;
	
	public void run(){
		textPlane.scanRead(code);
	}
	
	JavXTextPlaneScanTask(JavXTextPlane textPlane, int code) {
		this.textPlane = textPlane;
		this.code=code;
	}
	
}
