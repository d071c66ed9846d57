/*
 * Declares three constants: HIDDEN, UNPAID_INVOICES and NO_CREDIT_CARD.
 */
package dk.privifen.mobile.feature.map;

public enum  MapBlockReason {
    HIDDEN, UNPAID_INVOICES, NO_CREDIT_CARD
}
