/**
 * Colours run from 0 to 15; forGround and backGround are the shown colours after applying dim and
 * reverse video to trueFG and trueBG.
 */
public class attributes implements java.lang.Cloneable {

	public int  forGround;
	public int  trueFG;
	public int  backGround;
	public int  trueBG;
	public int  dim;
	public boolean wraping;
	public boolean revVid;
	public boolean graphics;
	public boolean bold;
	public boolean underScore;
	public boolean underline;

	public attributes() {
		setDefault();
	}

	/**
	 * underScore is not reset here.
	 */
	public void setDefault() {

		dim = 0;
		revVid = false;
		trueBG = 7;
		trueFG = 0;
		forGround = 0;
		backGround =7;
		bold = false;
		underline = false;
      wraping = true;
		graphics = false;
	}

	public void setUnderScore(boolean u) {
		underScore = u;
	}

	/**
	 * A shallow copy is enough because every field is primitive.
	 */
	public Object clone() throws CloneNotSupportedException {

		attributes  clonedAT = (attributes)super.clone();

		System.out.println("attrb cloned");

		return clonedAT;
	}

	public void setBgColour(int c) {

		trueBG = c;
		if (revVid) {
			forGround = trueBG;
      } else {
			backGround = trueBG;
		}
	}

	public void setFgColour(int c) {

      // need to reset forGround var to correct color when
	   // revVid & dim status change
		trueFG = c;
		if (revVid) {
			backGround = trueFG + dim;
			if (backGround > 15) {
				backGround = backGround - 16;
			}
      } else {
			forGround = trueFG + dim;
        	if (forGround > 15) {
		  		forGround = forGround - 16;
			}
      }
	}

	/**
	 * Dim is added to the foreground and wrapped past 15. Example: trueFG 9 with dim 8 gives 17 -
	 * 16 = 1. In reverse video that colour is the background.
	 */
	public void setDim(int flag) {

		dim = flag;
		setRevVideo(revVid);
	}

	public void setRevVideo(boolean flag) {

		revVid = flag;
		if (revVid) {
			forGround = trueBG;
			backGround = trueFG + dim;
      } else {
			forGround = trueFG + dim;
			backGround = trueBG;
		}
		if (forGround > 15) {
	  		forGround = forGround - 16;
		}
        if (backGround > 15) {
	  		backGround = backGround - 16;
		}
	}

	public int getBgRevCol() {

		int bg;

		if (revVid) {
			bg = getFgDimColour();
      } else {
			bg = backGround;
		}
		return bg;
	}

   /**
    * One subtraction of 16 keeps the result in 0 to 15 only while trueFG and dim are each at
    * most 15.
    */
   public int getFgDimColour() {

		int fg;

		fg = trueFG + dim;

		if (fg > 15) {
			fg = fg - 16;
		}
		return fg;
   }

	public int getFgDimRevCol() {

		int fg;

		if (revVid) {
			fg = backGround;
      } else {
			fg = getFgDimColour();
		}
		return fg;
	}

	public boolean getUnderScore() {
		return underScore;
	}
}
