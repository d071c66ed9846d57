package dk.privifen.mobile.feature.bikedetails;

import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.model.BikeFirestore;

import io.reactivex.functions.Consumer;

/**
 * Applies each update of the bike. The bike is available unless another user holds it, and once
 * taken, further bike updates are stopped.
 */
final class BikeFirestoreListener<T> implements Consumer<BikeFirestore> {

    final Bike bike;
    final BikeDetailsPresenter presenter;

    BikeFirestoreListener(Bike bike, BikeDetailsPresenter presenter) {
        this.bike = bike;
        this.presenter = presenter;
    }

    @Override
    public final void accept(BikeFirestore bikeFirestore) {
        this.bike.setAvailable(!BikeDetailsPresenter.isBikeTakenByOther(this.presenter, bikeFirestore));
        if (!this.bike.isAvailable()) {
            BikeDetailsPresenter.releaseBikeSubscriptions(this.presenter);
        }
    }
}
