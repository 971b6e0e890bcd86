// Stand-in for the 3D engine's 4x4 matrix (e.a.*, which can't be had here), on JOML.
package e.a.l;

import org.joml.Matrix4d;

public class b_2 extends Matrix4d {

	public b_2(float[] values) {
		set(values);
	}

	public double a() {
		return determinant();
	}

	public void e() {
		invert();
	}
}
