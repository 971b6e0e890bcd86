// Stand-in for the 3D engine's directional light (e.a.*, which can't be had here).
package e.a.i;

public class b_2 {

	public final double[] direction;
	public float[] color;
	public float power;

	public b_2(double x, double y, double z) {
		direction = new double[] {x, y, z};
	}

	public void a(float red, float green, float blue) {
		color = new float[] {red, green, blue};
	}

	public void a(float power) {
		this.power = power;
	}
}
