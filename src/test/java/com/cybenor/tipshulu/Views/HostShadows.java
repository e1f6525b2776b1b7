/*
 * Shadows that let the app run in Robolectric where the host lacks parts of a device: exomedia's
 * surface clearing becomes a no-op, and the global searchables come back as an empty list.
 */
package com.cybenor.tipshulu.Views;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

/** What the Robolectric host lacks of a device, filled in as a device answers. */
public class HostShadows {
    /** Robolectric has no EGL: the native surface clearing that exomedia calls on stop. */
    @Implements(className = "com.devbrackets.android.exomedia.core.video.surface.BaseSurfaceEnvelope",
            isInAndroidSdk = false)
    public static class SurfaceEnvelope {
        /**
         * Does nothing, so the player can stop without reaching EGL.
         */
        @Implementation
        public void clearSurface() {
        }
    }

    /** Robolectric's search service answers null; a device with no global searchables answers an empty list. */
    @Implements(SearchManager.class)
    public static class GlobalSearch extends ShadowSearchManager {
        @Implementation
        protected List<SearchableInfo> getSearchablesInGlobalSearch() {
            // Empty rather than null, so a caller that iterates the answer gets no entries instead
            // of a NullPointerException.
            return new ArrayList<>();
        }
    }
}
