/*
 * Holds a booking expiration notification's title, message and booking id as a Parcelable.
 * writeToParcel and createFromParcel must use the same field order, since Parcel values are read
 * back in sequence.
 */
package dk.privifen.mobile.model

import android.os.Parcel
import android.os.Parcelable

data class BookingExpirationPush(val title: String, val message: String, val bookingId: Int) : Parcelable {
    override fun describeContents()=0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeInt(bookingId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BookingExpirationPush> = object : Parcelable.Creator<BookingExpirationPush> {
            override fun createFromParcel(parcel: Parcel): BookingExpirationPush {
                // Reads the fields in the order writeToParcel wrote them: title, message, then
                // bookingId.
                return BookingExpirationPush(parcel.readString(), parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<BookingExpirationPush?> {
                return arrayOfNulls(size)
            }
        }
    }
}
