/*
 * Builds map marker bitmaps and simple map geometry for dock stations. For each icon, the shared
 * MarkerBitmaps instance decodes a drawable resource onto an ARGB_8888 bitmap, draws a white count
 * label centred horizontally over it and wraps the result as a BitmapDescriptor. stationIcon picks
 * one of three backgrounds by bike count and prints the exact count, while clusterIcon prints a
 * bucketed label such as "20+" and tints its background black when the count is zero. Helpers also
 * return the distance between two points and bounds that enclose a user and a station.
 */
package dk.privifen.mobile.feature.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.model.DockStation;

import kotlin.jvm.internal.Intrinsics;

public final class MapMarkers {
    /**
     * Single shared instance through which callers reach the drawing helpers; it holds no state.
     */
    public static final MarkerBitmaps factory = new MarkerBitmaps();

    public enum MarkerStyle {
        AVAILABLE_BIKES, FREE_DOCKS
    }

    public static final class MarkerBitmaps {

        /**
         * Returns the x position that centres the text: half the drawable width minus half the
         * measured text width. A 100 px wide drawable with 30 px of text gives 50 - 15 = 35. The
         * paint's text size must be set before this call, or the measurement won't match the drawn
         * text.
         */
        private final float getTextCenterOffset(String text, Drawable drawable, Paint paint) {
            return (float) drawable.getIntrinsicWidth() / 2.0F - paint.measureText(text) / 2;
        }

        /**
         * Zero selects the 0-bikes background, any count below 10 (negatives included) selects the
         * less-than-10 background, and 10 or more selects the more-than-10 background.
         */
        private final int getMarkerIconRes(int bikeCount) {
            return bikeCount == 0 ? R.drawable.ic_marker_0_bikes
                    : (bikeCount < 10 ? R.drawable.ic_marker_less_than_10
                            : R.drawable.ic_marker_more_than_10);
        }

        /**
         * Counts below 2 are printed as they are (-1 gives "-1"); higher counts show the lower
         * bound of their bucket. So 7 gives "5+", 150 gives "100+", 999 gives "500+", and anything
         * from 1000 up gives "1000+".
         */
        private final String formatBikeCount(int bikeCount) {
            return bikeCount < 2 ? String.valueOf(bikeCount) + "" :
                    (bikeCount < 5 ? "2+" :
                            (bikeCount < 10 ? "5+" :
                                    (bikeCount < 20 ? "10+" :
                                            (bikeCount < 50 ? "20+" :
                                                    (bikeCount < 100 ? "50+" :
                                                            (bikeCount < 200 ? "100+" :
                                                                    (bikeCount < 500 ? "200+" :
                                                                            (bikeCount < 1000
                                                                                    ? "500+"
                                                                                    : "1000+"))))))));
        }

        /**
         * Location.distanceBetween writes the distance in metres into the first slot of the array,
         * and that slot is returned.
         */
        public final float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
            float[] distanceBuffer = new float[1];
            float[] results = distanceBuffer;
            Location.distanceBetween(lat1, lng1, lat2, lng2, results);
            return results[0];
        }

