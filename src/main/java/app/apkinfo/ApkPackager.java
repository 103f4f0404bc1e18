/*
 * Results of one APK analysis: the resolved label and the YARA matches, split into APK-level,
 * per-library and dex groups. The keyed groups are LinkedHashMaps, so their order survives. It is
 * Parcelable, and writeToParcel and the Parcel constructor must use the same sequence: label,
 * apkRules, so count with key and list pairs, then dex count with key and list pairs. Any change
 * to one must be mirrored in the other.
 */
package app.apkinfo;

import app.archive.ArchiveEntryCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mao.commons.libyara.Rule;

public final class ApkPackager implements Parcelable {

  public String label;
  public final ArrayList<Rule> apkRules;
  public final LinkedHashMap<String, List<Rule>> soRules;
  public final LinkedHashMap<String, List<Rule>> dexRules;

  public ApkPackager() {
    apkRules = new ArrayList<>();
    soRules = new LinkedHashMap<>();
    dexRules = new LinkedHashMap<>();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    return "ApkPackager{" + "apkRules="
        + apkRules
        + "\n"
        + ", soRules="
        + soRules
        + "\n"
        + ", dexRules="
        + dexRules
        + "\n"
        + '}'
        + "\n";
  }

  public static final Creator<ApkPackager> CREATOR = new ArchiveEntryCreator(18);

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(label);
    dest.writeTypedList(apkRules);

    Set<Map.Entry<String, List<Rule>>> soRulesEntrySet = soRules.entrySet();
    // The count comes before the pairs so the reader knows how many key and list pairs to read
    // back.
    dest.writeInt(soRulesEntrySet.size());
    for (Map.Entry<String, List<Rule>> entry : soRulesEntrySet) {
      dest.writeString(entry.getKey());
      dest.writeTypedList(entry.getValue());
    }

    Set<Map.Entry<String, List<Rule>>> dexRulesEntrySet = dexRules.entrySet();
    dest.writeInt(dexRulesEntrySet.size());
    for (Map.Entry<String, List<Rule>> entry : dexRulesEntrySet) {
      dest.writeString(entry.getKey());
      dest.writeTypedList(entry.getValue());
    }
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them, rebuilding each rule list with
   * Rule.CREATOR.
   */
  public ApkPackager(Parcel source) {
    label = source.readString();
    apkRules = source.createTypedArrayList(Rule.CREATOR);

    soRules = new LinkedHashMap<>();
    int soRulesSize = source.readInt();
    for (int i = 0; i < soRulesSize; i++) {
      soRules.put(source.readString(), source.createTypedArrayList(Rule.CREATOR));
    }

    dexRules = new LinkedHashMap<>();
    int dexRulesSize = source.readInt();
    for (int i = 0; i < dexRulesSize; i++) {
      dexRules.put(source.readString(), source.createTypedArrayList(Rule.CREATOR));
    }
  }
}
