/*
 * Holds one matched rule: its identifier, its meta entries and its string matches, and it can be
 * sent through an Android Parcel. At most 10 matches are written, so a copy rebuilt from a Parcel
 * holds at most 10 even when the original had more. The Parcel constructor turns null lists into
 * empty ones.
 */
package mao.commons.libyara;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Rule implements Parcelable {
    public final String identifier;
    public final List<Meta> metas;
    public final List<Match> matches;

    public Rule(String identifier, List<Meta> metas, List<Match> matches) {
        this.identifier = identifier;
        this.metas = metas;
        this.matches = matches;
    }

    @Override
    public final String toString() {
        return "Rule{" +
                "identifier='" + identifier + '\'' +
                ", metas=" + metas +
                ", matches=" + matches +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(identifier);
        parcel.writeTypedList(metas);
        // only write 10 matches
        final List<Match> items = matches;
        // subList(0, 10) keeps the first ten matches in their order and does not change the
        // original list.
        parcel.writeTypedList(items.size() > 10 ? items.subList(0, 10) : items);
    }

    public Rule(Parcel parcel) {
        identifier = parcel.readString();

        List<Meta> metas = parcel.createTypedArrayList(Meta.CREATOR);
        // Collections.emptyList() is immutable, so a rebuilt Rule with no metas or matches cannot
        // have items added to it.
        this.metas = metas == null ? Collections.emptyList() : metas;

        List<Match> matches = parcel.createTypedArrayList(Match.CREATOR);
        this.matches = matches == null ? Collections.emptyList() : matches;
    }

    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel parcel) {
            return new Rule(parcel);
        }

        @Override
        public Rule[] newArray(int i) {
            return new Rule[i];
        }
    };
}
