/*
 * Builds a diagram of vertices and edges from '|' separated text records and shows it in a
 * scrolled VCanvas. It can also post the layout back over HTTP, refresh vertex statuses on a
 * timer, and turn popup menu picks into URL requests. init reads the applet parameters, builds the
 * menus and panels, then calls reloadObj. reloadObj feeds records from "objectN" parameters or
 * from the "url" source through loadFromUrl into createObjects, which rebuilds the graph. The
 * selected* fields and selectedZoom choose how actionPerformed handles the next popup command. The
 * timer and timerOn fields are shared between the Monitor button handlers, stopTimer and the
 * background run loop.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as listener for every popup MenuItem and as the Runnable for the status monitor thread; the
 * buttons use the inner SymItem listener instead.
 */
public class VertexApplet extends Applet 
	implements ActionListener, Runnable {
	Button bRead;
	Button bWrite;
	Button bReset;
	Button bMove;
	Button bClear;
	public TextArea taInfo;
	Button bRefresh;
	Panel panel4;
	Panel panel1;
	Panel panel2;
	Panel panel3;
	Panel panel5;
	public TextArea tfInfo;
	Graph graph;
	/**
	 * Current monitor thread; run keeps looping only while this still refers to the running
	 * thread, so setting it to null or replacing it ends the old loop.
	 */
	Thread timer;

class SymItem2 implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			canvas.repaintGraph();
			}
		}

/**
 * Routes button clicks by source identity. For the refresh button it first does one status refresh
 * and repaint, then starts or stops the monitor.
 */
class SymItem implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();

			if (object == bWrite)
				bWrite_ActionEvent(event);
			else if (object == bRead)
				bRead_ActionEvent(event);
			else if (object == bReset)
				bReset_ActionEvent(event);
			else if (object == bMove)
				bMove_ActionEvent(event);
			else if (object == bClear)
				taInfo.setText("");
			else if (object == bRefresh) {
				saveInfo("refreshing" + urlRefresh + " (" + (timeRefresh/1000) + ")");
				updateObjectsStatus(loadFromUrl(urlRefresh));
				canvas.repaintGraph();
				bRefreshActionEvent(event);
				}
			}
		}

/**
 * Splits on any character of del with StringTokenizer, so empty fields are dropped. The whole
 * string stays one element when del is absent or first appears at index 0, e.g. "|a|b" yields
 * ["|a|b"].
 */
public Vector valuesNU(String s, String del) {
    Vector v = new Vector();

    if (s.indexOf(del) > 0) {
    	StringTokenizer st = new StringTokenizer(s, del);
    	while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
    		}
    	}
    else
		v.addElement(s);

    return v;
    }


public String expandUrl(String source) {
	if (source.substring(0,1).equals("G")) {
		String s = getDocumentBase().toString();
		int i = s.lastIndexOf("/");
		source = s.substring(0,i) + "/?" + source;
		}

	if (!source.substring(0,4).equals("http"))
		source = "http://" + source;
	return source;
	}

public String readFromUrl(String source) {
    URLConnection conn = null;
    BufferedReader in = null;
    String buffer;
    String out = "";

    try {
		source = expandUrl(source);
    	URL u = new URL(source);
    	conn = u.openConnection();
		// Caching is turned off so repeated reads return the server's current data.
		conn.setUseCaches(false);
    	 
    	in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    	while ((buffer = in.readLine()) != null) {
			// Each line is preceded by a newline, so any non-empty result starts with "\n".
			out += "\n" + buffer;
    		}
    	in.close();
		return out;
	}
    catch (Exception e) {
    	saveInfo("Error:" + source + ":" + e);
    	try { if (in != null) in.close(); } catch (Exception e1) {}
    	}
    return out;
	}

public Vector loadFromUrl(String source) {
    Vector objects = new Vector();
    URLConnection conn = null;
    BufferedReader in = null;
    String buffer;
    int cnt = 0;

    try {
		source = expandUrl(source);
    
		saveInfo("Loading:" + source + "...");
    	URL u = new URL(source);
    	conn = u.openConnection();
		conn.setUseCaches(false);
    	 
    	in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    	while ((buffer = in.readLine()) != null) {
			// Only lines containing '|' count as records; blank and other lines are dropped. The
			// "objects read" count leaves out records starting with 'x'.
			if (buffer.indexOf("|") >= 0) {
				objects.addElement(buffer);
				if (buffer.charAt(0) != 'x')
					cnt++;
				}
    		}
    	in.close();
    	}
    catch (Exception e) {
    	saveInfo("Error:" + source + ":" + e);
    	try { if (in != null) in.close(); } catch (Exception e1) {}
    	}
	saveInfo(cnt + " objects read.");
    return objects;
	}

