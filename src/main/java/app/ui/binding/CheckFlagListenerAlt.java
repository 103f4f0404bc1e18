/*
 * Does the same job as CheckFlagListener for three more checkboxes: kind 0 maps checkBoxEleven to
 * bit 0x8, kind 1 maps checkBoxFour to mode bit 0x4000, and any other kind maps checkBoxNine to
 * bit 0x10. Each branch writes the box state into the owner's DiffOptions.diffFlags only when a
 * model is bound and the bit differs, then fires a property change.
 */
package app.ui.binding;


import androidx.databinding.InverseBindingListener;
import diff.ui.DiffOptions;

public final class CheckFlagListenerAlt implements InverseBindingListener
{
    public final int kind;
    public final OptionsBinding owner;

    @Override
    public final void onChange() {
        switch (kind) {
            case 0: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxEleven.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    if (checked != ((flags & 8) == 8)) {
                        options.diffFlags = checked ? flags | 8 : flags & ~8;
                        options.notifyPropertyChanged(80);
                    }
                }
                return;
            }
            case 1: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxFour.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    // Kind 1 shares the exclusive mode group 0x1, 0x4000 and 0x8000 with
                    // CheckFlagListener's kind 1, so checking this box turns the other mode bits
                    // off.
                    if (checked != ((flags & 0x4000) == 16384)) {
                        // clear the mode bits 0x1, 0x4000 and 0x8000 before setting this one
                        final int cleared = flags & ~0xc001;
                        options.diffFlags = cleared;
                        // Example: flags 0x0009 checked give cleared 0x0008 and a result of
                        // 0x4008, so the earlier 0x1 mode is dropped.
                        options.diffFlags = checked ? cleared | 0x4000 : cleared;
                        // The same three ids as in the other mode-bit branch are fired, since
                        // either write can change bits across the whole group.
                        options.notifyPropertyChanged(33);
                        options.notifyPropertyChanged(34);
                        options.notifyPropertyChanged(32);
                    }
                }
                return;
            }
            default: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxNine.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    // Unchecking clears only 0x10; for example, 0x0018 becomes 0x0008.
                    if (checked != ((flags & 0x10) == 16)) {
                        options.diffFlags = checked ? flags | 0x10 : flags & ~0x10;
                        options.notifyPropertyChanged(78);
                    }
                }
                return;
            }
        }
    }
    
    public CheckFlagListenerAlt(final OptionsBinding owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
