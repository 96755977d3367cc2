package contracts;

import kotlin.SinceKotlin;

/**
 * An element in the contract DSL.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ContractElement {
}
