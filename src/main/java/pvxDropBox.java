/*
 * Wraps a combo box as a numbered form control that reports selections, clicks and Enter/Tab to
 * the host window through applet.sendCtl and answers with its selection as bytes. Mouse, key and
 * focus handlers each set the end-of-message byte (eom) before a send, and getEOM hands that byte
 * back once and resets it to zero. The pendingSend, suppressAction and loading flags decide
 * whether a selection change, action event or focus loss triggers another send. loadTxt fills the
 * list from one delimited string, and the get/set methods translate between list positions and an
 * optional code table string (tbl).
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class pvxDropBox extends JComboBox implements ActionListener, pvxTextCtrl

{

    int ctlValue;

    int options;

    byte major;

    /**
     * Holds the end-of-message code for the next reply: 1 for an action or single click, 2 for a
     * double click, 13 for Enter, 0 once read.
     */
    private byte eom = 0x00;

    private boolean hasFocus;

    private boolean ready;

    /**
     * True when a selection change has not yet been sent, so losing focus must still send. Focus
     * gain, Enter/Tab, an action-event send and loadTxt clear it.
     */
    private boolean pendingSend;

    private boolean suppressAction;

    /**
     * Set only while loadTxt inserts items, so the action events those inserts fire send nothing.
     */
    private boolean loading;

    public boolean metal;

    String message;

    String prevMess;

    String tbl;

    KeyStroke key;

    MainWindow applet;

    public pvxDropBox(int ctl, int height, String mess, Font font, int opt, String tip, String tblCon, KeyStroke ky, byte maj, MainWindow appl)

    {

	// The host window is stored first because applyOptions may call the overridden setEnabled,
	// which reads applet.highCanvas.
	applet = appl;

	metal = false;

	key = ky;

	suppressAction = false;

	major = maj;

	tbl = tblCon;

	// Major code 'd' makes the box editable and is stored as 'D'. applyOptions runs later, so
	// option 0x800 can still turn editing off.
	if (major == 'd') {

	    setEditable(true);

	    major = 'D';

	}

	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

	setMaximumRowCount(height);

	pendingSend = true;

	ctlValue = ctl;

	this.setFont(font);

	ctlValue = ctl;

	options = opt;

	message = mess;

	// The hotkey reaches actionPerformed even without focus, because the action listener itself is
	// only attached while focused.
	registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);

	if (!"".equals(tip)) {

	    setToolTipText(tip);

	}

	applyOptions();

	setLightWeightPopupEnabled(true);

	addFocusListener(new FocusEventHandler(this));

	addKeyListeners(this ,new KeyEvtListener(this));

	addKeyListener(new pvxKeyListener(applet.conCon));

	addMouseListener(new MouseEventHandler(this));

	// Set last, so selection changes made during construction send nothing.
	ready = true;

    }

    /**
     * Read-and-clear: a second call without a new event returns 0.
     */
    public byte getEOM()

    {

	byte retByte = eom;

	eom = 0x00;

	return retByte;

    }

    public void setEOM(byte eo)

    {

	eom = eo;

    }

    /**
     * Replies with eom and the 1-based selected index as two big-endian bytes, so no selection
     * gives 0. Example: index 299 becomes 300 = 0x012C, giving eom, 0x01, 0x2C; indexes above
     * 65534 lose their high bits.
     */
    public byte[] getSelectedPvxRow()

    {

	byte[] returnTxt;

	int selectedNum = getSelectedIndex();

	selectedNum++;

	returnTxt = new byte[3];

	returnTxt[0] = getEOM();

	returnTxt[1] = (byte) ((selectedNum >>8)&0xff);

	returnTxt[2] = (byte) (selectedNum);

	return returnTxt;

    }

    public void addActionList() {

	addActionListener(this);

    }

    public void remActionList() {

	removeActionListener(this);

    }

    public void actionPerformed(ActionEvent ae)

    {


	// One flagged event is swallowed and the flag is cleared. A key other than Enter/Tab sets the
	// flag, so the action that follows keyboard navigation sends nothing here.
	if ((suppressAction) || loading)

	    suppressAction = false;

	else {

	    setEOM((byte) 1);
	    
	    applet.sendCtl(ctlValue);

	    pendingSend = false;

	}

    }

    static class MouseEventHandler extends MouseInputAdapter

    {

	final pvxDropBox owner;

	MouseEventHandler(pvxDropBox owner)

	{

	    this.owner = owner;

	}

	/**
	 * Every press sends at once, with eom 2 for a second or later click and 1 otherwise.
	 */
	public void mousePressed(MouseEvent e)

	{

	    if (e.getClickCount() > 1)

		owner.setEOM((byte) 2);

	    else

		owner.setEOM((byte) 1);

	    owner.applet.sendCtl(owner.ctlValue);

	}

    }

    static class KeyEvtListener extends KeyAdapter

    {

	final pvxDropBox owner;

	KeyEvtListener(pvxDropBox owner)

	{

	    this.owner = owner;

	}

	public void keyPressed(KeyEvent e) {

	    if ((e.getKeyCode()) == KeyEvent.VK_ENTER)

		owner.setEOM((byte) 13);

	    // Enter sends with eom 13. Tab sends with whatever eom is pending. Any other key arms
	    // suppressAction for the next action event.
	    if ((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_TAB))

	    {

		owner.applet.sendCtl(owner.ctlValue);

		owner.pendingSend = false;

	    }

	    else

		owner.suppressAction = true;

	}

    }

    static class FocusEventHandler extends FocusAdapter

    {

	final pvxDropBox owner;

	FocusEventHandler(pvxDropBox owner)

	{

	    this.owner = owner;

	}

	public void focusGained(FocusEvent evt)

	{

	    owner.hasFocus = true;

	    // Cleared on entry, so focusLost sends only for selections changed during this focus.
	    owner.pendingSend = false;

	    owner.registerCtl();

	    // The status bar's previous text is kept only when there is a bar and a non-empty own
	    // message; focusLost restores it under the same test.
	    if ((owner.applet.highCanvas.statusBar != null) && (!owner.message.equals(""))) {

		owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();

		owner.applet.highCanvas.statusBar.setMessage(owner.message);

	    }

	    owner.addActionList();

	}

	public void focusLost(FocusEvent evt)

	{

	    owner.hasFocus = false;

	    owner.suppressAction = false;

	    owner.remActionList();

	    if ((owner.applet.highCanvas.statusBar != null) && (!owner.message.equals(""))) {

		owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);

	    }

	    // send on exit
	    if ((owner.options & 0x200) != 0)

		owner.applet.sendCtl(owner. ctlValue);

	    else

		if (owner.pendingSend)

		    owner.applet.sendCtl(owner. ctlValue);

	    owner.registerCtlLostFocus();

	}

    }

    /**
     * Attaches the Enter/Tab listener to the editor component, then either to the Metal arrow
     * button (returning after the first match) or to the box itself. A Metal box with no such
     * button falls through to the box. With no look and feel set, only the editor gets the
     * listener.
     */
    private void addKeyListeners(JComboBox box, KeyListener listener)

    {

	Component editor = box.getEditor().getEditorComponent();

	editor.addKeyListener(listener);

	LookAndFeel currentLAF = null;

	if ((currentLAF = UIManager.getLookAndFeel()) != null) {

	    // under Metal the arrow button receives the keys
	    if (currentLAF.getID().equals("Metal")) {

		Component[] comboComponents = box.getComponents();

		for(int i = 0 ; i < comboComponents.length; i++)

		    if (comboComponents[i] instanceof MetalComboBoxButton) {

			comboComponents[i].addKeyListener(listener);

			return;

		    }

	    } 

	    box.addKeyListener(listener);

	}

   }

    /**
     * Every item change sends immediately once ready, and also marks pendingSend so a later focus
     * loss sends again.
     */
    public void selectedItemChanged()

    {

	if (ready)

	    applet.sendCtl(ctlValue);

	pendingSend = true;

	super.selectedItemChanged();

    }

    public byte[] getPvxSelectedItem()

    {

	byte[] returnTxt;

	int len;

	if (!tbl.equals(""))

	{

	    int x = getSelectedIndex();

	    // With a table, the reply is the table character at the selected index, or null past the
	    // table's end or for typed text that is no item (index -1). With tbl "ABC" and index 1:
	    // eom, 0xff, 0xff, 'B'.
	    if (x >= 0 && tbl.length() > x) {

		returnTxt = new byte[4];

		// end-of-message byte, two 0xff bytes, then the table code

		returnTxt[0] = getEOM();

		returnTxt[1] = (byte) 0xff;

		returnTxt[2] = (byte) 0xff;

		returnTxt[3] = (byte) (tbl.charAt(x));

		return returnTxt;

	    } else

		return null;

	}

	else

	{

	    // Without a table the reply is eom, 0xff, 0xff, then the item text one byte per character,
	    // keeping only each char's low byte.
	    String retString = (String) getSelectedItem();

	    len = retString.length();

	    returnTxt = new byte[len+3];

	    returnTxt[0] = getEOM();

	    returnTxt[1] = (byte) 0xff;

	    returnTxt[2] = (byte) 0xff;

	    for (int i = 0; i < len; i++)

		returnTxt[i+3] = (byte) retString.charAt(i);

	    return returnTxt;

	}

    }

    /**
     * With a table, the code's position in tbl picks the item. With tbl "ABC" and "C", index 2 is
     * selected if the list has at least three items; otherwise conCon.synCan(11) is called.
     * Without a table the string itself is selected.
     */
    public void setPvxSelectedItem(String tblIndx)

    {

	if (!tbl.equals(""))

	{

	    int x = tbl.indexOf(tblIndx);

	    if ((x != -1) && (x < getItemCount()))

		setSelectedIndex(x);

	    else

		applet.conCon.synCan(11);

	} else

	    setSelectedItem(tblIndx);

    }

    private void applyOptions()

    {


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

	// Bit 0x1000 marks the control ready before the constructor's final assignment.
	if ((options & 0x1000) != 0)

	    ready = true;

    }

    public boolean isManagingFocus()

    {

	return(false);

    }

    public byte getMajor()

    {

	return major;

    }

    private void registerCtl()

    {

	applet.setHighCtrl(this);

    }

    private void registerCtlLostFocus()

    {

	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);

    }

    /**
     * While disabled, presses go to the canvas mouse handler; enabling detaches it again.
     */
    public void setEnabled(boolean enabled)

    {

	if (enabled)

	    removeMouseListener(applet.highCanvas.mouseHandler);

	else

	    addMouseListener(applet.highCanvas.mouseHandler);

	super.setEnabled(enabled);

    }

    public int getCtl()

    {

	return ctlValue;

    }

    public void doClick(int time)

    {

    }

    public String getCtlString()

    {

	// Control 7 gives "Ctl7".
	return "Ctl".concat(String.valueOf(ctlValue));

    }

    public void loadTxt(String txt, int insrtPos)

    {

	loading = true;

	pendingSend = false;

	if (txt.equals(""))

	    removeAllItems();

	else

	{

	    // the last character is the item delimiter
	    char delimD = txt.charAt(txt.length() -1);

	    // Position -1 replaces all items from index 0. Position 0 appends after the last item.
	    // Position n inserts before index n-1.
	    if (insrtPos == -1) {

		if (getItemCount() != 0)

		    removeAllItems();

		insrtPos = 0;

	    }

	    else if (insrtPos == 0)

		insrtPos = getItemCount();

	    else

		insrtPos--;

	    int xpos = txt.indexOf(delimD);

	    // A single delimiter at the end means one item: "A," inserts "A".
	    if ((xpos == -1) || (xpos == (txt.length() - 1)))

		insertItemAt(txt.substring(0, txt.length() - 1), insrtPos);

	    else

		for (int i = 0; i < txt.length(); i++)

		{

		    insertItemAt(txt.substring(i, xpos), insrtPos);

		    insrtPos++;

		    i = xpos;

		    xpos = txt.indexOf(delimD, i+1);

		    if ((xpos == -1) && (!txt.substring(i+1, txt.length()).equals("")))

		    {

			insertItemAt(txt.substring(i+1, txt.length()), insrtPos);

			i = txt.length();

		    }

		}

	}

	loading = false;

    }

}
