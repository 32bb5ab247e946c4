/*
 * Checked exception type with no members beyond its serialization id.
 */
package Daltatra;

class NoSuchParameterException extends Exception {

	private static final long serialVersionUID = 5354490286976529734L;

}
