/*
 * Gives every subclass a toString that lists its fields by reflection, as "SimpleName [
 * name=value, ... ]" with a trailing ", " after the last field. It walks the runtime class and
 * then its superclasses, and any field whose read throws is skipped.
 */
package com.kt.olleh.manager.domain;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/**
 * The Class BaseObject.
 *
 */
public class BaseObject {

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		Class<?> clas = getClass();

		toString(this, clas, builder);

		return clas.getSimpleName() + " [ " + builder.toString() + " ]";
	}

	/**
	 * To string.
	 *
	 * @param target the target
	 * @param clas the clas
	 * @param builder the builder
	 */
	private void toString(Object target, Class<?> clas, StringBuilder builder) {
		Field[] fields = clas.getDeclaredFields();

		AccessibleObject.setAccessible(fields, true);

		int numberOfFields = fields.length;

		if (numberOfFields > 0) {
			for (int i = 0; i < numberOfFields; i++) {
				try {
					builder.append(fields[i].getName()).append("=").append(fields[i].get(target)).append(", ");
				} catch (Exception ignore) {
				}
			}
		}

		// Recursion stops before Object: BaseObject's superclass is Object, whose superclass is
		// null.
		if (clas.getSuperclass().getSuperclass() != null) {
			toString(target, clas.getSuperclass(), builder);
		}
	}
}
