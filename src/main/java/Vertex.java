/*
 * Holds one node of a drawn graph: its in- and out-edge lists, a model position, and
 * comma-separated status and info strings for its ports, disks and other parts, which it draws
 * with AWT according to a one-letter vertexType. Status strings arrive through the constructor or
 * changeStatus and are split by iValues into Vectors of strings, which displayStatus turns into
 * coloured boxes. paintVertex recomputes width, height and portSize from applet.zoom on every
 * paint. portOffset and inside read those values, so hit testing matches the last paint. inside
 * maps a click to a short component code, info decodes a code of that form into a text line, and
 * calcPosition, paintXOR and move carry a drag from rubber-band outline to final placement.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Vertex extends Selectable implements Serializable {

    /**
     * Custom deserialization that restores only the edge lists, position, solid and loop. No
     * constructor of this class runs during deserialization, so every other field of this class,
     * lastPosition included, keeps its Java default (null, 0 or false).
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // the order writeObject writes them in
        inedges = (List) in.readObject();
        outedges = (List) in.readObject();
        position = (Point) in.readObject();
        solid = in.readBoolean();
        loop = in.readInt();
    }

    /**
     * Starting value for inDegree and outDegree, so a vertex with no edges still reports a degree
     * of 1 unless loop is changed.
     */
    public int loop = 1;
    public List inedges, outedges;
    /**
     * Model coordinates; drawing and hit testing multiply them by applet.scale to get screen
     * pixels.
     */
    public Point position;
    /**
     * Screen pixels, not model units, of the outline last drawn by paintXOR; an x of 0 means there
     * is nothing to erase.
     */
    public Point lastPosition;
    public String label;
    public String label2;
    public String label3;
    /**
     * Component code that info decodes; its first character picks the branch, in the same forms
     * inside returns, such as "e", "p3", "s2", "h0" or "d" plus a prefix and a number.
     */
    public String clickedComponent;
    public boolean solid;
    /**
     * Recomputed by paintVertex from the zoom level, then read by portOffset and inside.
     */
    public int height, width;
    public static int FULL = 60;
    public int max1;
    public int max2;
    public int max3;
    /**
     * Each Vector holds one string per component; displayStatus reads an entry as a plain integer
     * status, while process1 and the clear methods treat it as a "/"-separated counter list.
     */
    public Vector portStatus;
    public Vector diskStatus;
    public Vector otherStatus;
    public String portInfo, diskInfo, otherInfo, encInfo, testInfo;
    String others;
    String longOthers;
    String prefix1, prefix2, longPrefix1, longPrefix2;
    public char vertexType;
    public static int DISK = 10;
    /**
     * These three tables are indexed by applet.zoom, so zoom must stay within 0..3.
     */
    public static int iconWidth[] = {FULL, 50, 40, 30};
    int iconPort[] = {9, 8, 6, 4};
    int iconHeight[] = {90, 75, 60, 45};
    public String number;
    String code;
    public String zones;
    public String ctrlNames;
    String Ecolor;
    public int status;
    public int portSize;
    public VertexApplet applet;

    /**
     * Builds a vertex with empty edge lists at the model origin; the argument is not used, and the
     * type, labels and status fields stay unset.
     */
    Vertex(int _c) {
        inedges = new List();
        outedges = new List();
        solid = true;
        position = new Point(0, 0);
        lastPosition = new Point(0, 0);
        defaultLabel();
    }

    Vertex(VertexApplet _a, String _vt, String _code, String _color, String _p1,
           String _p2, String _p1long, String _p2long, String _other, String _otherLong,
           int _max1, int _max2, int _max3, int _x, int _y, String _number,
           String _status, String portStatus_, String diskStatus_,
           String otherStatus_, String _encInfo, String _portInfo, String _diskInfo,
           String _vinfo, String _testInfo, String _zones, String _name, String _short_name,
           String _node_name, String _port_names, String _ctrl_names) {
        applet = _a;
        // Only the first character of _vt is kept as the type, so _vt must be non-empty.
        vertexType = _vt.charAt(0);
        code = _code;

        Ecolor = _color;
        prefix1 = _p1;
        prefix2 = _p2;
        longPrefix1 = _p1long;
        longPrefix2 = _p2long;
        others = _other;
        longOthers = _otherLong;
        max1 = _max1;
        max2 = _max2;
        max3 = _max3;

        number = _number;
        ctrlNames = _ctrl_names;
        // A non-numeric status becomes -2, which paintVertex draws with no coloured frame.
        status = s2i(_status);
        label = _short_name;
        label2 = _node_name;
        label3 = _port_names;

        // Each comma-separated list becomes a Vector of strings, one per port, disk or other part,
        // in the index order paintVertex and info use.
        portStatus = iValues(portStatus_, ",");
        diskStatus = iValues(diskStatus_, ",");
        otherStatus = iValues(otherStatus_, ",");
        encInfo = _encInfo;
        portInfo = _portInfo;
        diskInfo = _diskInfo;
        otherInfo = _vinfo;
        testInfo = _testInfo;
        zones = _zones;
        name = _name;

        inedges = new List();
        outedges = new List();
        solid = true;
        // Stored unscaled; _x and _y are taken as model coordinates, not screen pixels.
        position = new Point(_x, _y);
        lastPosition = new Point(0, 0);
        // Must come after position is set, because defaultLabel places the label relative to it.
        defaultLabel();
    }

    /**
     * Parses a decimal status; null or non-numeric input such as "abc" yields -2 instead of
     * throwing.
     */
    public int s2i(String _s) {
        int _i = -2;
        try {
            _i = Integer.parseInt(_s);
        } catch (Exception e) {
            _i = -2;
        }
        return _i;
    }

    /**
     * Zeroing lastPosition makes the next paintXOR skip its erase step, so a new drag does not XOR
     * a stale rectangle onto the screen.
     */
    public void reset() {
        lastPosition.y = lastPosition.x = 0;
        int n;
        Edge ed;
        for (n = 0; n < inedges.length; n++) {
            ed = inEdge(n);
            ed.reset();
        }
        for (n = 0; n < outedges.length; n++) {
            ed = outEdge(n);
            ed.reset();
        }
    }

    /**
     * Replaces only the status and info data; position, labels and edges are untouched, and a
     * later paintVertex shows the new state.
     */
    public void changeStatus(String _status, String portStatus_, String diskStatus_,
                             String otherStatus_, String _encInfo, String _portInfo, String _diskInfo,
                             String _otherInfo) {
        status = s2i(_status);

        portStatus = iValues(portStatus_, ",");
        diskStatus = iValues(diskStatus_, ",");
        otherStatus = iValues(otherStatus_, ",");
        encInfo = _encInfo;
        portInfo = _portInfo;
        diskInfo = _diskInfo;
        otherInfo = _otherInfo;
    }

    /**
     * With _accum, entries are merged position by position into portSt, and each entry is a
     * "/"-separated counter list. Existing "1/2" plus new "3" gives "4/0", because a position
     * missing from the new counter becomes 0. Existing "1" plus "3/5" gives "4/5". Existing
     * entries must be numeric, and those past the end of the new list stay as they are. Without
     * _accum, portSt's entries are replaced by the new ones.
     */
    public void process1(Vector portSt, String _ps, boolean _accum) {
        if (_accum) {
            // Each entry of the incoming list lines up with the entry of portSt at the same index.
            Vector v1s = iValues(_ps, ",");

            for (int x = 0; x < v1s.size(); x++) {
                if (x < portSt.size()) {
                    // counters are "/"-separated per entry and get added up position by position
                    Vector v2 = iValues((String) portSt.elementAt(x), "/");
                    Vector newCnt = iValues((String) v1s.elementAt(x), "/");
                    int y;
                    String P = "";
                    // This local max2 shadows the field of the same name and is just the longer of
                    // the two counter lists.
                    int max2;
                    if (v2.size() > newCnt.size()) max2 = v2.size();
                    else max2 = newCnt.size();
                    for (y = 0; y < max2; y++) {
                        int oldCount;
                        int newCount = 0;
                        if (y >= v2.size()) oldCount = 0;
                        else oldCount = Integer.parseInt((String) v2.elementAt(y));

                        try {
                            newCount = oldCount + Integer.parseInt((String) newCnt.elementAt(y));
                        } catch (Exception e) {
                            //no more in new counter
                        }
                        if (P.equals("")) P = String.valueOf(newCount);
                        else P += "/" + newCount;
                    }
                    portSt.setElementAt(P, x);
                } else {
                    // Entries beyond the current size of portSt are appended unchanged, without
                    // any counter parsing.
                    portSt.addElement(v1s.elementAt(x));
                }
            }
        } else {
            // The caller's Vector object is kept and refilled in place, so other references to it
            // see the new entries.
            portSt.removeAllElements();
            portSt.addAll(iValues(_ps, ","));
        }
    }

    public void clearStatus() {
        status = 0;
    }

    /**
     * Overwrites portStatus entry z with zeros, one per "/"-separated counter, so "3/1/4" becomes
     * "0/0/0"; z must be a valid index.
     */
    public void XclearPortStatus(int z) {
        Vector v2 = iValues((String) portStatus.elementAt(z), "/");
        String P = "";
        for (int y = 0; y < v2.size(); y++) {
            if (P.equals("")) P = "0";
            else P += "/0";
        }
        portStatus.setElementAt(P, z);
    }

    /**
     * Same zeroing as XclearPortStatus, applied to diskStatus entry z.
     */
    public void clearDiskStatus(int z) {
        Vector v2 = iValues((String) diskStatus.elementAt(z), "/");
        String P = "";
        for (int y = 0; y < v2.size(); y++) {
            if (P.equals("")) P = "0";
            else P += "/0";
        }
        diskStatus.setElementAt(P, z);
    }

    /**
     * Builds the text shown for clickedComponent: a "type: name" header from label and name,
     * followed by the matching entry of the info string for that component. label is split at its
     * first colon and clickedComponent must be non-empty. For example, label "sw:core1" with name
     * "core-1" gives the header "sw: core-1 [core1] ". Any failure inside the branches is logged
     * through applet.saveInfo, and the method then returns "".
     */
    public String info() {
        String s1 = "";
        int ix = label.indexOf(":");
        String label1 = label.substring(ix + 1);
        String type = label.substring(0, ix);
        String label0 = type + ": " + name;
        if (!name.equals(label1)) label0 += " [" + label1 + "] ";
        String c1 = clickedComponent.substring(0, 1);
        try {
            if (c1.equals("e")) {
                s1 = label0 + " " + encInfo;
            } else if (c1.equals("d")) {
                int disk, l1, l2;
                String c2 = clickedComponent.substring(1);
                // A disk code is "d" plus prefix1 or prefix2 plus an index. Disks in the prefix2
                // column come after the first max2 disks, so with prefix2 "b" and max2 8, "db3"
                // maps to disk 11, which is the same numbering paintVertex uses for the second
                // disk column.
                l1 = prefix1.length();
                l2 = prefix2.length();
                if (c2.substring(0, l1).equals(prefix1)) disk = Integer.parseInt(c2.substring(l1));
                else {
                    if (c2.substring(0, l2).equals(prefix2))
                        disk = Integer.parseInt(c2.substring(l2)) + max2;
                    else {
                        // Neither prefix matched, so the code is read as one character followed by
                        // the disk number.
                        disk = Integer.parseInt(c2.substring(1));
                    }
                }
                s1 = label0 + " [disk-" + clickedComponent.substring(1) + "]\n" + getInfo(diskInfo, disk, diskStatus);
            } else if (c1.equals("p") || c1.equals("h") || c1.equals("s")) {
                int p = Integer.parseInt(clickedComponent.substring(1));
                String tx = "port-";
                if (c1.equals("h")) tx = "port-";
                else {
                    // An "s" code counts from 1 while its status and info entries count from 0, so
                    // "s3" reads entry 2, the same offset paintVertex uses for 'a' ports.
                    if (c1.equals("s")) p--;
                    tx = "port-";
                }
                s1 = label0 + " [" + tx + clickedComponent.substring(1) + "]\n" + getInfo(portInfo, p, portStatus);
            } else {
                // Any other letter is looked up by its position in others, and its long name comes
                // from the same position in the "/"-separated longOthers. A letter missing from
                // others gives -1, and the failing lookup that follows is caught and logged.
                int xx = others.indexOf(c1);
                String tx = c1;
                Vector v1 = iValues(this.longOthers, "/");
                if (v1.size() > xx) tx = (String) v1.elementAt(xx);
                s1 = label0 + " [" + tx + "]\n" + getInfo(otherInfo, xx, otherStatus);
            }
        } catch (Exception e) {
            applet.saveInfo("Error in Vertex.info:" + e);
        }
        return s1;
    }

    public void clearComp(String _comp) {
        String s1 = "";
        String c1 = clickedComponent.substring(0, 1);
        try {
            if (c1.equals("e")) {
                s1 = label + " " + encInfo;
            } else if (c1.equals("d")) {
                String c2 = clickedComponent.substring(1, 2);
                int disk;
                if (c2.equals(prefix1)) disk = Integer.parseInt(clickedComponent.substring(2));
                else {
                    if (c2.equals(prefix2))
                        disk = Integer.parseInt(clickedComponent.substring(2)) + max2;
                    else {
                        disk = Integer.parseInt(clickedComponent.substring(1));
                    }
                }
                s1 = label + " disk-" + clickedComponent.substring(1) + " " + getInfo(diskInfo, disk, diskStatus);
            } else if (c1.equals("p") || c1.equals("h") || c1.equals("s")) {
                int p = Integer.parseInt(clickedComponent.substring(1));
                String tx = "port-";
                if (c1.equals("h")) tx = "hba-";
                else {
                    if (c1.equals("s")) p--;
                    tx = "port-";
                }
                s1 = label + " " + tx + clickedComponent.substring(1) + " " + getInfo(portInfo, p, portStatus);
            }
        } catch (Exception e) {
            applet.saveInfo("Error in Vertex.info:" + e);
        }
    }

    public String getInfo(String Info, int I, Vector V) {
        String out = "";
        Vector v = iValues(Info, ",");
        if (v.size() > I) {
            out = (String) v.elementAt(I);
        }
        return out;
    }

    /**
     * Draws one port box at the given offset from (startx, starty) and fills it from portS entry
     * z. Only at zoom 0 or 1 does it also write z as a label, right-aligned one pixel before the
     * box for z of 0 or more.
     */
    public void drawS(int z, int x, int y, int startx, int starty, int maxh, Graphics g, Color C,
                      Vector portS, FontMetrics fm) {
        g.drawRect(startx + x, starty + y, portSize, portSize);
        displayStatus(C, portS, g, z, startx + x, starty + y, portSize, portSize);
        if (applet.zoom < 2) {
            if (z < 0) {
                g.drawString(String.valueOf(z), startx + x + portSize + 3, starty + y + portSize);
            } else {
                g.drawString(String.valueOf(z), startx + x - fm.stringWidth(String.valueOf(z)) - 1,
                        starty + y + portSize);
            }
        }
    }

    // returns x == -1 when port z is not found; y then holds the highest port number and h the used height
    public Point3 portOffset(int z, int startx, int starty, int maxh, Graphics g, Color C,
                             Vector portS, FontMetrics fm) {
        int x, y, p1, pos0;
        Point3 offset = new Point3(0, 0, 0);
        int maxy = 0, maxp = 2;
        if (this.vertexType == 'g') {
            // A 'g' vertex has one port, centred in the icon, whatever z is.
            return new Point3((width - portSize) / 2, (height - portSize) / 2, portSize);
        } else if (this.vertexType == 'u') {
            return new Point3(portSize, portSize, portSize);
        } else if (this.vertexType == 'a') {
            pos0 = z;
            // 'a' ports are spaced evenly down the left edge. With height 90, max1 2 and portSize
            // 9, port 1 sits at y = 90/3 - 9 = 21 and port 2 at 51.
            return new Point3(0, (pos0 * height / (max1 + 1)) - portSize, portSize);
        } else if (this.vertexType == 'x') {
            return new Point3(5, 5, 5);
        } else if (this.vertexType == 'h') {
            // 'h' ports stack down the right edge, one port height per index, starting with index
            // 0 at the top.
            return new Point3(width - portSize, portSize * z, portSize);
        } else if (this.vertexType == 's') {
            int d1 = 0, d2 = 0, o = 3;
            int y0;
            String plist = ",";
            // zones lists sections separated by "/". With a ":" each section is "left ports:right
            // ports" and the ports in each half are separated by "-". Without a ":" each section
            // is "left port-right port-..." instead.
            Vector z1 = iValues(zones, "/");//by section
            if (zones.indexOf(":") >= 0) {
                int lefty = 1, righty = 1;
                // o is an extra vertical gap that starts at 3 pixels and grows by 3 after each
                // section to leave room for the divider line.
                o = 3;
                for (x = 0; x < z1.size(); x++) {
                    String xx = (String) z1.elementAt(x);
                    Vector vp = iValues(xx, ":");
                    Vector vleft = iValues((String) vp.elementAt(0), "-");
                    Vector vright = iValues((String) vp.elementAt(1), "-");
                    for (y = 0; y < vleft.size(); y++) {
                        String s1 = (String) vleft.elementAt(y);
                        // An empty token ends that side's list, so a section such as ":5" places
                        // nothing on the left.
                        if (s1.equals("")) break;
                        p1 = Integer.parseInt(s1);
                        if (startx > 0) {
                            drawS(p1, 0, (lefty - 1) * portSize + o, startx, starty, maxh, g, C, portS, fm);
                        } else {
                            if (z == p1) {
                                return new Point3(0, (lefty - 1) * portSize + o, portSize);
                            }
                        }
                        if (p1 > maxp) maxp = p1;
                        lefty++;
                    }
                    for (y = 0; y < vright.size(); y++) {
                        String s1 = (String) vright.elementAt(y);
                        if (s1.equals("")) break;
                        p1 = Integer.parseInt(s1);

                        if (startx > 0) {
                            drawS(p1, width - portSize, (righty - 1) * portSize + o, startx, starty, maxh, g, C, portS, fm);
                        } else {
                            if (z == p1) {
                                return new Point3(width - portSize, (righty - 1) * portSize + o, portSize);
                            }
                        }
                        if (p1 > maxp) maxp = p1;
                        righty++;
                    }
                    // Both sides start the next section on the row below the taller side.
                    if (righty > lefty) lefty = righty;
                    righty = lefty;
                    if (lefty > maxy) maxy = lefty;
                    o += 3;
                    if (startx > 0) {
                        y = starty + (lefty - 1) * portSize + o;
                        // In drawing mode a divider is drawn under each section, inset by one port
                        // width plus 2 pixels on both sides.
                        g.drawLine(startx + portSize + 2, y - 1, startx + maxh - portSize - 2, y - 1);
                    }
                }//for x ...
                // Turns the row count into the pixel height used by all sections, returned in h
                // when z is not found.
                maxy = (maxy - 1) * portSize + o;
            } else {
                for (x = 0; x < z1.size(); x++) {
                    String xx = (String) z1.elementAt(x);
                    Vector vp = iValues(xx, "-");
                    // The first number of a section goes on the left in its own row, and the
                    // remaining numbers go on the right.
                    if (vp.size() >= 2) {      //+ 1st and all other controllers
                        d1++;
                        y0 = (d1 - 1) * portSize + 3;
                        if (y0 > maxy) maxy = y0;
                        p1 = Integer.parseInt((String) vp.elementAt(0));
                        if (p1 > maxp) maxp = p1;
                        if (z == p1) {
                            return new Point3(0, (y0), portSize);
                        }
                        for (y = 1; y < vp.size(); y++) {
                            String c0 = (String) vp.elementAt(y);
                            // A right-side port gets a new row only the first time its number is
                            // seen, since plist keeps every number already placed as ",n,". With
                            // zones "1-5/2-5", port 5 takes right row 1 once, while ports 1 and 2
                            // take left rows 1 and 2.
                            if (plist.indexOf("," + c0 + ",") < 0) {
                                d2++;
                            }
                            plist += c0 + ",";
                            y0 = (d2 - 1) * portSize + 3;
                            if (y0 > maxy) maxy = y0;
                            pos0 = 0;
                            try {
                                pos0 = Integer.parseInt((String) vp.elementAt(y));
                                if (pos0 > maxp) maxp = pos0;
                            } catch (Exception e) {
                            }
                            if (z == pos0) {
                                return new Point3(width - portSize, y0, portSize);
                            }
                        }
                    }
                }
            }
        }
        // Not found: x is -1, y is the highest port number seen (at least 2) and h is the height
        // reached. paintVertex asks for port 10000 to get these values.
        return new Point3(-1, maxp, maxy);
    }

    /**
     * An edge from a start vertex that is already present is merged into the stored edge by adding
     * its multi, and the new edge object is not stored. An existing multi of 2 plus an incoming 1
     * leaves one stored edge with multi 3.
     */
    public final void addInEdge(Edge e) {
        int n;
        Edge ed;
        for (n = 0; n < inedges.length; n++) {
            ed = inEdge(n);
            if (e.start.equals(ed.start)) {
                ed.multi += e.multi;
                ed.length = -1;
                e.length = -1;
                return;
            }
        }
        inedges.push(e);
        e.length = -1;
    }

    /**
     * Mirror of addInEdge for outgoing edges, matched on the end vertex instead of the start.
     */
    public final void addOutEdge(Edge e) {
        int n;
        Edge ed;
        for (n = 0; n < outedges.length; n++) {
            ed = outEdge(n);
            if (e.end.equals(ed.end)) {
                ed.multi += e.multi;
                ed.length = -1;
                e.length = -1;
                return;
            }
        }
        outedges.push(e);
        e.length = -1;
    }

    /**
     * Switches between the box drawing and the small circle drawn for non-solid vertices, then
     * moves the label to suit the new shape.
     */
    public final void alter() {
        solid = !solid;
        defaultLabel();
    }

    /**
     * A solid vertex puts its label 2 pixels above position. Otherwise the label is centred on
     * position using labelBounds: a width of 21 and height of 11 shift it 9 left and 4 down.
     */
    public final void defaultLabel() {
        int lx = position.x, ly = position.y;
        if (solid) {
            moveLabel(lx, ly - 2);
        } else {
            moveLabel(lx, ly);
            validateLabelBounds();
            if (labelBounds.width > 2) {
                lx -= ((labelBounds.width - 1) / 2 - 1);
                ly += ((labelBounds.height - 1) / 2 - 1);
                moveLabel(lx, ly);
            }
        }
    }

    /**
     * Subtracts the incoming multi from the matching edge and removes that edge once its count
     * drops to 0 or below.
     */
    public final void delInEdge(Edge e) {
        int n;
        Edge ed;
        for (n = 0; n < inedges.length; n++) {
            ed = inEdge(n);
            if (e.start.equals(ed.start)) {
                ed.multi -= e.multi;
                if (ed.multi <= 0) {
                    inedges.delete(ed);
                }
            }
        }
    }

    public final void delOutEdge(Edge e) {
        int n;
        Edge ed;
        for (n = 0; n < outedges.length; n++) {
            ed = outEdge(n);
            if (e.end.equals(ed.end)) {
                ed.multi -= e.multi;
                if (ed.multi <= 0) {
                    outedges.delete(ed);
                }
            }
        }
    }

    /**
     * Euclidean distance in model units from position, unscaled, to the point (ax, ay).
     */
    public final double distance(double ax, double ay) {
        double dx = ax - position.x, dy = ay - position.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Hit test in screen pixels. It returns null outside the bounding box, which reaches 10*scale
     * below the icon, and otherwise returns a component code or "e" for the body. Checks run in
     * order and the first match wins, using the sizes from the last paint.
     */
    public String inside(int a, int b) {
        int rx, ry;
        rx = (int) (position.x * applet.scale);
        if (a < rx || a > rx + width) return null;
        ry = (int) (position.y * applet.scale);
        if ((b < ry || b > ry + height + 10 * applet.scale)) return null;
        // A 'g' vertex has one port, so every hit inside it is "p1".
        if (vertexType == 'g') {
            return "p1";
        } else if (vertexType == 'a') {
            String lmp = others;
            // The bottom strip holds one box per letter of others, left to right, and a hit there
            // returns that letter.
            for (int z = 0; z < lmp.length(); z++) {
                if (a >= rx + (portSize * z) && a <= rx + (portSize * z) + portSize &&
                        b > ry + height - portSize && b < ry + height) {
                    return lmp.substring(z, z + 1);
                }
            }
            for (int z = 1; z <= max1; z++) {
                Point3 p = portOffset(z, 0, 0, 0, null, null, null, null);
                if (a >= rx + p.x && a <= rx + p.x + portSize && b >= ry + p.y &&
                        b <= ry + p.y + portSize) {
                    return "s" + z;
                }
            }
            int D2 = height / max2;
            for (int z = 0; z < max2; z++) {
                // Disk boxes in the rightmost column are numbered from 0 at the top and coded with
                // prefix1.
                if (a >= rx + width - portSize && a <= rx + width &&
                        b >= ry + z * portSize && b <= ry + z * portSize + portSize) {
                    return "d" + prefix1 + z;
                }
            }
            if (max3 > 0) {
                for (int z = 0; z < max3; z++) {
                    // The second column, one port width to the left, is coded with prefix2, and
                    // info adds max2 to its index.
                    if (a >= rx + width - portSize - portSize && a <= rx + width - portSize &&
                            b >= ry + z * portSize && b <= ry + z * portSize + portSize) {
                        return "d" + prefix2 + z;
                    }
                }
                return "e";
            } else {
                return "e";
            }
        } else if (vertexType == 'x') {
            Point3 p = portOffset(0, 0, 0, 0, null, null, null, null);
            if (a >= rx + p.x && a <= rx + p.x + portSize && b >= ry + p.y &&
                    b <= ry + p.y + portSize) {
                return "x0";
            }
        } else if (vertexType == 'h') {
            for (int z = 0; z < max1; z++) {
                Point3 p = portOffset(z, 0, 0, 0, null, null, null, null);
                if (a >= rx + p.x && a <= rx + p.x + portSize && b >= ry + p.y &&
                        b <= ry + p.y + portSize) {
                    return "h" + z;
                }
            }
            return "e";
        } else if (vertexType == 's') {
            String lmp = others;
            for (int z = 0; z < lmp.length(); z++) {
                if (a >= rx + (portSize * z) && a <= rx + (portSize * z) + portSize &&
                        b > ry + height - portSize && b < ry + height) {
                    return lmp.substring(z, z + 1);
                }
            }
            // Ports are probed by number from 1 to 2*max2, skipping numbers portOffset cannot
            // place (x of -1).
            for (int z = 1; z <= max2 + max2; z++) {
                Point3 p = portOffset(z, 0, 0, 0, null, null, null, null);
                if (p.x != -1) {
                    if (a >= rx + p.x && a <= rx + p.x + portSize && b >= ry + p.y &&
                            b <= ry + p.y + portSize) {
                        System.out.println("found p" + z);
                        return "p" + z;
                    }
                }
            }
            return "e";
        }
        return "e";
    }

    /**
     * Sum of loop and the multi of each in-edge: loop 1 with edges of multi 2 and 1 gives 4.
     */
    public int inDegree() {
        int inD = loop;
        int n = inedges.length;
        Object[] eds = inedges.elements;
        for (int k = 0; k < n; k++)
            inD += ((Edge) eds[k]).multi;
        return inD;
    }

    /**
     * Splits s on any character of del only when del first occurs after index 0; otherwise the
     * whole s is one element. StringTokenizer drops empty tokens, so "a,,b" gives [a, b]. A null s
     * is caught and logged, and an empty Vector is returned.
     */
    public static Vector iValuesNU(String s, String del) {
        Vector<String> v1 = new Vector<String>();
        try {
            if (s.indexOf(del) > 0) {
                StringTokenizer st = new StringTokenizer(s, del);
                while (st.hasMoreTokens()) {
                    v1.addElement(st.nextToken());
                }
            } else v1.addElement(s);
        } catch (Exception ex) {
            System.out.println("failed to iValues " + s + " " + ex);
        }
        return v1;
    }

    public static Vector iValues(String s, String del) {
        return VertexApplet.parseData(s, del);
    }

    /**
     * Reads the List's backing array directly, so m must be below inedges.length.
     */
    public final Edge inEdge(int m) {
        return (Edge) inedges.elements[m];
    }

    /**
     * Converts screen pixels to model units by dividing by scale, then clamps to the canvas. x is
     * kept between 5 and canvas width minus 40, and y between 10 and canvas height minus 50, with
     * the upper limit applied last. With scale 2, a click at a=6 gives 3, which is raised to 5.
     */
    public final void calcPosition(int a, int b) {
        Dimension d = applet.CANVAS.getSize();
        position.x = (int) (a / applet.scale);
        position.y = (int) (b / applet.scale);
        if (position.x < 5) position.x = 5;
        if ((position.x + 40) > d.width) position.x = d.width - 40;
        if (position.y < 10) position.y = 10;
        if ((position.y + 50) > d.height) position.y = d.height - 50;
    }

    /**
     * @param g   The graphics context.
     * @param a   The X coordinate of the new position.
     * @param b   The Y coordinate of the new position.
     */

    public final void paintXOR(Graphics g, int a, int b) {
        // Drag feedback in XOR mode: drawing the same rectangle twice cancels it. The new outline
        // is drawn first, and then the one at lastPosition is redrawn to erase it.
        calcPosition(a, b);
        g.setXORMode(Color.lightGray);
        g.setColor(Color.white);
        int xc = (int) (position.x * applet.scale), yc = (int) (position.y * applet.scale);
        g.drawRect(xc, yc, width, height);
        if (lastPosition.x > 0) g.drawRect(lastPosition.x, lastPosition.y, width, height);
        // Stored in screen pixels so the next call can erase exactly what was drawn here.
        lastPosition.x = xc;
        lastPosition.y = yc;
        int n;
        Edge ed;
        n = inedges.length;
        Object[] eds = inedges.elements;
        for (int k = 0; k < n; k++) {
            ed = (Edge) eds[k];
            ed.paintXOR(g);
        }
        n = outedges.length;
        eds = outedges.elements;
        for (int k = 0; k < n; k++) {
            ed = (Edge) eds[k];
            ed.paintXOR(g);
        }
        // Restores normal painting so later drawing on g is not XORed.
        g.setPaintMode();
    }

    /**
     * Completes a drag: sets the final position, then refreshes this label and every attached edge
     * so they follow the vertex.
     */
    public final void move(int a, int b) {
        calcPosition(a, b);
        defaultLabel();
        int n;
        Edge ed;

        n = inedges.length;
        Object[] eds = inedges.elements;
        for (int k = 0; k < n; k++) {
            ed = (Edge) eds[k];
            ed.revalidate();
            ed.defaultLabel();
        }
        n = outedges.length;
        eds = outedges.elements;
        for (int k = 0; k < n; k++) {
            ed = (Edge) eds[k];
            ed.revalidate();
            ed.defaultLabel();
        }
    }

    /**
     * Shifts position by model units with no clamping, and it does not update the label or edges.
     */
    public final void moveRelative(int a, int b) {
        position.x += a;
        position.y += b;
    }

    /**
     * Counterpart of inDegree for out-edges, also starting from loop.
     */
    public int outDegree() {
        int outD = loop;
        int n = outedges.length;
        Object[] eds = outedges.elements;
        for (int k = 0; k < n; k++)
            outD += ((Edge) eds[k]).multi;
        return outD;
    }

    public final Edge outEdge(int m) {
        return (Edge) outedges.elements[m];
    }

    public final void paint(Graphics g) {
        paintVertex(g);
    }

    /**
     * Recomputes width, height and portSize for the current zoom, then draws the icon for
     * vertexType, its status frame, the test counts and the labels. Nothing is drawn when size is
     * 0 or less.
     */
    public final void paintVertex(Graphics g) {
        if (size <= 0) {
            return;
        }
        int z = 2;
        if (vertexType == 'h') {
            // Hosts are 80% of the icon width with one port row per max1, and at least 4 rows. At
            // zoom 0 with max1 2 this gives width 48, portSize 9 and height 36.
            width = (int) (iconWidth[applet.zoom] * 0.8);
            portSize = iconPort[applet.zoom];
            if (max1 < 4) height = 4 * portSize;
            else height = max1 * portSize;
        } else if (vertexType == 's') {
            width = iconWidth[applet.zoom];
            portSize = iconPort[applet.zoom];
            // Asks for a port number that is never found, so the result carries the layout height
            // in h and the highest port number in y, which becomes z for the port loop below.
            Point3 p1 = portOffset(10000, 0, 0, 0, null, null, null, null);
            height = p1.h + portSize + portSize + 3;
            z = p1.y;
        } else if (vertexType == 'g') {
            if (this.code.equals("rack")) {
                // 'g' icons are the icon width plus a third tall, and ports are 1.5 times normal
                // size. At zoom 0 this gives height 80 and portSize 13, with width 40 for "rack"
                // and 53 otherwise.
                height = iconWidth[applet.zoom];
                height += height / 3;
                portSize = iconPort[applet.zoom];
                width = height / 2;
                portSize += portSize / 2;
            } else {
                height = iconWidth[applet.zoom];
                height += height / 3;
                width = 2 * height / 3;
                portSize = iconPort[applet.zoom];
                portSize += portSize / 2;
            }
        } else if (vertexType == 'a') {
            width = iconWidth[applet.zoom];
            portSize = iconPort[applet.zoom];
            height = portSize * max2;
        } else if (vertexType == 'x') {
            height = width = iconWidth[applet.zoom] / 2;
            portSize = iconPort[applet.zoom] / 3;
        } else {
            height = width = iconWidth[applet.zoom] / 2;
            portSize = iconPort[applet.zoom] / 2;
        }
        // Screen position of the top-left corner, scaled the same way as in inside and paintXOR.
        int xc = (int) (position.x * applet.scale), yc = (int) (position.y * applet.scale);
        int s = 2 * size + 2;
        Font f2 = g.getFont();
        FontMetrics fm2 = g.getFontMetrics(f2), fm = g.getFontMetrics(VertexApplet.smallFont);

        if (applet.zoom > 2) {
            f2 = VertexApplet.smallFont;
            fm2 = fm;
        }

        int PS = portSize;
        int cr = 250, cg = 250, cb = 250;
        try {
            // Ecolor is read as six hex digits RRGGBB; if parsing fails the fill colour keeps its
            // default of 250,250,250.
            cr = Integer.parseInt(Ecolor.substring(0, 2), 16);
            cg = Integer.parseInt(Ecolor.substring(2, 4), 16);
            cb = Integer.parseInt(Ecolor.substring(4, 6), 16);
        } catch (Exception e) {
        }
        Color C1;
        // A red component of exactly 242 swaps the outline colour to gray.
        if (cr == 242) C1 = Color.gray;
        else C1 = color;

        g.setColor(getColor(C1));
        if (solid) {
            int ww, hh;
            ww = width;
            hh = height;
            // Status 2 or 3 gives a red double frame, 1 yellow and 0 green. Any other value, such
            // as -2 from s2i, draws no frame.
            if (status == 2 || status == 3) {
                g.setColor(Color.red);
                g.drawRect(xc - 2, yc - 2, ww + 6, hh + 6);
                g.drawRect(xc - 3, yc - 3, ww + 6, hh + 6);
            } else if (status == 1) {
                g.setColor(new Color(255, 255, 0));
                g.drawRect(xc - 2, yc - 2, ww + 6, hh + 6);
                g.drawRect(xc - 3, yc - 3, ww + 6, hh + 6);
            } else if (status == 0) {
                g.setColor(Color.green);
                g.drawRect(xc - 2, yc - 2, ww + 6, hh + 6);
                g.drawRect(xc - 3, yc - 3, ww + 6, hh + 6);
            }
            if (vertexType == 'u') {
                g.setColor(new Color(200, 200, 200));
                g.fillRoundRect(xc + 1, yc + 1, ww - 1, hh - 1, ww, hh);
                g.setColor(getColor(color));
                g.drawRoundRect(xc, yc, ww, hh, ww, hh);
                g.setFont(VertexApplet.smallFont);
                g.drawString("Hub", xc + 2, yc + hh - 2);
            } else if (vertexType == 'g') {
                int r = ww / 2;
                if (this.code.equals("rack")) {
                    r = 2;
                    g.setColor(getColor(color));
                    g.drawRoundRect(xc - 1, yc + 3, ww + 2, hh - 6, r, r);
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRoundRect(xc + 1, yc - 0, ww - 1, hh, r, r);
                } else {
                    g.setColor(getColor(color));
                    g.drawRoundRect(xc - 1, yc, ww + 2, hh, r, r);
                    g.setColor(new Color(cr, cg, cb));
                    g.fillRoundRect(xc, yc, ww, hh, r, r);
                }
                g.setColor(getColor(color));
                g.drawRoundRect(xc, yc, ww, hh, r, r);
                if (this.code.equals("rack")) {
                    int step = hh / 3;
                    g.drawRect(xc + 3, yc + step - 3, ww - 6, 2);
                    g.drawRect(xc + 3, yc + step + step + 2, ww - 6, 2);
                }
                g.setFont(f2);
                g.drawString(String.valueOf(max1), xc + ww / 2 - 5, yc + hh - 1);
                Point3 p1 = portOffset(1, 0, 0, 0, null, null, null, null);
                if (p1.x != -1) {
                    g.drawRect(xc + p1.x, yc + p1.y, PS, p1.h);
                    displayStatus(C1, portStatus, g, 1, xc + p1.x, yc + p1.y, PS, p1.h);
                }
            } else if (vertexType == 'a') {
                int D2 = height / max2;
                g.setColor(new Color(cr, cg, cb));
                g.fillRect(xc + 1, yc + 1, width - 1, height - 1);
                g.setColor(getColor(C1));
                g.drawRect(xc, yc, ww, hh);
                g.drawLine(xc + ww + 1, yc + 1, xc + ww + 1, yc + hh);
                g.drawLine(xc + 1, yc + hh + 1, xc + ww + 1, yc + hh + 1);
                g.setFont(VertexApplet.smallFont);
                for (int x = 1; x <= max1; x++) {
                    Point3 p1 = portOffset(x, 0, 0, 0, null, null, null, null);
                    g.drawRect(xc + p1.x, yc + p1.y, PS, PS);
                    // Port x is drawn from portStatus entry x-1, and its caption is character x-1
                    // of ctrlNames, which must have at least max1 characters.
                    displayStatus(C1, portStatus, g, x - 1, xc + p1.x, yc + p1.y, PS, PS);
                    String ss = ctrlNames.substring(x - 1, x);
                    if (applet.zoom < 2) g.drawString(ss, xc + p1.x + PS + 2, yc + p1.y + PS);
                }
                for (int y = 0; y < max2; y++) {
                    g.drawRect(xc + width - PS, yc + (y) * portSize, portSize, portSize);
                    displayStatus(C1, diskStatus, g, y, xc + width - PS, yc + (y) * portSize, portSize, portSize);
                }
                if (max3 > 0) {
                    for (int y = 0; y < max3; y++) {
                        g.drawRect(xc + width - PS - PS, yc + (y) * portSize, portSize, portSize);
                        // Second-column disks follow the first max2 entries of diskStatus, the
                        // same numbering info uses.
                        displayStatus(C1, diskStatus, g, y + max2, xc + width - PS - PS, yc + (y) * PS, PS, PS);
                    }
                }
                others(C1, g, others, xc, yc, hh);
                // Column letters are drawn under the disk columns only when there is a second
                // column and the zoom is 0 or 1.
                if (!prefix2.equals("") && max3 > 0) {
                    if (applet.zoom < 2) {
                        g.drawString(prefix1.toUpperCase(), (xc + width - PS + 2), (yc + hh + fm.getHeight() - 2));
                        g.drawString(prefix2.toUpperCase(), (xc + width - PS - PS + 2), (yc + hh + fm.getHeight() - 2));
                    }
                }
            } else if (vertexType == 's') {
                Color c1 = new Color(cr, cg, cb);
                g.setColor(c1);
                g.fillRect(xc + 1, yc + 1, width - 1, height - 1);
                g.setColor(getColor(C1));
                g.drawRect(xc, yc, ww, hh);
                g.drawLine(xc + ww + 1, yc + 1, xc + ww + 1, yc + hh);
                g.drawLine(xc + 1, yc + hh + 1, xc + ww + 1, yc + hh + 1);
                g.setFont(VertexApplet.smallFont);
                others(C1, g, others, xc, yc, hh);
                if (zones.indexOf(":") < 0) { //by port#'s
                    System.out.println("max=" + z);
                    // Ports are drawn by number from 1 up to the highest number found, and numbers
                    // portOffset cannot place are skipped.
                    for (int x = 1; x <= z; x++) {
                        Point3 p1 = portOffset(x, 0, 0, 0, g, null, null, null);
                        if (p1.x != -1) {
                            g.drawRect((xc + p1.x), (yc + p1.y), PS, portSize);
                            displayStatus(C1, portStatus, g, x, (xc + p1.x), (yc + p1.y), PS, portSize);
                            if (applet.zoom < 2) {
                                if (x < 0) {
                                    g.drawString(String.valueOf(x), xc + p1.x + PS + 3, yc + p1.y + portSize);
                                } else {
                                    g.drawString(String.valueOf(x), xc + p1.x - fm.stringWidth(String.valueOf(x)) - 1, yc + p1.y + portSize);
                                }
                            }
                        }
                    }
                } else {// by section
                    // In the ":" layout portOffset itself draws every port and divider, because
                    // startx is passed as a screen x.
                    portOffset(1, xc, yc, ww, g, C1, portStatus, fm);
                }

            } else if (vertexType == 'h') { // host
                g.setColor(new Color(cr, cg, cb));
                g.fillRect(xc + 1, yc + 1, width - 1, height - 1);
                g.setColor(getColor(C1));
                g.drawRect(xc, yc, ww, hh);
                g.drawLine(xc + ww + 1, yc + 1, xc + ww + 1, yc + hh);
                g.drawLine(xc + 1, yc + hh + 1, xc + ww + 1, yc + hh + 1);
                g.drawString("Host", xc, yc + hh + fm2.getHeight() - 2);
                g.setFont(VertexApplet.smallFont);
                for (int x = 0; x < max1; x++) {
                    Point3 p1 = portOffset(x, 0, 0, 0, null, null, null, null);
                    g.drawRect(xc + p1.x, yc + p1.y, PS, p1.h);
                    if (applet.zoom < 2) {
                        // Index labels go left of the port box, and two-digit indexes start
                        // further left so they do not overlap it.
                        if (x < 10) {
                            g.drawString(String.valueOf(x), xc + p1.x - 7, yc + p1.y + p1.h);
                        } else {
                            g.drawString(String.valueOf(x), xc + p1.x - 12, yc + p1.y + p1.h);
                        }
                    }
                    displayStatus(C1, portStatus, g, x, xc + p1.x, yc + p1.y, PS, p1.h);
                }
            } else if (vertexType == 'x') {
                g.setColor(new Color(255, 255, 255));
                g.fillRect(xc + 1, yc + 1, width - 1, height - 1);
                g.setColor(new Color(250, 00, 00));
                g.drawRect(xc, yc, ww, hh);
                g.drawString(label2, xc + 3, yc + hh - 2);
            }

            if (!testInfo.equals("")) {
                int x1, x2, x3; // open, passed and failed test counts
                g.setFont(new Font(f2.getName(), Font.BOLD, f2.getSize()));
                Vector tests = iValues(testInfo, ",");
                // testInfo must then have at least three numeric comma-separated entries, or
                // parsing throws.
                x1 = Integer.parseInt((String) tests.elementAt(0));
                x2 = Integer.parseInt((String) tests.elementAt(1));
                x3 = Integer.parseInt((String) tests.elementAt(2));
                if (x1 > 0 || x2 > 0 || x3 > 0) {
                    // The counts are written left to right on a black strip below the icon; each
                    // nonzero count takes its text width plus 4 pixels, or plus 3 for the last.
                    int py = yc + hh + fm2.getHeight() - 2, offx = xc + 2;
                    int x1_off = 0, x2_off = 0, x3_off = 0;
                    if (x1 > 0) {
                        x1_off = fm2.stringWidth(String.valueOf(x1)) + 4;
                    }
                    if (x2 > 0) {
                        x2_off = fm2.stringWidth(String.valueOf(x2)) + 4;
                    }
                    if (x3 > 0) {
                        x3_off = fm2.stringWidth(String.valueOf(x3)) + 3;
                    }
                    g.setColor(Color.black);
                    g.fillRect(xc, py + 2, x1_off + x2_off + x3_off + 3, fm2.getHeight());
                    if (x1 > 0) {
                        g.setColor(Color.white);
                        g.drawString(String.valueOf(x1), offx, py + fm2.getHeight());
                        offx += x1_off;
                    }
                    if (x2 > 0) {
                        g.setColor(Color.green);
                        g.drawString(String.valueOf(x2), offx, py + fm2.getHeight());
                        offx += x2_off;
                    }
                    if (x3 > 0) {
                        g.setColor(new Color(255, 100, 100));
                        g.drawString(String.valueOf(x3), offx, py + fm2.getHeight());
                        offx += x3_off;
                    }
                    g.setColor(Color.black);
                }

            }
            g.setFont(f2);
            g.setColor(Color.black);
            // 'x' vertices show label2 inside their box, so the three outer labels are skipped for
            // them.
            if (vertexType != 'x') {

                if (name.length() > 0) {
                    g.drawString(name, xc, yc - 2);
                }
                if (label2.length() > 0) {
                    g.drawString(label2, xc, yc + hh + fm2.getHeight() - 2);
                }
                if (label3.length() > 0) {
                    g.drawString(label3, xc, yc + hh + fm.getHeight() * 2);
                }
            }

            // The vertex whose label equals applet.circleDevice gets a gray oval three port widths
            // outside its box.
            if (this.label.equals(applet.circleDevice)) {
                g.setColor(Color.gray);
                g.drawOval(xc - PS * 3, yc - PS * 3, width + PS * 6, height + PS * 6);
            }
        } else {
            // A non-solid vertex is drawn as a white disc with an outline, sized from size and
            // placed relative to the scaled position.
            g.setColor(Color.white);
            g.fillArc(xc - size, yc - size, s, s, 0, 360);
            g.setColor(getColor(color));
            s--;
            g.drawArc(xc - size, yc - size, s, s, 0, 360);
        }
        g.setFont(f2);
    }// end paintVertex

    /**
     * One box per character of others along the bottom edge, coloured from the otherStatus entry
     * at the same index; the letter appears only at zoom 0 or 1.
     */
    public void others(Color C1, Graphics g, String others, int xc, int yc, int hh) {
        int len;
        len = others.length();
        for (int x = 0; x < len; x++) {
            g.drawRect(xc + portSize * x, yc + hh - portSize - 1, portSize, portSize + 1);
            displayStatus(C1, otherStatus, g, x, xc + portSize * x, yc + hh - portSize - 1, portSize, portSize + 1);
            if (applet.zoom < 2)
                g.drawString(others.substring(x, x + 1), (xc + portSize * x + 1), ((yc + hh) - 1));
        }
    }

    /**
     * Colours one box from entry z of portS: -1 draws a black cross, 2 or 3 a light red fill, 1
     * yellow and 0 green. Entries that are not plain integers, such as "3/1", become -2 and leave
     * the box empty.
     */
    public void displayStatus(Color edgeColor, Vector portS, Graphics g, int z, int x, int y, int w, int h) {
        // Returns before the colour is reset, so the caller's current colour stays in effect.
        if (z >= portS.size()) return;
        int status = -2;
        // Boxes 2 pixels wide or less are drawn 4 by 4 so the status stays visible.
        if (w <= 2) {
            w = h = 4;
        }
        try {
            status = Integer.parseInt((String) portS.elementAt(z));
        } catch (Exception e) {
        }
        if (status == -1) {
            g.setColor(Color.black);
            g.drawLine(x, y, x + w, y + h);
            g.drawLine(x + w, y, x, y + h);
        } else if (status == 3 || status == 2) {
            g.setColor(new Color(255, 120, 120));
            g.fillRect(x + 1, y + 1, w - 1, h - 1);
        } else if (status == 1) {
            g.setColor(Color.yellow);
            g.fillRect(x + 1, y + 1, w - 1, h - 1);
        } else if (status == 0) {
            g.setColor(Color.green);
            g.fillRect(x + 2, y + 1, w - 3, h - 1);
        }
        g.setColor(this.getColor(edgeColor));
    }

    public void displayCounters(Vector cnt, Graphics g, int z, int x, int y, int w, int h) {
        int tot = 0;
        if (z >= cnt.size()) return;
        try {
            Vector v1 = iValues((String) cnt.elementAt(z), "/");
            tot = 0;
            for (int z1 = 0; z1 < v1.size(); z1++) {
            }
            if (tot > 0) {
                g.setColor(Color.red);
                g.fillRect(x + 2, y + 1, w - 3, h - 1);
            } else if (tot < 0) {
                g.setColor(Color.black);
                g.drawLine(x, y, x + w, y + h);
                g.drawLine(x + w, y, x, y + h);
            }
        } catch (Exception e) {
        }
        g.setColor(this.getColor(color));
    }

    public String toString() {
        String str;

        str = "(Vertex ";
        str += hashCode() + " ";
        str += (position + " ");
        str += solid + " ";
        str += super.toString() + " ";
        str += " )";
        return str;
    }

    /**
     * Pipe-separated record number|v|type,max|status|port statuses|disk
     * statuses|label|x|y|portInfo|diskInfo|encInfo. For example, label "sw:core1" contributes only
     * "core1", because the part before a colon is dropped when the colon is not at index 0.
     */
    public String toC() {
        String m;
        // An 's' vertex reports max1 and max2 as "max1,max2"; other types report max1 alone.
        if (vertexType == 's') m = max1 + "," + max2;
        else m = String.valueOf(max1);

        String lb = label;
        int x = label.indexOf(":");
        if (x > 0) lb = label.substring(x + 1);
        return number + "|v|" + vertexType + "," + m + "|" + status + "|" +
                iVectorToString(portStatus) + "|" + iVectorToString(diskStatus) + "|" +
                lb + "|" + position.x + "|" + position.y + "|" +
                portInfo + "|" + diskInfo + "|" + encInfo;
    }

    /**
     * Short record with the full label and the model position.
     */
    public String toC2() {
        return number + "|v|" + vertexType + "|" + label + "|" + position.x + "|" + position.y;
    }

    /**
     * Joins the entries with commas and no spaces; an empty Vector gives "".
     */
    String iVectorToString(Vector v) {
        String s1 = "";
        for (int x = 0; x < v.size(); x++) {
            if (x == 0) s1 = String.valueOf(v.elementAt(x));
            else s1 += "," + v.elementAt(x);
        }
        return s1;
    }

    /**
     * Writes the fields readObject reads, in the order it reads them; both sides must change
     * together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(inedges);
        out.writeObject(outedges);
        out.writeObject(position);
        out.writeBoolean(solid);
        out.writeInt(loop);
    }

}                // end class Vertex
