package contracts;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract effect.
 *
 * @see ContractScope#callsInPlace
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@t4.b_2
public interface ContractEffect extends ContractElement {
}
