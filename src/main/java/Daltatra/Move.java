/*
 * Represents one move in a two-player game on a 9×9 grid, either a step between squares or a drop
 * from a side pile (x 9 or 10), and judges it against a Board. The constructors fix the
 * coordinates and derive dx and dy. isLegalOnBoardByPlayer applies bounds, ownership, drop and
 * per-piece movement rules, and calls checkPath for sliding moves. makesThePiecePromote and
 * toString read the same board to flag promotions and build notation, and mirror flips the move to
 * the other player's view.
 */
package Daltatra;

import java.util.ArrayList;
import java.util.Iterator;

public class Move {

	public int originalx;
	public int originaly;
	public int finalx;
	public int finaly;
	/**
	 * dx and dy are derived from the four coordinates; only the constructor and mirror keep them
	 * in step, so setting a coordinate field directly leaves them stale.
	 */
	int dx;
	int dy;
	public int player;
	/**
	 * Board used by default; toString, makesThePiecePromote and getMovingPiece all read it.
	 */
	public Board board;
	/**
	 * When false the move declines promotion, which toString marks with "=" if promotion was
	 * available.
	 */
	public boolean promoteIfPossible;

	/**
	 * Leaves every field at its default, with board null, so board must be set before any method
	 * that reads it.
	 */
	public Move() {

	}

	public Move(int startX, int startY, int endX, int endY) {
		// Takes a copy of the game board and the side to move at construction time.
		this(startX, startY, endX, endY, Daltatra_2.getBoardCopy(), Daltatra_2.getCurrentPlayer());
	}

	public Move(int startX, int startY, int endX, int endY, Board board, int player) {
		// Defaults to promoting whenever the move allows it.
		this(startX, startY, endX, endY, board, player, true);
	}

	public Move(int startX, int startY, int endX, int endY, Board board, int player, boolean promoteIfPossible) {

		originalx = startX;
		originaly = startY;
		finalx = endX;
		finaly = endY;
		dx = endX - startX;
		dy = endY - startY;
		this.board = board;
		this.promoteIfPossible = promoteIfPossible;
		this.player = player;
	}

	/**
	 * Board squares map to 8 minus each coordinate, so (2,3)->(3,3) becomes (6,5)->(5,5) with dx
	 * -1; a drop only swaps pile 9 and pile 10 and keeps its pile index.
	 */
	public void mirror() {

		if(originalx > 8) {

			originalx = originalx == 9 ? 10 : 9;
		}

		else {

			originalx = 8 - originalx;
			originaly = 8 - originaly;
		}

		finalx = 8 - finalx;
		finaly = 8 - finaly;
		// Deltas are recomputed because the legality tests read them rather than the coordinates.
		dx = finalx - originalx;
		dy = finaly - originaly;
	}

	public boolean isLegalOnCurrentBoardByPlayer(final int player) {

		// Judges against the live game board and ignores the board stored in this move.
		return isLegalOnBoardByPlayer(player, Daltatra_2.getBoard());
	}

	public boolean isLegalOnBoardByPlayer() {

		return isLegalOnBoardByPlayer(player, board);
	}

	public boolean isLegalOnBoardByPlayer(final int player) {

		return isLegalOnBoardByPlayer(player, board);
	}

	public boolean isDropMove() {

		if( originalx > 8 )

			return true;

		return false;
	}

	public boolean makesThePiecePromote() {

		if( !promoteIfPossible ) return false;

		if( originalx > 8 ) return false;

		switch( board.getPieceAt(originalx, originaly) ) {

		case Daltatra_2.KING:
		case Daltatra_2.GOLD_GENERAL:
		case Daltatra_2.DRAGON:
		case Daltatra_2.HORSE:
		case Daltatra_2.PROMOTED_SILVER:
		case Daltatra_2.PROMOTED_KNIGHT:
		case Daltatra_2.PROMOTED_LANCE:
		case Daltatra_2.PROMOTED_PAWN:
			return false;
		}

		// promotion only happens when the move starts or ends in the player's promotion zone
		if( ( finalx <= 5 && originalx <= 5 || player != 1 ) && ( finalx >= 3 && originalx >= 3 || player != -1 ) )

			return false;

		// Player 1's zone is x 6 to 8 and player -1's is x 0 to 2; for example, player 1 moving
		// from x 5 to x 6 fails finalx <= 5, so the guard is false and this returns true.
		return true;
	}

