/*
 * Stand-in for a Cast device, which on a phone Google Play services finds on the network: a
 * MediaRouteProvider that publishes one TV route with the Cast control category for app id
 * CC1AD845. Selecting the route connects it (connecting, then connected); unselecting
 * disconnects it. The start and the tests add it with MediaRouter.addProvider.
 */
package castdevice;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

public class CastDeviceProvider extends MediaRouteProvider {

    public static final String ROUTE_ID = "living-room-tv";
    public static final String ROUTE_NAME = "Living Room TV";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int connectionState = MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED;

    public CastDeviceProvider(Context context) {
        super(context);
        publish(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
    }

    private void publish(int state) {
        connectionState = state;
        IntentFilter cast = new IntentFilter();
        cast.addCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID));
        MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, ROUTE_NAME)
                .setDescription("Cast device")
                .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .addControlFilter(cast)
                .setConnectionState(connectionState)
                .setEnabled(true)
                .build();
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        if (!ROUTE_ID.equals(routeId)) return null;
        return new RouteController() {
            @Override
            public void onSelect() {
                publish(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING);
                handler.post(() -> {
                    if (connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING) {
                        publish(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED);
                    }
                });
            }

            @Override
            public void onUnselect(int reason) {
                publish(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
            }
        };
    }
}
