/*
 * Lets a booking's status, address, expiration time and id be written to and restored from an
 * Android Parcel. writeToParcel and CREATOR must keep the same field order, because a Parcel is
 * read back in sequence.
 */
package dk.privifen.mobile.model

import android.os.Parcel
import android.os.Parcelable

data class BookingExpirationInfo(val status: BookingInfo.Status, val address: String, val expirationTime: String, val bookingId: Int) : Parcelable {
    override fun describeContents()=0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the enum by its name. On read, valueOf throws IllegalArgumentException if the
        // name matches no Status constant.
        parcel.writeString(status.name)
        parcel.writeString(address)
        parcel.writeString(expirationTime)
        parcel.writeInt(bookingId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BookingExpirationInfo> = object : Parcelable.Creator<BookingExpirationInfo> {
            override fun createFromParcel(parcel: Parcel): BookingExpirationInfo {
                // Reads the fields in write order: status, address, expirationTime, then
                // bookingId.
                return BookingExpirationInfo(BookingInfo.Status.valueOf(parcel.readString()), parcel.readString(), parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<BookingExpirationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
