/*
 * Lets the user pick which installed apps to block. The list is built once from AppListProvider
 * and the saved blocked set. Each row shows the app's icon when it has one, its name and its
 * category title, and social, video, game and news apps are flagged. Tapping a row or its checkbox
 * flips isSelected in the shared state list. Only the Save button writes the selection through
 * AppPreferencesManager; the back arrow leaves without saving, and the toggles are lost.
 */
package com.garvalio.ui.screens

import android.content.pm.ApplicationInfo
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppListProvider
import com.garvalio.util.AppPreferencesManager

// Play Store categories counted as often distracting.
private val distractingCategories = setOf(
    ApplicationInfo.CATEGORY_SOCIAL, ApplicationInfo.CATEGORY_VIDEO,
    ApplicationInfo.CATEGORY_GAME, ApplicationInfo.CATEGORY_NEWS
)

@Composable
fun AppSelectionScreen(navController: NavController) {
    val context = LocalContext.current
    // remember has no keys, so the same manager serves every recomposition while the screen stays
    // in composition.
    val prefsManager = remember { AppPreferencesManager(context) }
    // Built once per composition entry: the app list is a full package-manager query, and each
    // row's isSelected starts from the blocked apps saved earlier.
    val apps = remember {
        // Read once; each app below is checked for membership by package name.
        val blocked = prefsManager.getBlockedApps()
        val pm = context.packageManager
        // A snapshot state list, so replacing an element by index recomposes the rows that read
        // it.
        mutableStateListOf<AppItem>().apply {
            AppListProvider(context).installedApps.forEach { app ->
                // The category comes from the app's own manifest (API 26+, the app's minimum).
                val category = pm.getApplicationInfo(app.packageName, 0).category
                // getCategoryTitle returns null when a category has no title, such as an undefined
                // one, and those apps are labelled "Other".
                val title = ApplicationInfo.getCategoryTitle(context, category)?.toString()
                // For example, an app with CATEGORY_GAME gets isOftenDistracting true, and its row
                // shows its category title followed by "· Often distracting" in the error colour.
                add(
                    AppItem(
                        packageName = app.packageName,
                        name = app.name,
                        category = title ?: "Other",
                        icon = app.icon,
                        isOftenDistracting = category in distractingCategories,
                        isSelected = app.packageName in blocked
                    )
                )
            }
        }
    }

    // The back arrow only pops the screen; nothing is saved.
    GarvalioScaffold(
        title = "Select Apps",
        onBackClick = { navController.popBackStack() }
    ) { _ ->
        Column(modifier = Modifier.fillMaxSize()) {
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Rows are keyed by package name, and LazyColumn requires each key to appear only
                // once in the list.
                itemsIndexed(apps, key = { _, app -> app.packageName }) { index, app ->
                    // The list holds copies, so replacing an entry redraws its row.
                    val toggle = { apps[index] = app.copy(isSelected = !app.isSelected) }
                    // The row click and the checkbox both call toggle, so either one flips the
                    // same entry.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { toggle() }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An app without an icon gets no Canvas, and its row starts with the
                        // spacer.
                        app.icon?.let { icon ->
                            Canvas(modifier = Modifier.size(40.dp)) {
                                drawIntoCanvas {
                                    // Bounds are set to the canvas size in pixels on every draw;
                                    // for example, 40dp at density 2.0 gives 0, 0, 80, 80.
                                    icon.setBounds(0, 0, size.width.toInt(), size.height.toInt())
                                    icon.draw(it.nativeCanvas)
                                }
                            }
                        }
                        Spacer(Modifier.width(16.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(app.name, fontWeight = FontWeight.Bold)
                            Text(
                                if (app.isOftenDistracting) "${app.category} · Often distracting" else app.category,
                                style = MaterialTheme.typography.bodySmall,
                                color = if (app.isOftenDistracting) MaterialTheme.colorScheme.error
                                else MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        Checkbox(
                            checked = app.isSelected,
                            onCheckedChange = { toggle() },
                            colors = CheckboxDefaults.colors(checkedColor = GarvalioPrimary)
                        )
                    }
                }
            }
            // Saves the package names of every selected row as one set. For example, if a and b
            // were saved, the user unchecks b and checks c, then {a, c} is passed.
            Button(
                onClick = {
                    prefsManager.saveBlockedApps(apps.filter { it.isSelected }.map { it.packageName }.toSet())
                    navController.popBackStack()
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = GarvalioPrimary)
            ) {
                Text("Save")
            }
        }
    }
}
