/*
 * Wraps the single report object returned after a report update.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.Report

data class UpdateReportResponseData(
    val report: Report,
)
