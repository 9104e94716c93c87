/*
 * Lists every app that has a launcher activity, one entry per package, sorted by display label.
 * The installedApps getter asks the PackageManager for MAIN/LAUNCHER activities and turns each
 * result into an InstalledApp with label, icon and system flag. Results are deduplicated by
 * package name before sorting, and nothing is kept between calls.
 */
package com.garvalio.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Returns the launchable apps, system apps included, sorted by name.
 */
class AppListProvider(private val context: Context) {

    /**
     * Recomputed on every access, so all labels and icons are loaded again each time.
     */
    val installedApps: List<InstalledApp>
        get() {
            val pm = context.packageManager
            val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            
            // Query all launchable activities
            val launcherApps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentActivities(mainIntent, PackageManager.ResolveInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(mainIntent, 0)
            }

            // Keyed by package, so an app with several launcher activities yields one entry; the
            // last activity resolved wins.
            val appMap = mutableMapOf<String, InstalledApp>()

            for (resolveInfo in launcherApps) {
                val appInfo = resolveInfo.activityInfo.applicationInfo
                val packageName = appInfo.packageName
                
                val name = resolveInfo.loadLabel(pm).toString()
                val icon = resolveInfo.loadIcon(pm)
                val isSystem = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0

                appMap[packageName] = InstalledApp(
                    packageName = packageName,
                    name = name,
                    icon = icon,
                    isSystemApp = isSystem
                )
            }
            
            return appMap.values.sortedBy { it.name }
        }
}
