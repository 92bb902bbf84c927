/*
 * Blinks the text plane's cursor. Each action event flips cursorOn, and only while the plane has
 * focus it repaints just the band of the cursor's line.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JavXTextPlaneCursorListener implements ActionListener
{
	final JavXTextPlane textPlane;
			
			// toggles the cursor and repaints the cursor line when focused
			public void actionPerformed(ActionEvent evt)
			{
			   textPlane.cursorOn = !textPlane.cursorOn;
			   if(textPlane.hasFocus){
                    textPlane.repaint(textPlane.scrOffCol, textPlane.lineIx*textPlane.fntHLine,
                            (textPlane.scrWinWidth),
                            textPlane.fntHLine);
               }
			}
		
	JavXTextPlaneCursorListener(JavXTextPlane textPlane) {
		this.textPlane = textPlane;
	}

}
