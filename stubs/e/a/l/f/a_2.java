// Stand-in for the 3D engine's vector (e.a.*, which can't be had here), on JOML.
package e.a.l.f;

public class a_2 extends org.joml.Vector3d {
}
