import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

public class pvxListBox extends JList implements ActionListener, ListSelectionListener, pvxTextCtrl {
	int         ctlValue;
	int         options;
	int         height; /* height in chars */
	byte        major;
	private byte eom = 0;
	boolean     hasFocus;
	boolean     auto; /* send actions immediately */
	boolean     change;
	private String   message;
	private String   prevMess;
	KeyStroke   key;
	pvxSingleLine txtBox;		// text box to synchrinise with list
	String tbl; // table of values in the items each element used as value
	private MainWindow applet;
	
	public pvxListBox(int ctl, int hite, String mess, Font font, int opt,
			 String tip, String tblS, KeyStroke key, byte maj, MainWindow appl) {
		applet = appl;
	 	height = hite;
	 	tbl = tblS;
	 	DefaultListModel listModel = new DefaultListModel();
	    setModel(listModel);	    
	    registerKeyboardAction (this, key , WHEN_IN_FOCUSED_WINDOW);
		major = maj;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ctlValue = ctl;
		setFont(font);
		ctlValue = ctl;
		options = opt;
		message = mess;
		setVisible(true);
		if (!tip.equals(""))
			setToolTipText(tip);
		DefaultListModel lbm = (DefaultListModel) getModel();
		// The list starts with one blank entry until loadTxt replaces or clears it.
		lbm.addElement(" ");
		scanOptions();		
		registerKeyboardAction (this, key , WHEN_IN_FOCUSED_WINDOW);
		addFocusListener (new FocusEventHandler(this) );
		addMouseListener (new MouseEventHandler (this));
		addListSelectionListener(this);
		addKeyListener( new KeyEventHandler(this) ); 
		addKeyListener(new pvxKeyListener(applet.conCon));
	}  
	 
	public void scanOptions() {
    	// get a handle on the configuration control instance
		// should be able to surpress use of conCon here
		// Option bits: 0x80000 drops the border, 1 disables, 2 hides, 0x1000 sends the control on
		// every key press and click.
		if ( (options & 0x80000) != 0 ){
			setBorder(null);
		}
		if ( (options & ConnectionControl.OPT_DISABLED) != 0 )
			setEnabled(false);
		if ( (options & ConnectionControl.OPT_HIDE) != 0 )
			setVisible (false); 
		else
			setVisible(true);
		if ( (options & 0x1000) != 0 )
		auto = true; 
	}
	
