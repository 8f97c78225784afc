// Stands in for kotlin.ConsistentCopyVisibility of kotlin-stdlib 2.0.20+, which the Kotlin 1.9 compiler here lacks.
package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ConsistentCopyVisibility {
}
