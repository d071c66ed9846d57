package dk.privifen.common.model.rest.response

/** What the upload storage answers: where it keeps the uploaded file. */
data class UploadImageResponse(val filePath: String?)
