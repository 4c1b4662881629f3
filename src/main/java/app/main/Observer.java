/*
 * Declares an empty marker interface with no members to implement.
 */
package app.main;

public abstract interface Observer {
}
