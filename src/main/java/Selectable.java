import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

//====================================================================
// Things can be selected
//====================================================================
public class Selectable implements Serializable {

  /**
   * Instance initializers run after static ones, so a new object takes whatever defaultColor holds
   * at that moment, black unless reassigned.
   */
  public Color color=defaultColor;
  public static Color defaultColor=Color.black; // default color
  public boolean selected;
  public static Color selectedColor=Color.red;
  public int size=10;
  public int width;
  public int height;
  public String name;
  /**
   * A single vector shared by every instance, not one per object.
   */
  public static Vector Cumul=new Vector(5,5);

  //-----------------------------------------
  // Change the label font size by delta
  //-----------------------------------------
  public final void adjustFont(int delta) {
    int size = labelFont.getSize();
    int style = labelFont.getStyle();
    String name = labelFont.getName();

    Font font = new Font(name, style, size+delta);
    setFont(font);
  }

  //-----------------------------------------
  // Determine distance from specified point
  //-----------------------------------------
  public double distance(double x, double y) {
    return 0.;
  }

  //-----------------------------------------
  // Set label to be invalid
  //-----------------------------------------
  public final synchronized void extendLabel(char c) {

    // disallow non-printing characters

    if (Character.isISOControl(c)) {
      return;
    }

    labelBounds.width = INVALID;
  }

  public void defaultLabel() {
    moveLabel(50, 50);
  }

  //----------------------------------------------
  // Get object color
  //----------------------------------------------
  protected final Color getColor(Color def) {
    if (selected) {
      return selectedColor;
    }

    return def;
  }

  public final Font getFont() {
    return labelFont;
  }

  public final boolean isSelected() {
    return selected;
  }

  //----------------------------------------
  // true if point lies within label
  //----------------------------------------
  public final boolean hitLabel(int x, int y) {
    return labelBounds.contains(x, y);
  }

  /**
   * On the first call the baseline point is fixed, and the box top is the baseline minus the
   * ascent. After that the box moves by the same delta as the baseline: base (50,50) moved to
   * (60,55) shifts the box by (10,5). A side still INVALID, as readObject and setFont leave it,
   * stays so, and validateLabelBounds sets it from the baseline.
   */
  public final synchronized void moveLabel(int x, int y) {
    if (labelBase == null) {
      labelBase = new Point(x, y);
      labelBounds.x = x;
      labelBounds.y = y - labelFontMetrics.getAscent();

    } else {
      if (labelBounds.x != INVALID) labelBounds.x += x - labelBase.x;
      if (labelBounds.y != INVALID) labelBounds.y += y - labelBase.y;
      labelBase.x = x;
      labelBase.y = y;
    }
  }

  /**
   * Offsets are added to the current baseline. When there is none yet, they are used as absolute
   * coordinates.
   */
  public final synchronized void moveLabelRelative(int x, int y) {
    if (labelBase == null) {
      moveLabel(x, y);

    } else {
      moveLabel(x + labelBase.x, y + labelBase.y);
    }
  }

  //----------------------------------------------
  // true if the point lies closer than within
  //----------------------------------------------
  public final boolean near(int x,int y,double within) {
    // Strictly closer: a point exactly at distance within does not count.
    return distance(x,y) < within;
  }

  //----------------------------------------------
  // Paint the object; subclasses override
  //----------------------------------------
 public void paint(Graphics g) {
  }

  //----------------------------------------------
  // Deserialize object, initialize other fields
  //----------------------------------------------
  private void readObject(ObjectInputStream in)
          throws IOException, ClassNotFoundException {

    selectedColor = Color.red;
    selected = false;
    color = (Color) in.readObject();

    labelBounds = new Rectangle(INVALID, INVALID, INVALID, INVALID);
    labelBase = (Point) in.readObject();
    setFont((Font) in.readObject());
    name = (String) in.readObject();
    size = in.readInt();
    width = in.readInt();
    height = in.readInt();
  }

  //--------------------------------------------------------------
  // Mark the object as selected
  //--------------------------------------------------------------
  public final void select() {
    this.selected = true;
  }

  public final static void select(Selectable obj ) {
    obj.selected = true;
  }

  public final void setFont(Font font) {

    labelFont        = font;
    labelFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

    labelBounds.y      = INVALID;
    labelBounds.width  = INVALID;
    labelBounds.height = INVALID;
  }

  //-----------------------------------------
  // Drop the last character of the name
  //-----------------------------------------
  public final synchronized void shortenLabel() {
    if (name.length() > 0)
      name = name.substring(0, name.length() - 1);
  }

  public String toString() {
    return "Selectable";
  }

  //--------------------------------------------------------------
  // Mark the object as not selected
  //--------------------------------------------------------------
  public final void unselect() {
    selected = false;
  }

  /**
   * With no baseline, the label is first placed at (50,50). Height becomes ascent plus descent.
   */
  public final synchronized void validateLabelBounds() {

    if (labelBase == null) {
      defaultLabel();
    }

    if (labelBounds.x == INVALID) {
      labelBounds.x = labelBase.x;
    }

    if (labelBounds.y == INVALID) {
      labelBounds.y = labelBase.y - labelFontMetrics.getAscent();
    }

    if (labelBounds.height == INVALID) {
      labelBounds.height  = labelFontMetrics.getAscent();
      labelBounds.height += labelFontMetrics.getDescent();
    }
  }

  //----------------------------------------------
  // Serialize object
  //----------------------------------------------
  private void writeObject(ObjectOutputStream out)
          throws IOException {

    out.writeObject(color);
    out.writeObject(labelBase);
    out.writeObject(labelFont);
    out.writeObject(name);
    out.writeInt(size);
    out.writeInt(width);
    out.writeInt(height);
  }

  //----------------------------------------------
  // POSITION
  //----------------------------------------------
  protected static final int INVALID = - 1000;
  /**
   * Transient, so it is not stored; readObject rebuilds it with every field set to INVALID.
   */
  protected transient Rectangle labelBounds = new Rectangle(INVALID, INVALID, INVALID, INVALID);
  public Point labelBase = null;

  //----------------------------------------------
  // RENDERING
  //----------------------------------------------
  private Font labelFont = new Font("SansSerif", Font.PLAIN, 11);
 private transient FontMetrics labelFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);

};
