/*
 * A per-file YARA callback that stores each match in the owner's packager.soRules, under the group
 * name mapped to the matched file. The list for a group is created on its first match. A file
 * missing from fileGroups is stored under a null key. The callback returns false once the owning
 * task has been cancelled.
 */
package app.apkinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mao.commons.libyara.Rule;
import mao.commons.libyara.Yara;

public final class RuleCollector extends Yara.FileRuleCallback {

  public final ApkAnalysisTask owner;
  public final LinkedHashMap<File, String> fileGroups;

  public RuleCollector(ApkAnalysisTask owner, LinkedHashMap<File, String> fileGroups) {
    this.owner = owner;
    this.fileGroups = fileGroups;
  }

  @Override
  public final boolean accept(File file, Rule rule) {
    String groupName = fileGroups.get(file);
    LinkedHashMap<String, List<Rule>> soRules = owner.packager.soRules;
    List<Rule> ruleList = soRules.get(groupName);
    if (ruleList == null) {
      ruleList = new ArrayList<>();
      soRules.put(groupName, ruleList);
    }
    ruleList.add(rule);
    return !owner.cancelled;
  }
}
