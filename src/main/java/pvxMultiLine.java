import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

public class pvxMultiLine extends JTextArea implements ActionListener, pvxTextCtrl {
	int         ctlValue; // our pv identifier
	int         options; // our ctl options
	byte major;
	private byte eom = 0;
	boolean     hasFocus; // true if this area has user focus
	boolean changed = false; // set by key presses to triger a send on focus loss, cleard by focus gained
	boolean auto; // trigers auto send on key and mouse events
	boolean striptrl = false; // true if trailing and precedsing white space should be trimed
	String         message;
	String prevMess;
	ActionListener  actionListener;
	Hashtable       actions;
	MainWindow applet;

	/** Creates a pvxMultiLineText type pv object, draws
	 * and displays it. */
	public pvxMultiLine (int ctl, int height, int width, String mess, 
			 Font font, int opt, String tip,
			 int mxLen, String nulStr, KeyStroke key, byte maj, MainWindow appl) {
		super(height, width);
		applet = appl;
		major = maj;
		setOpaque (true);
		LimitedPlainDocument ltd = new LimitedPlainDocument(mxLen, opt, applet.conCon);
		setDocument(ltd);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ctlValue = ctl;
		setFont(font);
		ctlValue = ctl;
		options = opt;
		message = mess;
		setLineWrap(true);
		setWrapStyleWord(true); // don't break mid word
		// striptrl is still false here because scanOptions runs later, so the initial text is not
		// trimmed.
		setText(nulStr);
		
		if (!tip.equals(""))
			setToolTipText(tip);
		
		scanOptions();

		addFocusListener (new FocusEventHandler(this) );
		addKeyListener( new enterListener(this) ); 
		addKeyListener(new pvxKeyListener(applet.conCon, true));
		registerKeyboardAction (this, key , WHEN_IN_FOCUSED_WINDOW);
        addMouseListener (new MouseEventHandler (this));
	}
	
	
    public void scanOptions() {
    	// get a handle on the configuration control instance
		// should be able to surpress use of conCon here
    	// Option bits: 0x80000 drops the border, 0x800 makes the text read-only, 1 disables, 2
    	// hides, 0x1000 sends on every key press and click, 0x100000 trims leading and trailing
    	// white space in getText and setText.
    	if ( (options & 0x80000) != 0 ){
			setBorder(null);
		}
    	 if ( (options & 0x800) != 0 ) // no user interaction
   		  setEditable(false);
    	if ( (options & ConnectionControl.OPT_DISABLED) != 0 )
    		setEnabled(false);
		if ( (options & ConnectionControl.OPT_HIDE) != 0 )
			setVisible (false); 
		else
			setVisible(true);
		if ( (options & ConnectionControl.OPT_DISABLED) != 0 )
		super.setEnabled(false);
		if ( (options & 0x1000) != 0 )
		auto = true;
		if ( (options & 0x100000) != 0 )
			striptrl = true; 
	}

    public byte getMajor () { return major; }
	
	/**
	 * Reading the flag resets it to 0, so it goes out with one message only.
	 */
	public byte getEOM () { byte retByte = eom; eom=0; return retByte; }
	public void setEOM (byte eo){ eom = eo; }
	
	public void registerCtl() {
		applet.setHighCtrl(this);
	}
	
	public void registerCtlLostFocus() {
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}
	
	public int getCtl() { return ctlValue; }
	public void doClick ( int time ) {}
	public String getCtlString() { return "Ctl" + ctlValue; }
	
	/** A disabled area gets the canvas mouse handler, an enabled one has it removed. */
	public void setEnabled(boolean enabled) {
		if (enabled)
			removeMouseListener(applet.highCanvas.mouseHandler);
		else 
			addMouseListener(applet.highCanvas.mouseHandler);
		super.setEnabled(enabled);
	  }

	
	
	/** Retrieves the text in our canvas, strips white space off beginings and ends if
	 * that option is set
	 */
	public String getText() {
		if(striptrl)
			return super.getText().trim();
		else
			return super.getText();
	};
	
