/*
 * Shows the details of one payment. The activity reads a payment order id from its launch extras,
 * fetches the details through the injected PaymentManager on an IO thread, and then, on the main
 * thread, fills the summary fields, the invoice product list and the PDF button. Pressing the
 * button checks the storage permission and asks for it when it is missing. downloadPdf then builds
 * the PDF address and hands it to the DownloadPdfWebView, whose listener ends the download state.
 * Both loading states share one progress bar.
 */
package dk.privifen.mobile.feature.payment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.data.PaymentDetailsResponseData
import dk.privifen.common.model.rest.data.enclosed.InvoiceProduct
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.config.AppUtils
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.widget.DownloadPdfWebView
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeProgressBar
import dk.privifen.mobile.ui.widget.GobikeTextView
import dk.privifen.mobile.ui.widget.VerticalSwipeCallback
import javax.inject.Inject

class PaymentDetailsActivity : BaseActivity() {

    @Inject
    lateinit var paymentManager: PaymentManager

    override val analyticsScreenName: String
        get() = ScreenName.PAYMENT_DETAILS.key


    /**
     * Assigned only in the success callback of loadPaymentDetails. Reading it earlier throws,
     * which is why the fill methods and the PDF button listener are set up only in that callback.
     */
    private lateinit var paymentDetails: PaymentDetailsResponseData

    private val logger = LoggerFactory.create(PaymentDetailsActivity::class.java)

    private fun downloadPdf() {
        var url = paymentDetails.filePdfUrl
        if (url.isEmpty()) {
            Toast.makeText(this, R.string.component_toast_unexpected_message, Toast.LENGTH_SHORT).show()
            return
        }
        if ("prod" == "prod") {
            // Rebuild the PDF URL from the base host and the invoice part of the file path
            val invoiceIndex = paymentDetails.filePdfUrl.indexOf("invoice")
            if (invoiceIndex < 0) {
                Toast.makeText(this, R.string.component_toast_unexpected_message, Toast.LENGTH_SHORT).show()
                return
            }
            // The API base, as GobikeApp reads it
            val apiUrl = System.getProperty("privifen.api.url", "https://api.example/")
            url = String.format(getString(R.string.invoice_pdf_format), apiUrl.substring(0, apiUrl.indexOf("api")) + "pdf/", paymentDetails.filePdfUrl.substring(invoiceIndex))
        }
        toggleDownloadLoading(true)
        // A path without "invoice" has already shown a toast and returned above.
        findViewById<DownloadPdfWebView>(ResourceIds.pdf_web_view).loadUrl(url)
    }

    /**
     * With no products, the whole invoice header block is hidden and no adapter is set. Otherwise
     * the RecyclerView gets a vertical linear layout and an adapter over the product list.
     */
    private fun fillInvoicesProductList() {
        if (paymentDetails.products.isEmpty()) {
            logger.warn("fillInvoicesProductList. Products are empty.")
            val linearLayout = findViewById<LinearLayout>(ResourceIds.payment_details_invoice_header)
            linearLayout.visibility = View.GONE
            return
        }

        val linearLayoutManager = LinearLayoutManager(this)

        val invoicesRV = findViewById<RecyclerView>(ResourceIds.payment_details_invoices)
        invoicesRV.layoutManager = linearLayoutManager
        invoicesRV.adapter = InvoiceProductAdapter(paymentDetails.products)
    }

    private fun fillPaymentInfo() {
        // The creation date shows the time first, then day, month and year. The amount is
        // formatted with the same "#0.00" pattern that the product rows use.
        findViewById<GobikeTextView>(ResourceIds.payment_details_created_date).text = AppUtils.formatDate(paymentDetails.createDate, "HH:mm - dd/MM/yyyy")
        findViewById<GobikeTextView>(ResourceIds.payment_details_order_no).text = paymentDetails.shopOrderId
        findViewById<GobikeTextView>(ResourceIds.payment_details_payment_status).text = paymentDetails.status
        findViewById<GobikeTextView>(ResourceIds.payment_details_price).text = AppUtils.formatMoney(this, paymentDetails.amount, "#0.00")
    }

    private fun loadFromIntent() {
        val extras = intent.extras
        // Missing extras, or extras without the key, become -1. loadPaymentDetails treats that as
        // absent and closes the screen.
        val paymentOrderId = if (extras != null && extras.containsKey("payment_order_id"))
            extras.getLong("payment_order_id")
        else
            -1L
        loadPaymentDetails(paymentOrderId)
    }

