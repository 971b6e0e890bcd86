// Stand-in for the 3D engine's OBJ loader (e.a.*, which can't be had here): it reads the vertices.
package e.a.j;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class e_2 {

	private final Resources resources;
	private final int resourceId;
	private final e.a.d_2 object = new e.a.d_2();

	public e_2(Resources resources, Object textureManager, int resourceId) {
		this.resources = resources;
		this.resourceId = resourceId;
	}

	public void a_7() {
		List<Float> values = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(resourceId)))) {
			for (String line; (line = reader.readLine()) != null;) {
				// Only "v " lines are read, into a flat list of coordinates. A real OBJ loader
				// also reads faces, normals and texture coordinates to build the mesh.
				if (line.startsWith("v ")) {
					for (String value : line.substring(2).trim().split("\\s+")) {
						values.add(Float.parseFloat(value));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (values.isEmpty()) {
			throw new IllegalStateException("No vertices in resource " + resourceId);
		}
		object.vertices = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			object.vertices[i] = values.get(i);
		}
	}

	public e.a.d_2 b() {
		return object;
	}
}