public void saveToUrl(String source) {
	URL u = null;
    URLConnection conn = null;
	OutputStream theControl = null;
	InputStream theData = null;

    source = expandUrl(source);

	// replace the three characters before the first '=' (and the '=') with PUT=
	int eq = source.indexOf("=");
    source = source.substring(0,eq-3) + "PUT=" + source.substring(eq+1);

    saveInfo("Saving:" + source + "...");
	 
	try {
		u = new URL(source);
		conn = u.openConnection(); 
		conn.setDoOutput( true ); 
	 
		// If opening fails, theControl stays null; the writer construction below then throws, and
		// the second catch reports it without posting.
		theControl = conn.getOutputStream(); 
		}
	catch (Exception e) {
    	saveInfo("Error opening: " + e);
		}

	int j,cnt=0;
	BufferedWriter out = null;
	BufferedReader in = null;
	try {
		out = new BufferedWriter( new OutputStreamWriter( theControl ) ); 

		Vertex v;
		j = graph.vertices.length;
		Object[] aobj = graph.vertices.elements;

		// add the zoom state at the begining
		out.write("z=" + zoom + "|\n");

		for( int k=0; k < j; k++ ) {
			v = (Vertex) aobj[k];
			cnt++;
			// Writes one line per vertex, in graph order; edges are not written here.
			out.write(v.toC2() + "\n");
			}
	 
		out.close();

		// Reading the response after closing the writer completes the request; the server's reply
		// is shown in the info line.
		theData = conn.getInputStream(); 
		in = new BufferedReader( new InputStreamReader( theData ) );
		String ans = "";
		String s;
		while( ( s = in.readLine() ) != null ) 
			ans += s;
		saveInfo(ans);
		in.close();
		}
	catch (Exception e) {
		saveInfo("Error on post " + e);
		try { if (out != null) out.close(); if (in != null) in.close(); } catch (Exception e1) {}
		}
	}

/**
 * Applies status refreshes from 'v' records only, matching on the part of the label before the
 * first comma, and before the '=' of a vertex=name label. Only the first vertex with that label
 * changes. A record needs an integer first field and at least 10 fields, or all of 10 to 13 once
 * it has more than 10. A failing record is reported and the loop goes on.
 */
public synchronized void updateObjectsStatus(Vector objects) {
	int i;
	int k = 0;
	int idx;
	int no;
	Vertex v;
	String encInfo, portInfo, diskInfo, otherInfo;
	String status, portStatus, diskStatus, otherStatus;

	for (idx = 0; idx < objects.size(); idx++) {
		// no is reset per record, but the error message only reports the record's index.
		no = 1;
		System.out.println(objects.elementAt(idx));
		try {
			Vector vec = parseData((String)objects.elementAt(idx), "|");
			no = Integer.parseInt((String)vec.elementAt(0));
			String vertexType = (String)vec.elementAt(1);
			String label = (String)vec.elementAt(3);
			Vector label0 = parseData(label, ",");
			label = (String)label0.elementAt(0);
			// a vertex=name label was stored as its vertex part
			k = label.indexOf("=");
			// Only an '=' after position 0 is cut, matching how createObjects stores the vertex
			// part of a vertex=name label.
			if (k > 0)
				label = label.substring(0, k);

			if (vertexType.equals("v")) {
				status = (String)vec.elementAt(6);
				portStatus = (String)vec.elementAt(7);
				diskStatus = (String)vec.elementAt(8);
				otherStatus = (String)vec.elementAt(9);

				encInfo = ""; portInfo = ""; diskInfo = ""; otherInfo = "";
				if (vec.size() > 10) {
					encInfo = (String)vec.elementAt(10);
					portInfo = (String)vec.elementAt(11);
					diskInfo = (String)vec.elementAt(12);
					otherInfo = (String)vec.elementAt(13);
					}

				i = graph.vertices.length;
				Object[] aobj = graph.vertices.elements;
				boolean found = false;
				// k is reused here as the vertex index; its earlier value only held the '='
				// position.
				for( k=0; k < i; k++ ) {
					v = (Vertex) aobj[k];
					System.out.println("comparing with " + v.label);
					if (v.label.equals(label)) {
						System.out.println("changing status of " + v.label);
						v.changeStatus(status, portStatus, diskStatus, otherStatus, 
							encInfo, portInfo, diskInfo, otherInfo);
						found = true;
						break;
						}
					}
				if (!found)
					System.out.println("CAnnot find " + vertexType + "," + label);
				}
			}
		catch (Exception e) {
			saveInfo("ErrorX in parm " + (idx+1) + " " + e);
			}
		}
	}

