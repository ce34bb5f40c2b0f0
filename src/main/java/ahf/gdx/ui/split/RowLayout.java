package ahf.gdx.ui.split;

import java.util.List;

/** Lays out a group in a single row or column, along the longer side of the region. Items get their
 * minimum size plus a share of the remaining space proportional to their weight.
 */
public final strictfp class RowLayout extends SplitLayout {
	@Override
	public final void partition(List<LayoutItem> group, List<LayoutItem> partition1, List<LayoutItem> partition2) {
		// Rows are distributed in one pass and never partitioned.
	}

	public static void distribute(float x, float y, float width, float height,
	                              List<LayoutItem> group, double weight) {

		// A square region is laid out horizontally.
		boolean isVertical            = height > width;
		float   remainingScalableSize = isVertical ? height : width;

		if(isVertical) {
			for(LayoutItem child : group) {
				remainingScalableSize -= child.getMinHeight();
			}
		} else {
			for(LayoutItem child : group) {
				remainingScalableSize -= child.getMinWidth();
			}
		}

		// Children are stacked in list order from x, y, each starting where the previous one ends.
		float relativeOffset = 0f;

		for(LayoutItem child : group) {
			if(isVertical) {
				// Resize vertically:
				if(remainingScalableSize > 0f) {
					// Each child gets its minimum plus a weighted share of the space left over.
					// Example: width 100, minimums 10 and 20, and weights 1 and 3 out of 4 leave
					// 70, giving 27.5 and 72.5.
					child.setBounds(x, y + relativeOffset, width, (float)(remainingScalableSize * child.getWeight()/weight) + child.getMinHeight());

				} else {
					// When the minimums do not fit, they are ignored and sizes follow the weights
					// alone.
					child.setBounds(x, y + relativeOffset, width, (float)(height * child.getWeight()/weight));
				}
				relativeOffset += child.getHeight();
			} else {
				if(remainingScalableSize > 0f) {
					child.setBounds(x + relativeOffset, y, (float)(remainingScalableSize * child.getWeight()/weight) + child.getMinWidth(), height);
				} else {
					child.setBounds(x + relativeOffset, y, (float)(width * child.getWeight()/weight), height);
				}
				relativeOffset += child.getWidth();
			}
		}
	}

	@Override
	protected final void layoutGroup(float x, float y, float width, float height,
									 double weight, List<LayoutItem> group) {

		// Resize all rows or columns to parallel the parent dimension.
		distribute(x, y, width, height, group, weight);
		// distribute divides by the weight it is given, so the shares fill the whole length only
		// when that weight equals the group's summed weight; the recursion below passes the
		// child's own weight.
		for(LayoutItem child : group) {
			if(child.isLeaf()) {
				continue;
			}
			float componentXPortion = child.getContentBounds().x;
			float componentYPortion = child.getContentBounds().y;
			float componentWidth    = child.getContentBounds().width < 0 ? 0 : child.getContentBounds().width;
			float componentHeight   = child.getContentBounds().height < 0 ? 0 : child.getContentBounds().height;
			// Layout each grouping of components.
			layoutGroup(componentXPortion, componentYPortion, componentWidth, componentHeight,
					child.getWeight(), child.getChildren());
		}
	}
}
