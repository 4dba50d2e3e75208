/*
 * Holds a single AttachmentTarget given at construction.
 */
package ui.attrs;

public final class Attachment {

    public final AttachmentTarget wrapped;

    public Attachment(AttachmentTarget wrapped) {
        this.wrapped = wrapped;
    }
}
