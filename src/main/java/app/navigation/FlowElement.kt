/*
 * Marker interface with no members for entries kept on NavigationStack.
 */
package app.navigation

interface FlowElement
