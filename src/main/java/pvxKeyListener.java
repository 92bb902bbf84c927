/*
 * Forwards navigation and function keys from a control to the connection as small byte messages.
 * Tab goes out as its single key code, and the others as a zero byte, a modifier byte and a code.
 * Keys not listed are ignored. The textCtrl flag keeps End local for text controls.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

public class pvxKeyListener extends KeyAdapter

{

    private ConnectionControl conCon;

    private boolean textCtrl;

    public pvxKeyListener(ConnectionControl conCon)

    {

	this.conCon = conCon;

    }

    public pvxKeyListener(ConnectionControl conCon, boolean textCtrl)

    {

	this.conCon = conCon;

	this.textCtrl = textCtrl;

    }

    public void keyPressed(KeyEvent evt)

    {

	int modifiers = 0;

	// Shift gives 1 and Ctrl adds 2, so both give 3.
	if (evt.isShiftDown())

	    modifiers = 0x01;

	if (evt.isControlDown())

	    modifiers += 0x02;

	switch (evt.getKeyCode()) {

	case KeyEvent.VK_TAB:

	    write1BKeyCode(evt.getKeyCode());

	    // Consumed after sending, so later handlers do not act on this Tab.
	    evt.consume();

	    break;

	case KeyEvent.VK_INSERT:       // Insert, sent as 45

	    write3BKeyCode(45, modifiers);

	    break;

	case KeyEvent.VK_DELETE:   // Delete, sent as 46

	    write3BKeyCode(46, modifiers);

	    break;

	case KeyEvent.VK_PAGE_UP:

	case KeyEvent.VK_PAGE_DOWN:

	case KeyEvent.VK_LEFT:

	case KeyEvent.VK_UP:

	case KeyEvent.VK_RIGHT:

	case KeyEvent.VK_DOWN:

	case KeyEvent.VK_HOME:

	case KeyEvent.VK_F1:

	case KeyEvent.VK_F2:

	case KeyEvent.VK_F3:

	case KeyEvent.VK_F4:

	case KeyEvent.VK_F5:

	case KeyEvent.VK_F6:

	case KeyEvent.VK_F7:

	case KeyEvent.VK_F8:

	case KeyEvent.VK_F9:

	case KeyEvent.VK_F10:

	case KeyEvent.VK_F11:

	case KeyEvent.VK_F12:

	    // Shift+F1 sends 0, 1, then the F1 key code.
	    write3BKeyCode(evt.getKeyCode(), modifiers);

	    break;

	case KeyEvent.VK_END:

	    if (!textCtrl)

		write3BKeyCode(evt.getKeyCode(), modifiers);

	    break;

	}

    }

    /**
     * Sends a zero byte, the modifiers and the code, then flushes. Write errors are only printed,
     * and the key is not resent.
     */
    public void write3BKeyCode(int cc, int modifiers)

    {

	try

	{

	    conCon.write(0);

	    conCon.write((byte) modifiers);

	    conCon.write(cc);

	    conCon.writeflush();

	} catch (IOException ioe)

	{

	    System.out.println("IOException: ".concat(String.valueOf(ioe)));

	    ioe.printStackTrace();

	}

    }

    public void write1BKeyCode(int cc)

    {

	try

	{

	    conCon.write(cc);

	    conCon.writeflush();

	} catch (IOException ioe)

	{

	    System.out.println("IOException: ".concat(String.valueOf(ioe)));

	    ioe.printStackTrace();

	}

    }

}
