/*
 * Declares an empty interface holding only an empty nested Tag interface.
 */
package app.main;

public interface Tagged {
	interface Tag {
	}
}
