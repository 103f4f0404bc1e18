/*
 * A plain data holder with public mutable fields and no checks.
 */
package entities;

/**
 * A stored rule row as the rule list's query returns it.
 */
public final class RuleEntity {
    public String name;
    public String content;
}
