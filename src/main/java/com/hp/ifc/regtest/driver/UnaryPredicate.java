package com.hp.ifc.regtest.driver;

/**
 * A predicate with one parameter  (1 ==> boolean).
 */
interface UnaryPredicate {
    /**
     * Execute.
     * @param parameter the parameter.
     * @return true if the predicate applies to the parameter, otherwise false.
     */
    boolean execute(Object parameter);
}