/**
 * Clears the canvas and rebuilds the whole graph from records split on '|'. The fields are: 0
 * number, 1 kind ('v' for a vertex, anything else an edge), 2 comma-separated type data, 3
 * comma-separated label, then 4 and 5 as x and y for vertices or as endpoints for edges. Each
 * failing record is printed and skipped, and the loop goes on.
 */
public synchronized boolean createObjects(Vector objects) {
	int k = 0;
	int idx;
	int maxpos;
	int maxpos2;
	int maxpos3;
	Edge ed;
	String encInfo, portInfo, diskInfo, otherInfo, testInfo;
	String status, portStatus, diskStatus, otherStatus;
	Vector all = new Vector();
	canvas.deleteAll();

	// Placeholder at index 0, so findVertex searches from index 1.
	all.addElement(new Object());
	for (idx = 0; idx < objects.size(); idx++) {
		maxpos = 1;
		maxpos2 = 0;
		maxpos3 = 0;
		try {
			Vector vec = parseData((String)objects.elementAt(idx), "|");
			String no = (String)vec.elementAt(0);
			String vertexType = (String)vec.elementAt(1);
			String type = (String)vec.elementAt(2);
			String label = (String)vec.elementAt(3);
			String label2 = "";
			String label3 = "";
			String zones = "";
			String color = "F0F0F0";
			Vector label0 = parseData(label, ",");
			label = (String)label0.elementAt(0);
			String name;
			k = label.indexOf("=");
			if (k > 0) {
				// format as vertex=name
				name = label.substring(k+1);
				label = label.substring(0, k);
				}
			else {
				k = label.indexOf(":");
				// Without ':' indexOf returns -1, so name is the whole label; "enc7:rack" gives
				// name "rack" and keeps the full label.
				name = label.substring(k+1);				
				}
			if (label0.size() >= 2)
				label2 = (String)label0.elementAt(1);
			if (label0.size() >= 3)
				label3 = (String)label0.elementAt(2);
			label0 = parseData(type, ",");
			type = (String)label0.elementAt(0);
			int v1Pos = 1;
			int v2Pos = 1;
			String code = "";
			String prefix1 = "";
			String prefix2 = "";
			String others = "";
			String longPrefix1 = "";
			String longPrefix2 = "";
			String longOthers = "";
			String ctrlNames = "  ";
			Vector vec2, vec3;

			if (vertexType.equals("v")) {
				if (label0.size() > 1)
					code = (String)label0.elementAt(1);
				// The 'g' layout is maxpos in subfield 2, with an optional color in subfield 4;
				// maxpos2 is fixed at 4 and the default color is 404040.
				if (type.equals("g")) {
					maxpos = Integer.parseInt((String)label0.elementAt(2));
					maxpos2 = 4;
					zones = "";
					color = "404040";
					if (label0.size() > 4)
						color = (String)label0.elementAt(4);
					}
				else if (type.equals("s")) {
					// The 's' layout is zones in subfield 2 and maxpos2 in subfield 3, with an
					// optional color in subfield 4. When there are more than 5 subfields, 5 and 6
					// must both exist, or the record fails.
					maxpos2 = Integer.parseInt((String)label0.elementAt(3));
					zones = (String)label0.elementAt(2);
					color = "F0F0C0";
					if (label0.size() > 4)
						color = (String)label0.elementAt(4);
					// 5 and 6
					if (label0.size() > 5) {
						others = (String)label0.elementAt(5);
						longOthers = (String)label0.elementAt(6);
						}
					}
				else if (type.equals("h")) {
					maxpos = Integer.parseInt((String)label0.elementAt(2));
					if (label0.size() > 4)
						color = (String)label0.elementAt(4);
					}
				else if (type.equals("a")) {
					// The 'a' layout needs eight subfields: "maxpos/ctrlNames", maxpos2,
					// "prefix1/prefix2", others, longOthers and color. A second prefix also sets
					// maxpos3 equal to maxpos2.
					vec2 = parseData((String)label0.elementAt(2), "/");
					maxpos = Integer.parseInt((String)vec2.elementAt(0));
					if (vec2.size() > 1)
						ctrlNames = (String)vec2.elementAt(1);
					maxpos2 = Integer.parseInt((String)label0.elementAt(3));
					String prefix = (String)label0.elementAt(4);
					vec3 = parseData(prefix, "/");
					prefix1 = (String)vec3.elementAt(0);
					if (vec3.size() > 1) {
						prefix2 = (String)vec3.elementAt(1);
						maxpos3 = maxpos2;
						}
					others = (String)label0.elementAt(5);
					longOthers = (String)label0.elementAt(6);
					color = (String)label0.elementAt(7);
					}
				int x = Integer.parseInt((String)vec.elementAt(4));
				int y = Integer.parseInt((String)vec.elementAt(5));
				status = "";
				portStatus = "";
				diskStatus = "";
				otherStatus = "";

				// A record with 8 or 9 fields fails here, because elements up to 9 are read;
				// status fields need at least 10 fields. Likewise the info fields need 14 once
				// there are more than 10.
				if (vec.size() > 7) {
					status = (String)vec.elementAt(6);
					portStatus = (String)vec.elementAt(7);
					diskStatus = (String)vec.elementAt(8);
					otherStatus = (String)vec.elementAt(9);
					}
				encInfo = ""; portInfo = ""; diskInfo = ""; otherInfo = ""; testInfo="";
				if (vec.size() > 10) {
					encInfo = (String)vec.elementAt(10);
					portInfo = (String)vec.elementAt(11);
					diskInfo = (String)vec.elementAt(12);
					otherInfo = (String)vec.elementAt(13);
					if (vec.size() > 14) {
						testInfo = (String)vec.elementAt(14);
						}
					}

				Vertex vx = graph.addVertex(this, type, code, color, 
							prefix1, prefix2, longPrefix1, longPrefix2,	others, longOthers, 
							maxpos, maxpos2, maxpos3, 
							x, y, no, 
							status, portStatus, diskStatus, otherStatus,
							encInfo, portInfo, diskInfo, otherInfo,
							testInfo, 
							zones, name, label, label2, label3, ctrlNames);
				all.addElement(vx);
				}
			else {
				// An endpoint is "number" or "number,port"; the port defaults to 1. "12,3"
				// attaches to port 3 of vertex 12.
				label0 = parseData((String)vec.elementAt(4), ",");
				String v1no = (String)label0.elementAt(0);
				if (label0.size() == 2)
					v1Pos = Integer.parseInt((String)label0.elementAt(1));
				label0 = parseData((String)vec.elementAt(5), ",");
				String v2no = (String)label0.elementAt(0);
				if (label0.size() == 2)
					v2Pos = Integer.parseInt((String)label0.elementAt(1));

				// Endpoints resolve only against vertices created by earlier records, so an edge
				// must come after both of its vertices. If either one is not found, the edge is
				// skipped silently.
				Vertex vertex1 = findVertex(all, v1no);
				Vertex vertex2 = findVertex(all, v2no);

				if (vertex1 != null && vertex2 != null) {
					// add a vertex in the middle
					if (type.equals("ZZ")) {
						Point3 off1 = vertex1.portOffset(v1Pos, 0,0,0,null,null,null,null);
						Point3 off2 = vertex2.portOffset(v2Pos, 0,0,0,null,null,null,null);
						// The midpoint of the two port positions. With vertex1 at (100,50) plus
						// offset (10,0) and vertex2 at (300,150) plus (-10,0), link_x =
						// (110+290)/2 = 200 and link_y = (50+150)/2 = 100.
						int link_x = (vertex1.position.x + off1.x +
							vertex2.position.x + off2.x) / 2;
						int link_y = (vertex1.position.y + off1.y +
							vertex2.position.y + off2.y) / 2;

						// The middle 'x' vertex gets label2 in the status argument slot; it is
						// then joined by two "E" edges that use port 0 on its side.
						Vertex link_vx = graph.addVertex(this, "x", "", "F0F0F0",
							"","","","", "","", 0,0,0, 
							link_x, link_y, no, 
							label2, "","","", "","","","", "", "","","", "","","");
						all.addElement(link_vx);

						Edge link_ed1 = graph.addEdge (this, "E", vertex1, v1Pos, link_vx, 0, "","","");
						all.addElement(link_ed1);

						Edge link_ed2 = graph.addEdge (this, "E", link_vx, 0, vertex2, v2Pos, "","","");
						all.addElement(link_ed2);
						}		
					else {
						ed = graph.addEdge (this, type, vertex1, v1Pos, vertex2, v2Pos, label, label2, label3);
						all.addElement(ed);
						}
					}
				}
			}
		catch (Exception e) {
			System.out.println("Error in parm " + (idx+1) + " " + e + objects.elementAt(idx));
			}
		}
	// Only the local lookup list is cleared; the graph keeps its vertices and edges.
	all.removeAllElements();
	canvas.repaintGraph();
	return true;
	}


