package app.logging

/**
 * Clase que se encarga de mostrar todos los logs que ocurren dentro de la aplicación
 */
object Logger {

    @JvmField
    val instance: Logger = this

    @JvmStatic
    fun getInstance(): Logger = this

    /**
     * Notifica a todos los observadores que están suscritos a recibir actualizaciones cuando se produzca un log nuevo.
     */
    private fun notifyObservers(entry: LogEntry) {

        // Observers run in the order they were added, on the caller's thread. If an observer
        // throws, the observers after it do not receive that entry. Adding an observer from inside
        // onLog changes the list while it is being iterated.
        observers.forEach {
            it.onLog(entry)
        }
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe una excepción sin más.
     * La excepción se convierte en una traza y se notifica a los observadores llamando a [Logger.notifyObservers]
     *
     * @param tag La etiqueta del log
     * @param e La excepción generada y capturada a debugear
     */
    @JvmStatic
    fun errorThrowable(tag: String, e: Throwable) {
        // The message is taken from the exception, so the entry's text is empty when the exception
        // has no message.
        dispatchThrowable(StandardLogLevel.ERROR, tag, e)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el mensaje sin más.
     * Crea una traza de error para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    @JvmStatic
    fun errorMessage(tag: String, mensaje: String) {
        // Passing null means no stack trace reaches the observers for this entry.
        errorWithThrowable(tag, mensaje, null)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el tag, el mensaje y la excepción.
     * Crea una traza de error para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     * @param e La excepción generada y capturada a debugear
     */
    fun errorWithThrowable(tag: String, mensaje: String, e: Throwable?) {

        dispatch(StandardLogLevel.ERROR ,tag, mensaje, e)

    }

    /** Equivalente a [errorMessage]. */
    fun error(tag: String, mensaje: String) {
        errorMessage(tag, mensaje)
    }

    /** Equivalente a [errorWithThrowable]. */
    fun error(tag: String, mensaje: String, e: Throwable?) {
        errorWithThrowable(tag, mensaje, e)
    }

    /** Equivalente a [errorThrowable]. */
    fun error(tag: String, e: Throwable) {
        errorThrowable(tag, e)
    }

    /** Equivalente a [errorThrowable]. */
    @JvmStatic
    fun errorException(tag: String, e: Throwable) = errorThrowable(tag, e)

    /** Equivalente a [errorWithThrowable]. */
    @JvmStatic
    fun errorWithError(tag: String, mensaje: String, e: Throwable?) = errorWithThrowable(tag, mensaje, e)

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe una excepción sin más.
     * La excepción se convierte en una traza y se notifica a los observadores llamando a [Logger.notifyObservers]
     *
     * @param tag La etiqueta del log
     * @param e La excepción generada y capturada a debugear
     */
    fun warnThrowable(tag: String, e: Throwable) {
        dispatchThrowable(StandardLogLevel.WARN, tag, e)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el mensaje sin más.
     * Crea una traza de aviso para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    fun warnMessage(tag: String, mensaje: String) {
        warnWithThrowable(tag, mensaje, null)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el tag, el mensaje y la excepción.
     * Crea una traza de aviso para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     * @param e La excepción generada y capturada a debugear
     */
    fun warnWithThrowable(tag: String, mensaje: String, e: Throwable?) {

        dispatch(StandardLogLevel.WARN ,tag, mensaje, e)

    }

    /** Equivalente a [warnMessage]. */
    fun warn(tag: String, mensaje: String) = warnMessage(tag, mensaje)

    /** Equivalente a [warnThrowable]. */
    fun warnException(tag: String, e: Throwable) = warnThrowable(tag, e)

    /** Equivalente a [warnThrowable]. */
    @JvmStatic
    fun warnError(tag: String, e: Throwable) = warnThrowable(tag, e)


    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe una excepción sin más.
     * La excepción se convierte en una traza y se notifica a los observadores llamando a [Logger.notifyObservers]
     *
     * @param tag La etiqueta del log
     * @param e La excepción generada y capturada a debugear
     */
    fun debugThrowable(tag: String, e: Throwable) {
        dispatchThrowable(StandardLogLevel.DEBUG, tag, e)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el mensaje sin más.
     * Crea una traza de depuración para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    @JvmStatic
    fun debugMessage(tag: String, mensaje: String) {
        debugWithThrowable(tag, mensaje, null)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el tag, el mensaje y la excepción.
     * Crea una traza de depuración para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     * @param e La excepción generada y capturada a debugear
     */
    fun debugWithThrowable(tag: String, mensaje: String, e: Throwable?) {

        dispatch(StandardLogLevel.DEBUG ,tag, mensaje, e)

    }

    /** Equivalente a [debugMessage]. */
    fun debug(tag: String, mensaje: String) {
        debugMessage(tag, mensaje)
    }

    /** Equivalente a [debugThrowable]. */
    fun debug(tag: String, e: Throwable) {
        debugThrowable(tag, e)
    }

    /** Equivalente a [debugThrowable]. */
    fun debugError(tag: String, e: Throwable) = debugThrowable(tag, e)

    /** Equivalente a [debugThrowable]. */
    fun debugException(tag: String, e: Throwable) = debugThrowable(tag, e)



    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe una excepción sin más.
     * La excepción se convierte en una traza y se notifica a los observadores llamando a [Logger.notifyObservers]
     *
     * @param tag La etiqueta del log
     * @param e La excepción generada y capturada a debugear
     */
    fun infoThrowable(tag: String, e: Throwable) {
        dispatchThrowable(StandardLogLevel.INFO, tag, e)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el mensaje sin más.
     * Crea una traza de información para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    fun infoMessage(tag: String, mensaje: String) {
        infoWithThrowable(tag, mensaje, null)
    }

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el tag, el mensaje y la excepción.
     * Crea una traza de información para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     * @param e La excepción generada y capturada a debugear
     */
    fun infoWithThrowable(tag: String, mensaje: String, e: Throwable?) {

        dispatch(StandardLogLevel.INFO ,tag, mensaje, e)

    }

    /** Equivalente a [infoMessage]. */
    fun info(tag: String, mensaje: String) {
        infoMessage(tag, mensaje)
    }

    /** Equivalente a [infoThrowable]. */
    fun info(tag: String, e: Throwable) {
        infoThrowable(tag, e)
    }

    /** Equivalente a [infoThrowable]. */
    fun infoException(tag: String, e: Throwable) = infoThrowable(tag, e)

    /** Equivalente a [infoWithThrowable]. */
    @JvmStatic
    fun infoWithError(tag: String, mensaje: String, e: Throwable?) = infoWithThrowable(tag, mensaje, e)

    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el mensaje sin más.
     * Crea una traza de nivel TRACE para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    fun trace(tag: String, mensaje: String) {
        traceWithThrowable(tag, mensaje, null)
    }

    /** Equivalente a [trace]. */
    fun traceMessage(tag: String, mensaje: String) = trace(tag, mensaje)

    /** Equivalente a [trace]. */
    fun verbose(tag: String, mensaje: String) {
        trace(tag, mensaje)
    }


    /**
     * Función que abstrae tanto [LogEntry] como su constructor y directamente recibe el tag, el mensaje y la excepción.
     * Crea una traza de nivel TRACE para notificarla.
     *
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     * @param e La excepción generada y capturada a debugear
     */
    fun traceWithThrowable(tag: String, mensaje: String, e: Throwable?) {

        dispatch(StandardLogLevel.TRACE ,tag, mensaje, e)

    }

    /**
     * Caution is the same as the warn level; all three variants forward to the warn methods.
     */
    fun caution(tag: String, mensaje: String) {
        warnMessage(tag, mensaje)
    }

    fun cautionWithThrowable(tag: String, mensaje: String, e: Throwable?) {
        warnWithThrowable(tag, mensaje, e)
    }

    fun cautionThrowable(tag: String, e: Throwable) {
        warnThrowable(tag, e)
    }

    /**
     * Lista donde se almacenan todos los observadores.
     * Los observadores se añaden mediante [addObserver].
     */
    private val observers = ArrayList<LogObserver>()

    /**
     * Crea una traza de log con el nivel, tag y mensaje indicados, sin excepción asociada.
     *
     * @param nivel El nivel que tiene el log
     * @param tag La etiqueta del log
     * @param mensaje Mensaje con los detalles de lo sucedido
     */
    fun log(nivel: LogLevel, tag: String, mensaje: String) {
        dispatch(nivel, tag, mensaje, null)
    }

    /**
     * Abstrae nivel, tag y mensaje del log al crear una traza de log
     * Utiliza un [LogLevel] para indicar qué nivel de log estamos consultando.
     *
     * Se llama al método de [Logger.notifyObservers] para comenzar el concepto de notificación de la traza.
     */
    fun dispatch(nivel: LogLevel, tag: String, mensaje: String, e: Throwable?) {

        // A new entry is built for every call, even when no observer is registered. If the list is
        // empty, nothing further happens.
        notifyObservers(LogEntry(nivel, tag, mensaje, e))

    }

    /**
     * Método que se encarga de comunicarse con el Logger
     *
     * De esta forma se puede logear desde cualquier llamada al logger
     * para mostrar la información explicando qué podemos detectar que existe
     *
     * Se genera una traza de log [LogEntry] cuyo mensaje es el de la excepción y se notifica a [notifyObservers]
     *
     * @param nivel El nivel que tiene el log. Sirve para controlar en qué se pinta en base a eso
     * @param tag La etiqueta del log que ayuda a localizar qué se está logeando y en qué parte aparece en la app
     * @param error La excepción que indica que ha ocurrido un error por algún lado para debuggear
     */
    fun dispatchThrowable(nivel: LogLevel, tag: String, error: Throwable) {

        // For example, an exception built with no message has a null localizedMessage, so the
        // entry is sent with "" as its text.
        val mensaje = error.localizedMessage ?: ""

        dispatch(nivel, tag, mensaje, error)
    }

    /**
     * Añade un observador a la lista de observadores [observers]
     *
     * @param observer Observador circunstancial al que se le invita a recibir información sobre los logs lanzados.
     */
    fun addObserver(observer: LogObserver): Boolean {
        // Duplicates are kept, so registering the same observer twice delivers each entry to it
        // twice. ArrayList.add always returns true here.
        return observers.add(observer)
    }


}
