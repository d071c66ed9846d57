/*
 * Wraps a single Report as the whole body of a report reply.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.data.enclosed.Report

data class ReportResponseData(val report: Report) {
}
