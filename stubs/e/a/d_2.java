// Stand-in for the 3D engine's object (e.a.*, which can't be had here): it keeps what it is given.
package e.a;

public class d_2 {

	public double scale = 1;
	public double z;
	public e.a.l.e_2 orientation = new e.a.l.e_2();
	public e.a.k.b_2 material;
	public boolean transparent;
	public float[] vertices;

	public void a(double scale) {
		this.scale = scale;
	}

	public void b(double z) {
		this.z = z;
	}

	public void a(e.a.l.e_2 orientation) {
		this.orientation = orientation;
	}

	public void a(e.a.k.b_2 material) {
		this.material = material;
	}

	public void e(boolean transparent) {
		this.transparent = transparent;
	}
}