	public boolean isLegalOnBoardByPlayer(final int player, final Board board) {

		// Pile sources use x 9 or 10 with an index from 0 to 37, while board sources and every
		// destination lie in 0 to 8.
		if( originalx < 0 || originalx > 10)

			return false;

		if( originalx < 9 && ( originaly < 0 || originaly > 8 ))

			return false;

		if( originalx >= 9 && ( originaly < 0 || originaly > 37))

			return false;

		if( finalx < 0 || finalx > 8)

			return false;

		if( finaly < 0 || finaly > 8)

			return false;

		if( board.getPieceAt(originalx, originaly) == 0) //source square is empty

			return false;

		if( board.getColorOf(originalx, originaly) != player) //the piece at the source is not of the player's control

			return false;

		if( board.getColorOf(finalx, finaly) == player) //the piece is trying to move into a place with a teammate

			return false;

		if( originalx == finalx && originaly == finaly)

			return false;

		if(originalx > 8) { //dropping a piece from the pile

			// A dropped piece may only land on an empty square, so it never captures.
			if( board.getColorOf(finalx, finaly) != 0)

				return false;


			switch (board.getPieceAt(originalx, originaly)) {

			case Daltatra_2.KNIGHT:	//cannot be dropped onto the last two lines

				if( !( finalx != 8 && finalx != 7 && player == 1 || finalx != 0 && finalx != 1 && player == -1 ) )
					return false;

				break;

			case Daltatra_2.LANCE:	//cannot be dropped onto the last line

				if( !( finalx != 8 && player == 1 || finalx != 0 && player == -1 ) )
					return false;

				break;

			case Daltatra_2.PAWN:	//cannot be dropped onto the last line nor onto a line already holding the same own piece

				if( finalx == 8 && player == 1 || finalx == 0 && player == -1 )

					return false;

				// Scans the whole destination column y; any square whose piece-and-colour value
				// matches the dropped pawn's blocks the drop.
				for( int i = 0; i < 9; i++) {

					if( board.getPieceAndColorOf(i, finaly) == board.getPieceAndColorOf(originalx, originaly) )

						return false;

				}

				break;
			}

			// Pieces other than knight, lance and pawn may be dropped on any empty square.
			return true;
		}

		switch( board.getPieceAt(originalx, originaly) ) {

		case Daltatra_2.KING: //one step in any direction

			if( ( dx == 1 || dx == -1 || dx == 0 ) && ( dy == 1 || dy == -1 || dy == 0 ) )

				break;

			else

				return false;

		case Daltatra_2.ROOK:

			// Short-circuit evaluation runs checkPath only for straight moves, which it requires.
			if (( dy == 0 || dx == 0 ) && checkPath(board))

				break;

			else
				return false;

		case Daltatra_2.BISHOP:

			if( (dy == dx || dy == -dx) && checkPath(board))

				break;

			else
				return false;

		case Daltatra_2.GOLD_GENERAL:
		case Daltatra_2.PROMOTED_SILVER:
		case Daltatra_2.PROMOTED_KNIGHT:
		case Daltatra_2.PROMOTED_LANCE:
		case Daltatra_2.PROMOTED_PAWN:

			// For player p, forward means dx*p > 0: these pieces move one step forward, sideways
			// or forward-diagonally, or one step straight back.
			if( dx*player >= 0 && dx*player <= 1 && (Math.abs(dy) <= 1) || ( dx*player == -1 && dy == 0 ))

				break;

			else
				return false;

		case Daltatra_2.SILVER_GENERAL:

			// Silver moves to any of the three forward squares or to either backward diagonal.
			if( dx*player == 1 && (Math.abs(dy) <= 1) || (dx*player == -1 && Math.abs(dy) == 1 ))

				break;

			else

				return false;

		case Daltatra_2.KNIGHT:

			// The knight jumps two forward and one sideways, so it needs no path check.
			if( (dy == 1 || dy == -1) && dx*player == 2 )

				break;

			else

				return false;

		case Daltatra_2.LANCE:

			// The lance slides forward along its column any distance over a clear path.
			if( dy == 0 && dx*player > 0 && checkPath(board) )

				break;

			else

				return false;

		case Daltatra_2.PAWN:

			if( dy == 0 && dx*player == 1 )

				break;

			else

				return false;

		case Daltatra_2.DRAGON:

			// A dragon is rejected only if the move is neither a one-step king move nor a clear
			// straight line.
			if( ( dx != 1 && dx != -1 && dx != 0 || dy != 1 && dy != -1 && dy != 0 ) && ( dy != 0 && dx != 0 || !checkPath(board)) )

				return false;

			break;

		case Daltatra_2.HORSE:

			// A horse is rejected only if the move is neither a clear diagonal nor a one-step
			// king move.
			if( (dy != dx && dy != -dx || !checkPath(board)) && ( dx != 1 && dx != -1 && dx != 0 || dy != 1 && dy != -1 && dy != 0 ) )

				return false;

			break;

		default:

			System.out.println("no such piece!");

			System.err.println("Can't determine whether move is correct!");

			// An unknown piece code ends the check with an exception instead of a result.
			throw new NullPointerException();
		}

		return true;
	}

