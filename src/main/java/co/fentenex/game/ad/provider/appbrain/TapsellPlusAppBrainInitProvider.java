/*
 * Acts as a content provider that forwards its calls to com.appbrain.AppBrainInitProvider when
 * that class can be loaded by reflection, and to a do-nothing DummyProvider otherwise. attachInfo
 * passes the context and provider info to the delegate, while this class's own onCreate does no
 * work and returns true. Calls that exist only on newer Android versions are forwarded only when
 * the device's API level is high enough. Below that level they fall back to the base
 * ContentProvider behaviour, or return null for the newer query overloads.
 */
package co.fentenex.game.ad.provider.appbrain;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import co.calnovik.game.core.helper.LogHelper;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class TapsellPlusAppBrainInitProvider extends ContentProvider {
    public static final String TAG = "TapsellPlusAppBrainInitProvider";

    /**
     * Non-null once the constructor finishes: either the AppBrain init provider or a
     * DummyProvider.
     */
    private ContentProvider delegate = null;

    /**
     * this class delegates init job to com.appbrain.AppBrainInitProvider if available
     */
    public TapsellPlusAppBrainInitProvider() {
        // Loading by name means this class has no compile-time dependency on AppBrain. Each of the
        // three caught failures leaves delegate null, and the finally block then substitutes a
        // DummyProvider.
        try {
            delegate = (ContentProvider) Class.forName("com.appbrain.AppBrainInitProvider").newInstance();
        } catch (ClassNotFoundException e) {
            LogHelper.error(TAG, "Init provider not found ");
        } catch (IllegalAccessException e) {
            LogHelper.error(TAG, "could not instantiate appbrain init provider");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogHelper.error(TAG, "could not instantiate appbrain init provider");
            e.printStackTrace();
        } finally {
            //just make sure we will not have any null pointer exceptions
            if (delegate == null) delegate = new DummyProvider();
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return delegate.applyBatch(operations);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super runs first so this provider keeps its own context and info, then the delegate gets
        // the same values; ContentProvider.attachInfo also calls the target's onCreate.
        super.attachInfo(context, info);
        delegate.attachInfo(context, info);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return delegate.bulkInsert(uri, values);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return delegate.call(method, arg, extras);
    }

    @Override
    public Uri canonicalize(Uri url) {
        // canonicalize and uncanonicalize exist only from KitKat (API 19), so older devices use
        // the base implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.canonicalize(url);
        } else {
            return super.canonicalize(url);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(uri, selection, selectionArgs);
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // dump is forwarded only from API 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            delegate.dump(fd, writer, args);
        } else {
            super.dump(fd, writer, args);
        }
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return delegate.getStreamTypes(uri, mimeTypeFilter);
    }

    @Override
    public String getType(Uri uri) {
        return delegate.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate.insert(uri, values);
    }

    @Override
    protected boolean isTemporary() {
        // Not forwarded, because isTemporary is protected and cannot be called on another
        // ContentProvider instance from this package.
        return super.isTemporary();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreate() {
        // The delegate is created by its own attachInfo, once it has the context.
        return true;
    }

    @Override
    public void onLowMemory() {
        delegate.onLowMemory();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // onTrimMemory is forwarded with no version check; the annotation marks it as needing API
        // 14.
        delegate.onTrimMemory(level);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate.openAssetFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        // This overload with a CancellationSignal is forwarded only from KitKat; older devices get
        // the base implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openAssetFile(uri, mode, signal);
        } else {
            return super.openAssetFile(uri, mode, signal);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate.openFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openFile(uri, mode, signal);
        } else {
            return super.openFile(uri, mode, signal);
        }
    }

    @Override
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, T args, PipeDataWriter<T> func) throws FileNotFoundException {
        // Forwarded with no version check, unlike the cancellable overloads.
        return delegate.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        } else {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final Bundle queryArgs, final CancellationSignal cancellationSignal) {
        // This Bundle-based query exists from Oreo; below it this override returns null instead of
        // calling the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.query(uri, projection, queryArgs, cancellationSignal);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        // The cancellable query is forwarded only from Jelly Bean (API 16); older devices get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return delegate.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        return null;
    }

    @Override
    public boolean refresh(final Uri url, final Bundle args, final CancellationSignal cancellationSignal) {
        // refresh is forwarded only from Oreo; below it the base result is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.refresh(url, args, cancellationSignal);
        }
        return super.refresh(url, args, cancellationSignal);
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public Uri uncanonicalize(Uri url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return delegate.uncanonicalize(url);
        } else {
            return super.uncanonicalize(url);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate.update(uri, values, selection, selectionArgs);
    }

    /**
     * Fallback delegate used when AppBrain's init provider cannot be created. It implements only
     * the abstract methods, returning 0 or null, and its onCreate returns false; every other
     * forwarded call reaches the base ContentProvider defaults.
     */
    private static class DummyProvider extends ContentProvider {

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return false;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
