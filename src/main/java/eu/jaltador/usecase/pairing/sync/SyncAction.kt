/*
 * Closed set of sync steps; ApplySyncActionsUsecase must handle every subclass.
 */
package eu.jaltador.usecase.pairing.sync

sealed class SyncAction
