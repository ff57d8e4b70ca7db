/*
 * Names the app's storage subfolders; each gets a .nomedia marker by default.
 */
package app.storage2

enum class StorageFolder(val nombre: String, val nomedia: Boolean = true) {

    E_BASES("Bases"),

    E_GRABACIONES("Grabaciones"),

    E_VIDEOS("Videos"),

    E_CUSTOMS("customs"),
    E_LOGS("logs"),
    E_RESOURCES("resources")
}
