/*
 * Concrete subclass that forwards its seven use cases unchanged to PairingViewModel and adds no
 * behaviour of its own. It gives the abstract base a type that can be created directly.
 */
package app.di.factory

import activation.di.ClearRepositoryUseCase
import activation.di.GenerateMobileUuidUseCase
import activation.di.SaveTenantInstanceUseCase
import app.auth.finish.FinishAuthUseCase
import app.auth2.SendCommandUseCase
import app.source.RemoveAllDevices
import crypto.GetDeviceInfoUseCase

/**
 * Parameters are passed to the base in the same order they are declared.
 */
class PairingViewModelImpl(
    pairDeviceStep2: FinishAuthUseCase,
    initializeMobileUUID: GenerateMobileUuidUseCase,
    setupExternalId: SaveTenantInstanceUseCase,
    removeAllDevices: RemoveAllDevices,
    removeExternalId: ClearRepositoryUseCase,
    sendTokenProviderResponse: SendCommandUseCase,
    getTransactionData: GetDeviceInfoUseCase
) : PairingViewModel(
    pairDeviceStep2,
    initializeMobileUUID,
    setupExternalId,
    removeAllDevices,
    removeExternalId,
    sendTokenProviderResponse,
    getTransactionData
)