/**
 * Linear search by class name and number; when several vertices share a number, the first one
 * wins.
 */
Vertex findVertex(Vector all, String v1) {
	int x;
	for (x = 1; x < all.size(); x++) {
		if (all.elementAt(x).getClass().getName().equals("Vertex")) {
			Vertex v = (Vertex)all.elementAt(x);
			if (v.number.equals(v1))
				return v;
			}
		}
	return null;
	}
		
	public String circleDevice = "";
	/**
	 * Zoom level, used as an index into Vertex.iconWidth; scale is derived from it.
	 */
	public int zoom;
	public static boolean timerOn;
	String urlDetails;
	String urlRefresh;
	/**
	 * Monitor interval in milliseconds, used as the sleep between refreshes.
	 */
	public int timeRefresh = 60000;

	public float scale = 1;
	public boolean alt;
	public static int canvas_W = 1900;
	public static int canvas_H = 1500;
	public static Font smallFont = new Font("Dialog", Font.PLAIN, 9);
	String browser = "";
	public static boolean statusSumMode=false;

	// zoom
	public Point zoomPosition = new Point(0,0);
	public ScrollPane scroll;
	public Edge selectedEdge;
	public Vertex selectedVertex;
	public Vertex selectedAlign;
	public int selectedZoom;
	public PopupMenu popup;
	public PopupMenu linkPopup;
	public PopupMenu zoomPopup;
	public PopupMenu alignPopup;

	public Canvas CANVAS;

	/**
	 * Rows 1 to 10 hold name, target, flags and URL from the "drop", "ldrop" and "adrop"
	 * parameters; row 0 is unused, and the Cnt fields hold the highest filled row.
	 */
	public String[][] dropMenus;
	public String[][] linkMenus;
	public String[][] alignMenus;
	public int dropMenusCnt;
	public int linkMenusCnt;
	public int alignMenusCnt;

	VCanvas canvas;
	int h;
	int w;

