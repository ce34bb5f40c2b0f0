package ahf.gdx.d.filter;

import app.lanvinia.GeometryUtils;
import ahf.gdx.collect.SuppliedThreadLocal;
import ahf.gdx.sorting.IndexedFloats;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;
import ahf.gdx.shape.Shape;
import ahf.gdx.geom.shape.Shapes;

import com.badlogic.gdx.utils.Predicate;

import java.util.List;

/** Applies pooled visitors to shapes and builds raw meshes from figures. */
public final strictfp class CollectorFactory{
	/** Forwards final coordinates to the sink target. */
	private static SuppliedThreadLocal<SinkForwarder> sinkPool=new SuppliedThreadLocal<SinkForwarder>(SinkForwarder::new);
	/** Cached threshold instance for reuse with values. */
	private static SuppliedThreadLocal<ThresholdCollector> plainThresholdPool=new SuppliedThreadLocal<ThresholdCollector>(ThresholdCollector::new);
	/** Cached instance for initialization traversal. */
	private static SuppliedThreadLocal<Initializer> initPool=new SuppliedThreadLocal<Initializer>(Initializer::new);

	/** Cached threshold instance for reuse with initialization. */
	private static SuppliedThreadLocal<InitializingThresholdCollector> thresholdPool=
		new SuppliedThreadLocal<InitializingThresholdCollector>(InitializingThresholdCollector::new);

	/** Cached instance for filtering using a custom predicate. */
	private static SuppliedThreadLocal<PredicateCollector> predicatePool=new SuppliedThreadLocal<PredicateCollector>(PredicateCollector::new);

	/** Cached instance for filtering using a positive condition on areas. */
	private static SuppliedThreadLocal<PositiveFilterCollector> positivePool=new SuppliedThreadLocal<PositiveFilterCollector>(PositiveFilterCollector::new);
	/** Cached instance for filtering using a custom predicate, while initializing shapes on the fly. */
	private static SuppliedThreadLocal<InitializingPredicateCollector> initPredicatePool=new SuppliedThreadLocal<InitializingPredicateCollector>(InitializingPredicateCollector::new);
	/** Cached instance for filtering using a positive condition on areas, while initializing shapes on the fly. */
	private static SuppliedThreadLocal<InitializingPositiveCollector> initPositivePool=new SuppliedThreadLocal<InitializingPositiveCollector>(InitializingPositiveCollector::new);

	/** Cached minimum area filter. */
	private static SuppliedThreadLocal<MinSizeFilter> minSizePool=new SuppliedThreadLocal<MinSizeFilter>(MinSizeFilter::new);

	/**
	 * Pooled leaf collector; its figure visit prunes each visited figure.
	 */
	private static SuppliedThreadLocal<LeafCollector> leafPool=new SuppliedThreadLocal<LeafCollector>(LeafCollector::new);

	/** Converts a shape to a fast, unprocessed mesh consisting of face and hole geometry. */
	public static IndexedFloats buildMesh(final Figure input){
		final int n=input.outline.getPointCount();
		// Two floats per point, so input.getPointCount() must cover the outline and every hole, or
		// the writes below run past the end.
		final float[] data=new float[input.getPointCount()<<1];
		int head=0;
		final Polyline outline=input.outline;
		for(int i=0;i<n;++i){
			data[head++]=outline.getX(i);
			data[head++]=outline.getY(i);
		}
		final int m=input.holes.length;
		// One start entry per hole; a figure without holes gets an empty index array.
		final int[] index=new int[m];
		for(int i=0;i<m;++i){
			// Start of hole i as a point index, not a float index: a 4-point outline puts the
			// first hole at 4, which is data[8].
			index[i]=head>>1;
			final Polyline hole=input.holes[i];
			for(int j=0;j<hole.getPointCount();++j){
				data[head++]=hole.getX(j);
				data[head++]=hole.getY(j);
			}
		}
		return new IndexedFloats(data,index);
	}
	/** Classifies all figures that do not have a valid type yet. */
	public static void finishAll(final List<Figure> input){
		// Figures that already have a valid type are skipped, so calling this again classifies
		// only the ones still untyped.
		for(Figure figure:input){
			if(!figure.hasValidType())
				figure.classify();
		}
	}
	/** Rounds the points of the shape's polylines using the default scale and returns the shape. */
	public static Shape attachSink(final Shape input){
		// The forwarder is shared per thread, so its target is set again on every call.
		final SinkForwarder collector=CollectorFactory.sinkPool.get();
		collector.setTarget(Shapes.getDefaultScale());
		input.acceptMutating(collector);
		return input;
	}
	/** Reverses the outline and holes of more than three points that meet their orientation checks. */
	public static void prune(Figure input){
		Polygon poly=input.outline;
		// Polygons of three points or fewer are never reversed.
		if(poly.getPointCount()>3&&!GeometryUtils.isClockwise(poly))
			poly.reverse();
		for(Polygon hole:input.holes){
			if(hole.getPointCount()>3&&GeometryUtils.isClockwise(hole))
				hole.reverse();
		}
	}
	/** Adds a filter step using an arbitrary predicate and two optional lists to redirect matching and/or rejected items, respectively. */
	public static void attachPredicate(final Shape input,final List<Figure> accepted,final Predicate<Figure> predicate,final List<Figure> rejected){
		// Either list may be null; figures for a null list are dropped.
		final PredicateCollector collector=CollectorFactory.predicatePool.get();
		collector.configure(predicate,accepted,rejected);
		input.visit(collector);
	}
	/** Collects the figures with a positive area and more than two points into the output, classifying them; the threshold argument is not used. */
	public static void attachThreshold(final Shape input,final List<Figure> output,final double threshold){
		final InitializingThresholdCollector collector=CollectorFactory.thresholdPool.get();
		// Threshold 0 keeps only strictly positive areas.
		collector.configure(output,0);
		input.visit(collector);
	}
	/** Removes holes with an area of at most 0.05; the minSize argument is not used. */
	public static void attachMinSize(final Shape input,final double minSize){
		final MinSizeFilter filter=CollectorFactory.minSizePool.get();
		// 1f/20f is 0.05; a hole of exactly that area is removed, because the filter keeps only
		// larger areas.
		filter.setMinSize(1f/20f);
		input.visit(filter);
	}
}
