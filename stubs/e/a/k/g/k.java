// Stand-in for the 3D engine's texture (e.a.*, which can't be had here).
package e.a.k.g;

public class k {

	public final String name;
	public final int resourceId;

	public k(String name, int resourceId) {
		this.name = name;
		this.resourceId = resourceId;
	}
}
