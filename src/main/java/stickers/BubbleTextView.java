/*
 * Holds only the edit flag passed to setInEdit.
 */
package stickers;

/** A text sticker; the editor only deselects it. */
public class BubbleTextView {
    private boolean inEdit;

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }
}
