/*
 * Last-in, first-out stack of FlowElement entries. pop on an empty stack does nothing, and peek
 * returns null instead of throwing.
 */
package app.navigation

import java.util.Stack

open class NavigationStack {
    private val elements = Stack<FlowElement>()

    fun push(element: FlowElement) {
        elements.push(element)
    }

    fun clear() {
        elements.clear()
    }

    fun pop() {
        if (!elements.empty()) elements.pop()
    }

    open fun peek(): FlowElement? {
        return if (elements.isEmpty()) null else elements.peek()
    }

    fun size(): Int = elements.size

    fun isEmpty(): Boolean = size() == 0
}
