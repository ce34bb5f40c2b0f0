/*
 * Base for strategies that place a tree of weighted layout items by halving a region. layout()
 * starts from a parent's bounds and children, and layoutGroup splits the region between the two
 * lists a subclass's partition produces and recurses into each.
 */
package ahf.gdx.ui.split;

import java.util.ArrayList;
import java.util.List;

public abstract class SplitLayout {
	public final void layout(LayoutItem parent) {
		if(parent == null) return;
		List<LayoutItem> children = parent.getChildren();
		if(children == null || children.isEmpty())
			return;
		// The weight passed is the children's total, so each part's share is its own weight over
		// it.
		layoutGroup(parent.getX(), parent.getY(), parent.getWidth(), parent.getHeight(), sumWeights(children), children);
	}

	/** Splits the group into two partitions. */
	public abstract void partition(List<LayoutItem> group, List<LayoutItem> partition1, List<LayoutItem> partition2);

	public static double sumWeights(List<LayoutItem> children) {
		double sum = 0;
		if(children != null) {
			for(int i = 0, s = children.size(); i < s; i++) {
				sum += children.get(i).getWeight();
			}
		}
		return sum;
	}

	protected void layoutGroup(float x, float y, float width, float height, double weight, List<LayoutItem> group) {
		if(group.isEmpty())
			return;

		if(group.size() == 1) {
			LayoutItem item = group.get(0);
			// A lone non-leaf item is entered through its content bounds with negative sizes
			// clamped to zero, keeping the incoming weight.
			if(!item.isLeaf())
				layoutGroup(item.getContentBounds().x, item.getContentBounds().y,
						item.getContentBounds().width < 0 ? 0f : item.getContentBounds().width,
						item.getContentBounds().height < 0 ? 0f : item.getContentBounds().height, weight, item.getChildren());
			return;
		}

		List<LayoutItem> partition1  = new ArrayList<>();
		List<LayoutItem> partition2  = new ArrayList<>();
		partition(group, partition1, partition2);

		double partition1Weight = sumWeights(partition1);
		double partition2Weight = sumWeights(partition2);

		float partition1Width;
		float partition1Height;
		float partition2Width;
		float partition2Height;
		float partition2X;
		float partition2Y;

		// The cut runs across the longer side, and the second part takes the remainder so both
		// sizes add up to the region. Example: width 300, height 100, weight 6 and first weight 2
		// give widths 100 and 200, with the second starting at x+100.
		if(width > height) {
			partition1Width  = (float)(width * partition1Weight/weight);
			partition1Height = height; 
			partition2Width  = width - partition1Width;
			partition2Height = height;
			partition2X = x + partition1Width;
			partition2Y = y;
		} else {
			partition1Width  = width;
			partition1Height = (float)(height * partition1Weight/weight);
			partition2Width  = width;
			partition2Height = height - partition1Height;
			partition2X = x;
			partition2Y = y + partition1Height;
		}

		// Lay out the first partition.
		layoutGroup(x, y, partition1Width, partition1Height, partition1Weight, partition1); 
		// Layout the second partition.
		layoutGroup(partition2X, partition2Y, partition2Width, partition2Height, partition2Weight, partition2); 
	}

	protected static void sortByWeightDesc(List<LayoutItem> items) {
		// Bubble sort that swaps only on a strictly greater weight, so equal weights keep their
		// order.
		for(int i = 0; i < items.size(); ++i) {
			for(int j = items.size() - 1; j > i; --j) {
				if(items.get(j).getWeight() > items.get(j - 1).getWeight()) {
					LayoutItem temp = items.get(j);
					items.set(j, items.get(j - 1));
					items.set(j - 1, temp);
				}
			}
		}
	}
}
