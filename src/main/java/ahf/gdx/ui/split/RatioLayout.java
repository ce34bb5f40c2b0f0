/*
 * Lays out weighted items as nested strips: each level sorts its items by weight, cuts a leading
 * run off the longer side of the region, spreads that run in one row with RowLayout.distribute and
 * recurses on the remaining region. partition and layoutGroup talk through instance fields, so
 * layoutGroup writes the region, partition writes the strip and remainder sizes, and layoutGroup
 * reads them back.
 */
package ahf.gdx.ui.split;

import java.util.ArrayList;
import java.util.List;

public final strictfp class RatioLayout extends SplitLayout {
	/**
	 * Region being split; layoutGroup sets it just before it calls partition.
	 */
	private float regionX;
	private float regionY;
	private float regionWidth;
	private float regionHeight;
	/**
	 * Outputs of partition: the first strip's size and the remainder's bounds.
	 */
	private float firstWidth;
	private float firstHeight;
	private float secondX;
	private float secondY;
	private float secondWidth;
	private float secondHeight;

	@Override
	public final void partition(List<LayoutItem> group, List<LayoutItem> partition1, List<LayoutItem> partition2) {
		double worstRatio;
		double sliceWeight;
		int    worstAt;
		double totalWeight = sumWeights(group);
		int sliceEnd       = 0;

		double firstWeight;
		double worstWeight;
		// Weights are normalized by the group total; the first item's share stays fixed as
		// firstWeight, worstWeight accumulates the strip's share, and worstAt is the next
		// candidate index.
		worstWeight = firstWeight = group.get(sliceEnd).getWeight()/totalWeight;
		worstAt = 1;

		/* layout space vertically... */
		if(regionWidth < regionHeight) {
			while(worstAt < group.size()) {
				// The strip grows while adding the next item does not raise the cost. Example:
				// height 200, width 100 and weights 4,3,2,1 give shares .4,.3,.2,.1; the cost with
				// .4 is 1.25 (ratio 0.8), and adding .3 gives 2.45, so the strip holds only the
				// first item, is 80 high and leaves 120 below it.
				worstRatio = cost(regionHeight, regionWidth, firstWeight, worstWeight);
				sliceWeight      = group.get(worstAt).getWeight()/totalWeight;
				if(cost(regionHeight, regionWidth, firstWeight, worstWeight + sliceWeight) > worstRatio) {
					break;
				}
				worstAt++;
				worstWeight += sliceWeight;
			}

			for(; sliceEnd < worstAt && sliceEnd < group.size(); sliceEnd++) {
				partition1.add(group.get(sliceEnd));
			}

			for(; sliceEnd < group.size(); sliceEnd++) {
				partition2.add(group.get(sliceEnd));
			}

			firstHeight = (float)(regionHeight * worstWeight);
			firstWidth  = regionWidth;
			secondX = regionX;
			secondY = regionY + firstHeight;
			secondWidth  = regionWidth;
			secondHeight = regionHeight - firstHeight;
		} else {
			/* Layout space horizontally... */
			while(worstAt < group.size()) {
				worstRatio = cost(regionWidth, regionHeight, firstWeight, worstWeight);
				sliceWeight      = group.get(worstAt).getWeight()/totalWeight;
				if(cost(regionWidth, regionHeight, firstWeight, worstWeight + sliceWeight) > worstRatio) {
					break;
				}
				worstAt++;
				worstWeight += sliceWeight;
			} 

			for(; sliceEnd < worstAt && sliceEnd < group.size(); sliceEnd++) {
				partition1.add(group.get(sliceEnd));
			}

			for(; sliceEnd < group.size(); sliceEnd++) {
				partition2.add(group.get(sliceEnd));
			}

			firstHeight = regionHeight;
			firstWidth  = (float)(regionWidth * worstWeight);
			secondX = regionX + firstWidth;
			secondY = regionY;
			secondWidth  = regionWidth - firstWidth;
			secondHeight = regionHeight;
		}
	}

	@Override
	protected final void layoutGroup(float regionX, float regionY, float parentWidth, float parentHeight,
	                                 double weight, List<LayoutItem> group) {
		// Sorts a copy, so the caller's child list keeps its order while the heaviest items fill
		// the first strip.
		List<LayoutItem> sorted = new ArrayList<>(group);
		sortByWeightDesc(sorted);
		if(sorted.size() <= 2) {
			RowLayout.distribute(regionX, regionY, parentWidth, parentHeight, sorted, sumWeights(sorted)); 
			layoutLeaves(sorted);
		} else {
			List<LayoutItem> partition1  = new ArrayList<>();
			List<LayoutItem> partition2  = new ArrayList<>();

			this.regionX = regionX;
			this.regionY = regionY;
			this.regionWidth  = parentWidth;
			this.regionHeight = parentHeight;

			partition(sorted, partition1, partition2);
			// Copied before recursing, because layoutLeaves and the layoutGroup call below
			// overwrite the shared fields.
			float x = secondX;
			float y = secondY;
			float width        = secondWidth;
			float height       = secondHeight;

			RowLayout.distribute(regionX, regionY, firstWidth, firstHeight, partition1, sumWeights(partition1)); 
			layoutLeaves(partition1);

			double partition2Weight = sumWeights(partition2);
			layoutGroup(x, y, width, height, partition2Weight, partition2);
		}
	}

	/**
	 * Ratio used to judge how well a row of the given accumulated weight fits into the region.
	 */
	private static double ratio(double score, double length, double remainingUsedLengths, double thickness) {
		// Simplifies to score times thickness squared over length times remainingUsedLengths, so
		// it grows with the accumulated thickness, and cost is lowest, at 1, where the ratio
		// equals 1.
		return score * thickness / (length * remainingUsedLengths / thickness);
	}

	/** Returns the ratio or its inverse, whichever is at least 1. */
	private double cost(double score, double length, double remainingUsedLengths, double thickness) {
		double aspectRatio = ratio(score, length, remainingUsedLengths, thickness);
		return aspectRatio < 1 ? 1/aspectRatio : aspectRatio;
	}

	/** Lays out the children of each non-leaf item within its content bounds. */
	private void layoutLeaves(List<LayoutItem> list) {
		for(LayoutItem child : list) {
			if(child.isLeaf()) continue;

			float componentXPortion = child.getContentBounds().x;
			float componentYPortion = child.getContentBounds().y;
			// Negative content sizes are clamped to zero before the children are laid out.
			float componentWidth    = child.getContentBounds().width < 0 ? 0 : child.getContentBounds().width;
			float componentHeight   = child.getContentBounds().height < 0 ? 0 : child.getContentBounds().height;

			// Layout each grouping of components.
			layoutGroup(componentXPortion, componentYPortion, componentWidth, componentHeight,
					child.getWeight(), child.getChildren());
		}
	}
}
