/*
 * Pairs a Move with free-text comments, both held as public fields.
 */
package Daltatra;

class MoveWithComments {

	public Move move;
	public String comments;

	public MoveWithComments( Move move, String comments ) {

		this.move = move;
		this.comments = comments;
	}
}
