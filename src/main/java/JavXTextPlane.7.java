import java.awt.Toolkit;
import javax.swing.JComponent;

//************************************************
//      A class displaying a plane of text 
//************************************************
class JavXTextPlane extends JComponent implements Cloneable {

	  // declarations
	public int frmType;				// type of the framework
	public int lineIx;				// current row and
	public int columIx;				// column coordinates for text displaying
	public int w;					// char width-position update value
	public int winWidth;			// number of displayable columns per line

	public int scrOffRow,
		       scrOffCol,
		       scrWinWidth,
		       scrWinHeight;
	/**
	 * The loops here treat maxLineIx and maxColumIx as exclusive ends, and minLineIx and
	 * minColumIx as inclusive starts.
	 */
	public int minLineIx, 
			   maxLineIx,			// defining text window resp. absolute screen
			   minColumIx, 
			   maxColumIx;			// borders in col and row units
	
	public int fntHLine;

	/**
	 * Both buffers are indexed line first, then column. Each attrb cell is updated in place rather
	 * than replaced.
	 */
	char[][] screenBuffer;
	attributes[][] attrb;				// screen buffers
	attributes defAttrb;				// default field's attributes
	attributes curAttrb;				// current actual char attributes
	
	LinkedList lnkedList;				// current list of image chunks for text window only
	
    ConnectionControl applet;			// class ConnectionControl
    
	PvxFont winDefPvxFont,
	 		defPvxFont;					// one record for multiple and nested decodings
			   
    // end of declarations


