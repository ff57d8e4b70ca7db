package app.social2;

import android.content.Context;

/**
 * Permite que Android nos redireccione de una aplicación a otra sin que haga
 * falta pasar por el explorador del sistema.
 */
public interface SocialLauncher {

    /**
     * Lanzar una red social para el nombre de usuario dado.
     * Lo que estos launchers hacen es invocar a un intent de tipo VIEW, tipo
     * de intent que permite abrir una página web usando el navegador. Estos
     * launchers especifican el nombre de la aplicación, con lo que dicho
     * Intent será recibido por dicha aplicación si está disponible.
     * @param context el contexto como puede ser el de una actividad
     * @param username el nombre de usuario de la red social a la que nos
     * gustaría redireccionar
     */
    void launch(Context context, String username);

}
