/*
 * Turns each TrailSource's path into a stroke mesh, stored in insertion order, and draws every
 * mesh with one lazily created PathShader. addPath walks the path once, emitting two vertices per
 * segment with a per-vertex a_node value; draw sets uniforms from zoom and each source's colour,
 * start index, position and cyclic flag.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.ai.pathing.PathCursor;
import app.lanvinia.GameApp;
import ahf.lanvinia.graphics.shaders.PathShader;
import ahf.lanvinia.map.ProbePoints;
import ahf.gdx.d.array.Builder;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.render.RenderSet;
import ahf.gdx.render.StrokeBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;

import java.util.LinkedHashMap;

public final strictfp class PathRenderer implements Disposable {

	private final LinkedHashMap<TrailSource, RenderSet> paths = new LinkedHashMap<>();
	private PathShader shader;

	/**
	 * A null or empty path stores no mesh, so draw skips that owner.
	 */
	public final void addPath(TrailSource owner) {
		final PathCursor path = owner.getPath();
		if (path == null || path.isEmpty())
			return ;
		final StrokeBuilder sb = new StrokeBuilder(new VertexAttribute(Usage.Generic, 1, "a_node"));
		// Eight floats per point plus 10% headroom, e.g. 10 points reserve 88 floats; the index
		// builder gets 60 and 40 for the same path.
		final FloatArray vertices = new FloatArray((int)((path.getCount() << 3) * 1.1F));
		final Builder indices = IndexList.builder(path.getCount() * 6, path.getCount() << 2);
		// All probes use the same 2048 by 1024 extent that draw passes as u_world_width and
		// u_world_height.
		final ProbePoints
			forward = new ProbePoints(2048F, 1024F), // for face
			toward = new ProbePoints(2048F, 1024F), // for face
			back = new ProbePoints(2048F, 1024F); // for join
		// node advances by 2 after every addSegment, since each appends a vertex pair, and is the
		// offset addQuad links from.
		int node = 0;
		// current and next both start on the first point so the loop's shift gives the first
		// segment prev equal to current.
		Vector2 prev, current = path.first(), next = current;
		for (int i = 1; i < path.getCount(); i++) {
			prev = current;
			current = next;
			next = path.get(i);
			final Vector2 backward = back.setCenter(current).nearestPoint(prev);
			// When backward differs from current, two extra segments are emitted with a_node
			// values i-0.6 and i-0.4 before the main one.
			if (!backward.equals(current)) {
				sb.addSegment(vertices, backward, prev, backward, i - 0.6F);
				node += 2;
				final Vector2 forward2 = back.setCenter(prev).nearestPoint(current);
				sb.addSegment(vertices, forward2, forward2, current, i - 0.4F);
				StrokeBuilder.addQuad(indices, node);
				node += 2;
			}

			// The main segment's a_node is i, so for points p0, p1, p2 the loop gives p0 value 1
			// and p1 value 2.
			sb.addSegment(vertices, current, toward.setCenter(prev).nearestPoint(current), forward.setCenter(next).nearestPoint(current), (float) i);
			StrokeBuilder.addQuad(indices, node);
			node += 2;
		}

		// Closes the strip at the last point with a_node equal to the count, e.g. 3 for three
		// points.
		sb.addSegment(vertices, next, current, next, path.getCount());
		paths.put(owner, sb.buildMesh(vertices, indices.build()));
	}

	public final void removePath(TrailSource owner) {
		RenderSet path = paths.remove(owner);
		if (path != null) {
			path.dispose();
		}
	}

	@Override
	public final void dispose() {
		for (var e : paths.entrySet()) {
			e.getValue().dispose();
		}
		paths.clear();
		if (shader != null)
			shader.dispose();
	}

	public final void draw(Matrix4 viewProjection, float alpha) {
		if (paths.isEmpty())
			return;

		if (shader == null) {
			shader = new PathShader();
		}

		shader.bind();
		// Example: zoom 1 and 0.5 units per pixel give w 2, u_width 1.5 and u_fuzziness 1 - (1 -
		// 0.5) / 1.5, about 0.67.
		final float w = 2F / GameApp.mapView.getCamera().getZoom();
		shader.setUniformMatrix("u_projTrans", viewProjection);
		shader.setUniformi("u_world_width", 2048);
		shader.setUniformi("u_world_height", 1024);
		final Vector2 size = GameApp.mapView.getCamera().getUnitsPerPixel();
		final float width = Math.max(size.x, size.y);
		float fuzz = w / 2F + width;
		shader.setUniformf("u_width", fuzz);
		fuzz = 1F - (w / 2F - width) / fuzz;
		shader.setUniformf("u_fuzziness", fuzz);
		shader.setUniformf("u_cap", 4F);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for (var e : paths.entrySet()) {
			TrailSource pt = e.getKey();
			Color c = pt.getColor();
			// Each line's alpha is scaled by 0.8 here.
			shader.setUniformf("u_color", c.r, c.g, c.b, c.a * 0.8F);
			shader.setUniformf("u_start", pt.getIndex());
			shader.setUniformf("u_startPosition", pt.getPosition());
			shader.setUniformi("u_cyclic", pt.isCyclic() ? 1 : 0);
			e.getValue().render(shader);
		}
	}
}
