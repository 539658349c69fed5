package app.wifi.util

import android.content.Context

/**
 * Obtém o ID de uma string com base no nome fornecido.
 */
fun Context.getIdentifierForString(name: String): Int =
    resources.getIdentifier(name, "string", packageName)

/**
 * Obtém o ID de uma cor com base no nome fornecido.
 */
fun Context.getIdentifierForColor(name: String): Int =
    resources.getIdentifier(name, "color", packageName)

/**
 * Returns 0 when no drawable with this name exists in this app's package.
 */
fun Context.getIdentifierForDrawable(name: String): Int =
    resources.getIdentifier(name, "drawable", packageName)
