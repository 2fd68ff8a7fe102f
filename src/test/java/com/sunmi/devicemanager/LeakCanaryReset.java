/*
 * Registers no shadows and names no packages, so its only effect is the hook Robolectric calls
 * after each test, which clears the ref watcher LeakCanary stored.
 */
package com.sunmi.devicemanager;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Robolectric creates App anew for every test in one process, while LeakCanary installs once a
 * process. Robolectric resets each ShadowProvider after a test; this one forgets the installed
 * watcher, as a new process would.
 */
public class LeakCanaryReset implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        // Without this, the next test's App would find the previous test's watcher already set.
        LeakCanaryInternals.installedRefWatcher = null;
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
