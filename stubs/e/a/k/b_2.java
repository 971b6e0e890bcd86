// Stand-in for the 3D engine's material (e.a.*, which can't be had here).
package e.a.k;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

	public int color;
	public final List<e.a.k.g.k> textures = new ArrayList<>();

	public void a(int color) {
		this.color = color;
	}

	public void a(e.a.k.g.k texture) {
		textures.add(texture);
	}
}
