// Stand-in for the 3D engine's quaternion (e.a.*, which can't be had here), on JOML.
package e.a.l;

import org.joml.Quaterniond;

public class e_2 extends Quaterniond {

	public void a(b_2 matrix) {
		setFromUnnormalized(matrix);
	}
}
