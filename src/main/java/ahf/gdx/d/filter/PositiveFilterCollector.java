/*
 * A predicate collector preset to accept figures with positive area, with no output lists.
 */
package ahf.gdx.d.filter;

import ahf.gdx.shape.Figure;

import com.badlogic.gdx.utils.Predicate;

strictfp class PositiveFilterCollector extends PredicateCollector{
	PositiveFilterCollector(){
		super();
		final Predicate<Figure> predicate=(figure)->figure.getArea()>0;
		configure(predicate,null,null);
	}
}
