// Stand-in for the 3D engine's star field object (e.a.*, which can't be had here).
package e.a.n;

public class c_2 extends e.a.d_2 {
}
