/**
 *
 * Integer point with x, y and h components
 *
 */
//-----------------------------------------------------------
public class Point3 {
//-----------------------------------------------------------
	Point3(int x1, int y1, int z1) {
		x = x1;
		y = y1;
		h = z1;
	}
	
	int x;
	int y;
	/**
	 * h holds the third constructor argument.
	 */
	int h;
}
