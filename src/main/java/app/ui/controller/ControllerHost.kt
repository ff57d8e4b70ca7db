package app.ui.controller

/**
 * Host del controller
 */
interface ControllerHost
