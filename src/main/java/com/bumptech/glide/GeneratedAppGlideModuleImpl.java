/*
 * Forwards Glide's generated-module hooks to one MyGlideModule instance that lives as long as this
 * object: option setup, component registration and the manifest-parsing flag all come from it. No
 * module class is excluded, and Glide builds every request manager through the AppRequestManager
 * constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dratenex.glide.MyGlideModule;

import java.util.Collections;
import java.util.Set;

import app.icon.AppRequestManager;

/**
 * What Glide's annotation processor makes for the app's module: Glide finds it by this name,
 * applies MyGlideModule, and hands out the app's request managers (AppRequestManager).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule = new MyGlideModule();

    /**
     * The context argument is not used.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A constructor reference serves as the factory, so each call Glide makes builds a new
        // AppRequestManager from the factory's arguments.
        return AppRequestManager::new;
    }
}
