/**
 * Calls scanRead for the row fixed at construction.
 */
class JavXTextPlaneScanTask implements Runnable{
	private final int row;
    final JavXTextPlane textPlane;
	
	public void run(){
		textPlane.scanRead(row);
	}
	
	JavXTextPlaneScanTask(JavXTextPlane textPlane, int row) {
		this.textPlane = textPlane;
		this.row=row;
	}
	
}
