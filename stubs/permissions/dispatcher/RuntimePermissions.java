// Stand-in for permissions.dispatcher.RuntimePermissions of PermissionsDispatcher (not served by
// Maven Central): an annotation only; the dispatcher classes that act on it are written out in the
// code base.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an Activity or Fragment that asks for permissions at run time. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
