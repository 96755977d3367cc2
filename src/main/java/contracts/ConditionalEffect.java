package contracts;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract effect that is only applied conditionally.
 *
 * @see ContractBuilder#returnsWhen
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@kotlin.internal.ContractsDsl
public interface ConditionalEffect extends ContractElement {
}