/**
 * Truncates to 300 characters so long server replies don't flood the info line.
 */
public void saveInfo(String s) {
	if (s.length() > 300)
		tfInfo.setText(s.substring(0,300));
	else
		tfInfo.setText(s);
	}


public void init() {

	dropMenus = new String[12][5];
	linkMenus = new String[12][5];
	alignMenus = new String[12][5];

	popup = new PopupMenu("Details");
	linkPopup = new PopupMenu("Details");
	zoomPopup = new PopupMenu("Zoom");
	alignPopup = new PopupMenu("Align");

	MenuItem mi;

	mi = new MenuItem("Aligh Horizontal");
	mi.addActionListener(this);
	alignPopup.add(mi);
	mi = new MenuItem("Aligh Vertical");
	mi.addActionListener(this);
	alignPopup.add(mi);

	zoom = 0;
	selectedZoom = 0;
	scale = 1;
	// Each zoom item's label starts with its level digit, which actionPerformed reads back with
	// substring(0,1).
	for (int x = 0; x <= 3; x++) {
		String v = x + ": " + (int)(((float)Vertex.iconWidth[x] / Vertex.FULL) * 100) + "%";
		mi = new MenuItem(v);
		mi.addActionListener(this);
		zoomPopup.add(mi);
		}

	Vector vec1;
	// The loop ends at the first missing "dropN", so any "ldropN" or "adropN" past that point is
	// never read. Each entry must have exactly four '|' fields, or it is only logged.
	for (int i = 1; i <= 10; i++) {
		// link popup
		if (getParameter("ldrop" + i) != null) {
			vec1 = parseData(getParameter("ldrop" + i), "|");
			if (vec1.size() == 4) {
				linkMenus[i][0] = (String)vec1.elementAt(0);
				linkMenus[i][1] = (String)vec1.elementAt(1);
				linkMenus[i][2] = (String)vec1.elementAt(2);
				linkMenus[i][3] = (String)vec1.elementAt(3);
				linkMenusCnt = i;
				// The link and vertex menu items share a placeholder label; only the align entries
				// use the configured name as their label.
				mi = new MenuItem("              .");
				mi.addActionListener(this);
				linkPopup.add(mi);
				}
			else 
				System.out.println("missing args in " + getParameter("drop" + i));
			}
		// alignment menu
		if (getParameter("adrop" + i) != null) {
			vec1 = parseData(getParameter("adrop" + i), "|");
			if (vec1.size() == 4) {
				alignMenus[i][0] = (String)vec1.elementAt(0);
				alignMenus[i][1] = (String)vec1.elementAt(1);
				alignMenus[i][2] = (String)vec1.elementAt(2);
				alignMenus[i][3] = (String)vec1.elementAt(3);
				alignMenusCnt = i;
				mi = new MenuItem((String)vec1.elementAt(0));
				mi.addActionListener(this);
				alignPopup.add(mi);
				}
			else 
				System.out.println("missing args in " + getParameter("drop" + i));
			}
		// popup menu
		if (getParameter("drop" + i) == null) 
			break;
		vec1 = parseData(getParameter("drop" + i), "|");
		if (vec1.size() == 4) {
			dropMenus[i][0] = (String)vec1.elementAt(0);
			dropMenus[i][1] = (String)vec1.elementAt(1);
			dropMenus[i][2] = (String)vec1.elementAt(2);
			dropMenus[i][3] = (String)vec1.elementAt(3);
			dropMenusCnt = i;
			mi = new MenuItem("             .");
			mi.addActionListener(this);
			popup.add(mi);
			}
		else 
			System.out.println("missing args in " + getParameter("drop" + i));
		}

	scroll = new ScrollPane();
	scroll.setBackground(Color.white);
	Dimension d = getSize();
	scroll.setSize(d.width, d.height);

	panel1 = new Panel();
	panel2 = new Panel();
	panel3 = new Panel();
	panel4 = new Panel();
	panel5 = new Panel();

	add(popup);
	add(linkPopup);
	add(zoomPopup);
	add(alignPopup);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK); 

	setLayout(new BorderLayout());
	setBackground(new Color(220,220,220));

	CANVAS = canvas = new VCanvas(this);
	graph = canvas.graph;
	canvas.setSize(canvas_W, canvas_H);
	scroll.add(canvas);

	panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 4,2));
	panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 4,2));
	panel1.setLayout(new BorderLayout());
	panel4.setLayout(new BorderLayout());

	panel1.setBackground(new Color(102,102,153));
	panel2.setBackground(new Color(102,102,153));

	if (getParameter("browser") != null)
		browser = getParameter("browser");
	else
		browser = "window";
	bRead = new Button("Read");
	bRefresh = new Button("Start Monitor");
	bWrite = new Button("Save Layout");
	bReset = new Button("Reset");
	bMove = new Button("Clear XY");
	bClear = new Button("Clear Info");
	// Gives text columns from the applet width: a width of 700 gives .45*700/7 = 45.
	int w1 = (int)(.45 * size().width/7);
	tfInfo = new TextArea("", 2, w1, 2);
	taInfo = new TextArea(3, w1);

	tfInfo.setBackground(Color.white);
	tfInfo.setForeground(Color.blue);
	taInfo.setText("[Right Click] enclosures for more information.\n\n"); 

	taInfo.setBackground(Color.white);
	Font ff = new Font("SansSerif",Font.PLAIN,10);
	taInfo.setFont(ff);

	Color c1 = (browser.equals("sun")?Color.white:Color.black);
	bRead.setForeground(c1);
	bWrite.setForeground(c1);
	bReset.setForeground(c1);
	bMove.setForeground(c1);
	bClear.setForeground(c1);
	bRefresh.setForeground(c1);

	panel2.add(bRead);
	panel2.add(bWrite);
	panel2.add(bReset);
	panel2.add(bMove);
	panel2.add(bClear);
	panel2.add(bRefresh);

	panel4.add("North", panel2);
	panel4.add("South", panel5);

	if (getParameter("hideInfo") == null || getParameter("hideInfo").equals("0"))
		panel1.add("North", tfInfo);
	if (getParameter("textArea") != null) 
		panel1.add("East", taInfo);

	panel1.add("West", panel4);
	add("South", panel1);

	add(scroll);

	Selectable.selectedColor = Color.blue;
	urlDetails = getParameter("urlDetails");
	if (getParameter("zoom") != null) {
		zoom = Integer.parseInt(getParameter("zoom"));
		// Same scale rule as a zoom menu pick: the icon width at this level over Vertex.FULL.
		scale = (float)Vertex.iconWidth[zoom] / Vertex.FULL;
		}
	if (getParameter("circle") != null)
		circleDevice = getParameter("circle");
	statusSumMode = boolParameter("StatusSumMode", false);

	if (getParameter("urlRefresh") != null)
		urlRefresh = getParameter("urlRefresh");
	else
		bRefresh.setVisible(false);
	if (getParameter("timeRefresh") != null) {
		try {
			// A non-numeric value falls back to one minute.
			timeRefresh = Integer.parseInt(getParameter("timeRefresh"));
			}
		catch (Exception e) {
			timeRefresh = 60000;
			}
		}
	// Runs before the listeners are attached and before the buttons are hidden for a missing
	// "url".
	reloadObj();

	if (getParameter("url") == null) {
		bRead.setVisible(false);
		bWrite.setVisible(false);
		bReset.setVisible(false);
		bMove.setVisible(false);
		}
	SymItem lSymItem = new SymItem();
	bWrite.addActionListener(lSymItem);
	bRead.addActionListener(lSymItem);
	bReset.addActionListener(lSymItem);
	bMove.addActionListener(lSymItem);
	bClear.addActionListener(lSymItem);
	bRefresh.addActionListener(lSymItem);

	SymItem2 lSymItem2 = new SymItem2();

	}

