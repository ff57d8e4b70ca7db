/*
 * Lifecycle: INIT until started, PROCESANDO while running, COMPLETADO once complete.
 */
package app.process.chain;

public enum ProcessState {

	INIT,
	PROCESANDO,
	COMPLETADO;
	
}
