/**
 *
 * Integer point with x, y and h components
 *
 */
//-----------------------------------------------------------
public class Point3 {
//-----------------------------------------------------------
	Point3(int x1, int y1, int h1) {
		x = x1;
		y = y1;
		h = h1;
	}
	
	int x;
	int y;
	/**
	 * h holds a height: that of a port's box, or the height a layout uses.
	 */
	int h;
}
