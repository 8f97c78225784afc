package app.field;

import java.util.Collection;

public interface KeyedField {

    String getKey();

    class KeyedFieldArrays {

        /**
         * Maps collection of passed {@link KeyedField} into array containing {@link KeyedField#getKey()} values.
         *
         * @see KeyedField#getKey()
         */
        public static String[] toKeyArray(Collection<? extends KeyedField> fields) {
            // Keys follow the collection's iteration order, and an empty collection yields an
            // empty array. The collection must not grow while this runs.
            String[] keyArray = new String[fields.size()];
            int index = 0;
            for (KeyedField field : fields) {
                keyArray[index++] = field.getKey();
            }
            return keyArray;
        }
    }
}
