// Stand-in for androidx.viewbinding (the Android Gradle plugin's view-binding runtime, not served by
// the registries this build uses): only the members the app's binding classes call.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout. */
public interface ViewBinding {
    View getRoot();
}
