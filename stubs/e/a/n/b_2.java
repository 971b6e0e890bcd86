// Stand-in for the 3D engine's bezel object (e.a.*, which can't be had here).
package e.a.n;

public class b_2 extends e.a.d_2 {
}
