/*
 * An Identifiable item that also exposes a display label.
 */
package app.tasks3

import library.android.core.common.list.Identifiable

interface TaskInfo : Identifiable {

    fun getLabel(): String

}
