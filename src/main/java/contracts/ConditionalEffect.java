package contracts;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract effect that is only applied conditionally.
 *
 * @see ContractBuilder#returnsWhen
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@t4.b_2
public interface ConditionalEffect extends ContractElement {
}