	/** Returns a byte array containing the KEY bytes that select this control
	 * followed by the text in our canvas, strips white space off beginings and ends if
	 * that option is set */
	public byte[] getPvxText () {
	 byte [] returnTxt;
	 String retString = getText();
	 int len = retString.length();
	 // Bytes 1 and 2 are fixed at 0xFF and the text follows from byte 3, each character cut to its
	 // low 8 bits. With the trim option the text is trimmed first.
	 returnTxt = new byte[len+3];
	 returnTxt[0] = getEOM();
	 returnTxt[1] = (byte) (-1);
	 returnTxt[2] = (byte) (-1);
	 for (int i=0; i < len; i++) 
		 returnTxt[i+3] = (byte) retString.charAt(i); 
	 return returnTxt;	   
	}

    public void setText(String text) {
    	// set up for white space trimming
		if(striptrl)
			super.setText(text.trim());
		else
			super.setText(text);
	}
    
    public void actionPerformed ( ActionEvent ae) {
		 	if(!hasFocus)
		 		requestFocus();
    }
    
    /**
     * Lets plain Tab reach enterListener instead of moving focus.
     */
    public boolean isManagingFocus() { return true;	}
	  
  static class enterListener extends KeyAdapter  
  {
	  private final pvxMultiLine owner;
	  
	  enterListener(pvxMultiLine owner) { this.owner=owner;}
	       public void keyPressed (KeyEvent evt) { 
	           // Enter sets flag 13 but is not consumed, so the area still gets the newline.
	           // Because the Tab test is a separate if, Enter also marks the text changed.
	           if (evt.getKeyCode() == KeyEvent.VK_ENTER)  {
	        	   owner.setEOM((byte)13);
	        	   /* don't consume this event lett it go to the text area */
	           } if ( evt.getKeyCode() == KeyEvent.VK_TAB ) {
	        	   // Tab sends only if something was typed since the last send or focus gain, then
	        	   // clears the mark.
	        	   owner.setEOM((byte)9);
	        	   if ( owner.changed ) { 
	        		   owner.applet.sendCtl(owner.ctlValue);
	        		   owner.changed = false;
	        	   }
               } else owner.changed = true;
                   
	           // With auto every key press sends as well, after its flag is set.
	           if (owner.auto)
         	  owner.applet.sendCtl(owner.ctlValue);      	
         }
	      
    
	  }
  
  static class FocusEventHandler extends FocusAdapter
  {
	  private final pvxMultiLine owner;
	  
	  FocusEventHandler(pvxMultiLine owner) { this.owner=owner;}
      public void focusGained(FocusEvent evt){
    	  	owner.hasFocus = true;
    	  	// Cleared so only keys typed during this focus cause a send on focus loss.
    	  	owner.changed = false;
    	  	/* set the message in the footer */
    	  	owner.registerCtl();
    	 if(owner.applet.highCanvas.statusBar != null 
                 && !owner.message.equals("")) { 
    		 // Keep the status bar text for focusLost to restore; skipped when message is empty.
    		 owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
    		 owner.applet.highCanvas.statusBar.setMessage(owner.message);
         } 
      }

      public void focusLost(FocusEvent evt) {
    	  owner.hasFocus = false;
          /* wipe or reset the mess in the footer */
          if ( owner.applet.highCanvas.statusBar 
        		  != null && !owner.message.equals(""))
        	  owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
          int options = owner.options;
          MainWindow applet = owner.applet;
          // Option 0x200 sends on every focus loss; otherwise only after typing.
          if ( (options & 0x200) != 0 || owner.changed )
        	  owner.applet.sendCtl(owner.ctlValue);
          
          owner.registerCtlLostFocus();
      } 
  }
  
static class MouseEventHandler extends MouseInputAdapter
  {
	  private final pvxMultiLine owner;
	 
	  MouseEventHandler(pvxMultiLine owner) { this.owner=owner;}
      public void mouseReleased(MouseEvent e) {
          }

      public void mouseClicked(MouseEvent e) {
    	// a double click sets end of message 2, a single click 1
          if(e.getClickCount() > 1) {
        	  owner.setEOM((byte)2);  
          }
          else
        	  owner.setEOM((byte)1); 
    	  // Without auto only a double click sends the control.
    	  if (owner.auto) 
    		  owner.applet.sendCtl(owner.ctlValue);
    	  else if (e.getClickCount() > 1) 
    		  owner.applet.sendCtl(owner.ctlValue);
      }

      public void mouseEntered(MouseEvent e) {
      }
  	 
      public void mouseExited(MouseEvent e) {
      }

	public void mousePressed(MouseEvent e) {}


  } 
}
