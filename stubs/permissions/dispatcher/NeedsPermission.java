// Stand-in for permissions.dispatcher.NeedsPermission of PermissionsDispatcher (not served by Maven Central):
// an annotation only; the dispatcher classes that act on it are written out in the code base.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that needs these permissions; its generated *PermissionsDispatcher runs it once they are granted. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    /**
     * The library's annotation also takes maxSdkVersion, with a default of 0, which this stub
     * lacks.
     */
    String[] value();
}
