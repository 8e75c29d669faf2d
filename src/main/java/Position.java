/*
 * Integer x and y with a third value z; the three-argument constructor stores a rotation there,
 * and the two-argument one sets 0.
 */
import java.io.Serializable;

/**
 *
 * Representation of Positions
 *
 */
public class Position implements Serializable {
//------------------------------------------------------------
public int x, y;
public int z;
//------------------------------------------------------------
public Position(int x1, int y1) {
	x = x1;
	y = y1;
	z = 0;
}
//------------------------------------------------------------
public Position(int x1, int y1, int rot) {
	x = x1;
	y = y1;
	z = rot;
}
}
