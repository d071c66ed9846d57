package dk.privifen.mobile.feature.bikedetails;

import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.privifen.mobile.model.Bike;

/**
 * View of the bike details screen.
 */
public interface BikeDetailsView {

    /**
     * Shows the dialog for selecting a bike.
     */
    void showBikeSelectionDialog();

    /**
     * Informs view that a bike is currently loading.
     */
    void setLoading(boolean isLoading);

    /**
     * True when the station has more than one bike. It is only sent after the presenter picked a
     * bike itself.
     */
    void setMultipleBikesAvailable(boolean isAvailable);

    /**
     * Shows the error message of the given string resource.
     */
    void showErrorMessage(int resourceId);

    /**
     * False also when the accept request fails.
     */
    void setTermsAccepted(boolean isAccepted);

    void showStationUnavailable();

    void showBike(@Nullable Bike bike);

    void showBikeAvailable();

    void showSpannedMessage(@NonNull SpannableString spannedMessage);

    /**
     * Turned off when the station has no bikes.
     */
    void setRentEnabled(boolean isEnabled);
}