/**
 * Inline "object1", "object2" and so on take priority and are read up to "object301", stopping at
 * the first gap; this also hides Reset and Clear XY. Otherwise the "url" source is loaded. With
 * neither, the graph is left as it is.
 */
public void reloadObj() {
	if (getParameter("object1") != null) {
		Vector objects = new Vector();
		bReset.setVisible(false);
		bMove.setVisible(false);
		for (int idx = 0; idx <= 300; idx++) {
			if (getParameter("object" + (idx+1)) == null)
				break;
			objects.addElement(getParameter("object" + (idx+1)));
			}
		createObjects(objects);
		}
	else if (getParameter("url") != null) {
		String source = getParameter("url");
		createObjects(loadFromUrl(source));
		}
	}



/**
 * Tests the old-style SHIFT_MASK bit in modifier flags taken from an ActionEvent.
 */
public boolean shift(int mod) {
	return ((mod & Event.SHIFT_MASK) != 0);
	}

/**
 * Handles popup picks by whichever selection is set, checked in order: align, vertex, edge, then
 * zoom. The matching selection is cleared afterwards. Any pick first stops the status monitor.
 */
public void actionPerformed(ActionEvent e) {
	int l;
	String source;
	String url0;
	String command = e.getActionCommand();
	URL url = null;
	
	stopTimer();
	

	if (selectedAlign != null) {
		int x = selectedAlign.position.x;
		int y = selectedAlign.position.y;
		int k;
		Vertex v;
		String list;
		boolean grouping;
		grouping = false;
		for (k = 0; k < graph.vertices.length; k++) {
			v = (Vertex) graph.vertices.elements[k];
			// If any selected vertex has vertexType 'g', the pick sends a grouping request instead
			// of aligning positions.
			if (v.selected && v.vertexType == 'g') {
				grouping = true;
				break;
				}
			}
		if (grouping) {
			// send the labels of all selected vertices
			list = "";
			for (k = 0; k < graph.vertices.length; k++) {
				v = (Vertex) graph.vertices.elements[k];
				if (v.selected)
					list += v.label + "|";
				}
			url0 = alignMenus[1][3];
			source = url0 + "&enc=" + list;
			source = expandUrl(source);
			System.out.println(source);
			try {
				url = new URL(source);
				}
			catch (java.net.MalformedURLException e1) {}
			String type = alignMenus[1][1];
			getAppletContext().showDocument(url, type);
			}
		else if (command.indexOf("Horiz") >= 0 || command.indexOf("Verti") >= 0) {
			for (k = 0; k < graph.vertices.length; k++) {
				v = (Vertex) graph.vertices.elements[k];
				if (v.selected) {
					if (command.indexOf("Horiz") >= 0)
						v.position.y = y;
					else
						v.position.x = x;
					}
				}
			canvas.repaintGraph();
			}
		selectedAlign = null;
	} else if (selectedVertex != null) {
		for (int x = 1; x <= dropMenusCnt; x++) {
			l = dropMenus[x][0].length();
			// Matches by prefix, then appends the text between ':' and ')'. Example: "Info
			// (port:7)" for a vertex labelled enc7 adds "&enc=enc7:7". The loop doesn't stop at
			// the first match.
			if (command.substring(0, l).equals(dropMenus[x][0])) {
				int colon = command.indexOf(":");
				int close = command.indexOf(")");
				url0 = dropMenus[x][3];
				source = url0 + "&enc=" + selectedVertex.label + ":"
				    + command.substring(colon+1, close);
				String type = dropMenus[x][1]; 
				// Flags containing 'r' reload the whole graph from the reply; target "t" shows the
				// reply text in the info line; any other target opens the URL in the browser.
				if (dropMenus[x][2].indexOf("r") >= 0) {
					createObjects(loadFromUrl(source));
					}
				else if (type.equals("t")) {
					saveInfo(readFromUrl(source));
					}
				else {
					source = expandUrl(source);
					try {
						url = new URL(source);
						}
					catch (java.net.MalformedURLException e1) {}
					int mod = e.getModifiers();
					// Shift-click sends the page to the "altWindow" target instead of the
					// configured one.
					if (shift(mod))
						type="altWindow";
					getAppletContext().showDocument(url, type);
					}
				}
			}
		selectedVertex = null;
		}
	else if (selectedEdge != null) {
		for (int x = 1; x <= linkMenusCnt; x++) {
			// Link items need an exact command match and pass the edge's label3 as "&link=".
			if (command.equals(linkMenus[x][0])) {
				url0 = linkMenus[x][3];
				source = url0 + "&link=" + selectedEdge.label3;
				String type = linkMenus[x][1]; 
				if (linkMenus[x][2].indexOf("r") >= 0) {
					createObjects(loadFromUrl(source));
					}
				else if (type.equals("t")) {
					saveInfo(readFromUrl(source));
					}
				else {
					source = expandUrl(source);
					try {
						url = new URL(source);
						}
					catch (java.net.MalformedURLException e1) {}
					getAppletContext().showDocument(url, type);
					}
				}
			}
		selectedEdge = null;
		}
	else if (selectedZoom > 0) {
	int lastz = zoom;
	System.out.println("c=" + command);
	// Reads the level from the first character of the zoom item label, e.g. "2: ..." gives level
	// 2.
	zoom = Integer.parseInt(command.substring(0, 1));
	scale = (float)Vertex.iconWidth[zoom] / Vertex.FULL;

	if (zoom != lastz) {
		canvas.repaintGraph();
		try {
			if (zoom == 3) {
				// to top
				scroll.setScrollPosition(0, 0);
				}
			else {
				float scale0 = (float)Vertex.iconWidth[lastz] / Vertex.FULL;
				int x,y;
				Dimension d = scroll.getViewportSize();
				// go to closest point (in the center)
				x = (int)(zoomPosition.x / scale0 * scale) - d.width/2;
				y = (int)(zoomPosition.y / scale0 * scale) - d.height/2;
				scroll.setScrollPosition(x,y);
				}
			}
		catch (Exception e1) {}
		}
	selectedZoom = 0;
	}
	}

