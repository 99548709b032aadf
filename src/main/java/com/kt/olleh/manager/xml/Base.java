/*
 * Builds a readable dump of any subclass instance by reflecting over the declared fields of the
 * runtime class and then of each superclass, stopping before java.lang.Object. The public action
 * fields declared here are inherited by every bean in this package, so they appear in each bean's
 * output.
 */
package com.kt.olleh.manager.xml;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class Base {

    public String mActionCommand;
    public String mActionContent;
    public String mActionType;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString(this, getClass(), sb);
        return new StringBuilder(getClass().getSimpleName()).append(" [ ").append(sb.toString()).append(" ]")
                .toString();
    }

    /**
     * Appends "name=value" pairs for clazz's declared fields, then recurses upward. The subclass's
     * fields come before Base's, giving for example "Writer [ mWriterName=A,
     * mWriterIntroduce=null, mActionCommand=null, ... ]".
     */
    private void toString(Object obj, Class<?> clazz, StringBuilder sb) {
        Field[] fields = clazz.getDeclaredFields();
        AccessibleObject.setAccessible(fields, true);

        int cnt = fields.length;
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                try {
                    // A recursive call joins onto text already written for a subclass, so its
                    // first field needs a leading separator.
                    if (i == 0 && sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(fields[i].getName()).append("=").append(fields[i].get(obj));
                    if (i + 1 < cnt) {
                        sb.append(", ");
                    }
                } catch (Exception e) {
                }
            }
        }

        // 상위 부모 객체 처리.
        if (clazz.getSuperclass().getSuperclass() != null) {
            // The recursion stops once the superclass is Object: for Record it walks Record, then
            // Base.
            toString(obj, clazz.getSuperclass(), sb);
        }
    }
}
