/*
 * Wraps one stored rule for the rule list; the reference is final and set once.
 */
package rules;

import entities.RuleEntity;

/**
 * One row of the rule list, made from a stored rule.
 */
public final class RuleItem {
    public final RuleEntity rule;

    public RuleItem(RuleEntity rule) {
        this.rule = rule;
    }
}
