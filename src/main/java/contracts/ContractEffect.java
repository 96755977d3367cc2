package contracts;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract effect.
 *
 * @see ContractScope#callsInPlace
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ContractEffect extends ContractElement {
}
