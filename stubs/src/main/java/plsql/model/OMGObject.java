package plsql.model;

/**
 * Stand-in for the vendor SQL parser's object model entry (plsql.model.OMGObject), an object
 * declared by a parsed script; the callers only name the type.
 */
public class OMGObject {
}