/**
 * The button label acts as the state flag. Starting creates a fresh thread; stopping clears
 * timerOn, halts the thread and drops it.
 */
void bRefreshActionEvent(ActionEvent event) {
	if (bRefresh.getLabel().equals("Start Monitor")) {
		bRefresh.setLabel("Stop Monitor");
		timerOn = true;
		timer = new Thread(this);
		timer.start();
		}
	else {
		bRefresh.setLabel("Start Monitor");
		timerOn = false;
		timer.stop();
		timer = null;
		}
	}

/**
 * Clears timer and timerOn so a running monitor loop exits at its next check, after the current
 * sleep ends.
 */
public void stopTimer() {
		bRefresh.setLabel("Start Monitor");
		timer = null;
		timerOn = false;
		System.out.println("timer stopped");
	}
	

/**
 * Loops until timerOn is cleared or a newer thread has become the timer. Any exception, including
 * an interrupted sleep, ends the thread.
 */
public void run() {
	while (timerOn && timer == Thread.currentThread()) {
		try {
			System.out.println("refreshing" + urlRefresh);
			updateObjectsStatus(loadFromUrl(urlRefresh));
			canvas.repaintGraph();
			Thread.sleep(timeRefresh);
			}
		catch (Exception e) {
			System.out.println("thread error: " + e);
			break;
			}
		}
	}

