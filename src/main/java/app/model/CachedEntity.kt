/*
 * An empty subclass of NavigationStack that adds no members.
 */
package app.model

import app.navigation.NavigationStack

class CachedEntity : NavigationStack()