	// restores the current attributes from the default ones
	private void _$3640() {
				
		// The copy goes field by field, so curAttrb stays a separate object from defAttrb.
		this.curAttrb.bold=this.defAttrb.bold;
		this.curAttrb.underline=this.defAttrb.underline;
		this.curAttrb.setDim(this.defAttrb.dim);
		this.curAttrb.wraping=this.defAttrb.wraping;
		this.curAttrb.setRevVideo(this.defAttrb.revVid);
		this.curAttrb.graphics=this.defAttrb.graphics;
		this.curAttrb.setBgColour(this.defAttrb.trueBG);
		this.curAttrb.setFgColour(this.defAttrb.trueFG);
          
	}
	
	
	// handles one control code (or escape sequence) starting at index i; returns the last index read
	private int _$1681(int mnAttrbs[], int i) {
	
		int r = mnAttrbs[i];
		
		switch(r) {
		// Codes -3 and 0 are accepted and ignored.
		case -3:
		case 0:
			break;
			
		case 8:  						// BSp
			this.columIx--;
			break;
				
		case 13: 						// CR
			this.columIx=this.minColumIx;
			break;
					
		case 10:					// LF
			// A line feed on the last line calls _$3589 instead of advancing, so lineIx stays
			// below maxLineIx.
			if (this.lineIx < maxLineIx-1)
				this.lineIx++;
			else
				_$3589();
			break;
					
		case 27:
			i++;
			int r2;
			int r3;
			// Every escape reads two more entries without checking bounds, so the array must hold
			// at least two entries after the 27. Unknown values of r2 or r3 consume their entries
			// and change nothing.
			r2=mnAttrbs[i]; i++; r3=mnAttrbs[i];
			
			switch(r2) {							// [ ESC, r2, r3 ]
				
			case 64:
				i++; int r4=mnAttrbs[i];
				switch(r3) {
				case 49:						// specifies current column
					if (r4 < maxColumIx && r4 >=0) {
						int tmpocol=r4+minColumIx;
						// The clamp allows columIx to equal maxColumIx, one past the last cell the
						// loops here write. The wraping checks at the clear commands test for
						// exactly that position.
						if (tmpocol > maxColumIx) tmpocol=maxColumIx;
						columIx=tmpocol;
					}
					break;
				case 50:						// general cursor X-Y placement
					// The row operand is read only when the column operand passes the check.
					// Otherwise the returned index stops on the column operand. Both operands are
					// relative to minColumIx and minLineIx: with minimums 2 and 1, operands 5 and
					// 3 place the cursor at column 7, line 4.
					if (r4 < maxColumIx && r4 >=0) {
						i++; int r5=mnAttrbs[i];
						if (r5 < maxLineIx && r5 >=0) {
							int tmpocol=r4+minColumIx, tmporow=r5+minLineIx;
							if (tmporow> maxLineIx) tmporow=maxLineIx;
							if (tmpocol> maxColumIx) tmpocol=maxColumIx;
							columIx=tmpocol; lineIx=tmporow;
						}
					}
					break;
				}
				break;
			
			case 66:   // text background colours
				switch(r3) {
				case 48: this.curAttrb.setBgColour(0); break;	// black background
				case 49: this.curAttrb.setBgColour(9); break;	// red background
				case 50: this.curAttrb.setBgColour(10); break;  // green background
				case 51: this.curAttrb.setBgColour(11); break;  // yellow background
				case 52: this.curAttrb.setBgColour(12); break;	// blue background
				case 53: this.curAttrb.setBgColour(13); break;	// magenta background
				case 54: this.curAttrb.setBgColour(14); break;	// cyan background
				case 55: this.curAttrb.setBgColour(7); break;	// white background
				case 56: this.curAttrb.setBgColour(8); break;	// transparent background
				case 57: this.curAttrb.setBgColour(1); break;	// Dark red background
				case 58: this.curAttrb.setBgColour(2); break;	// Dark green background
				case 59: this.curAttrb.setBgColour(3); break;	// Brown background
				case 60: this.curAttrb.setBgColour(4); break;	// Dark blue background
				case 61: this.curAttrb.setBgColour(5); break;	// Dark magenta background
				case 62: this.curAttrb.setBgColour(6); break;	// Dark cyan background
				case 63: this.curAttrb.setBgColour(15); break;	// Dark white background
					
				case 75:										// background keep
					this.applet.backgr=true; break;
				case 82:										// text background revers video
					this.curAttrb.setRevVideo(true); break;
				case 83:										// backspacing
					if (columIx> minColumIx) {
					 	columIx--;
						// The repaint starts one cell left of the already decremented column.
						setRepaint((columIx-1)*w, (lineIx*fntHLine),
									scrWinWidth,scrWinHeight); 
					}
					break;
				case 85: this.curAttrb.underline=true; break;	// underline
				case 87: this.curAttrb.wraping=true; break;		// wraping
					
				}
				break;
				
			case 67:   // [Esc]C .. screen manipulations
				switch(r3) {
				case 69:											// clear to position
					// A cursor parked at maxColumIx with wraping on calls _$3467 before clearing
					// starts from columIx.
					if (columIx == maxColumIx && this.curAttrb.wraping) _$3467();
					for (int ix=columIx; ix < maxColumIx; ix++) {
						screenBuffer[lineIx][ix]=' ';
						attrb[lineIx][ix].setBgColour(this.curAttrb.trueBG);
						attrb[lineIx][ix].setFgColour(this.curAttrb.trueFG);
						attrb[lineIx][ix].bold=this.curAttrb.bold;
						attrb[lineIx][ix].underline=this.curAttrb.underline;
						attrb[lineIx][ix].wraping=this.curAttrb.wraping;
						attrb[lineIx][ix].setDim(this.curAttrb.dim);
						attrb[lineIx][ix].setRevVideo(this.curAttrb.revVid);
						attrb[lineIx][ix].graphics=this.curAttrb.graphics;
					}
					// This also blanks every line below the cursor down to maxLineIx-1, with the
					// current attributes rather than the defaults.
					for(int l=lineIx+1; l < maxLineIx; l++)
						for(int ix=minColumIx; ix < maxColumIx; ix++) {
							screenBuffer[l][ix]=' ';
							attrb[l][ix].setBgColour(this.curAttrb.trueBG);
							attrb[l][ix].setFgColour(this.curAttrb.trueFG);
							attrb[l][ix].bold=this.curAttrb.bold;
							attrb[l][ix].underline=this.curAttrb.underline;
							attrb[l][ix].wraping=this.curAttrb.wraping;
							attrb[l][ix].setDim(this.curAttrb.dim);
							attrb[l][ix].setRevVideo(this.curAttrb.revVid);
							attrb[l][ix].graphics=this.curAttrb.graphics;
						}
					break;
				case 70:											// clear screen
					_$3478();
					columIx=minColumIx;
					lineIx=minLineIx;
					break;
				case 72:											// home
					columIx=minColumIx;
					this.lineIx=minLineIx;
					break;
				case 76:											// clear line
					if (columIx == maxColumIx && this.curAttrb.wraping) _$3467();
					for (int ix=columIx; ix < maxColumIx; ix++) {
						screenBuffer[lineIx][ix]=' '; 
						attrb[lineIx][ix].setBgColour(this.curAttrb.trueBG);
						attrb[lineIx][ix].setFgColour(this.curAttrb.trueFG);
						attrb[lineIx][ix].bold=this.curAttrb.bold;
						attrb[lineIx][ix].underline=this.curAttrb.underline;
						attrb[lineIx][ix].wraping=this.curAttrb.wraping;
						attrb[lineIx][ix].setDim(this.curAttrb.dim);
						attrb[lineIx][ix].setRevVideo(this.curAttrb.revVid);
						attrb[lineIx][ix].graphics=this.curAttrb.graphics;
					}
					setRepaint(scrOffCol,(lineIx-1)*fntHLine,winWidth*w,fntHLine*2);
					break;	
				case 82:     										// return
					columIx=minColumIx; break;
				case 83:											// reset screen
			        _$3485();
			        columIx=minColumIx;
			        lineIx=minLineIx;
			        // This block is repeated for the space fill command further down, so both must
			        // change together. The list restarts with a single "*default*" entry, which
			        // the fill command under graphics relies on.
			        lnkedList=new LinkedList();            // reset image specif.list
			        ImageVector graphics = new ImageVector("*default*");
			        graphics.fontObj=this.winDefPvxFont;
			        defPvxFont = new PvxFont(
					winDefPvxFont.justifi,
			 		winDefPvxFont.imAmpl, 
			 		winDefPvxFont.fntSpecs,
			 		winDefPvxFont.fntOpt);
					lnkedList.addElement(graphics); 
					setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
					break;
				}
				break;
				
			case 68:   // [Esc]D .. cursor manipulation
				switch(r3) {
				case 67:														// delete character
					// Cells shift left by one. The freed last cell takes setDefault attributes,
					// not the current ones.
					for(int ix=columIx; ix < (maxColumIx-1); ix++) {
						screenBuffer[lineIx][ix]=screenBuffer[lineIx][ix+1]; // shift chars
						attrb[lineIx][ix].setBgColour(attrb[lineIx][ix+1].trueBG);
						attrb[lineIx][ix].setFgColour(attrb[lineIx][ix+1].trueFG);
						attrb[lineIx][ix].bold=attrb[lineIx][ix+1].bold;
						attrb[lineIx][ix].underline=attrb[lineIx][ix+1].underline;
						attrb[lineIx][ix].setDim(attrb[lineIx][ix+1].dim);
						attrb[lineIx][ix].wraping=attrb[lineIx][ix+1].wraping;
						attrb[lineIx][ix].setRevVideo(attrb[lineIx][ix+1].revVid);
						attrb[lineIx][ix].graphics=attrb[lineIx][ix+1].graphics;	
					}
					attrb[lineIx][maxColumIx-1].setDefault();				// adjust attrb
					screenBuffer[lineIx][maxColumIx-1]=' ';					// fill blank
					break;
				case 70:
					// The copy goes field by field, so defAttrb and curAttrb stay separate objects
					// and later attribute changes do not reach the default.
					this.defAttrb.setBgColour(this.curAttrb.trueBG);		// make current as default
					this.defAttrb.setFgColour(this.curAttrb.trueFG);
					this.defAttrb.bold=this.curAttrb.bold;
					this.defAttrb.underline=this.curAttrb.underline;
					this.defAttrb.setDim(this.curAttrb.dim);
					this.defAttrb.wraping=this.curAttrb.wraping;
					this.defAttrb.setRevVideo(this.curAttrb.revVid);
					this.defAttrb.graphics=this.curAttrb.graphics; break; 
				case 78:
					// Unlike a line feed, moving down from the last line wraps to minLineIx.
					if (lineIx < maxLineIx-1)
						lineIx++;
					else
						lineIx=minLineIx;
					break;
				}
				break;
					
			case 69:   // [Esc]E .. cursor attribute manipulation
				switch(r3) {
				case 82: this.curAttrb.setRevVideo(false); break;		// negative text off
				case 85: this.curAttrb.underline=false; break;	   	   	// underline off
				case 87: this.curAttrb.wraping=false; break;	   	   	// wraping off
				}
				break;       

			case 70:   // [Esc]F .. font colours
				switch(r3) {
				case 48: this._$3537(0); break;	   	   	// black foreground
				case 49: this._$3537(1); break;	   	   	// red foreground 
				case 50: this._$3537(2); break;  	    // green foreground
				case 51: this._$3537(3); break;  	    // yellow foreground
				case 52: this._$3537(4); break;	   	   	// blue foreground
				case 53: this._$3537(5); break;	   	   	// magenta foreground
				case 54: this._$3537(6); break;	   	   	// cyan foreground
				case 55: this._$3537(7); break;	   	   	// white foreground
				case 56: this._$3537(8); break;	   	   	// transparent foreground
				case 57: this._$3537(9); break;	   	   	// Dark red foreground 
				case 58: this._$3537(10); break;  	   	// Dark green foreground
				case 59: this._$3537(11); break;  	    // Brown foreground
				case 60: this._$3537(12); break;	   	// Dark blue foreground
				case 61: this._$3537(13); break;	   	// Dark magenta foreground
				case 62: this._$3537(14); break;	   	// Dark cyan foreground
				case 63: this._$3537(15); break;	   	// Dark white foreground
				
				case 70:										// space fill
					_$3485();
			        columIx=minColumIx;
			        lineIx=minLineIx;
			        lnkedList=new LinkedList();            // reset image specif.list
			        ImageVector graphics = new ImageVector("*default*");
			        graphics.fontObj=this.winDefPvxFont;
			        defPvxFont = new PvxFont(
					winDefPvxFont.justifi,
			 		winDefPvxFont.imAmpl, 
			 		winDefPvxFont.fntSpecs,
			 		winDefPvxFont.fntOpt);
					lnkedList.addElement(graphics); 
					setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
					break;
				}
				break;
					
			case 71:   // [Esc]G .. graphics manipulations
				switch(r3) {
				case 69: this.curAttrb.graphics=false; break;			// end
				// This reads the last list entry, so lnkedList.end must be set. Both resets leave
				// exactly one entry.
				case 70: this.winDefPvxFont.justifi=lnkedList.end.val.getJust();	// fill
						this.winDefPvxFont.imAmpl=lnkedList.end.val.getAmp();
						this.winDefPvxFont.fntSpecs=lnkedList.end.val.getFntSpecs();
						this.winDefPvxFont.fntOpt=lnkedList.end.val.getFntOpt();
						break;
				case 83: this.curAttrb.graphics=true; break;			// start
				}
				break;
			
			case 73:   // [Esc]I .. cursor insertion
				switch(r3) {
				case 67: 
					{
					// The insert shifts the rest of the line right by one cell, using two
					// attribute buffers to carry the overlap. The cell at columIx keeps its
					// content, so it appears twice, and the old content of cell maxColumIx-1 is
					// dropped. With columns 0 to 3 holding A B C D and the cursor on A, the row
					// becomes A A B C.
					attributes tmpAt1=new attributes(), tmpAt2=new attributes();
					char tmpScBuf1=screenBuffer[lineIx][columIx+1];
					screenBuffer[lineIx][columIx+1]=screenBuffer[lineIx][columIx];
					tmpAt1.setBgColour(attrb[lineIx][columIx+1].trueBG);
					tmpAt1.setFgColour(attrb[lineIx][columIx+1].trueFG);
					tmpAt1.bold=attrb[lineIx][columIx+1].bold;
					tmpAt1.underline=attrb[lineIx][columIx+1].underline;
					tmpAt1.setDim(attrb[lineIx][columIx+1].dim);
					tmpAt1.wraping=attrb[lineIx][columIx+1].wraping;
					tmpAt1.setRevVideo(attrb[lineIx][columIx+1].revVid);
					tmpAt1.graphics=attrb[lineIx][columIx+1].graphics;
					attrb[lineIx][columIx+1].setBgColour(attrb[lineIx][columIx].trueBG);
					attrb[lineIx][columIx+1].setFgColour(attrb[lineIx][columIx].trueFG);
					attrb[lineIx][columIx+1].bold=attrb[lineIx][columIx].bold;
					attrb[lineIx][columIx+1].underline=attrb[lineIx][columIx].underline;
					attrb[lineIx][columIx+1].setDim(attrb[lineIx][columIx].dim);
					attrb[lineIx][columIx+1].wraping=attrb[lineIx][columIx].wraping;
					attrb[lineIx][columIx+1].setRevVideo(attrb[lineIx][columIx].revVid);
					attrb[lineIx][columIx+1].graphics=attrb[lineIx][columIx].graphics;
					
				    for(int l=columIx+1; l < maxColumIx-1; l++) {			// shift the rest of the line
				       char tmpScBuf2=screenBuffer[lineIx][l+1];			// right by one char
				       screenBuffer[lineIx][l+1]=tmpScBuf1;
				       tmpScBuf1=tmpScBuf2;
				      
						tmpAt2.setBgColour(attrb[lineIx][l+1].trueBG);
				        tmpAt2.setFgColour(attrb[lineIx][l+1].trueFG);
				        tmpAt2.bold=attrb[lineIx][l+1].bold;
				        tmpAt2.underline=attrb[lineIx][l+1].underline;
				        tmpAt2.setDim(attrb[lineIx][l+1].dim);
				        tmpAt2.wraping=attrb[lineIx][l+1].wraping;
				        tmpAt2.setRevVideo(attrb[lineIx][l+1].revVid);
				        tmpAt2.graphics=attrb[lineIx][l+1].graphics;

				        attrb[lineIx][l+1].setBgColour(tmpAt1.trueBG);
				        attrb[lineIx][l+1].setFgColour(tmpAt1.trueFG);
						attrb[lineIx][l+1].bold=tmpAt1.bold;
				        attrb[lineIx][l+1].underline=tmpAt1.underline;
				        attrb[lineIx][l+1].setDim(tmpAt1.dim);
				        attrb[lineIx][l+1].wraping=tmpAt1.wraping;
				        attrb[lineIx][l+1].setRevVideo(tmpAt1.revVid);
				        attrb[lineIx][l+1].graphics=tmpAt1.graphics;
				      
				       tmpAt1.setBgColour(tmpAt2.trueBG);
				       tmpAt1.setFgColour(tmpAt2.trueFG);
				       tmpAt1.bold=tmpAt2.bold;
				       tmpAt1.underline=tmpAt2.underline;
				       tmpAt1.setDim(tmpAt2.dim);
				       tmpAt1.wraping=tmpAt2.wraping;
				       tmpAt1.setRevVideo(tmpAt2.revVid);
				       tmpAt1.graphics=tmpAt2.graphics;
				    }
				    break;
					}				
				}
				break;
				
			case 76:						// general line operations
				switch(r3) {
				case 68:    					// delete line
					// Lines below the cursor move up one, and the bottom line is blanked with
					// setDefault attributes.
					for (int l=lineIx; l < maxLineIx-1; l++)
						for (int m=minColumIx; m < maxColumIx; m++) {
							screenBuffer[l][m]=screenBuffer[l+1][m];
							attrb[l][m].setBgColour(attrb[l+1][m].trueBG);
							attrb[l][m].setFgColour(attrb[l+1][m].trueFG);
							attrb[l][m].bold=attrb[l+1][m].bold;
							attrb[l][m].underline=attrb[l+1][m].underline;
							attrb[l][m].setDim(attrb[l+1][m].dim);
							attrb[l][m].wraping=attrb[l+1][m].wraping;
							attrb[l][m].setRevVideo(attrb[l+1][m].revVid);
							attrb[l][m].graphics=attrb[l+1][m].graphics;
						}
					for (int l=minColumIx; l < maxColumIx; l++) {	// fill blank into last line
						screenBuffer[maxLineIx-1][l]=' ';
						attrb[maxLineIx-1][l].setDefault();
					}
					break;
					
				case 70:					// forward moves cursor one line
					if (lineIx < maxLineIx-1)
						lineIx++;
					else
						_$3589();
					break;
					
				case 73:					// inserts blank line
			        // The copy runs bottom-up so no line is overwritten before it is copied. The
			        // bottom line is lost.
			        for (int l=maxLineIx-1; l > lineIx; l--)
				      for (int m=maxColumIx-1; m >= minColumIx; m--) {
				        screenBuffer[l][m]=screenBuffer[l-1][m];
				        attrb[l][m].setBgColour(attrb[l-1][m].trueBG);
						attrb[l][m].setFgColour(attrb[l-1][m].trueFG);
						attrb[l][m].bold=attrb[l-1][m].bold;
						attrb[l][m].underline=attrb[l-1][m].underline;
						attrb[l][m].setDim(attrb[l-1][m].dim);
						attrb[l][m].wraping=attrb[l-1][m].wraping;
						attrb[l][m].setRevVideo(attrb[l-1][m].revVid);
						attrb[l][m].graphics=attrb[l-1][m].graphics;
				      }
			        for (int l=0; l < maxColumIx; l++) {
				      screenBuffer[lineIx][l]=' ';
				      attrb[lineIx][l].setDefault();
			        }
			        break;

				case 84:					// returns cursor to previous line
					// This moves back one cell, wrapping to the end of the previous line, and from
					// the top line to the bottom-right cell.
					if (columIx> minColumIx) {
						columIx--;
					}
					else {
						if (lineIx > minLineIx) {
							lineIx--;
							columIx=maxColumIx-1;
						}
						else
							{ lineIx=maxLineIx-1;
							  columIx=maxColumIx-1; }
					}
					break;
				}
				break;					

			case 82:										// loop/abort
				switch(r3) {			
				
				case 66: Toolkit.getDefaultToolkit().beep(); break;
										// beep only
				case 77: _$3640(); break;
				case 84:                    // next column and line, wrap if necessary
                    // This moves forward one cell, wrapping to the next line, and from the
                    // bottom-right cell back to top-left without calling _$3589.
                    if (columIx< maxColumIx-1)
                     {
                    	columIx++;
                     }
						else
						   if (lineIx < maxLineIx-1) 
							{ 
							 lineIx++;
							 columIx=minColumIx;
							}
						else
							{ 
							 lineIx=minLineIx;
							 columIx=minColumIx;
							}
					break;	
				}
				break;
				
			case 83:										// system menu
				switch(r3) {								
				
				case 78:

					applet.sxFlag = false;
					break;
												
				case 82: // restart extern
					// frmType 1 and 3 turn scrolling off, and 2 and 4 turn it on. Other values
					// leave scrolling unchanged, but sxFlag is still cleared.
					switch (frmType) {
					case 1:
						setScroll(false);                               
						break;
					case 2:
						setScroll(true);  
						break;
					case 3:
						setScroll(false); break;
					case 4:
						setScroll(true); break;
					default:
					}
					applet.sxFlag = false;
					break; 

				
				case 66: this.curAttrb.setDim(8); break;
				case 70: this.curAttrb.setDim(0); break;
				case 88: applet.sxFlag = true; break;
				}
				break;	
			case 85:														// tabulator
				switch(r3) {
				case 80: 	// back
					// This moves the cursor up one line and wraps from the top line to
					// maxLineIx-1. The column is not changed.
					if (lineIx > minLineIx)
						lineIx--;
					else
						lineIx=maxLineIx-1;
					break;
				}
				break;
			case 109:
				switch(r3) {
				case 110:		// [ESC]msc1 ... cedes mnem resolution to plane
					// The layout here is fnc, len, then len data entries. _$3603 receives the
					// index of the first data entry, and i is then left on the last one. With fnc
					// at 5 and len 3 at 6, the data is 7 to 9 and i ends at 9. With len 0, i ends
					// on the len entry.
					i++; int fnc=mnAttrbs[i]; i++;
					int len=mnAttrbs[i];
					i++;
					_$3603(fnc,len,false,i,mnAttrbs);
					i=i+len-1;
					break;
				}
			}
		// This ends the escape case. Every code that is not an escape and not handled above goes
		// to _$3703.
		break;   // [ESC] case

		default: _$3703(r);
		}
		return i;
	}


}
