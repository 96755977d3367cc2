package contracts;

import ia.k_2;

import kotlin.SinceKotlin;

/**
 * A marker interface for a contract builder that offers the option to define conditional effects.
 */
@SinceKotlin(version = "1.3")
@ContractsOptIn
@t4.b_2
public interface ContractBuilder extends ContractElement {

    /**
     * Creates a conditional effect for the given value.
     */
    @k_2
    @ContractsOptIn
    @t4.b_2
    ConditionalEffect returnsWhen(boolean value);
}
