/*
 * Holds one file attached to a report with its media type, plus a name and a flag. The name and
 * flag can change after creation, while the file and type stay fixed. It only stores values and
 * checks none of them for null.
 */
package dk.privifen.mobile.feature.report;

import okhttp3.MediaType;

import java.io.File;

public final class ReportAttachment {
    private final File file;
    private final MediaType mediaType;
    private String name;
    private boolean flagged;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final MediaType getMediaType() {
        return this.mediaType;
    }

    public ReportAttachment(File file, MediaType mediaType, String name, boolean flagged) {
        super();
        this.file = file;
        this.mediaType = mediaType;
        this.name = name;
        this.flagged = flagged;
    }

    public final File getFile() {
        return this.file;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }
}