	/** Returns a byte array containing just the index of the
	 * selected row and the KEY flags that were
	 * pressed to select it (or cursor movement event.) */
	public byte[] getSelectPvxRow () {
		byte [] returnTxt;
		int selectedNum = getSelectedIndex();
		// Report the row one-based so that no selection (-1) goes out as 0; e.g. row 299 becomes
		// 300, sent as bytes 0x01 and 0x2C. Only the low 16 bits are kept.
		selectedNum++;
		returnTxt = new byte[3];
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte) ((selectedNum>>8) & 0xff);
		returnTxt[2] = (byte) ((selectedNum) & 0xff);
		return returnTxt;	   
	}
	 
	/**
	 * Reading the end-of-message flag resets it to 0, so each key or click flag goes out with one
	 * message only.
	 */
	public byte getEOM () { byte retByte = eom; eom=0; return retByte; }
	public void setEOM (byte eo){ eom = eo ;}
  	
	/** Returns a byte array containing just the text he selected
	 * value display and the KEY flags that were
	 * pressed to select it (or cursor movement event.) */
	public byte[] getSelValBytes () {
	 byte [] returnTxt;
	 String lbtxt = (String) getSelectedValue();
	 int len = lbtxt.length();
	 returnTxt = new byte[lbtxt.length()+3];
	 returnTxt[0] = getEOM();
	 // Bytes 1 and 2 are fixed at 0xFF, where getSelectPvxRow puts the row number.
	 returnTxt[1] = (byte) (-1);
	 returnTxt[2] = (byte) (-1);
	 for (int i=0; i < len; i++) 
		 returnTxt[i+3] = (byte) lbtxt.charAt(i); 
	 return returnTxt;	   
	}
	
	
	/** Get the value behind a pvx table value as stored in the list.*/
	public Object getSelectedValue() { 
		if (!tbl.equals("")){
			int x = getSelectedIndex();	
			// With a value table, row x stands for the character at x in tbl; e.g. tbl "ABC" and
			// row 1 give "B". A row past the end of tbl gives null.
			if(x >= 0 && tbl.length() > x)
				return ""+tbl.charAt(x);
			else
				return null;
		}
		else
			return super.getSelectedValue();
	}
	
	/** Set the item with the specified corrisponding pvx table value as selected.*/
	public void setSelectedPvxValue(String tblIndx) {
		if (!tbl.equals("")){
			// The first position of the given text in tbl picks the row; a position beyond the
			// list size falls back to selecting the entry equal to the text itself. Nothing
			// happens when tbl is empty.
			int x = tbl.indexOf(tblIndx);
			
			if(x != -1 && x < getModel().getSize())// if we found a corrisponding index and if there are enough entries
				setSelectedIndex(x);
			else // otherwise select the entry by its value
				setSelectedValue(tblIndx, true);; 
		}
	}
	
	/** Associate a text box that will display the value of the selected entry.*/
	public void addTextBox(pvxSingleLine varLis) { txtBox = varLis; }
	
	/** Called when the value of the list changed, 
	 * change the text in the text box
	 * to the value of the selected row in the list if it is non empty.*/
	public void valueChanged(ListSelectionEvent le){
		// Marks a change so focus loss sends the control; focusGained clears it, so only
		// selections made while focused count.
		if (!change)
			change = true;
		if ( txtBox != null &&
				 getSelectedValue() != null)
			txtBox.setText(getSelectedValue().toString());
	}
	
	/** Takes the focus on the registered key stroke and sends the control if auto send is set.*/
	 public void actionPerformed (ActionEvent ae) {
		 if(!hasFocus)
			 requestFocus();
		 if (auto) 
         	  applet.sendCtl(ctlValue); 
    }
		 
		 
	public byte getMajor () { return major; }
	
	public void registerCtl(){
		applet.setHighCtrl(this);
	}
	
	public void registerCtlLostFocus(){
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}
	
	public void setEnabled(boolean enabled) {
		if (enabled)
			removeMouseListener(applet.highCanvas.mouseHandler);
		else 
			addMouseListener(applet.highCanvas.mouseHandler);
		super.setEnabled(enabled);
	  }

	public int getCtl() { return ctlValue; }
	public String getCtlString() { return "Ctl" + ctlValue; }
	public void doClick ( int time ) {}
 
  /** Loads a text string into this control.
   * Insrt position is one more than the place in the list.
   * i.e. 1 for first position 0 for last etc.
   *  Reserved for "list box" controls.*/
  public void loadTxt (String txt, int insrtPos) {
	DefaultListModel lbm = (DefaultListModel) getModel();
	// Empty text with -1 clears the list; with n > 0 it removes entry n, counting from 1.
	if ( txt.equals("") ) 
		if(insrtPos == -1) {
			clearSelection();
			lbm.clear();
		}
		else 
			lbm.removeElementAt(insrtPos-1);
	else { /* an entry should be made in the list box insrtPos must change 
				so will be made modifiable instead*/
		char delim = txt.charAt(txt.length()-1); /* last character is the delimitter */
		if(insrtPos == -1){
			// -1 replaces the whole list with the pieces between delimiters, in order.
			lbm.removeAllElements();
			insrtPos = 0;
			int xpos; /* holds the delim location */
			xpos = txt.indexOf(delim); 
			if(xpos == -1) 
				lbm.insertElementAt(txt, insrtPos);
			else {
				for (int i=0 ; i < txt.length(); i++) {	
					lbm.insertElementAt(txt.substring(i, xpos), insrtPos);
					insrtPos ++; 
					i = xpos;
					xpos = txt.indexOf(delim,i+1);
					if(xpos == -1 && !txt.substring(i+1, txt.length()).equals("")) {
						lbm.insertElementAt(txt.substring(i+1, txt.length()), insrtPos);
						i = txt.length();
					}
				}
			}
	     } /* end insrtPos == -1 */
	     else if (insrtPos == 0) {
	    	 // 0 appends at the end.
	    	 insrtPos=lbm.getSize();
	    	 lbm.insertElementAt (txt, insrtPos);
	     } else {
	    	 // n > 0 inserts so the new text becomes entry n counting from 1; e.g. 1 puts it
	    	 // first.
	    	 insrtPos --;
	    	 lbm.insertElementAt (txt, insrtPos);
	     }
	} /* end if txt != "" */
  } 
  	  
/**
 * Tab reaches the key listeners instead of moving focus.
 */
public boolean isManagingFocus() { return true;	}

  static class KeyEventHandler extends KeyAdapter {
	private final pvxListBox owner;

	KeyEventHandler(pvxListBox owner) { this.owner=owner;}
	   public void keyPressed (KeyEvent evt) { 
	       if (evt.getKeyCode() == KeyEvent.VK_ENTER) 
	       { owner.setEOM((byte)13);
	       evt.consume();	}
	       // With auto every key press sends the control; otherwise only Enter does.
	       if (owner.auto) 
	    	   owner.applet.sendCtl(owner.ctlValue); 
	       else if (evt.getKeyCode() == KeyEvent.VK_ENTER) 
	    	   owner.applet.sendCtl(owner.ctlValue); 
	   }
  }
  
  static class FocusEventHandler extends FocusAdapter
  {
	private final pvxListBox owner;

	FocusEventHandler(pvxListBox owner) { this.owner=owner;}
      public void focusGained(FocusEvent evt){
    	  owner.hasFocus = true;
    	  owner.change = false;
    	  /* set the message in the footer */
    	  owner.registerCtl();
    	  if(owner.applet.highCanvas.statusBar != null 
                    && !owner.message.equals("")) { 
    		  // Keep the status bar text so focusLost can put it back; both sides skip this when
    		  // message is empty.
    		  owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
    		  owner.applet.highCanvas.statusBar.setMessage(owner.message);
    	  } 
      }

      public void focusLost(FocusEvent evt) {
	  owner.hasFocus = false;
      // wipe or reset the mess in the footer */
      if ( owner.applet.highCanvas.statusBar != null
                  && !owner.message.equals("")) {
    	  owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
      }
      int options = owner.options;
      MainWindow window = owner.applet;
      // Option 0x200 sends on every focus loss; otherwise only after a selection change.
      if ((options & 0x200) != 0 )
    	  owner.applet.sendCtl(owner.ctlValue);
      else if ( owner.change )
    	  owner.applet.sendCtl(owner.ctlValue);
      
      owner.registerCtlLostFocus();
      } 
  } 
  
  static class MouseEventHandler extends MouseInputAdapter
  {
	private final pvxListBox owner;
	 
	 MouseEventHandler(pvxListBox owner) { this.owner=owner;}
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
