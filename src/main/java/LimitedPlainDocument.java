/*
 * Plain text document that caps its length, beeping instead of inserting past the cap. Input is
 * either upper-cased or, in right-justified mode, shifted in from the right.
 */
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedPlainDocument extends PlainDocument{
    int maxCharacters;
    int options;
    boolean rightJust=false;
    boolean checked=false;
	boolean checkedB=false;
    boolean templt=false;
	ConnectionControl applet;

    public LimitedPlainDocument(int maxChars,int opt, ConnectionControl appl){
        options=opt;
		applet=appl;
        // A negative size has its sign bit cleared, so -1 becomes 2147483647; a cap of 0 means
        // unlimited.
        if(maxChars<0)
            maxChars=maxChars^0x80000000;
        maxCharacters=maxChars;
    }

    /**
     * Right-justified entry: "  12" plus "3" gives " 123", appending at the right and dropping the
     * first character so the length holds.
     */
    public String numericField(String str) throws BadLocationException{
        String prevStr;
        if(str.equals("")){
            return getText(0,super.getLength());
        }else{
            prevStr=getText(0,super.getLength());
            str=prevStr.concat(str);
            str=str.substring(1);
        }
        return str;
    }

    /**
     * Reverse shift for deletion: " 123" becomes "  12", and an empty document gives "".
     */
    public String removeNumeric() throws BadLocationException{
        String prevStr="";
        int len=super.getLength();
        if(len==0){
            return prevStr;
        }else{
            prevStr=getText(0,len);
            prevStr=" ".concat(prevStr.substring(0,len-1));
        }
        return prevStr;
    }

        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

            // The cap is skipped entirely while templt is set.
            if ((maxCharacters != 0) &&
                ((getLength() + str.length()) > maxCharacters) && !templt) {
                Toolkit.getDefaultToolkit().beep();
            } else {
                // Right-justified mode replaces the whole content at offset 0, and upper-casing
                // applies only outside that mode.
                if(rightJust && !checked && !checkedB){
                    str=numericField(str);
                    super.remove(0, getLength());
                    offs=0;
                } else if ((options & ConnectionControl.OPT_UPPERCASE) != 0) {
					str=str.toUpperCase();
				}
                super.insertString(offs, str, a);
            }
        }
}
