// Stand-in for permissions.dispatcher.OnPermissionDenied of PermissionsDispatcher (not served by Maven Central):
// an annotation only; the dispatcher classes that act on it are written out in the code base.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method run when the user refuses these permissions. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
