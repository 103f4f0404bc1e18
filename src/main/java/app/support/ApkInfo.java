/*
 * Mutable holder for what a manifest yields: package, version and SDK data, application name, and
 * the label and icon, each either as text or as a resource id. toString prints every field.
 */
package app.support;

public final class ApkInfo {
    public String packageName;
    public String versionName;
    public String applicationName;
    public String label;
    public String iconPath;

    public int labelRef; // resource ids; -1 when not a reference
    public int iconPathRef;

    public int versionCodeMajor;
    public int minSdkVersion;
    public int targetSdkVersion;
    public int versionCode;

    @Override
    public final String toString() {
        // The output is prefixed "MyPackageInfo", not this class's name, so anything that matches
        // on the string has to look for that prefix.
        return "MyPackageInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", label='" + label + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", versionCode=" + versionCode +
                ", versionCodeMajor=" + versionCodeMajor +
                ", minSdkVersion=" + minSdkVersion +
                ", targetSdkVersion=" + targetSdkVersion +
                ", labelRef=" + labelRef +
                ", iconPathRef=" + iconPathRef +
                '}';
    }
}
