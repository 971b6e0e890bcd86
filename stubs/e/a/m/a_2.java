// Stand-in for the 3D engine's scene (e.a.*, which can't be had here): lights and objects in order.
package e.a.m;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

	public final List<e.a.i.b_2> lights = new ArrayList<>();
	public final List<e.a.d_2> objects = new ArrayList<>();
	public int background;

	public void a(e.a.i.b_2 light) {
		lights.add(light);
	}

	public void a(int color) {
		background = color;
	}

	public void a(e.a.d_2 object) {
		objects.add(object);
	}
}
