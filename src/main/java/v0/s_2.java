/*
 * Declares a subclass of b_2 typed with z0.k_2 that adds no members.
 */
package v0;

public class s_2 extends b_2<z0.k_2> {
}
