import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/** A menu whose label may carry a hot key after '&' and a
 * control value after '='. */
public class pvxMenu extends JMenu implements ActionListener, pvxTextCtrl {
	/**
	 * 1000001 means the label carried no '=' value; actionPerformed sends nothing then.
	 */
	int ctlValue = 1000001;
	boolean hasFocus;
	byte major = 'N';
	String menItID = "";
	MainWindow applet;

	public pvxMenu (String label, MainWindow applet)
	{
		this.applet = applet;
		// E.g. "&File=12" shows "File" with mnemonic 'F', control 12 and id "F". The '&' is
		// removed before '=' is looked for, and text after '=' must be an integer or parseInt
		// throws.
		int htK = label.indexOf('&');
        if ( (htK) != -1 ) { /* if there is a hot key */
            char hotKey = label.charAt(htK+1);
            label = ((label.substring(0, htK)).concat
                    ( label.substring(htK+1)) );
            setMnemonic(hotKey);
            menItID = ((""+menItID).concat(""+hotKey));
        }
        if ( label.indexOf('=') == -1) {
      		setText(label);
        } else {
	  		setText(label.substring (0, label.indexOf('=')));
        	ctlValue = Integer.parseInt(label.substring(label.indexOf('=')+1));
        }
		setVisible(true);
	    addActionListener( this );
		addKeyListener(new pvxKeyListener(applet.conCon));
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
    
	/** Sends the control value and records the chosen menu id, unless no value was given. */
    public void actionPerformed (ActionEvent ae) {
    	if ( ctlValue != 1000001 ) {
    		applet.sendCtl(ctlValue); 
    		applet.chosenMnuItm = menItID;
    	}
    }
    
    public boolean isManagingFocus() { return true;	}
    public boolean isFocusTraversable(){ return false;	}
}
