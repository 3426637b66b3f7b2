/*
 * Uses the content provider lifecycle to start FenteNex from manifest metadata before
 * Application.onCreate runs. It serves no data: every query, insert, update, delete and type call
 * returns null or zero. attachInfo stores the context that onCreate later reads. onCreate
 * optionally turns on debug logs, reads both keys and passes them to FenteNex.initialize.
 */
package co.calnovik.game.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.calnovik.game.core.helper.Util;

/**
 * Only create to initialize FenteNex
 */
public class FenteNexInitProvider extends ContentProvider {
    private Context context;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Stored before the superclass call, because the framework's attachInfo is what triggers
        // onCreate, and onCreate needs this context.
        this.context = context;
        super.attachInfo(context, info);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Bundle metaData = Util.getMetaData(context);
        // Debug logging is switched on before initialize so that initialization messages are
        // covered. A missing flag defaults to false.
        if (metaData.getBoolean("co.fentenex.DEBUG_MODE", false)) {
            FenteNex.enableDebugLogs();
        }

        String apiKey = metaData.getString("co.fentenex.API_KEY");
        Util.requireNonEmpty(apiKey, "The co.fentenex.API_KEY metadata must exist");

        String signKey = metaData.getString("co.fentenex.SIGN_KEY");
        Util.requireNonEmpty(signKey, "The co.fentenex.SIGN_KEY metadata must exist");
        FenteNex.initialize(apiKey, signKey, context);
        // Returning true reports the provider as loaded. Repeated starts do no harm, because
        // FenteNex.initialize ignores every call after the first.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
