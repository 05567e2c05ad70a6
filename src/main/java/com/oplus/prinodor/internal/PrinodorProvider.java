/*
 * A content provider whose onCreate runs one-time setup of the c singleton and whose dump prints
 * that singleton's registered entries. onCreate guards on the flag c.h, then stores the
 * application in the singleton and registers the lifecycle callbacks held in its d field. It also
 * lazily creates the a.a.c.g.b.a_2 instance, puts it in the singleton's map under
 * "oplus_prinodor", and finally passes the context to a.a.c.i.a_2.a. The data methods do nothing,
 * and call reports success only for "launchComponent".
 */
package com.oplus.prinodor.internal;

import a.a.c.c;
import a.a.c.f.b;
import a.a.c.h.a_2;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;

public class PrinodorProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // getAndSet returns the previous value, so only the first onCreate in the process runs the
        // setup; later ones return true at once.
        if (c.h.getAndSet(true)) {
            return true;
        }
        c prinodor = c.a();
        if (prinodor == null) {
            throw null;
        }
        // Uses the context itself when it is already an Application, otherwise its application
        // context.
        Application application = (Application) (context instanceof Application ? context
                : context.getApplicationContext());
        prinodor.c = application;
        a.a.c.f.a_2 appLifecycleHandler = prinodor.d;
        if (appLifecycleHandler == null) {
            throw null;
        }
        // A null application is still stored in prinodor.c, but no lifecycle callbacks are
        // registered.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(appLifecycleHandler.b);
        }
        a.a.c.g.b.a_2 instance;
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner one keeps two threads that both saw null from creating two instances.
        if (a.a.c.g.b.a_2.a == null) {
            synchronized (a.a.c.g.b.a_2.class) {
                if (a.a.c.g.b.a_2.a == null) {
                    a.a.c.g.b.a_2.a = new a.a.c.g.b.a_2();
                }
            }
        }
        instance = a.a.c.g.b.a_2.a;
        Objects.requireNonNull(instance);
        Map<String, Object> serviceMap = c.a().a;
        // The same key string that dump expects as its first argument.
        serviceMap.put("oplus_prinodor", instance);

        a.a.c.i.a_2.a(context);
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query, insert, delete, update and getType store nothing and return null or 0.
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        // Any other method name gets an empty Bundle rather than null.
        if ("launchComponent".equals(method)) {
            reply.putBoolean("KEY_LAUNCH_SUCCESS", true);
        }
        return reply;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Only a first argument of "oplus_prinodor" prints the registry. Null, empty or other args
        // fall through to the default ContentProvider dump.
        if (args != null && args.length > 0 && "oplus_prinodor".equals(args[0])) {
            b repo = (b) c.a().b;
            if (repo == null) {
                throw null;
            }
            writer.println("---------start dump prinodor register info---------");
            writer.println("dynamic:");
            // Dynamic entries print one name per line; entries whose name is null are skipped.
            for (Map.Entry<String, a.a.c.b> entry : repo.a.entrySet()) {
                a.a.c.b route = entry.getValue();
                if (route.getName() != null) {
                    writer.println(route.getName());
                }
            }
            writer.println("");
            writer.println("static:");
            for (Map.Entry<String, a_2> entry : repo.b.entrySet()) {
                a_2 component = entry.getValue();
                if (component == null) {
                    throw null;
                }
                Map<String, a.a.c.h.b> methods = null;
                try {
                    // The field is looked up on the component's runtime class; if lookup or access
                    // fails, the error is logged and this component prints only a blank line.
                    Field field = component.getClass().getDeclaredField("mMethods");
                    field.setAccessible(true);
                    methods = (Map<String, a.a.c.h.b>) field.get(component);
                } catch (Exception e) {
                    Log.e("ProviderRepo", e.toString());
                }
                if (methods != null) {
                    for (Map.Entry<String, a.a.c.h.b> mentry : methods.entrySet()) {
                        // Null map entries are skipped, but a null method value stops the dump
                        // with a NullPointerException.
                        if (mentry == null) {
                            continue;
                        }
                        a.a.c.h.b method = mentry.getValue();
                        if (method == null) {
                            throw null;
                        }
                        writer.println("    -> " + mentry.getKey());
                    }
                }
                writer.println("");
            }
            writer.println("-------------------- end -----------------------");
            // Returning here keeps the default ContentProvider dump from also running.
            return;
        }
        super.dump(fd, writer, args);
    }
}
