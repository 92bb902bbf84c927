/**
 * Runnable that calls speedVisible on the text plane it was given.
 */
class JavXTextPlaneSpeedTask implements Runnable{
	final JavXTextPlane textPlane;
	
	public void run(){
		textPlane.speedVisible();
	}
	
	JavXTextPlaneSpeedTask(JavXTextPlane textPlane){
		this.textPlane = textPlane;
	}
}
