// Stand-in for com.google.android.gms.maps.GoogleMap of play-services-maps (see README, "Stand-ins").
// The real map needs the Google Play services app to render; this one draws nothing. It keeps
// markers, polylines, circles, the camera, UI settings and listeners as plain objects, works camera
// updates out with the Web Mercator projection against its view's size, and turns taps and drags on
// its view into marker clicks, map clicks and camera moves.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Markers are hit within this many dp of their position. */
    private static final float MARKER_HIT_DP = 24f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onRemove(Marker marker) {
            markers.remove(marker);
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            infoWindowMarker = marker;
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Marker infoWindowMarker;
    private CancelableCallback runningAnimation;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    /** Made by SupportMapFragment for its view. */
    GoogleMap(View view) {
        this.view = view;
    }

    int getWidth() {
        return view.getWidth();
    }

    int getHeight() {
        return view.getHeight();
    }

    /**
     * No method here checks the calling thread, whereas the real map throws IllegalStateException
     * when it is called off the main thread.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** A style is a JSON array of style rules; anything else is refused and false returned. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            this.style = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        this.style = style;
        return true;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        postIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The camera takes its new position at once; like the end of the real animation, the callback's
     * onFinish and the idle listener follow on the main thread. A camera change before then cancels
     * it (onCancel).
     */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        cancelAnimation();
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        final CancelableCallback animation = new CancelableCallback() {
            @Override
            public void onFinish() {
                if (callback != null) callback.onFinish();
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        };
        runningAnimation = animation;
        mainHandler.post(() -> {
            if (runningAnimation == animation) {
                runningAnimation = null;
                animation.onFinish();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            }
        });
    }

    private void cancelAnimation() {
        CancelableCallback animation = runningAnimation;
        runningAnimation = null;
        if (animation != null) {
            animation.onCancel();
        }
    }

    private void applyCamera(CameraUpdate update, int reason) {
        CameraPosition next = update.move.apply(this, camera);
        // Zoom is held to a fixed range of 2 to 21 here, whereas the real map's limits vary with
        // the map type and the place shown.
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (reason != 0 && cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void postIdle() {
        mainHandler.post(() -> {
            if (runningAnimation == null && cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Throws SecurityException without a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        infoWindowMarker = null;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** The stand-in has nothing to load: the callback follows on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    // --- projection (Web Mercator, 256 dp tiles) ---

    private double worldSize(float zoom) {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** The camera target sits at the centre of the area the padding leaves. */
    private float centerX() {
        return paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f;
    }

    private float centerY() {
        return paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
    }

    /**
     * The screen mapping here ignores tilt and bearing, which the real map's projection takes into
     * account.
     */
    private LatLng fromScreen(float x, float y) {
        double size = worldSize(camera.zoom);
        double mx = mercatorX(camera.target.longitude) + (x - centerX()) / size;
        double my = mercatorY(camera.target.latitude) + (y - centerY()) / size;
        return new LatLng(latitudeOf(Math.max(0, Math.min(1, my))), mx * 360.0 - 180.0);
    }

    private float[] toScreen(LatLng point) {
        double size = worldSize(camera.zoom);
        double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
        return new float[]{(float) (centerX() + dx * size), (float) (centerY() + dy * size)};
    }

    /** The highest zoom at which the bounds fit in width x height less padding (and the map's padding). */
    CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, CameraPosition current) {
        double availableWidth = width - 2.0 * padding - paddingLeft - paddingRight;
        double availableHeight = height - 2.0 * padding - paddingTop - paddingBottom;
        if (availableWidth <= 0 || availableHeight <= 0) {
            throw new IllegalStateException("Padding leaves no room to show the bounds: " + width + "x" + height
                    + " with padding " + padding);
        }
        double spanX = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
        if (spanX < 0) spanX += 1;
        double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoom0 = worldSize(0);
        double zoomX = spanX > 0 ? Math.log(availableWidth / (spanX * zoom0)) / Math.log(2) : MAX_ZOOM;
        double zoomY = spanY > 0 ? Math.log(availableHeight / (spanY * zoom0)) / Math.log(2) : MAX_ZOOM;
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        double centerX = mercatorX(bounds.southwest.longitude) + spanX / 2;
        double centerY = (mercatorY(bounds.southwest.latitude) + mercatorY(bounds.northeast.latitude)) / 2;
        LatLng center = new LatLng(latitudeOf(centerY), centerX * 360.0 - 180.0);
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }

    // --- touch, from the fragment's view ---

    /** A tap hits the nearest visible marker within reach, else the map. */
    void onTap(float x, float y) {
        // Reach here is a circle around the marker's position, whereas the real map hit-tests the
        // marker's icon as drawn about its anchor.
        float reach = MARKER_HIT_DP * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        double best = reach;
        for (Marker marker : new ArrayList<>(markers)) {
            if (!marker.isVisible()) continue;
            float[] p = toScreen(marker.getPosition());
            double distance = Math.hypot(p[0] - x, p[1] - y);
            if (distance <= best) {
                best = distance;
                hit = marker;
            }
        }
        if (hit != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!consumed) {
                // The default: show the marker's info window and centre the camera on it.
                hit.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
            }
            return;
        }
        infoWindowMarker = null;
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** A drag pans the camera by the moved distance; the listener hears of the gesture once, at its start. */
    void onDrag(float dx, float dy, boolean first) {
        // Drags pan the map whatever the UI settings say, unlike the real map, which pans only
        // while scroll gestures are enabled.
        if (first) {
            cancelAnimation();
        }
        final LatLng target = fromScreen(centerX() - dx, centerY() - dy);
        applyCamera(CameraUpdateFactory.newLatLng(target), first ? OnCameraMoveStartedListener.REASON_GESTURE : 0);
    }

    void onDragEnd() {
        // Idle is posted as soon as the finger lifts, whereas the real map can fling on and goes
        // idle only once the camera stops.
        postIdle();
    }

    @Override
    public String toString() {
        return "GoogleMap{camera=" + camera + ", markers=" + markers + ", polylines=" + polylines + ", circles="
                + circles + ", infoWindow=" + infoWindowMarker + ", " + uiSettings + ", myLocation=" + myLocationEnabled
                + ", styled=" + (style != null) + "}";
    }
}
