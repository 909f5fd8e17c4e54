/*
 * Supplies the Cast framework's configuration when it asks for it: sessions target the default
 * media receiver, and both the media notification and the expanded controller open
 * ExpandedControlsActivity.
 */
package com.dorterex.webvideocaster.utils;

import android.content.Context;

import com.dorterex.webvideocaster.presentation.activities.ExpandedControlsActivity;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider
{

    @Override
    public CastOptions getCastOptions(Context context) {
        // Tapping the media notification opens the same activity as the expanded controller built
        // just below, so the two entry points stay consistent.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // The default media receiver plays standard media URLs without a custom receiver app being
        // registered.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(castMediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No extra session providers are supplied beyond the Cast session.
        return null;
    }
}
