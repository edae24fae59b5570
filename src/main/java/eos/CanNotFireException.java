package eos;

/**
 * Exception fired if unit can{@code not} fire
 */
public class CanNotFireException extends Exception {

	/**
	 * Thrown by a unit's attack when it cannot fire; carries no message.
	 */
	public CanNotFireException() {

		super();
	}


}
