import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts VertexApplet as its host does: a stub hands it its parameters, its document base and an
 * applet context that records showDocument, and the applet sits in a shown Frame. The map server
 * is stubs/MapServer, started once on a free port in the project's folder.
 */
class Harness {
	// a group, a switch by port numbers, a host, an array with two disk prefixes, a hub, a
	// sectioned switch; links E and M (parallel, host to switch), s, plain and ZZ
	static final String MAP = String.join("\n",
		"1|v|g,grp,3,0,C0D0F0|group:G1|60|40|0|0,1||",
		"2|v|s,sw,1-2-3/4-5-6,4,F0F0C0,PF,power/fan|switch:S1|300|60|0|0,0,1,2,0,0,0||0,1|s1enc|p0,p1,p2,p3,p4,p5,p6||pw,fan",
		"3|v|h,srv,2,0,D0E0F0|host:H1,prod|600|60|0|0,1|||h1enc|hba0,hba1||",
		"4|v|a,arr,2/AB,6,a/b,PF,power/fan,E0E0E0|array:A1|600|300|0|0,1|0,0,0,2,0,0,0,0,1,0,0,0|0,1|a1enc|cA,cB|a0,a1,a2,a3,a4,a5,b0,b1,b2,b3,b4,b5|pw,fan|2,10,1",
		"5|v|u,hub|hub:U1|900|60|0|0||",
		"6|v|s,core,1-2-3:4/5:6,3,E0F0E0|switch:S2|300|400",
		"10|e|E|3/1,h1-s1,L10|3,0|2,2",
		"11|e|M|2/CRC,h1-s1b,L11|3,1|2,3",
		"12|e|s|,,L12|2,5|6,1",
		"13|e|isl|isl,,L13|1|2,1",
		"14|e|ZZ|hub,2,L14|4,2|5,1") + "\n";
	static int port;

	final Map<String, String> params = new HashMap<>();
	final java.util.List<String> shown = new ArrayList<>();
	URL documentBase;
	VertexApplet applet;
	VCanvas canvas;
	Frame frame;

	static synchronized int port() throws Exception {
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			MapServer.main(new String[] {"" + port});
		}
		return port;
	}

	/** Writes target/maps/NAME.txt and points the url parameter at it. */
	Harness map(String name, String text) throws Exception {
		Path file = Paths.get("target/maps", name + ".txt");
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes());
		documentBase = new URL("http://127.0.0.1:" + port() + "/target/maps/page.html");
		params.put("url", "GET=" + name);
		return this;
	}

	Harness param(String name, String value) {
		params.put(name, value);
		return this;
	}

	VertexApplet start() throws Exception {
		AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AppletContext.class}, (p, m, a) -> {
				if (m.getName().equals("showDocument"))
					shown.add(a[0] + (a.length > 1 ? " " + a[1] : ""));
				return null;
			});
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AppletStub.class}, (p, m, a) -> {
				switch (m.getName()) {
					case "getParameter": return params.get(a[0]);
					case "getDocumentBase": case "getCodeBase": return documentBase;
					case "getAppletContext": return context;
					case "isActive": return true;
					default: return null;
				}
			});
		applet = new VertexApplet();
		applet.setStub(stub);
		applet.setSize(1000, 700);
		frame = new Frame();
		frame.add(applet);
		frame.setSize(1000, 700);
		on(() -> {
			applet.init();
			applet.start();
			frame.setVisible(true);
		});
		canvas = applet.canvas;
		paint();
		return applet;
	}

	void close() throws Exception {
		VertexApplet.timerOn = false;
		on(() -> frame.dispose());
	}

	static void on(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	void paint() throws Exception {
		on(() -> canvas.paint(canvas.getGraphics()));
	}

	void mouse(int id, int x, int y, int mods) throws Exception {
		on(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), mods, x, y, 1, false)));
	}

	void click(int x, int y, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods);
	}

	void drag(int x0, int y0, int x1, int y1, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, mods);
	}

	void key(int code, int mods) throws Exception {
		on(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			mods, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Sends the menu item's ActionEvent to the applet, as the menu does. */
	void choose(PopupMenu menu, int item, int mods) throws Exception {
		MenuItem mi = menu.getItem(item);
		on(() -> applet.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand(), mods)));
	}

	/** Presses a button of the page; one that the page doesn't show can't be pressed. */
	void press(Button b) throws Exception {
		if (!b.isShowing())
			throw new AssertionError(b.getLabel() + " is not on the page");
		on(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	Vertex vertex(String label) {
		for (int i = 0; i < applet.graph.vertices.length; i++) {
			Vertex v = applet.graph.vertex(i);
			if (v.label.equals(label))
				return v;
		}
		return null;
	}

	String info() {
		return applet.tfInfo.getText();
	}
}
