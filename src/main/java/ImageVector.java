import java.util.Vector;

/**
 * Holds the drawing settings of a named image vector: fill, pen and an enabled flag set in the
 * constructor, while justification, font specs, font options and the amplitude flag are read and
 * written through one owned PvxFont. Being a Vector, it also holds the vector's elements.
 */
class ImageVector extends Vector { // stores info for image vectors 
  PvxFont fontObj = new PvxFont();
  String name;
  boolean enabled;
  int fillPattern;
  int fillColor;
  int penStyle;
  int penColor;
  float penWidth;

  /**
   * Defaults: enabled, fill pattern 1 in colour 7, pen style 1 in colour 0, width 1.0.
   */
  public ImageVector(String nam) {
    name = nam;
    enabled = true;
    fillPattern = 1;
    fillColor = 7;
    penStyle = 1;
    penColor = 0;
    penWidth = 1.0F;
  }

  public String getVectorName() {
    return name;
  }

  public String getFntOpt() {
    return fontObj.fntOpt;
  }

  public int getJust() {
    return fontObj.justifi;
  }

  public void setJust(int just) {
    fontObj.justifi = just;
  }

  public String getFntSpecs() {
    return fontObj.fntSpecs;
  }

  public boolean getAmp() {
    return fontObj.imAmpl;
  }

  public void setAmp(boolean amp) {
    fontObj.imAmpl = amp;
  }

  public void setFntSpecs(String fnt) {
    fontObj.fntSpecs = fnt;
  }

  /**
   * Appends rather than replaces, so repeated calls build up the option string.
   */
  public void setFntOpt(char fnt) {
    fontObj.fntOpt += fnt;
  }

  /**
   * The char argument is ignored; this returns the same string as getFntOpt().
   */
  public String getFntOpt(char fnt) {
    return fontObj.fntOpt;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean torf) {
    enabled = torf;
  }

}
