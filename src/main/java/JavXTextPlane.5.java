import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.io.IOException;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Cloneable
{
    PvxFont defPvxFont, winDefPvxFont;

	  Font font;
	  public int w;
	  public int border;
	  public int fntHLine;
  	public int winWidth;
	  public int winHeight;
    public int scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
    public boolean dial;
    public boolean pvxPie = false;
    public boolean textWin; // text-only window
    public boolean macPlaf;
    public int lineIx;
    public int minLineIx;
    public int maxLineIx;
    public int columIx;
    public int minColumIx;
    public int maxColumIx;

    attributes curAttrb; // current attributes of the window
    LinkedList lnkedList; // image vectors holding the graphic operations
    StatusBar statusBar;
    ConnectionControl applet;

     /**<p> Handles the screen drawing and the window creation/closing/moving, status and title bar
     * functions. <i>fnc</i> = the function to be performed.<p>
     * <table border ="1">
     * <tr><td>1</td><td>Draw a box.</td></tr>
     * <tr><td>2</td><td>Create window.</td></tr>
     * <tr><td>3</td><td>Kill window.</td></tr>
     * <tr><td>4</td><td>Goto Window.</td></tr>
     * <tr><td>5</td><td>Move Window.</td></tr>
     * <tr><td>6</td><td>Configure Window.</td></tr>
     * <tr><td>7</td><td>Attributes/Colour.</td></tr>
     * <tr><td>8</td><td>Draw Image.</td></tr>
     * <tr><td>9</td><td>Draw Polyline.</td></tr>
     * <tr><td>10</td><td>Draw Rectangle.</td></tr>
     * <tr><td>11</td><td>Draw Polygon.</td></tr>
     * <tr><td>12</td><td>Draw Pie Piece.</td></tr>
     * <tr><td>13</td><td>Draw a Circle or Ellipse.</td></tr>
     * <tr><td>14</td><td>Draw an Arc.</td></tr>
     * <tr><td>16</td><td>Define Pen.</td></tr>
     * <tr><td>17</td><td>Define Fill.</td></tr>
     * <tr><td>18</td><td>Define Font or Look and Feel.</td></tr>
     * <tr><td>20</td><td>Modal window.</td></tr>
     * <tr><td>21</td><td>Set Window Title.</td></tr>
     * <tr><td>22</td><td>Set State.</td></tr>
     * <tr><td>24</td><td>Status Line</td></tr>
     * <tr><td>25</td><td>Define Image Vector.</td></tr>
     * <tr><td>26</td><td>Draw Text</td></tr>
     * <tr><td>27</td><td>Text window</td></tr>
     * <tr><td>28</td><td>Draw Frame</td></tr>
     * <tr><td>29</td><td>Status line positions</td></tr>
     * <tr><td>30</td><td>Resize Window.</td></tr>
     * </table>
     */
	 private void handleFunction(int fnc, int len, boolean read, int readI, int[] memMn)
	 {

     int args[] = new int[len];
     if(read)
     {
        try {for(int i = 0; i < len; i++)
            {args[i] = applet.read();
            }
            }
            catch(IOException ioe) { System.out.print(" read error in scanR ");}
     }
     else
     {
      for (int i =0; i< len; i++)
      {
        args[i] = memMn[readI + i];
      }
     }
   switch(fnc)
	 {
	     case 1: // draw a box
            int holdCol = columIx;
            int holdLne = lineIx;

       int attb;

            if (args[7] < 255 && 8 + args[7] < len) // set up the length of the title bar
            {
             attb = 8 + args[7]; // There are args[7] title characters
             //[Attribute_length]
             int mnAttrbs[] = new int[(int)args[attb]];
             if (args[attb] < 255 && attb + args[attb] < len)
             {
              attb = attb + 1;
              int i =0;
              for (i=0; i < (int)args[attb-1]; i++) mnAttrbs[i] = args[attb+i];
              for (i=0; i < (int)args[attb-1]; i=skipAttribute(mnAttrbs, i), i++){}
             }
            }
          curAttrb.graphics = true;

          if (args[2]*256 + args[3] < maxLineIx && args[0]*256 + args[1] < maxColumIx)
          {
           columIx =  (int)(args[0]*256 + args[1]) + minColumIx;
	         lineIx =   (int)(args[2]*256 + args[3]) + minLineIx;
   	       if ((int)args[4] > 1 && (int)args[5] > 1) //at least two characters wide and high
   	       {
   	         drawCell(65);
             for (int i=0; i< ((int)args[4]-2) && columIx < maxColumIx; i++)
 	            drawCell(69);
             if (columIx < maxColumIx) drawCell(66);

	          columIx = (int)(args[0]*256 + args[1]) + minColumIx;
	          lineIx += 1;

	          if (lineIx < maxLineIx && columIx < maxColumIx)
	          {
	           for (int i=0; i< ((int)args[5]-2) && lineIx < maxLineIx-1; i++)
	           {
	            drawCell(70);
              columIx = columIx + (int)args[4]-2;
              if (columIx < maxColumIx) drawCell(70);
	            lineIx += 1;

	            columIx = (int)(args[0]*256 + args[1]) + minColumIx;
	           } //end for

	           if( lineIx < maxLineIx )
	           {
  	         drawCell(67);
             for (int i=0; i< ((int)args[4]-2) && columIx < maxColumIx; i++)
 	            drawCell(69);
             if (columIx < maxColumIx) drawCell(68);
	          }
            }  //end if lineIx

              if (args[7] < 254) // title text
              {
               columIx =  (int)(args[0]*256 + args[1]+1)+minColumIx ;//to indent within box
               lineIx =   (int)(args[2]*256 + args[3]) + minLineIx;
	             curAttrb.graphics = false;
	                 for (int x=0; x < Math.min( (int)args[7], (int)args[4]-1) && columIx < maxColumIx-1 && x + 8 < len; x++)
               drawCell(args[x+8]); // mustn't overwrite the RHS border
              }
           } //end if width at least two characters
		       else if (args[5] > 1)
           { //vertical line
              for (int i=0; i < (int)args[5]; i++)
	            {
	             drawCell(70);
               lineIx += 1;
               if(lineIx > maxLineIx-1) i = (int)args[5]+ 1;
               columIx = (int)(args[0]*256 + args[1])+minColumIx;
              }
           }
          else if (args[4] > 1)
          { //horizontal line
           for (int i=0; i< (int)args[4]; i++)
 	          {
              drawCell(69);
              if (columIx > maxColumIx-1) i = (int)args[4]+ 1;
	            lineIx = (int)(args[2]*256 + args[3])+ minLineIx;
            }
              if (args[7] < 254) // title text
              {
               columIx =  (int)(args[0]*256 + args[1]+1)+minColumIx ;//to indent within box
               lineIx =   (int)(args[2]*256 + args[3]) + minLineIx;
	             curAttrb.graphics = false;
	                 for (int x=0; x < Math.min( (int)args[7], (int)args[4]-2) && columIx<maxColumIx-1 && x + 8 < len; x++)
               drawCell(args[x+8]); // mustn't overwrite the RHS border
              }
          }
          else
          {
           drawCell(70);
          }
         }
         curAttrb.graphics = false; //put it back the way it was

            columIx = holdCol;
            lineIx = holdLne;
	    return;

      case 2: // create window (done after the switch)
         break;

      case 3: applet.getMainWindow().destroyNxtWind(args[0]);
        return;
      case 4:applet.getMainWindow().gotoWindow(args[0]);
        return;
      case 5:
              short newColPos = (short)(args[0]<<8|args[1]);
              short newLinePos = (short)(args[2]<<8|args[3]);

              applet.getMainWindow().moveWindow(newColPos, newLinePos);
      return;

	    case  6:
          int colStart = (int)args[0];
          int rowStart = (int)args[1];
          int colCount = (int)args[2];
          int rowCount = (int)args[3];
         scrOffCol = colStart*w;
         scrOffRow = rowStart*fntHLine;
         scrWinWidth = colCount*w;
         scrWinHeight = rowCount*fntHLine;
         minColumIx  = colStart;
         minLineIx = rowStart;
         maxColumIx =  Math.min(winWidth-1, colStart+colCount);
         maxLineIx = Math.min(winHeight-1, rowStart+rowCount);
         columIx = minColumIx;
         lineIx = minLineIx;
         return;

      case 7:
             if(len == 2)
             {
              if(args[0] < 17)
              {
               curAttrb.setFgColour ( args[0] );
              }
              if(args[1] == 7 || args[1] == 0)
              {
               curAttrb.setBgColour ( args[1] );
              }
              else
              {
               if(args[1] < 8)  curAttrb.setBgColour ( args[1] + 8 );
               else if(args[1] < 17) curAttrb.setBgColour ( args[1] );
              }
             }
             else if(len == 3)
             {
              if((args[0] & 2) != 0)  curAttrb.revVid = true;
              if((args[0] & 8) != 0)  curAttrb.underline = true;
              if((args[0] & 10) != 0)  curAttrb.graphics = true;

              if(args[1] < 17)
              {
               curAttrb.setFgColour ( args[1] );
              }
              if(args[2] == 7 || args[2] == 0)
              {
               curAttrb.setBgColour ( args[2] );
              }
              else
              {
               if(args[2] < 8)  curAttrb.setBgColour ( args[2] + 8 );
               else if(args[2] < 17) curAttrb.setBgColour ( args[2] );
              }
             }
             return;

        case 8:

             int x1 = scaleToPixels(  ((int)(args[0] & 0xff))<<8 | args[1]);
             int y1 = scaleToPixels(  ((int)(args[2] & 0xff))<<8 | args[3]);
             int x2 = scaleToPixels(  ((int)(args[4] & 0xff))<<8 | args[5]);
             int y2 = scaleToPixels(  ((int)(args[6] & 0xff))<<8 | args[7]);
            String path = "";
            for (int inx=0; inx <args[8] && inx + 9 < len; inx++)
             {
                path = path + ""+(char)(int)args[inx+9];
             }
             int opt = 0;
             if (len - 10 > args[8]) {
              opt = (int)args[9+args[8]]*256+(int)args[10+args[8]];
            }
            java.awt.Image im =  applet.uniGetImage(path, true);
            if(im != null)
             {
              int imW = im.getWidth(this), imH = im.getHeight(this);
              graphicObj pictr = new graphicObj(x1, y1, x2, y2, im, opt, imW, imH, 1);
              addGoToList(pictr);
              setRepaint(x1, y1, x2, y2);
             }
            return;

        case 9:
          //Polyline [X1 Y1]*
           int lineXandYs[] = new int[args.length/2];
           for (int indx = 0; indx + 1 < args.length; indx += 2)
           {
            int hold = args[indx]*256 + args[indx+1];
            lineXandYs[indx/2] = hold*w/16;
           }

	        graphicObj line = new graphicObj(lineXandYs, 2,
                                           	 lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);

          addGoToList(line);
          setRepaint(0,0,this.getSize().width,this.getSize().height);
          return;

   case  10:
	       int rx1 = scaleToPixels(  ((int)args[0] &0xff)<<8 | args[1]);
         int ry1 = scaleToPixels(  ((int)args[2] &0xff)<<8 | args[3]);
	       int rx2 = scaleToPixels(  ((int)args[4] &0xff)<<8 | args[5])-rx1-1;
         int ry2 = scaleToPixels(  ((int)args[6] &0xff)<<8 | args[7])-ry1-1;

         graphicObj rect = new graphicObj(rx1, ry1, rx2, ry2, 3,
                                        	lnkedList.end.val.fillPattern,
        	                             lnkedList.end.val.fillColor,
		                                  lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
         addGoToList(rect);
         setRepaint(rx1, ry1, rx2, ry2);
         return;

  case  11:
        // Polygon [X1 Y1]*
        int numPoints = args.length /2 /2;
        int polyX[] = new int[numPoints];
        int polyY[] = new int[numPoints];
         int minX = 1000000;
         int minY = 1000000;
         int maxX = 0;
         int maxY = 0;
        for (int indx = 0; indx + 3 < args.length; indx +=4)
        {
         int pX = scaleToPixels(  ((int)(args[indx]&0xff))<<8 | args[indx+1]);
         polyX[indx/4] = pX;
         minX = Math.min(minX, pX);
         maxX = Math.max(maxX, pX);
        }
        for (int indx = 2; indx + 1 < args.length; indx +=4)
        {
         int pY = scaleToPixels(  ((int)(args[indx]&0xff))<<8 | args[indx+1]);
         polyY[indx/4] = pY;
         minY = Math.min(minY, pY);
         maxY = Math.max(maxY, pY);
        }
        graphicObj poly = new graphicObj(polyX, polyY, numPoints, 4,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
        	                              lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
        addGoToList(poly);
        setRepaint(minX, minY, maxX, maxY);

        return;
     case 12: pvxPie = true;
     case 14:
          float aDeg1 = 0, aDeg2 = 360;
            int asRatio = 100;
                 int aX = args[0]*256 + args[1];
                 int aY = args[2]*256 + args[3];
                 int aR = args[4]*256 + args[5];
                 if(len == 8)
                 {
                  asRatio = args[6]*256 + args[7];
                  asRatio /= 100;
                 }
                 else if(len > 8)
                 {
                  asRatio = args[6]*256 + args[7];
                  asRatio /= 100;
                  aDeg1 = args[8]*256 + args[9];
                  aDeg2 = args[10]*256 + args[11];
                 }
                 aX = aX* w/16;
                 aY = aY  * w /16;
                 aR = aR * w /16;
                 int aWR = aR*asRatio;
                 int aHR = aR/asRatio;
                 int javW = aWR * 2;
                 int javH = aHR * 2;
                 int javX = aX - aWR;
                 int javY = aY - aHR;
      if(pvxPie)
      {

        graphicObj pie = new graphicObj(javX, javY, javW,  javH, aDeg1, aDeg2,
                                            aX, aY, aR, 5,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
      	                              lnkedList.end.val.penWidth,
		                               lnkedList.end.val.penStyle,
                                         lnkedList.end.val.penColor);
         addGoToList(pie);
         pvxPie = false;
      }
      else //arc
       {

        graphicObj ark = new graphicObj(javX, javY, javW,  javH, aDeg1, aDeg2,
                                            aX, aY, aR, 7,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
      	                              lnkedList.end.val.penWidth,
		                               lnkedList.end.val.penStyle,
                                         lnkedList.end.val.penColor);
         addGoToList(ark);
       }
         setRepaint(0,0,this.getSize().width,this.getSize().height);
       return;
     case  13:
            int aspRatio = 1;
                 if(len == 8)
                 {
                  aspRatio = args[args.length-2]*256 + args[args.length-1]; //should be [6] and [7]
                  aspRatio /= 100;
                 }
                 int cX = scaleToPixels(args[0]*256 + args[1]);
                 int cY = scaleToPixels(args[2]*256 + args[3]);
                 int cR = scaleToPixels(args[4]*256 + args[5]);
                 int cWR = cR*aspRatio;
                 int cHR = cR/aspRatio;
                 int javaW = cWR * 2;
                 int javaH = cHR * 2;
                 int javaX = cX - cWR;
                 int javaY = cY - cHR;
        graphicObj circl = new graphicObj(javaX, javaY, javaW,  javaH, 6, lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
        	                              lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
        addGoToList(circl);
        setRepaint(0,0,this.getSize().width,this.getSize().height);
       return;

     case  16:   // define pen
              int penS = (int)((int)args[0] * 256 + (int)args[1]);
              float penW = (int)((int)args[2] * 256 + (int)args[3]);
              int penC = (int)((int)args[4] * 256 + (int)args[5]);
              lnkedList.end.val.penStyle = penS;
              lnkedList.end.val.penWidth = penW;
              lnkedList.end.val.penColor = penC;

              return;

     case  17:
	            int patrn = ((int)((int)args[0] * 256 + (int)args[1]));
	            int colr = ((int)((int)args[2] * 256 + (int)args[3]));
              lnkedList.end.val.fillPattern = patrn;
              lnkedList.end.val.fillColor = colr;

              return;

      case 18:
	             boolean bld = false;
              lnkedList.end.val.fontObj = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);

               boolean ital = false;
               boolean underScr = false;
               int fntS;

               fntS = font.getSize(); //in points
               String fntSpecs = "";
               String strFont = "";

               char ch1 = (char)args[1];
               if('^' == ch1 || '~' == ch1) //set the look and feel
               {
                boolean updatetree = false;
                String lookAndFeel = "";
                 if('^' == ch1) updatetree = true;
                 for( int ctrr = 2; ctrr < args.length; ctrr++)
                 {
                  lookAndFeel = lookAndFeel
                     +(String.valueOf((char)args[ctrr]));
                   }
                 applet.updateLookAndFeel(lookAndFeel, updatetree);
                return;
               }
               else //set the font
               {
               for( int ctrr = 1; ctrr < args.length; ctrr++)
               {
                strFont = strFont
                     +(String.valueOf((char)args[ctrr]));
               }
               int xpo = strFont.indexOf(',');
               int xpo2 = strFont.indexOf((char)1);
                if(xpo != -1 && xpo2 == -1) // font definition containing commas
                {
                 int fntLen = args[0];
                 byte data[] = new byte[fntLen + 2];
                 data[0] = (byte)(fntLen&0xff00);
                 data[1] = (byte)(fntLen&0xff);
                 for(int cter = 1; cter < args.length && cter + 1 < data.length; cter++)
                 {
                  data[cter+1] = (byte)args[cter];
                 }
                 applet.indx = 0;
                 fntSpecs = applet.getFntOpt(data, lnkedList);
                }
             else
             {
              for(int x = 1; x < args[0]+1 && x < args.length; x++) fntSpecs = fntSpecs+""+(char)args[x];

              int newFntSize;
              if (args.length > args[0] + 2)  //size of the fnt
                           //NB args[0] is the length of the font name
	               {
               short newFnt = (short)((int)args[args[0] + 1] * 256 + (int)args[args[0] + 2]);

               if(newFnt < 0)
               {
                 newFntSize = ((int)(newFnt))* -1/100; // 100ths of a point
               }
               else
               {
                newFntSize =  ((int)(newFnt))*fntS/100; // percentage of the current size
               }
              } //end if (args.length > args[0] + 1)
              else
              {newFntSize = fntS; }
              String size = ""+newFntSize;
              if (args.length > ((int)args[0] + 3))  // font options follow
              {

               for (int x =0; x<args[args[0] + 3] && x + args[0] + 4 < args.length; x++)
               {
                switch(args[x+((int)args[0] + 4)])
                {
                 case 35: case 114: case 82:  // #, r, R: right justify
                 lnkedList.end.val.setJust( 2 );
                 break;
                 case 38:            // & ampersand
                 lnkedList.end.val.setAmp( true );
                 break;
                 case 66: case 98:  //b Bold
                  bld = true;
                 break;
                 case 67:  case 99: //centre justify
                 lnkedList.end.val.setJust( 1 );
                 break;
                 case 73: case 105: //i Italic
                  ital = true;
                 break;
                 case 76: case 108:  //Lt justify
                 lnkedList.end.val.setJust( 0 );
                 break;
                 case 83: case 115:  // S Screen Font
                 lnkedList.end.val.setFntOpt( 'S' );
                 break;
                 case 85:  case 95:  // underline
                  underScr = true;
                 break;
                }
               } //end for
               if(bld)
                 fntSpecs = fntSpecs+"-bold";
               if(ital)
               {
                if(bld)
                 fntSpecs = fntSpecs+"italic";
                else
                 fntSpecs = fntSpecs+"-italic";
               }
                fntSpecs = fntSpecs+"-"+size;
                curAttrb.setUnderScore(underScr);

              } //end if (args.length > (args[0] + 3))
              else
              {fntSpecs = fntSpecs+"-"+size;}

             }
              int ampIndx = fntSpecs.indexOf('&');
              if(ampIndx != -1)
              {
               lnkedList.end.val.setAmp( true );
               fntSpecs = fntSpecs.substring(0, ampIndx) + fntSpecs.substring(ampIndx+1, fntSpecs.length());
              }
               lnkedList.end.val.setFntSpecs(fntSpecs) ;
               defPvxFont = new PvxFont(lnkedList.end.val.getJust(), lnkedList.end.val.getAmp(), lnkedList.end.val.getFntSpecs(),lnkedList.end.val.getFntOpt());
               return;

             }

     case 27: //text only window
              textWin = true;
     case 20: //modal window
              if(!textWin) dial = true;
              break;

     case 21: //set caption
              {//NB args[0] is length of title string
              String caption = "";
              for( int ix =  1; ix < args.length; ix ++)
              {
	             caption = caption + ("" + (char)args[ix]);
              }
	  		        try{
                   getTopFrame().setTitle(caption);
               }
               catch(NullPointerException e){ return;}
               return;
               }
     case 22: setState(args[0] << 8| args[1]);
                return;

     case 24:
               if (statusBar != null)
               {
                StringBuffer message = new StringBuffer();
                for(int x =1; x < args[0]+1 && x < args.length; x++)
                {
                 if(args[x] == 9) message.append("    "); // expand tabs
                 else           message.append((char)args[x]);
                }
                int posNum = 0;
                if (args.length > (args[0] + 2) )
                {
                 posNum = applet.byteToInt((byte)args[args[0]+1], (byte)args[args[0] + 2]);
                }
                statusBar.setMessage( message.toString() , posNum );
               }
               return;

     case 25: // image vector
          String addImName;
          ImageVector graphics;

          switch(args[0])
          {
            case 158:{ // remove entry
                     String nmToDel = readName(args);
                     if (lnkedList != null && lnkedList.contains(nmToDel) ) lnkedList.removeElement(nmToDel);
                     defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                     }
                     break;
            case 156: // add entry
                     addImName = readName(args);
                     if(addImName.equals("")) addImName = "*default*";
                     if (lnkedList == null) lnkedList = new LinkedList();
                     if(lnkedList.isEmpty())
                     {
                      graphics = new ImageVector("*default*");
                      defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                      graphics.fontObj = winDefPvxFont;
                      lnkedList.addElement(graphics);
                     }
                     if ( !lnkedList.contains(addImName) )
                     {
                      graphics = new ImageVector(addImName);
                      graphics.fontObj = winDefPvxFont;
                      defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                      lnkedList.addElement(graphics);
                     }
                     else //existing entry: restore its font and move it to the end
                     {
                      graphics = lnkedList.getEntry(addImName);
                      defPvxFont = new PvxFont(graphics.fontObj.justifi, graphics.fontObj.imAmpl,
                                           graphics.fontObj.fntSpecs,graphics.fontObj.fntOpt);
                      lnkedList.removeElement(addImName);
                      lnkedList.addElement(graphics);
                     }
                     break;

          case 169: // disable entry
                   String nmD = readName(args);
                   if (lnkedList != null && lnkedList.contains(nmD) ) lnkedList.getEntry(nmD).setEnabled(false);
                   break;
          case 170: // enable entry
                   String nm = readName(args);
                   if (lnkedList != null && lnkedList.contains(nm) ) lnkedList.getEntry(nm).setEnabled(true);
                   break;
         } //end switch stat
         setRepaint(scrOffCol, scrOffRow,scrWinWidth, scrWinHeight);
         return;
     case 26:  // draw text
             int txtX1 = scaleToPixels(  ((int)args[0] &0xff)<<8 | args[1]);
             int txtY1 = scaleToPixels(  ((int)args[2] &0xff)<<8 | args[3]);
             //endCol no:
             int txtX2 = scaleToPixels(  ((int)args[4] &0xff)<<8 | args[5]);
             //endRow no:
             int txtY2 = scaleToPixels(  ((int)args[6] &0xff)<<8 | args[7]);
             String optStr2 = lnkedList.end.val.getFntOpt();

             StringBuffer textStringB = new StringBuffer();
             int strLen = args[8]; // textLen
             for (int x= 9; x < strLen + 9 && x < args.length; x++) textStringB.append( (char)args[x] );
             String textString = textStringB.toString();

             textStringB = new StringBuffer();
             int indxOpt = 10 + strLen;
             if (indxOpt < args.length)
             {
              int optLen = (int)args[indxOpt-1];
              if (optLen != 0)
              {
               for (int x=indxOpt; x < optLen + indxOpt && x < args.length; x++)

                 textStringB.append( (char)args[x] );

            	optStr2 = textStringB.toString();
              }
             }
            if (!optStr2.equals(""))
            {
             optStr2 = optStr2.toUpperCase();
             if (optStr2.indexOf("C")  != -1) lnkedList.end.val.setJust(1);
		         if (optStr2.indexOf("R")  != -1 || optStr2.indexOf("#")  != -1) lnkedList.end.val.setJust(2);
    	       if (optStr2.indexOf("&")  != -1) lnkedList.end.val.setAmp(true);
		         if (optStr2.indexOf("S")  != -1) lnkedList.end.val.setFntOpt('S');
            }
            Font drwFont = Font.decode(lnkedList.end.val.getFntSpecs()); // font required for font metrics
             int j = lnkedList.end.val.getJust();

             FontMetrics drwfontM = getFontMetrics(drwFont);
            if (j == 1){//Centre on max of start col and end col
                    txtX1 += (Math.max(txtX2,txtX1) - txtX1)/2 - drwfontM.stringWidth(textString) /2 ;
                    if(txtY2 != 0) txtY1 += (txtY2 - txtY1)/2 -  drwfontM.getHeight()/2;
            }
            else if (j == 2){ //right justify
                    if (txtX2 != 0) txtX1 = txtX2 - drwfontM.stringWidth(textString);
                    else            txtX1 -= drwfontM.stringWidth(textString);
            }
             txtY2 = txtY2-txtY1;
             txtY1 += drwfontM.getAscent();  //NB Ascent is not height
             txtX2 = txtX2-txtX1;
              graphicObj txt = new graphicObj(textString,
	                                            lnkedList.end.val.getFntSpecs(),
                                            	txtX1, txtY1, txtX2, txtY2, 8,
                                            	curAttrb.getUnderScore(),
                                            	curAttrb.getFgDimRevCol(),
                                            	curAttrb.backGround,
                                            	lnkedList.end.val.getAmp(),
                                            	lnkedList.end.val.getFntOpt());
              addGoToList(txt);
              setRepaint(txtX1, txtY1, txtX2, txtY2);
              return;

            case 28: int frmX1 = scaleToPixels(  ((int)args[0] &0xff)<<8 | args[1]);
                     int frmY1 = scaleToPixels(  ((int)args[2] &0xff)<<8 | args[3]);
                     int frmX2 = scaleToPixels(  ((int)args[4] &0xff)<<8 | args[5])-frmX1;
                     int frmY2 = scaleToPixels(  ((int)args[6] &0xff)<<8 | args[7])-frmY1;
                     short penWid = (short)((((int)(args[8]&0xff))<<8) | args[9]);
                     StringBuffer titlString = new StringBuffer(); //NB args[10] is length of frame title
                     if (args.length > 10)
                     {
                      for (int x =0; x < args[10] && x + 11 < args.length; x++)
                      {
                       titlString.append( (char)args[x+11] );
                      }
                     }
                     if(titlString.length() > 0)
                     {
                      frmX1 += w/2;
                      frmY1 += fntHLine/2;
                      frmX2 -= w+1;
                      frmY2 -= fntHLine;
                     }
			               graphicObj frm;
                        if (penWid< 0)
                        {
                         frm = new graphicObj(titlString.toString(), frmX1, frmY1, frmX2, frmY2,
                                               penWid*-1, false, 9, curAttrb.getBgRevCol(), lnkedList.end.val.getAmp());
                        }
                        else  frm = new graphicObj(titlString.toString(), frmX1, frmY1, frmX2, frmY2,
                                               penWid, true, 9, curAttrb.getBgRevCol(), lnkedList.end.val.getAmp());
               addGoToList(frm);
               setRepaint(frmX1, frmY1, frmX2, frmY2);
               return;

   case 29:   // status line positions
   if (statusBar != null)
    {
     int numLbls = len/2;
     int[] lbls = new int[numLbls];
     int lblCtr = 0;
     for(int i = 0; i + 1 < len; i+= 2)
     {
      lbls[lblCtr] = (applet.byteToInt((byte)args[i],(byte)args[i+1]))*w;
      lblCtr++;
     }
     statusBar.defStatus(lbls);
    }
   return;

   case 30:       // resize window

      int sizX = (args[0] & 0xff)<<8 | args[1];
      int sizY = (args[2] & 0xff)<<8 | args[3];
      int statSize = 0;
      if (statusBar != null) statSize = 28;
      if (!applet.getMainWindow().highWindow.isDialogue())
      {
        JavXInternalFrame jintFrm = (JavXInternalFrame)applet.getMainWindow().highWindow;
         int titlSiz = 0;
         if (jintFrm.getResizable())
         {
          if (jintFrm.getTitle().equals(null)) titlSiz = 19;
          jintFrm.setSize(sizX * w + jintFrm.getInsets().right + jintFrm.getInsets().left,
                       sizY * fntHLine + statSize + jintFrm.getInsets().top + jintFrm.getInsets().bottom + getInsets().top+ titlSiz);
         }
      }
      else
      {
       JavXDialogFrame tpWin = (JavXDialogFrame)applet.getMainWindow().highWindow;
       int cloug = 0;
       if (tpWin.mnuBar) cloug += 23;

       SecurityManager security = System.getSecurityManager();
       if(security != null)
       {
        if (!macPlaf && !security.checkTopLevelWindow(tpWin)) cloug += 26;
       }
       if(!tpWin.isVisible()) speedVisible();
       tpWin.setSize(sizX * w + getInsets().right + getInsets().left + border, (int)(sizY * fntHLine +statSize+
                                 tpWin.getInsets().top+ tpWin.getInsets().bottom + cloug));
      if (statusBar != null) statusBar.setSize(sizX * w + getInsets().right + getInsets().left, 28);
     }
     return;

   default:
     return;

	 } //end switch

  // create window (functions 2, 20 and 27)
  int mnWinAttrbs[] = new int[255];
  String title;
  if (args[7] < 254 && 8 + args[7] < len) // args[7] is the length of the title
  {
   int winAttb = 8 + args[7];
   if (args[winAttb] < 255 && winAttb + args[winAttb] < len)
   {
    mnWinAttrbs = new int[args[winAttb]];
    winAttb++;
    for (int i = 0; i < args[winAttb-1]; i++) mnWinAttrbs[i] = args[winAttb+i];
   }
   char titleChars[] = new char[args[7]];
   for (int i = 0; i < args[7]; i++) titleChars[i] = (char)args[8+i];
   title = new String(titleChars);
  }
  else
  {
   title = null;
  }
  int mnOpt[] = new int[0];
  int titLen = args[7];
  if (titLen < 255)
  {
   int attrbLen = 8 + titLen < len ? args[8 + titLen] : 255;
   if (attrbLen < 255)
   {
    int optLen = 9 + titLen + attrbLen < len ? args[9 + titLen + attrbLen] : 255;
    if (optLen < 255 && 10 + titLen + attrbLen + optLen <= len)
    {
     mnOpt = new int[optLen];
     for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10 + titLen + attrbLen];
    }
   }
   else
   {
    int optLen = 9 + titLen < len ? args[9 + titLen] : 255;
    if (optLen < 255 && 10 + titLen + optLen <= len)
    {
     mnOpt = new int[optLen];
     for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10 + titLen];
    }
   }
  }
  else
  {
   int optLen = 9 < len ? args[9] : 255;
   if (optLen < 255 && 10 + optLen <= len)
   {
    mnOpt = new int[optLen];
    for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10];
   }
  }
  short colPos = (short)(args[0]<<8|args[1]);
  short linePos = (short)(args[2]<<8|args[3]);
  createWindow(colPos, linePos, args[4], args[5], title, args[6], mnWinAttrbs, mnOpt);
 }
}
