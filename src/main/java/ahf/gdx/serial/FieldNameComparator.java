/*
 * Orders reflected fields alphabetically by name, giving field-by-field encoding an order
 * independent of reflection.
 */
package ahf.gdx.serial;

import java.lang.reflect.Field;
import java.util.Comparator;

final class FieldNameComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		Field f0 = (Field) a;
		Field f1 = (Field) b;
		
		return f0.getName().compareTo(f1.getName());
	}
}
