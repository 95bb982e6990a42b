package com.evrivia.sdk.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Composable helper to obtain an IGotIt SDK [ViewModel] from a host application.
 *
 * Wires every SDK-shipped ViewModel through [IGISdkViewModelFactory] using the
 * [IGISdkContainer] for the current context. Host apps cannot register their own constructors
 * here - the factory is `internal`. Use the reified overload for the simple case and the
 * Class-based overload when Java interop is required.
 *
 * @param VM The ViewModel type to obtain.
 * @return The ViewModel scoped to the surrounding `ViewModelStoreOwner`.
 */
@Composable
inline fun <reified VM : ViewModel> igiViewModel(): VM = igiViewModel(VM::class.java)

/**
 * Java-interop / escape-hatch overload of [igiViewModel].
 */
@Composable
fun <VM : ViewModel> igiViewModel(modelClass: Class<VM>): VM {
    // Reading LocalContext here ties the remembered factory to this composition's context.
    val context = LocalContext.current
    // The factory is rebuilt only when the context changes.
    val factory = remember(context) { IGISdkViewModelFactory(IGISdkContainer.get(context)) }
    // viewModel() returns the instance already held by the surrounding ViewModelStoreOwner for
    // this class, so the factory runs only on first creation, and a rebuilt factory does not
    // replace existing ViewModels.
    return viewModel(modelClass = modelClass, factory = factory)
}
