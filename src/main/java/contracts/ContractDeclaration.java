package contracts;

import kotlin.SinceKotlin;

/**
 * A specific kind of a contract builder used to define conditional contracts.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ContractDeclaration extends ContractBuilder {
}