/**
 * The save runs on the event thread, so the button is disabled and a wait cursor shown until
 * saveToUrl returns.
 */
void bWrite_ActionEvent(ActionEvent event) {
	bWrite.setEnabled(false);
	canvas.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	String source;
	source = getParameter("url");
	saveToUrl(source);
	bWrite.setEnabled(true);
	canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

void bRead_ActionEvent(ActionEvent event) {
	System.out.println("read");
	String source;
	source = getParameter("url");
	// disable 
	bRead.setEnabled(false);

	createObjects(loadFromUrl(source));

	// enable
	bRead.setEnabled(true);
	bRead.requestFocus();
	}

void bMove_ActionEvent(ActionEvent event) {
	String source;
	source = getParameter("url");
	// Reloads from the same source with "&option=clear" added, rebuilding the graph from the
	// server's reply.
	createObjects(loadFromUrl(source+"&option=clear"));
	}

void bReset_ActionEvent(ActionEvent event) {
	System.out.println("reset");
	String source;
	// Appends "0" directly to the configured URL and rebuilds the graph from that reply.
	source = getParameter("url") + "0";
	createObjects(loadFromUrl(source));
	}

/**
 * Unlike valuesNU, this keeps empty fields: "a||b" gives ["a","","b"], "a|" gives ["a",""] and ""
 * gives [""]. That's because the loop runs while k <= length.
 */
public static Vector parseData(String s, String del) {
	Vector v = new Vector(10,10);
	int i,k;
	String part;

	k = 0;
	while (k <= s.length()) {
		i = s.indexOf(del, k);
		if (i < 0)
			i = s.length();
		part = s.substring(k, i);
		v.addElement(part);
		k = i+1;
		}
	return v;
	}

/**
 * A present value of "false" or "0", in any case, gives false; any other present value gives true;
 * an absent parameter gives def.
 */
public boolean boolParameter(String s, boolean def) {
	boolean b = def;
	try {
	    if (getParameter(s) != null) {
			String value = getParameter(s);
			if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0"))
			  b = false;
			else
			  b = true;
		  	}
		}
	catch (Exception e) {
		b = def;
		}
	return b;
	}


}
