/*
 * Registers the app-level Glide module with all default settings.
 */
package torraria.rapbattle.aplicacion

import com.bumptech.glide.annotation.GlideModule

@GlideModule
class RoostfyGlideModule : com.bumptech.glide.module.AppGlideModule()
