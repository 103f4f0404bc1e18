/*
 * Turns the YARA results held by an ApkPackager into a tree of TreeNodes and exposes it as an
 * observable list that starts with one root item. The constructor walks apkRules, then each
 * soRules entry, then each dexRules entry. Every rule gets its own node, and the two static
 * helpers add optional meta and match groups under it. All nodes are made through createNode.
 */
package app.apkinfo;

import androidx.lifecycle.ViewModel;

import androidx.databinding.ObservableArrayList;

import java.util.ArrayList;
import java.util.List;

import mao.commons.libyara.Match;
import mao.commons.libyara.Meta;
import mao.commons.libyara.Rule;

/**
 * Builds a flattened tree of YARA scan results: the package label at the root, then APK rules,
 * then one label per entry of soRules and of dexRules with its rules beneath.
 */
public final class RuleTreeModel extends ViewModel {
    /**
     * Holds TreeItems for display; the constructor puts only the root item in it, and the same
     * list is handed to that item.
     */
    public final ObservableArrayList nodes = new ObservableArrayList();
    public RuleTreeModel(ApkPackager packager) {
        TreeNode root = createNode(null, packager.label, false);

        for (Rule rule : packager.apkRules) {
            TreeNode ruleNode = createNode(root, rule.identifier, false);
            addMetaNodes(ruleNode, rule);
            addMatchNodes(ruleNode, rule);
        }
        // soRules
        for (var entry : packager.soRules.entrySet()) {
            TreeNode soLabelNode = createNode(root, entry.getKey(), false);
            for (Rule rule : entry.getValue()) {
                TreeNode ruleNode = createNode(soLabelNode, rule.identifier, false);
                addMetaNodes(ruleNode, rule);
                addMatchNodes(ruleNode, rule);
            }
        }
        // dexRules
        for (var entry : packager.dexRules.entrySet()) {
            TreeNode dexLabelNode = createNode(root, entry.getKey(), false);
            for (Rule rule : entry.getValue()) {
                TreeNode ruleNode = createNode(dexLabelNode, rule.identifier, false);
                addMetaNodes(ruleNode, rule);
                addMatchNodes(ruleNode, rule);
            }
        }


        // The root item sits at depth 0 and is added to nodes before setExpanded(true) is called
        // on it.
        TreeItem treeItem = new TreeItem(nodes, root, 0, false);
        nodes.add(treeItem);
        treeItem.setExpanded(true);
    }

    public static void addMatchNodes(TreeNode ruleNode, Rule rule) {
        List<Match> matches = rule.matches;
        // A rule with no matches gets no match group, so its node may end up with an empty child
        // list.
        if (!matches.isEmpty()) {
            TreeNode matchRoot = createNode(ruleNode, "match", false);
            for (Match match : matches) {
                // Each match line is a leaf with a null child list, its text coming from
                // Match.formatData().
                createNode(matchRoot, match.formatData(), true);
            }
        }
    }

    public static void addMetaNodes(TreeNode ruleNode, Rule rule) {
        List<Meta> metas = rule.metas;
        if (!metas.isEmpty()) {
            TreeNode metaRoot = createNode(ruleNode, "meta", false);

            for (Meta meta : metas) {
                StringBuilder sb = new StringBuilder()
                        .append(meta.identifier).append(" = ");
                int type = meta.type;
                String value;
                // types 3 and 1 carry a number, every other type a string
                if (type == 3) {
                    value = meta.boolValue + "";
                } else if (type != 1) {
                    value = meta.stringValue;
                } else {
                    value = meta.intValue + "";
                }
                sb.append(value);
                createNode(metaRoot, sb.toString(), true);
            }
        }
    }


    /**
     * Leaves get a null child list and every other node a new empty ArrayList, so the isLeaf flag,
     * not whether children are ever added, decides the node's shape.
     */
    public static TreeNode createNode(TreeNode parentNode, String name, boolean isLeaf) {
        return new TreeNode(parentNode, name, isLeaf ? null : new ArrayList<>());
    }
}
