package dk.privifen.mobile.feature

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Parcelable
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcActivity
import dk.privifen.mobile.ui.BaseActivity

/**
 * Forwards a scanned NFC tag to [BikeDetailsNfcActivity] when NFC is enabled,
 * then finishes.
 */
class NfcActivity : BaseActivity() {

    /**
     * Logger for this class.
     */
    private val logger = LoggerFactory.getLogger(NfcActivity::class.java)

    /**
     * Name reported as the analytics screen name.
     */
    private val logTag = "NfcActivity"

    /**
     * Value returned by [shouldShowHomeAsUp]; never changed.
     */
    private var tagPending = false

    override val analyticsScreenName get() = logTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activitySubcomponent.inject(this)

        logger.debug("onCreate() intent: {}", intent)

        if (config.isNfcEnabled && intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            checkSystemState()
        }

        // Reached on every path, whether or not the tag was forwarded.
        finish()
    }


    private fun checkSystemState() {
        // Runs only after onCreate confirmed the extra exists; the cast throws if it is not a Tag.
        val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as Tag

        // From here on, intent names the new one, shadowing the incoming intent the tag was read
        // from.
        val intent = Intent(this, BikeDetailsNfcActivity::class.java)

        intent.putExtra(NfcAdapter.EXTRA_TAG, tag)

        startActivity(intent)
    }

    override fun shouldShowHomeAsUp() = tagPending
}
