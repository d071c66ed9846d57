package dk.privifen.mobile.rest;

import dk.privifen.common.model.rest.response.ResponseStatus;

/**
 * Carries the response status obtained from the api; the message gives convenience access to its message.
 */
public final class ResponseStatusException extends Throwable {

    private final ResponseStatus responseStatus;

    /**
     * Extends Throwable rather than Exception, so catch (Exception) blocks do not catch it.
     */
    public ResponseStatusException(ResponseStatus responseStatus) {
        super();
        this.responseStatus = responseStatus;
    }

    public final ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    @Override
    public String getMessage() {
        // Delegates to the status, so a null status makes this throw NullPointerException.
        return responseStatus.getMessage();
    }
}
