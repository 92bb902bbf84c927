/*
 * Wraps an editor pane loaded from a URL as a numbered form control. Mouse presses send the
 * control number through the host window, and the hotkey only pulls focus. Focus handlers swap the
 * status-bar message and send on exit only when option bit 0x200 is set. getPvxText replies with
 * the pane's text as bytes.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

public class pvxHtmlLine extends JEditorPane implements ActionListener, pvxTextCtrl

{

    int ctlValue;

    int options;

    byte major;

    boolean hasFocus;

    String message;

    String prevMess;

    ActionListener actionListener;

    Hashtable actions;

    MainWindow applet;

    public pvxHtmlLine(int ctl, String mess, int opt, String tip, URL nulStr, KeyStroke key, byte maj, MainWindow appl) throws IOException

    {

	// The pane's page is loaded from this URL, which is why the constructor declares IOException.
	super(nulStr);

	applet = appl;

	major = maj;

	setOpaque(true);

	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

	ctlValue = ctl;

	ctlValue = ctl;

	options = opt;

	message = mess;


	if (!"".equals(tip)) {

	    setToolTipText(tip);

	}

	// no border
	if ((options & 0x80000) != 0)

	    setBorder(null);

	// non editable
	if ((options & 0x800) != 0)

	    setEditable(false);

	// disabled
	if ((options & ConnectionControl.OPT_DISABLED) != 0)

	    setEnabled(false);

	// hidden
	if ((options & ConnectionControl.OPT_HIDE) != 0)

	    setVisible(false);

	else

	    setVisible(true);

	addFocusListener(new FocusEventHandler(this));

	addMouseListener(new MouseEventHandler(this));

	registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);

	// The true flag makes the shared key listener skip the End key, leaving it to the text pane.
	addKeyListener(new pvxKeyListener(applet.conCon, true));

    }

    public byte getMajor()

    {

	return major;

    }

    public void registerCtl()

    {

	applet.setHighCtrl(this);

    }

    public void registerCtlLostFocus()

    {

	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);

    }

    public void doClick(int time)

    {

    }

    /**
     * The reply always starts with 1, then 0xff, 0xff, then the text one byte per char, low byte
     * only.
     */
    public byte[] getPvxText()

    {

	byte[] returnTxt;

	int len;

	String retString = getText();

	len = retString.length();

	returnTxt = new byte[len+3];

	returnTxt[0] = 0x01;

	returnTxt[1] = (byte) 0xff;

	returnTxt[2] = (byte) 0xff;

	for (int i = 0; i < len; i++)

	    returnTxt[i+3] = (byte) retString.charAt(i);

	return returnTxt;

    }

    public int getCtl()

    {

	return ctlValue;

    }

    public void setEnabled(boolean enabled)

    {

	if (enabled)

	    removeMouseListener(applet.highCanvas.mouseHandler);

	else

	    addMouseListener(applet.highCanvas.mouseHandler);

	super.setEnabled(enabled);

    }

    public String getCtlString()

    {

	return "Ctl".concat(String.valueOf(ctlValue));

    }

    /**
     * Unlike the drop box, the hotkey sends nothing and only focuses the pane.
     */
    public void actionPerformed(ActionEvent ae)

    {

	if (!hasFocus)

	    requestFocus();

    }

    static class FocusEventHandler extends FocusAdapter

    {

	final pvxHtmlLine owner;

	FocusEventHandler(pvxHtmlLine owner)

	{

	    this.owner = owner;

	}

	public void focusGained(FocusEvent evt)

	{

	    owner.hasFocus = true;

	    owner.registerCtl();

	    if ((owner.applet.highCanvas.statusBar != null) && (!owner.message.equals(""))) {

		owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();

		owner.applet.highCanvas.statusBar.setMessage(owner.message);

	    }

	}

	public void focusLost(FocusEvent evt)

	{

	    owner.hasFocus = false;

	    if ((owner.applet.highCanvas.statusBar != null) && (!owner.message.equals(""))) {

		owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);

	    }

	    // send on exit
	    if ((owner.options & 0x200) != 0)

		owner.applet.sendCtl(owner. ctlValue);

	    owner.registerCtlLostFocus();

	}

    }

    static class MouseEventHandler extends MouseInputAdapter

    {

	final pvxHtmlLine owner;

	MouseEventHandler(pvxHtmlLine owner)

	{

	    this.owner = owner;

	}

	/**
	 * Every press sends, with no end-of-message code attached.
	 */
	public void mousePressed(MouseEvent e)

	{

	    owner.applet.sendCtl(owner.ctlValue);

	}

	public void mouseEntered(MouseEvent e)

	{

	}

	public void mouseExited(MouseEvent e)

	{
	}

    }

}
