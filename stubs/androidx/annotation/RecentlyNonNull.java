/*
 * Stand-in for the SDK's androidx.annotation.RecentlyNonNull, which ships only inside the Android
 * SDK's android.jar and in no served package. A marker with no behaviour, as there.
 */
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
