/*
 * Turns a menu label into a mnemonic, display text and control value, then sends that value to the
 * MainWindow when the item is chosen. The focus handler registers the item with the window on
 * focus gain and reports its control value on focus loss.
 */
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/** A menu item whose label may carry a hot key after '&', a
 * tab and a control value after '='. */
public class pvxMenuItem extends JMenuItem implements ActionListener, pvxTextCtrl {
	/**
	 * Stays -1 unless the label has '=', and setCtl fills it only while it is still -1.
	 */
	int ctlValue = -1;
	boolean hasFocus;
	byte major = 'N';
	String menItID = "";
	MainWindow applet;

	public pvxMenuItem(String label, MainWindow applet)
	{
		this.applet = applet;
		int htK = label.indexOf('&');
        if ( (htK) != -1 ) { /* if there is a hot key */
            // The character after the first '&' is the hot key. For "&Save=12", the '&' is
            // removed, the mnemonic is 'S', menItID becomes "S", the text is "Save" and ctlValue
            // is 12.
            char hotKey = label.charAt(htK+1);
            label = ((label.substring(0, htK)).concat
                    ( label.substring(htK+1)) );
            setMnemonic(hotKey);
            menItID = ((""+menItID).concat(""+hotKey));
        }
        // The tab is replaced by four spaces before the '=' split, so text after the tab is still
        // shown.
        int tab = label.indexOf('\t');
        if (tab != -1)
        label = (label.substring(0, tab) 
        		+ "    " + label.substring(tab+1));
        if ( label.indexOf('=') == -1) {
      		setText(label);
        } else {
	  		setText(label.substring (0, label.indexOf('=')));
        	ctlValue = Integer.parseInt(label.substring(label.indexOf('=')+1));
        }
		setVisible(true);
		addFocusListener( new FocusEventHandler(this) );
	    addActionListener( this );
		addKeyListener(new pvxKeyListener(applet.conCon));
	}
	
	public void setCtl(int ctlVal, String hotKey){
		// A value from the label wins over ctlVal, while hotKey is always put in front of the id,
		// giving for example "F" + "S" = "FS".
		if ( ctlValue == -1 ) ctlValue = ctlVal;
	    menItID = ((""+hotKey).concat(""+menItID));
	}

	public byte getMajor () { return major; }

	public int getCtl() { return ctlValue; }  
	public String getCtlString() { return "Ctl" + ctlValue; }

    public void registerCtl(){
        applet.setHighCtrl(this);
    }
    
    public void registerCtlLostFocus(){
		applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
	}
    
	/** Sends the control value and records the chosen menu id. */
    public void actionPerformed (ActionEvent ae) {
    		applet.sendCtl(ctlValue); 
    		applet.chosenMnuItm = menItID;
    }
    
	/** Shows a check mark icon while selected. */
	public void setSelected(boolean select) {
		// Loads check.gif from the class's resources each time the item is selected.
		if (select)
			setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage
				(getClass().getResource("check.gif")))) ;
		else setIcon(null);
		super.setSelected(select);
	}
    
    public boolean isFocusTraversable(){ return false;	}
    
	static class FocusEventHandler extends FocusAdapter  
	{
		private final pvxMenuItem owner;
		
		FocusEventHandler(pvxMenuItem owner) { this.owner=owner;}
	    public void focusGained(FocusEvent evt){
	    	owner.hasFocus = true;
	    	owner.registerCtl();
	        }
	    public void focusLost(FocusEvent evt) {
	    	owner.hasFocus = false;
	    	owner.registerCtlLostFocus();
	    }
	}

}