	public String toString() {

		// A move that is not legal on its own board prints as raw coordinates.
		if(! isLegalOnBoardByPlayer() )
			return "(" + originalx + "," + originaly + ")-(" + finalx + "," + finaly + ")";

		String moveType = "-";
		// Drops print as the piece name, "*" and the target square.
		if(originalx > 8 )
			return "" + Daltatra_2.getShortNameOfPiece(board.getPieceAt(originalx, originaly)) + "*" + coordsToString(finalx,finaly);

		else if( board.getPieceAt(finalx, finaly) != 0)
			moveType = "x";

		String plus = "";

		// For a move that declines promotion, the flag is briefly set true to test whether
		// promotion was available, which is shown as "=", and then it is restored to false.
		if( promoteIfPossible && makesThePiecePromote() )
			plus = "+";
		else if(!promoteIfPossible) {

			promoteIfPossible = true;

			if( makesThePiecePromote() )

				plus = "=";

			promoteIfPossible = false;
		}

		return "" + Daltatra_2.getShortNameOfPiece(board.getPieceAt(originalx, originaly)) + coordsToString(originalx,originaly) 
				+ moveType + coordsToString(finalx, finaly) + plus;
	}

	private static String coordsToString(final int x, final int y) {

		// The digit is 9 minus y and the letter is 'a' plus x, so (0,0) gives 9a and (2,6) gives
		// 3c.
		return "" + (9 - y) + (char) ('a' + x);
	}

	/**
	 * Only squares strictly between source and target are tested. The loops stop only on reaching
	 * finalx or finaly, so the move must be straight or diagonal, and every caller tests that
	 * first.
	 */
	protected boolean checkPath(final Board board) {

		int sdx, sdy;

		if( dx == 0)
			sdx = 0;
		else
			sdx = dx/Math.abs(dx); //step-wise dx and dy

		if( dy == 0)
			sdy = 0;
		else
			sdy = dy/Math.abs(dy); //step-wise dx and dy

		int j = originaly;

		// When x changes, the loop walks along x and moves y by its unit step in lockstep,
		// covering both straight-x and diagonal lines; otherwise it walks along y.
		if( sdx != 0) {

			for( int i = ( originalx + sdx ); i != finalx; i += sdx) {

				j += sdy;

				if( board.getPieceAt(i, j) != 0)

					return false;
			}
			return true;
		}
		else {

			for( int i = ( originaly + sdy ); i != finaly; i += sdy)

				if( board.getPieceAt(originalx, i) != 0)

					return false;

			return true;
		}	
	}

	public boolean takesTheKing() {

		// Only the piece type at the destination is tested, not its colour.
		if( board.getPieceAt(finalx, finaly) == Daltatra_2.KING)

			return true;

		return false;
	}

	public boolean isIn(ArrayList<Move> list) {

		Iterator<Move> iterator = list.iterator();

		while( iterator.hasNext() )

			if( equals(iterator.next()) )

				return true;

		return false;
	}

	/**
	 * Overloads rather than overrides Object.equals, so ArrayList.contains does not use it, and
	 * isIn walks the list itself; boards are not compared.
	 */
	public boolean equals(Move m) {

		if( m.originalx == originalx && m.originaly == originaly && m.finalx == finalx && m.finaly == finaly && m.promoteIfPossible == promoteIfPossible && m.player == player )

			return true;

		return false;
	}

	public int getMovingPiece() {

		return board.getPieceAt(originalx, originaly);
	}
}
