/*
 * Wraps a ResolveInfo as a loader model that reports source type 1; MultiModelLoader kind 0 loads
 * its activity icon.
 */
package app.icon;

import android.content.pm.ResolveInfo;

import loader.SourceModel;

public final class ResolveInfoModel implements SourceModel {
    public final ResolveInfo resolveInfo;

    public ResolveInfoModel(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override // SourceModel
    public final int getSourceType() {
        return 1;
    }
}
