// Stand-in for the 3D engine's surface view (e.a.*, which can't be had here): a plain View that has
// its renderer build the scene once attached; the renderer runs its own frames.
package e.a.o;

import android.content.Context;
import android.view.View;

public class b_2 extends View {

	private final d_2 renderer;

	public b_2(Context context, d_2 renderer) {
		super(context);
		this.renderer = renderer;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		renderer.k();
	}
}
