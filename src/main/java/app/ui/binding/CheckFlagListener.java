/*
 * Turns a checkbox toggle reported by data binding into a bit change on the owner's DiffOptions
 * model, with one instance per box and kind choosing the branch. Each branch reads the box and
 * does nothing when the binding has no model or the bit already matches the box. Otherwise it
 * rewrites diffFlags and fires notifyPropertyChanged so the bound views re-read the model. Kind 0
 * and the default branch each toggle one independent bit, while kind 1 sets a bit from a group of
 * three mutually exclusive mode bits.
 */
package app.ui.binding;


import androidx.databinding.InverseBindingListener;
import diff.ui.DiffOptions;

/**
 * Writes one checkbox's state back into a single bit of DiffOptions.diffFlags; kind chooses the
 * checkbox and the bit.
 */
public final class CheckFlagListener implements InverseBindingListener
{
    /**
     * 0 selects checkBoxTen and bit 0x2, 1 selects checkBoxThree and bit 0x1, and any other value
     * selects checkBoxEight and bit 0x80.
     */
    public final int kind;
    public final OptionsBinding owner;

    @Override
    public final void onChange() {
        switch (kind) {
            case 0: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxTen.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    // Comparing first means no property change is fired when the box already
                    // agrees with the model.
                    if (checked != ((flags & 2) == 2)) {
                        options.diffFlags = checked ? flags | 2 : flags & ~2;
                        options.notifyPropertyChanged(79);
                    }
                }
                return;
            }
            case 1: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxThree.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    if (checked != ((flags & 1) == 1)) {
                        // clear the mode bits 0x1, 0x4000 and 0x8000 before setting this one
                        final int cleared = flags & ~0xc001;
                        options.diffFlags = cleared;
                        // Example: flags 0x4002 checked give cleared 0x0002 and a result of
                        // 0x0003; unchecked, the result stays 0x0002 with all three mode bits off.
                        options.diffFlags = checked ? cleared | 1 : cleared;
                        // Three property ids are fired here instead of one, since this write can
                        // change up to three bits.
                        options.notifyPropertyChanged(33);
                        options.notifyPropertyChanged(34);
                        options.notifyPropertyChanged(32);
                    }
                }
                return;
            }
            default: {
                final OptionsBinding owner = this.owner;
                final boolean checked = owner.checkBoxEight.isChecked();
                final DiffOptions options = owner.model;
                if (options != null) {
                    final int flags = options.diffFlags;
                    if (checked != ((flags & 0x80) == 128)) {
                        options.diffFlags = checked ? flags | 0x80 : flags & ~0x80;
                        options.notifyPropertyChanged(77);
                    }
                }
                return;
            }
        }
    }
    
    public CheckFlagListener(final OptionsBinding owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
