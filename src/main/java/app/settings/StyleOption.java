/*
 * One AStyleOptions entry: an option string paired with its description.
 */
package app.settings;

public final class StyleOption {
    public String option, description;
    public StyleOption() {}
}
