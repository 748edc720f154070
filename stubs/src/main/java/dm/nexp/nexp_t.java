package dm.nexp;

/**
 * Stand-in for the vendor SQL parser's syntax-tree node dm.nexp.nexp_t: an expression; toString
 * gives its SQL text.
 */
public class nexp_t extends dm.OMG {
}
