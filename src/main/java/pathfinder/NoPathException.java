/*
 * Checked exception that path search throws when no route exists.
 */
package pathfinder;

public class NoPathException extends Exception {

}
