// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class ProxyViewHelper {

    private ProxyViewHelper() {
    }

    /**
     * The class given as a type argument somewhere up {@code in}'s superclasses that is {@code whichExtends} or a
     * subtype of it; for a type variable, its bound.
     */
    public static Class<?> getGenericType(Class<?> in, Class<?> whichExtends) {
        for (Class<?> c = in; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                Class<?> found = toClass(argument);
                if (found != null && whichExtends.isAssignableFrom(found)) {
                    return found;
                }
            }
        }
        return whichExtends;
    }

    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof TypeVariable) {
            return toClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        return null;
    }

    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