        /**
         * The bounds always contain both points; if the two coincide, the bounds collapse to that
         * single point. The station's location must be non-null.
         */
        public final LatLngBounds buildBounds(DockStation station, Location userLocation) {
            Intrinsics.checkParameterIsNotNull(station, "station");
            Intrinsics.checkParameterIsNotNull(userLocation, "userLocation");
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
            boundsBuilder.include(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            LatLngBounds bounds = boundsBuilder.build();
            Intrinsics.checkExpressionValueIsNotNull(bounds, "boundsBuilder.build()");
            return bounds;
        }

        /**
         * The drawable is loaded only for its intrinsic size; the pixels come from decoding the
         * same resource and drawing it at the top-left corner.
         */
        public final BitmapDescriptor createEmptyMarkerIcon(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_empty_marker);
            // If the resource can't be loaded, a NullPointerException is thrown and no icon is
            // returned.
            if (drawable == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), conf);
                Canvas canvasEmptyMarker = new Canvas(bmp);
                Paint paintMarkerText = new Paint();
                canvasEmptyMarker.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_empty_marker), 0.0F, 0.0F, paintMarkerText);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
                Intrinsics.checkExpressionValueIsNotNull(descriptor, "BitmapDescriptorFactory.fromBitmap(bmp)");
                return descriptor;
            }
        }

        public final BitmapDescriptor clusterIcon(Context context, int bikeCount) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_cluster);
            if (drawable == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), conf);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();

                // SRC_IN with a black filter paints every opaque pixel of the background black,
                // marking a cluster that has no bikes.
                if (bikeCount == 0) {
                    paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                }

                // The 15 dp text size is converted to pixels so the label scales with screen
                // density.
                paint.setTextSize(AppUtils.instance.dpToPx(15.0F));
                paint.setColor(Color.WHITE);
                Resources res = context.getResources();
                int id = R.drawable.ic_cluster;
                canvas.drawBitmap(BitmapFactory.decodeResource(res, id), 0.0F, 0.0F, paint);
                // The filter is cleared after the background is drawn so the label stays white
                // instead of being tinted black.
                paint.setColorFilter(null);
                String bikes = this.formatBikeCount(bikeCount);
                float xPos = this.getTextCenterOffset(bikes, drawable, paint);
                // The baseline sits 12 raw pixels below the vertical centre, so an 80 px tall icon
                // puts it at 52. The offset is not scaled by density.
                canvas.drawText(bikes, xPos, (float) drawable.getIntrinsicHeight() / 2.0F + 12, paint);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
                Intrinsics.checkExpressionValueIsNotNull(descriptor, "BitmapDescriptorFactory.fromBitmap(bmp)");
                return descriptor;
            }
        }

        /**
         * Draws the drawable straight onto a bitmap of its intrinsic size and throws a
         * NullPointerException if the resource can't be loaded.
         */
        public final BitmapDescriptor createBikeLocationIcon(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_bike_location);
            if (vectorDrawable == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // Bounds must be set before draw; without them the drawable draws into empty
                // bounds and the bitmap stays transparent.
                vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                vectorDrawable.draw(canvas);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                Intrinsics.checkExpressionValueIsNotNull(descriptor, "BitmapDescriptorFactory.fromBitmap(bitmap)");
                return descriptor;
            }
        }

        public final BitmapDescriptor stationIcon(Context context, int bikeCount) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // The same resource id is used for both the size lookup and the decode, so the
            // background and the bitmap always match.
            int markerIcon = getMarkerIconRes(bikeCount);
            Drawable drawable = ContextCompat.getDrawable(context, markerIcon);
            if (drawable == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), conf);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                // Uses 19 dp, larger than the 15 dp cluster label, converted to pixels.
                paint.setTextSize(AppUtils.instance.dpToPx(19.0F));
                paint.setColor(Color.WHITE);
                Resources resources = context.getResources();
                canvas.drawBitmap(BitmapFactory.decodeResource(resources, markerIcon), 0.0F, 0.0F, paint);
                paint.setColorFilter(null);

                // Any count of -1 or lower shows "n/a"; zero and positive counts print in full,
                // unlike the cluster buckets, so 123 prints "123".
                String bikes = bikeCount > -1 ? String.valueOf(bikeCount) : "n/a";
                float xPos = this.getTextCenterOffset(bikes, drawable, paint);
                // The baseline sits 5 raw pixels below the vertical centre of the background.
                canvas.drawText(bikes, xPos, (float) drawable.getIntrinsicHeight() / 2.0F + 5, paint);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
                Intrinsics.checkExpressionValueIsNotNull(descriptor, "BitmapDescriptorFactory.fromBitmap(bmp)");
                return descriptor;
            }
        }
    }
}
