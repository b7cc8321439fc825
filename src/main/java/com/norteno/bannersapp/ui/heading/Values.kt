/*
 * Carries the resource ids and flags for one heading screen across the intent as a hand-written
 * Parcelable. writeToParcel and createFromParcel must keep the same field order.
 */
package com.norteno.bannersapp.ui.heading

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Values(
    @StringRes val heading: Int,
    @DrawableRes val icon: Int,
    @StringRes val description: Int? = null,
    @StringRes val buttonText: Int,
    val animateHeading: Boolean = false,
    val animateIcon: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is written as an int, with booleans stored as 1 or 0. With description null the
     * parcel holds five ints; with a description it holds six.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(heading)
        dest.writeInt(icon)
        // Presence flag first, then the value when present
        if (description != null) {
            dest.writeInt(1)
            dest.writeInt(description)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(buttonText)
        dest.writeInt(if (animateHeading) 1 else 0)
        dest.writeInt(if (animateIcon) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Values> {

        override fun createFromParcel(parcel: Parcel): Values {
            // The reads run in write order. The description line consumes a second int only when
            // the flag is non-zero, so any write/read mismatch would shift every later field.
            return Values(
                heading = parcel.readInt(),
                icon = parcel.readInt(),
                description = if (parcel.readInt() != 0) parcel.readInt() else null,
                buttonText = parcel.readInt(),
                animateHeading = parcel.readInt() != 0,
                animateIcon = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Values?> {
            return arrayOfNulls(size)
        }
    }
}
