package contracts;

import kotlin.SinceKotlin;

/**
 * An element in the contract DSL.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@t4.b_2
public interface ContractElement {
}