    private fun loadPaymentDetails(paymentOrderId: Long) {
        // Any negative id, not only -1, ends the activity without sending a request.
        if (paymentOrderId < 0) {
            logger.error("loadPaymentDetails. paymentOrderId was not passed to PaymentDetails screen!")
            finish()
            return
        }

        // The details table stays hidden until the request either succeeds or fails, since both
        // callbacks turn loading off.
        toggleLoading(true)
        val disposablePaymentDetails = paymentManager.getPaymentDetails(paymentOrderId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                io.reactivex.functions.Consumer<PaymentDetailsResponseData> { paymentDetailsResponseData ->
                    logger.info("PaymentDetails for paymentOrderId $paymentOrderId retrieved successfully")
                    toggleLoading(false)

                    // If the callback gets null, loading still ends, but the fields stay empty and
                    // the PDF button gets no listener.
                    if (paymentDetailsResponseData != null) {
                        paymentDetails = paymentDetailsResponseData
                        fillPaymentInfo()
                        fillInvoicesProductList()

                        findViewById<GobikeButton>(ResourceIds.payment_details_load_pdf).setOnClickListener {
                            analyticsLogger.logButtonClick(analyticsScreenName, ButtonName.DOWNLOAD.key)
                            checkPermissionAndDownloadPdf()
                        }
                    }
                },

                io.reactivex.functions.Consumer<Throwable> {
                    // The error is only logged and toasted. The screen stays open with the empty
                    // details table visible.
                    logger.error("Error happened retrieving PaymentDetails for paymentOrderId $paymentOrderId")
                    Toast.makeText(this@PaymentDetailsActivity, R.string.component_toast_unexpected_message, Toast.LENGTH_SHORT).show()
                    toggleLoading(false)
                }
            )
        disposables.add(disposablePaymentDetails)
    }

    private fun toggleLoading(loading: Boolean) {
        // Shows the loader and hides the details table, or the reverse. The same loader is also
        // switched by toggleDownloadLoading.
        findViewById<GobikeProgressBar>(ResourceIds.payment_details_loader).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<TableLayout>(ResourceIds.payment_details_container).visibility = if (loading) View.GONE else View.VISIBLE
    }

    /**
     * Uses the same loader as toggleLoading but leaves the details table visible. It disables only
     * the PDF button, so no second download can start while one is loading.
     */
    private fun toggleDownloadLoading(loading: Boolean) {
        findViewById<GobikeProgressBar>(ResourceIds.payment_details_loader).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<GobikeButton>(ResourceIds.payment_details_load_pdf).isEnabled = !loading
    }

    private fun checkPermissionAndDownloadPdf() {
        // When the permission is already held, the download starts at once. Otherwise it continues
        // from onRequestPermissionsResult after the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadPdf()
        } else {
            // Request code 8 is the value onRequestPermissionsResult matches before it downloads.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 8)
        }
    }

    override fun onBackPressed() {
        // The back press is logged for analytics before the default back handling runs.
        analyticsLogger.logButtonClick(analyticsScreenName, ButtonName.BACK.key)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_details)
        // Every callback ends the download state started in downloadPdf; onTimeout also
        // reports the error.
        findViewById<DownloadPdfWebView>(ResourceIds.pdf_web_view).setDownloadListener(object : DownloadPdfWebView.PdfDownloadListener {
            override fun onDownloadStarted() {
                toggleDownloadLoading(false)
            }

          override fun onTimeout() {
              Toast.makeText(this@PaymentDetailsActivity, R.string.component_toast_unexpected_message, Toast.LENGTH_SHORT).show()
              toggleDownloadLoading(false)
          }
        })
        // Injection must come before loadFromIntent, because loadPaymentDetails reads the lateinit
        // paymentManager.
        activitySubcomponent.inject(this)
        loadFromIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 8) {
            // An empty result array counts as a refusal, the same as a denied first permission,
            // and only a toast is shown.
            if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.component_toast_storage_permission_for_download_message, Toast.LENGTH_SHORT).show()
            } else {
                downloadPdf()
            }
        }
    }

    /**
     * Binds each InvoiceProduct to one row: the date without a time, the name, the quantity as
     * given, and the total cost with the money pattern used in the summary.
     */
    inner class InvoiceProductAdapter(private val invoiceProducts: List<InvoiceProduct>) : RecyclerView.Adapter<InvoiceProductViewHolder>() {

        override fun getItemCount(): Int {
            return invoiceProducts.size
        }

        override fun onBindViewHolder(holder: InvoiceProductViewHolder, position: Int) {
            val ir = invoiceProducts[position]
            holder.dateView.text = AppUtils.formatDate(ir.createDate, "dd/MM/yyyy")
            holder.productView.text = ir.name
            holder.qtyView.text = ir.quantity
            holder.priceView.text = AppUtils.formatMoney(this@PaymentDetailsActivity, ir.totalCost, "#0.00")
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceProductViewHolder {
            // The row is inflated with the parent for layout parameters but not attached, since
            // the RecyclerView attaches it itself.
            return InvoiceProductViewHolder(LayoutInflater.from(this@PaymentDetailsActivity).inflate(R.layout.li_invoice_product, parent, false))
        }
    }

    /**
     * Looks up the four row views once for each inflated row, so binding only has to set their
     * text.
     */
    inner class InvoiceProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: GobikeTextView = view.findViewById(R.id.invoice_product_date)
        val productView: GobikeTextView = view.findViewById(R.id.invoice_product_product)
        val qtyView: GobikeTextView = view.findViewById(R.id.invoice_product_qty)
        val priceView: GobikeTextView = view.findViewById(R.id.invoice_product_price)

    }

    companion object
}
