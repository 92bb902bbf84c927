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
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

public class pvxSingleLine extends JTextField
    implements ActionListener, DocumentListener, KeyListener, pvxTextCtrl {

    int ctlValue;
    int options; /* Scannable options */
    byte major;  /* Major Control identifier */
    private byte eom = 0x00;
    
    boolean hasFocus;   /* Control has focus */

    boolean changed;    /* true if field changed */
    boolean write;      /* true if programmatically over writing */
    boolean auto;       /* Option Auto Transfer */
    boolean striptrl;   /* Strip white space from data */

    String message; /* Message to display when ctl gets focus */ 
    String prevMess;   /* Message that was replace by 'message' */

    String format;      /* The formatting mask */

    Hashtable actions;

    /* Varlable combobox linkage 
     * when focus is lost, pvxList.change is examined and 
     * if true the change is transfered
     */
    pvxListBox pvxList;

    MaskDocument doc;   /* The formated document */
    MaskMacros macros;  /* The formated document macros */

    /* Track special movement keys e.g. BackSpace, Delete, End
	and Arrows for caret positioning
    */
    protected boolean bspace, rArrow, delete, kEnd;

    protected int pos = -1;
    
    LimitedPlainDocument ltd;

    MainWindow applet;

  /**
     *  Creates a single line text control.  The control can have a formatted input
     *  mask.
     */
    public pvxSingleLine(int ctl,
			 String mess,
			 Font font,
			 int opt, 
			 String tip, 
			 int mxLen, 
			 String nulStr,
			 String formt,
			 KeyStroke key, 
			 byte maj,
                         MainWindow appl)
    {
        super();
	applet = appl;

        setOpaque(true);

	format = formt;
	options = opt;
        major = maj;

	// An empty format selects a plain length-limited document; format must not be null.
	if ( format.equals("")) {
	    ltd = new LimitedPlainDocument(mxLen, opt, applet.conCon);
	    setDocument(ltd);
	    ltd.addDocumentListener(this);
	}
	else formatedDoc();

	Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	setCursor(handCursor);
	
	ctlValue = ctl;
	
	setFont(font);

	ctlValue = ctl;
	message = mess;
	setText(nulStr);

	if ( !"".equals(tip) ) 
	    setToolTipText(tip);

	scanOptions();

    /* Monitor focus events */
	FocusEventHandler hlFocusHandler =
	    new FocusEventHandler(this);
	addFocusListener(hlFocusHandler);
	addActionListener(this);

	/* Register as the caretaker of the accelerator key. */
	registerKeyboardAction(this, key,
			       JComponent.WHEN_IN_FOCUSED_WINDOW);

	addKeyListener(new pvxKeyListener(applet.conCon, true));
	addKeyListener(new enterListener());

    /* Locally Handle Mouse Event */
	MouseEventHandler gMec = 
	    new MouseEventHandler(this);
	addMouseListener(gMec);
    } /* constructor */ 

    /* Programmatic clicks are ignored */
    public void doClick(int time){
    }

    public void scanOptions(){


        // Runs after formatedDoc, so option 0x100 here replaces the right alignment a '#' mask
        // set; 0x80 takes precedence over 0x100.
        if ( (options & 0x80) != 0 ) {
            setHorizontalAlignment(RIGHT);
        }
        else if ( (options & 0x100) != 0 ) {
            setHorizontalAlignment(CENTER);
        }

        /* Disabled */
        if ( (options & ConnectionControl.OPT_DISABLED) != 0 ) {
            setEnabled(false);
        }

	/* Read only */
	if ( (options & 0x800) != 0 ) {
	    setEditable(false);
	}
	if ( (options & 0x80000) != 0 ) {
	    setBorder(null);
	}

	/* Hidden control */
        if ( (options & ConnectionControl.OPT_HIDE) != 0 ) {
            setVisible(false);
        }
	else setVisible(true);

        if ( (options & 0x1000) != 0 ) {
            auto = true;
        }

	if ( (options & 0x100000) != 0 ) {
	    striptrl = true;
	}

    } /* scanOptions */

    public byte getMajor() {
	return major;
    } /* getMajor */

    /* Return the stored EOM value and reset to zero */
    public byte getEOM() {
	// Read-and-clear: a second call returns 0 until setEOM is called again.
	byte retByte = eom;
	eom = 0x00;
	return retByte;
    } /* getEOM */

    /* Store the EOM value reported with the next transfer */
    public void setEOM(byte eo) {
	eom = eo;
    } /* setEOM */

    /* Create the formated document from the format mask;
     * a '#' in the mask right justifies the document.
     */
    public void formatedDoc() {
	
        String format = this.format;

        /* The document should be right justified */
        boolean rAlign = false;

        /*
         * determine if the document should be right justified
         */
        int rPos = format.indexOf('#');
        if ( rPos != -1) {
            setHorizontalAlignment(RIGHT);
            rAlign = true;

        }

        /*
         * if a zero appears to the left of the first '#', convert
         * the '#'s following that zero to zeros.
         */
        int pos = format.indexOf('0');
        // rPos is -1 when there is no '#', so the conversion only happens when a '0' comes before
        // the first '#'. For example "0##.##" becomes "000.00".
        if ( pos != -1 && pos < rPos) {
            String tStr1 = format.substring(pos+1);
            String tStr0 = format.substring(0,pos+1);
            format = tStr1.replace('#', '0');
            format = tStr0.concat(format);
        }

	macros = new MaskMacros();
	doc = new MaskDocument(format, macros, ' ', options, applet.conCon);
	doc.addDocumentListener(this);
	removeKeyListener(this);
	addKeyListener(this);
	setDocument(doc);
        
        // maxChr is only set for right-justified masks.
        if ( rAlign == true ) {
            doc.rightJust = true;
            doc.maxChr = doc.template().length();
        }
        
	// Every character other than the placeholders listed here is registered as a macro of itself
	// in brackets; for example '-' maps to "[-]".
	for (int ci=0; ci<format.length(); ci++) {
            char thisChr;
            thisChr = format.charAt(ci);
	    switch(thisChr){
	    case '#':
	    case '0':
	    case 'A':
	    case 'X':
	    case 'Z':
	    case 'a':
	    case 'x':
	    case 'z':
		break;
	    default:
		macros.addMacro(format.charAt(ci), "["+format.charAt(ci)+"]");
	    }
	}
    } /* formatedDoc */


    /*
     * Public function to allow the program to set the text
     * of the field.
     */
    public void setPvxText(String text) {

	// With auto transfer on, the control is sent before the new text is set.
	if ( auto ) applet.sendCtl(ctlValue);

	if ( striptrl ) text = text.trim();

	if ( doc != null ) {
	    // Keeps keyPressed from swapping back to the formatted document while setText runs.
	    write = true;
	    doc.removeDocumentListener(this);
	    // The programmatic text is shown in a plain document sized to its own length, with no
	    // listener attached, so it does not mark the field changed. The next key press in
	    // keyPressed rebuilds the formatted document and empties it.
	    ltd = new LimitedPlainDocument(text.length(), 0, applet.conCon);
	    setDocument(ltd);
	    setText(text);
	    write = false;
	}
	else setText(text);
    } /* setPvxText */

    /*
     * Add a pvxListBox to this control
     */
    public void addListBox(pvxListBox list) {

	pvxList = list;
	addKeyListener(new varListKeyListener());
    } /* addListBox */

/******************************************************************
 * Interior Classes
 ******************************************************************/
/*
 * Listen for Enter Key
 */
    class enterListener extends KeyAdapter {
	public void keyPressed(KeyEvent evt) {
	    if ( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
		// Enter reports EOM 13 and always sends. Tab reports 9 and sends only if the text changed.
		setEOM((byte)13);
		applet.sendCtl(ctlValue);
		changed = false;
	    }
	    else if ( evt.getKeyCode() == KeyEvent.VK_TAB ) {
		setEOM((byte)9);
		if ( changed ) {
		    applet.sendCtl(ctlValue);
		    changed = false;
		}
	    }
	    // With auto set, every key press sends the control, in addition to any Enter or Tab send
	    // above.
	    if ( auto ) applet.sendCtl(ctlValue);
	} /* keyPressed */
    } /* enterListener */


/*
 * varListKeyListener, handles key events for a variable list ctl.
 */
    class varListKeyListener extends KeyAdapter {
	public void keyPressed(KeyEvent evt) {
	    if ( evt.getKeyCode() != KeyEvent.VK_ENTER ) {
		// Any key but Enter clears the linked list's selection.
		pvxList.clearSelection();
	    }
	} /* keyPressed */
    } /* varListKeyListener */

/******************************************************************
 * Public Functions
 ******************************************************************/   


/* Informs Controls Canvas that this control has the focus */
    public void registerCtl()
    {
	applet.setHighCtrl(this);
    } 

    public void registerCtlLostFocus()
    {
	applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

/* Return the text of the control, trimmed if white space
 * stripping is enabled
 */
    public String getText(){

	if ( striptrl ) return super.getText().trim();

	return super.getText(); 
    } /* getText */

    public byte[] getPvxText() {
	String retString = getText();
	int len = retString.length();
	// Layout is the EOM byte, two 0xFF bytes, then one byte per character, keeping only its low 8
	// bits; for example "AB" gives 5 bytes.
	byte[] returnTxt = new byte[len+3];

	returnTxt[0] = getEOM();
	returnTxt[1] = (byte)0xFF;
	returnTxt[2] = (byte)0xFF;
	for ( int i = 0 ; i < len; i++) {
	    returnTxt[i+3] = (byte)retString.charAt(i);
	}
	return returnTxt;
    } /* getPvxText */

    public int getCtl() {
	return ctlValue;
    }

    /*
     * The Control ID as used by the programmer
     * in the resource file.
     */
    public String getCtlString() {
	return "Ctl".concat(String.valueOf(ctlValue));
    } /* getCtlString */

    public void setEnabled(boolean enabled) {
	// While disabled, the field carries the canvas's mouse handler; enabling removes it.
	if ( enabled )
	    removeMouseListener(applet.highCanvas.mouseHandler);
	else addMouseListener(applet.highCanvas.mouseHandler);
	super.setEnabled(enabled);
    } /* setEnabled */


/**************************************************
 *  ActionListener implementation
 **************************************************/
    public void actionPerformed(ActionEvent ae)
    {
        // The accelerator key only moves focus to the field.
        if ( !hasFocus ) requestFocus();
    } 


    /** 
     * Listen for Mouse Button Clicks
     */
    static class MouseEventHandler extends MouseInputAdapter {
        final pvxSingleLine owner;
        MouseEventHandler(pvxSingleLine owner) {
            this.owner = owner;
        }

	public void mouseReleased(MouseEvent e) 
	{
        }

	public void mouseClicked(MouseEvent e) 
	{
           // EOM is 2 for a double click and 1 for a single click. Only double clicks send the
           // control unless auto is set.
           if ( e.getClickCount() > 1 )
    		owner.setEOM((byte)2);
	    else owner.setEOM((byte)1);

	    if ( owner.auto ) 
            owner.applet.sendCtl(owner.ctlValue);
           else if ( e.getClickCount() > 1 )
                    owner.applet.sendCtl(owner.ctlValue);
        }

        public void mouseEntered(MouseEvent e) {
        }
        public void mouseExited(MouseEvent e) {
        }
        public void mousePressed(MouseEvent e) {
        }
    } /* MouseInputAdapter */




    /* How to handle FocusEvent for a high level object */
    static class FocusEventHandler extends FocusAdapter {        
        final pvxSingleLine owner;
        FocusEventHandler(pvxSingleLine owner) {
            this.owner = owner;
        }

        public void focusGained(FocusEvent evt)  {

            owner.hasFocus = true;
	    owner.changed = false;
            owner.registerCtl();

            /* Display the message string */
            if (owner.applet.highCanvas.statusBar != null  &&
                !owner.message.equals("") )   {
                // The previous status text is kept so focusLost can restore it.
                owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
                owner.applet.highCanvas.statusBar.setMessage(owner.message);
            }

	    // Caret placement only applies while the formatted document is current. A negative pos
	    // means no earlier focus loss: right-aligned fields then start at the end and others at
	    // the first editable position. Otherwise the caret saved in focusLost is restored.
	    if ( owner.doc != null && owner.getDocument() == owner.doc) {
 
                int align = owner.getHorizontalAlignment();

                if ( align == RIGHT ) {
		    if ( owner.pos < 0 )
			owner.moveCaretForward(owner.doc.getLength());
		    else owner.setCaretPosition(owner.pos);
		}
		else {
		    if ( owner.pos < 0 )
			owner.moveCaretForward(0);
		    else owner.setCaretPosition(owner.pos);
		}
	    }
	    owner.repaint();
        }

        public void focusLost(FocusEvent evt) {
            owner.hasFocus = false;

	    /* Remove the message string if required */
            if (owner.applet.highCanvas.statusBar != null  &&
                !owner.message.equals("") ) {
                owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
	    }

	    // Option 0x200 sends the control on every focus loss, changed or not.
	    if ( (owner.options & 0x200) != 0 ||
		 owner.changed ) {
                owner.applet.sendCtl(owner.ctlValue);
	    }	    
	    /* A variable list box may change the control value */
	    else if ( owner.pvxList != null  && owner.pvxList.change ) {
                owner.applet.sendCtl(owner.ctlValue);
	    }
	    owner.pos = owner.getCaretPosition();

	    owner.registerCtlLostFocus();

        }
    } /* FocusEventHandler class */

    public void keyTyped(KeyEvent e) {
    } /* keyTyped */

    public void keyReleased(KeyEvent e) {
    } /* keyReleased */

    public void keyPressed(KeyEvent e) {

	/*
	 * If the document has been reset by setText()
	 * switch to the formated doc;
	 */
	if ( !write && getDocument() != doc && doc != null ) {
	    ltd = null;
	    formatedDoc();
	    setText("");
	}
	// Key listeners run before the key's edit reaches the document, so these flags are current
	// when insertUpdate runs.
	bspace = (e.getKeyCode() == e.VK_BACK_SPACE);
	delete = (e.getKeyCode() == e.VK_DELETE);
	kEnd = (e.getKeyCode() == e.VK_END);
	rArrow = (e.getKeyCode() == 227);
    }

    /* No action required for this event */
    public void changedUpdate(DocumentEvent e) {
    } /* changedUpdate */

    /* No action required for this event */
    public void removeUpdate(DocumentEvent e) {
    } /* removeUpdate */

    /* Mark the field changed; position the caret in formated ones */
    public void insertUpdate(DocumentEvent e) {
	
	// A non-null ltd means the plain document is active; an insert only marks the field changed.
	// Removals from it never set changed; the formatted one writes its template back on removal.
	changed = true;
	if ( ltd != null ) {
	    return;
	}

	int pos = e.getOffset();

	if ( bspace ) {
	    if ( getHorizontalAlignment() == RIGHT ) {

		// When right-justified, backspace lowers chrCtr, never below 0, and parks the caret on the
		// last position.
		if ( doc != null && doc.chrCtr > 0) doc.chrCtr--;

		moveCaretBackward(doc.getLength()-1);
	    }
	    else {
		moveCaretBackward(pos);
	    }
	}
	else if ( delete ) {
	    setCaretPosition(pos);
	}
	else {
	    moveCaretForward(pos+1);
	}

    } /* insertUpdate */

    private void moveCaretForward(int pos) {

	while(isSkippable(pos)) {pos++;}

	// Clamps the caret to the last character; for example, a length of 8 gives at most 7.
	if ( pos >= doc.getLength() ) pos = doc.getLength()-1;

	/* setCaretPosition between positions */
	setCaretPosition(pos);

    } /* moveCaretForward */

    private void moveCaretBackward(int pos) {

	// Steps back over skippable literals before pos. Reaching the start falls back to the first
	// editable position from 0.
	while(isSkippable(pos-1)) {pos--;}

	if ( pos <= 0 ) 
	    moveCaretForward(0);
	else setCaretPosition(pos);

    } /* moveCaretBackward */


    /* A position is skipped if it holds a literal that is not a macro */
    private boolean isSkippable(int pos) {
	MaskElement rule;
	boolean skip = false;
	char chr;

	// Positions outside the pattern are never skippable, so the caret loops stop at either end.
	if ( pos < 0 || pos >= doc.pattern.size() ) return skip;

	if ( (rule = doc.getRule(pos)) instanceof MaskLiteral ) {
	    if ( ! doc.macros.containsMacro((chr=((MaskLiteral) rule).chr)) )
		skip = true;	    
	}
	return skip;
    } /* isSkippable */

    public boolean isManagingFocus() {
	return true;
    } /* isManagingFocus */

} /*pvxSingleLine */
