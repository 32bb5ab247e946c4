/*
 * Chooses a daltatra move for the current player as a subclass of the framework's AI, whose think
 * method returns the move for each turn. think copies the global board and lists legal moves with
 * duplicate drops removed. It plays an immediate mate if isMate finds one, and in fast mode it
 * keeps only moves that stop a pending opponent mate. pickBestMove then scores each move by
 * exchange losses from getCover, captures, king attack and a positional rating, and returns a
 * random choice among the ties. The board field is shared by think, pickBestMove and the instance
 * getMateMove, so it must be set before they run; only the round counter and game phase carry over
 * between turns, through setOldAI.
 */
package QuataRen;

import Daltatra.AI;
import Daltatra.Board;
import Daltatra.Move;
import Daltatra.Daltatra_2;

import java.util.ArrayList;
import java.util.Arrays;

public class QuataRen_2 extends AI {

	/**
	 * In fast mode think guards against a mate only when the opponent already has one ready; slow
	 * mode makes pickBestMove test every candidate for a mating reply.
	 */
	private static final int MODE_FAST = 1;
	private static final int MODE_SLOW = 2;
	private static final boolean DEBUGGING = true;
	private static final boolean FAST_MOVES_ONLY = false;
	
	/**
	 * Copy taken at the start of think; pickBestMove and the instance getMateMove read it, so they
	 * are only valid after think has set it.
	 */
	private Board board;
	/**
	 * Only setOldAI changes this, setting it to the old instance's value plus one; a fresh
	 * instance starts at 0.
	 */
	private int roundNumber = 0;
	private int mode;
	/**
	 * Phase moves from begin to mid after round 36, or when think meets a mate threat; nothing in
	 * this class sets it back to begin.
	 */
	private int game_status = GAME_STATUS_BEGIN;
	private static final int GAME_STATUS_BEGIN = 1;
	private static final int GAME_STATUS_MID = 2;
	/**
	 * Written only by startTimer and echoTime.
	 */
	long time;
	long lastTime;
	
	public static String getNameStatic() {
		return "Uncle Sam";
	}
	
	public String getName() {
		return getNameStatic();
	}
	
	/**
	 * Any other AI type is ignored, so the defaults of round 0 and begin phase stay in place.
	 */
	public void setOldAI(AI ai) {
		if (!(ai instanceof QuataRen_2)) return;
		roundNumber = ((QuataRen_2)ai).roundNumber + 1;
		game_status = ((QuataRen_2)ai).game_status;
	}
	
	/**
	 * Returns null whenever continueCalculation says to stop. The phase is updated first because
	 * mode depends on it, and the board copy must exist before any move generation or mate test.
	 */
	protected Move think() {
	
		// Example: when roundNumber reaches 37 the phase turns mid, and from then on slow mode is
		// used while more than 30 seconds remain.
		if (game_status == GAME_STATUS_BEGIN && roundNumber > 36) {
			game_status = GAME_STATUS_MID;
			println("Made switch to mid status.");
		}
		mode = (game_status == GAME_STATUS_MID) && getTimeLeftInSeconds() > 30 ? MODE_SLOW : MODE_FAST;
		board = Daltatra_2.getBoardCopy();
		
		ArrayList<Move> moves = getAllPossibleLegalMoves(board, Daltatra_2.currentPlayer);

		if (moves.size() == 0) {
			println("No more possible moves, I lost");
			return new Move(0,0,0,0, Daltatra_2.getBoardCopy(),0,false); // Forfeit (move piece where it already stands)
		}

		// An immediate mate outranks every scoring step below.
		Move mate = getMateMove(moves, Daltatra_2.currentPlayer);
		if (mate != null) {
			println("CHECKMATE !");
			return mate;
		}
		
		if (!continueCalculation()) return null;
		// if a mate move from the other player is possible, then alter moves to contain only moves that defend a mate
		if (mode == MODE_FAST) {
			// Only fast mode runs this block, because slow mode makes the same per-move test
			// inside pickBestMove.
			int otherPlayer = getOtherPlayer(Daltatra_2.currentPlayer);
			ArrayList<Move> counterMoves = getAllPossibleLegalMoves(board, otherPlayer);
			if (getMateMove(counterMoves, otherPlayer) != null) {
				println("MODE = FAST: I will now try to prevent a mate.");
				ArrayList<Move> preventingMoves = new ArrayList<Move>();
				for (Move move : moves) {
					// Each candidate is applied to a clone so the shared board stays unchanged for
					// the next one.
					Board b = board.clone();
					b.doMove(move);
					if (getMateMove(b, getAllPossibleLegalMoves(b, otherPlayer), otherPlayer) == null) {
						preventingMoves.add(move);
					}
				}
				// Example: with 20 moves of which 17 prevent the mate, 3 fail, which is more than
				// 2, so the phase switches to mid.
				if (preventingMoves.size() < 6 || moves.size() - preventingMoves.size() > 2) {
					if (game_status == GAME_STATUS_BEGIN) println("Made switch to mid status.");
					game_status = GAME_STATUS_MID;
				}
				// If no move prevents the mate, control falls through and all moves are scored
				// normally.
				if (preventingMoves.size() != 0) {
					return pickBestMove(preventingMoves);
				}
				if (preventingMoves.size() == 0) {
					println("MODE = FAST: Every possible move results in a mate.");
				}
			}
			
		}

		if (!continueCalculation()) return null;

		return pickBestMove(moves);
	}
	
	/**
	 * Changes the given list in place: slow mode removes moves, and the scoring stage sets
	 * discarded entries to null, so the caller must not reuse it.
	 */
	private Move pickBestMove(ArrayList<Move> moves) {
		// Check for any mate moves by the enemy following my potential moves
		// Will consider any moves avoiding mate
		
		if (mode == MODE_SLOW) {

			// Flags stay aligned with the move indexes until the removal loop below.
			boolean[] enemyAbleToMate = new boolean[moves.size()];
			boolean ableToAvoidMate = false;
			
			for (int k = 0; k < moves.size(); k++) {
				Move move = moves.get(k);
				Board b = board.clone();
				b.doMove(move);
				enemyAbleToMate[k] = false;
				
				int otherPlayer = getOtherPlayer(Daltatra_2.currentPlayer);
				ArrayList<Move> counterMoves = getAllPossibleLegalMoves(b, otherPlayer);
				if (getMateMove(b, counterMoves, otherPlayer) != null) { // If this move results in enemy mate
					enemyAbleToMate[k] = true;
				}
				else {
					ableToAvoidMate = true;
				}
				
				if (!continueCalculation()) return null;
				
				// Running out of time: treat the remaining moves as safe
				if (getTimeLeftInSeconds() <= 5) {
					// Clearing the remaining flags means those moves survive the filtering even
					// though they were never tested.
					for (int j = k + 1; j < moves.size(); j++) {
						enemyAbleToMate[j] = false;
					}
					break;
				}
				
			}
			// Removal runs from the end so earlier indexes stay valid; when no move avoids mate,
			// every move is kept so one can still be returned.
			if (ableToAvoidMate) {
				for (int k = moves.size() - 1; k >= 0; k--) {
					if (enemyAbleToMate[k]) moves.remove(k);
				}
			}
			if (!ableToAvoidMate && getTimeLeftInSeconds() > 5) {
				println("MODE = SLOW: You can mate me.");
			}
		}

		// Collect the locations of my pieces and the position of the enemy king
		int[][] pieceLocations = new int[6*8][2];
		// Room for 48 entries; numberOfPieces counts the current player's board pieces, and the
		// slot after them is reused by each drop candidate below.
		int numberOfPieces = 0;
		// Records the last square, in scan order, that is not the current player's and holds a
		// king.
		int kingPosX = -1, kingPosY = -1;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (board.getColorOf(x,y) == Daltatra_2.currentPlayer) {
					pieceLocations[numberOfPieces][0] = x;
					pieceLocations[numberOfPieces++][1] = y;
				}
				else if (board.getPieceAt(x,y) == Daltatra_2.KING) {
					kingPosX = x;
					kingPosY = y;
				}
			}
		}
		if (!continueCalculation()) return null;
		// All three arrays are indexed like moves, one entry per candidate.
		double[] threatsAndCaptures = new double[moves.size()]; // will be filled with statistics in next loop to find the best move
		boolean[] attacksKing = new boolean[moves.size()];
		double[] boardRating = new double[moves.size()]; // positional rating of each move
		
		// Calculate defense & possibility for each move.
		for (int k = 0; k < moves.size(); k++) {
			Move move = moves.get(k);
			Board b = board.clone();
			b.doMove(move);
			
			// Value change of the moving piece between the old and new board, for example the gain
			// from promoting; it is 0 when the piece code stays the same.
			double promotion = getValueOf(b.getPieceAt(move.finalx,move.finaly)) - getValueOf(board.getPieceAt(move.originalx,move.originaly));
			
			// A dropped piece is appended only for this candidate; the next candidate starts again
			// from numberOfPieces and overwrites that slot.
			int currentNumberOfPieces = numberOfPieces;
			if (move.originalx > 8) {
				pieceLocations[currentNumberOfPieces][0] = move.finalx;
				pieceLocations[currentNumberOfPieces++][1] = move.finaly;
			}

			threatsAndCaptures[k] = 0;
			boardRating[k] = 0;
			attacksKing[k] = false;
			for (int i = 0; i < currentNumberOfPieces; i++) {
				
				int x = pieceLocations[i][0];
				int y = pieceLocations[i][1];
				
				// The moved piece's entry still holds its old square, so it is redirected to the
				// destination.
				if (x == move.originalx && y == move.originaly) {
					x = move.finalx;
					y = move.finaly;
				}
				// Negative means the exchange on this square is expected to lose value; zero or
				// positive counts surplus defenders.
				double cover = getCover(x,y,b);
				
				// A threatened moved piece also risks the value gained by promoting it
				if (x == move.finalx && y == move.finaly && cover < 0) {
					cover += promotion;
				}
				// Only losses feed threatsAndCaptures; a safe piece instead adds cover times the
				// value of a pawn to the position rating.
				if (cover < 0) {
					threatsAndCaptures[k] += cover;
				}
				else {
					// Covered pieces add to the position rating
					boardRating[k] += cover*getValueOf(Daltatra_2.PAWN);
				}
				// Uses the full path check, so a long-range piece counts only if nothing stands
				// between it and the enemy king.
				if (isLegalMove(x,y,kingPosX,kingPosY, b, Daltatra_2.currentPlayer)) {
					attacksKing[k] = true;
				}
				
				// Count the free squares reachable by the long-range pieces
				int movePossibility = 0;
				// Mobility counts empty squares along each direction until the edge, an occupied
				// square or a failed shape check; the rook and dragon scan both axes, the bishop
				// and horse the diagonals, and the lance the x axis, where the backward scan stops
				// at once because its shape check needs dx*player above 0.
				switch(b.getPieceAt(x,y)) {
					case Daltatra_2.ROOK:
					case Daltatra_2.DRAGON:
						for (int f = -1; f <= 1; f+=2) {
							for (int n = 1; n <= 8; n++) {
								int newX = x + 0,
									newY = y + f*n;
								if (newX < 0 || newX > 8 || newY < 0 || newY > 8) break;
								if (b.getPieceAt(newX,newY) != 0) break;
								if (!isLegalMoveWithoutPathCheck(x,y,newX,newY,b, Daltatra_2.currentPlayer)) break;
								movePossibility++;
							}
						}
						for (int f = -1; f <= 1; f+=2) {
							for (int n = 1; n <= 8; n++) {
								int newX = x + f*n,
									newY = y + 0;
								if (newX < 0 || newX > 8 || newY < 0 || newY > 8) break;
								if (b.getPieceAt(newX,newY) != 0) break;
								if (!isLegalMoveWithoutPathCheck(x,y,newX,newY,b, Daltatra_2.currentPlayer)) break;
								movePossibility++;
							}
						}
						break;
					case Daltatra_2.BISHOP:
					case Daltatra_2.HORSE:
						
						for (int f = -1; f <= 1; f+=2) {
							for (int g = -1; g <= 1; g+=2) {
								for (int n = 1; n <= 8; n++) {
									int newX = x + f*n,
										newY = y + g*n;
									if (newX < 0 || newX > 8 || newY < 0 || newY > 8) break;
									if (b.getPieceAt(newX,newY) != 0) break;
									if (!isLegalMoveWithoutPathCheck(x,y,newX,newY,b, Daltatra_2.currentPlayer)) break;
									movePossibility++;
								}
							}
						}
						break;
					case Daltatra_2.LANCE:
						for (int f = -1; f <= 1; f+=2) {
							for (int n = 1; n <= 8; n++) {
								int newX = x + f*n,
									newY = y + 0;
								if (newX < 0 || newX > 8 || newY < 0 || newY > 8) break;
								if (b.getPieceAt(newX,newY) != 0) break;
								if (!isLegalMoveWithoutPathCheck(x,y,newX,newY,b, Daltatra_2.currentPlayer)) break;
								movePossibility++;
							}
						}
						break;
					default:
						break;
				}
				// Each free square is worth the value of a pawn times 1.25; example: 4 free
				// squares add 4 × 0.53 × 1.25 = 2.65.
				boardRating[k] += movePossibility*getValueOf(Daltatra_2.PAWN)*3.0/2.4;
				
			}
			
			// Read from the original board, since after the move the destination holds the mover.
			if (board.getPieceAt(move.finalx,move.finaly) != 0) {
				threatsAndCaptures[k] += getValueOf(board.getPieceAt(move.finalx,move.finaly)); // value of the captured piece
			}
			
			// A drop earns the value of the dropped piece in the rating, while a board move earns
			// its promotion gain.
			if (move.originalx > 8) {
				boardRating[k] += getValueOf(board.getPieceAt(move.originalx,move.originaly));
			}
			else {
				boardRating[k] += promotion;
				
				// Encourages advancing pawns
				if (board.getPieceAt(move.originalx,move.originaly) == Daltatra_2.PAWN) {
					boardRating[k] += getValueOf(Daltatra_2.PAWN)*3.0/2.0;
				}
			}
		}

		if (!continueCalculation()) return null;

		// The highest balance of own losses plus captured value; moves are non-empty here, because
		// think never reaches this point with an empty list and the slow filter keeps at least one
		// move.
		double threat = getMax(threatsAndCaptures);
		int bestCnt = 0; // When bestCnt = 0/1, there's no reason for playing randomly
		boolean possibleToAttackKing = false;
		
		// Keep only the moves with the best threat/capture balance
		for (int k = 0; k < moves.size(); k++) {
			// Exact equality works because threat is one of the values of this same array.
			if (threatsAndCaptures[k] == threat) {
				bestCnt++;
				if (attacksKing[k]) possibleToAttackKing = true;
			}
			else {
				moves.set(k,null);
			}
		}
		// With one survivor it is the first index holding the maximum, which getMaxPos returns
		// since ties keep the earliest index.
		if (bestCnt == 1) {
			return moves.get(getMaxPos(threatsAndCaptures,threatsAndCaptures.length-1));
		}
		
		// Among these, prefer moves that attack the king
		if (possibleToAttackKing) {
			for (int k = 0; k < moves.size(); k++) {
				if (attacksKing[k] == false && moves.get(k) != null) {
					moves.set(k,null);
				}				
			}
		}

		// Finds the highest rating among the survivors, the first index holding it and how many
		// survivors share it.
		double max = -1;
		int firstMaxPos = -1;
		int numberOfMax = 0;
		for (int k = 0; k < moves.size(); k++) {
			if (moves.get(k) == null) {
				continue;
			}
			
			
			if (boardRating[k] > max) {
				max = boardRating[k];
				firstMaxPos = k;
				numberOfMax = 1;
			}
			else if (boardRating[k] == max) {
				numberOfMax++;
			}
		}
		
		// Pick random value from the best moves
		int cnt = 0;
		// The scan counts tied survivors from firstMaxPos and returns the one whose zero-based
		// rank equals randomMoveNumber; example: ties at indexes 3, 7 and 9 with randomMoveNumber
		// 1 give index 7.
		int randomMoveNumber = randomInt(0,numberOfMax-1);
		for (int k = firstMaxPos; cnt < numberOfMax; k++) {
			
			if (moves.get(k) == null) {
				continue;
			}

			if (boardRating[k] == max) {
				if (cnt == randomMoveNumber) {
					return moves.get(k);
				}
				else {
					cnt++;
				}
			}
		}
		
		// printError throws an Error, so the return below never runs.
		printError("QuataRen.pickBestMove(): Error: reached the end without returning a move");
		return null;
	}
	
	// Rates how safe the piece on (X, Y) is by simulating the exchange sequence on that square
	private static double getCover(int X, int Y, Board board) {
		int MAX_COVER_PIECES = 18;
		// Unused slots hold a value above any piece so they sort to the end
		double[] attack = new double[MAX_COVER_PIECES];
		int attackCnt = 0;
		double[] defense = new double[MAX_COVER_PIECES];
		int defenseCnt = 0;
		for (int i = 0; i < MAX_COVER_PIECES; i++) {
			attack[i] = getValueOf(Daltatra_2.KING) + 1;
			defense[i] = getValueOf(Daltatra_2.KING) + 1;
		}
		
		// Count all attacking (enemy) and covering (own) pieces
		int[][][] importantPieceRows = getImportantPieceRows(X, Y);
		for (int[][] row : importantPieceRows) {
			// Several pieces of one side lined up on a ray all count, because the shape check
			// below ignores the path; the first piece of the other side ends the ray.
			int firstPlayerOnRow = 0;
			for (int[] point : row) {
				int x = point[0];
				int y = point[1];
				if (x < 0 || x > 8 || y < 0 || y > 8) break;
				int piece = board.getPieceAt(x, y);
				if (piece == 0) continue;
				
				int player = board.getColorOf(x, y);
				if (firstPlayerOnRow == 0) {
					firstPlayerOnRow = player;
				}
				else if (firstPlayerOnRow != player) {
					break;
				}
				if (!isLegalMoveWithoutPathCheck(x, y, X, Y, board, player)) break;
				if (player == Daltatra_2.currentPlayer) {
					defense[defenseCnt++] = getValueOf(piece);
				}
				else {
					attack[attackCnt++] = getValueOf(piece);
				}
			}
		}
		
		double currentPiece = getValueOf(board.getPieceAt(X, Y));
		// Example: two own pieces cover a square no enemy piece reaches, giving 2.
		if (attackCnt == 0) return defenseCnt;
		if (defenseCnt == 0) return -currentPiece;
		
		// Cheapest pieces are traded first
		Arrays.sort(attack);
		Arrays.sort(defense);
		
		// Balance after each step of the exchange, for stopping at that point
		int len = Math.min(attackCnt, defenseCnt);
		// Example: a piece worth 3.02, attacked by one worth 0.53 and defended by one worth 1.04,
		// gives bestSelf = [-3.02, -2.49] and bestOpp = [2.49, 2.49]; the loop picks stop 0 for
		// both, and -3.02 <= -2.49, so the result is -2.49.
		double balance = -currentPiece;
		double[] bestSelf = new double[len + 1];
		double[] bestOpp = new double[len + 1];
		// bestSelf[i] is the balance if the defender stops before recapturing at step i, and
		// bestOpp[i] is the attacker's gain if it stops right after that recapture.
		for (int i = 0; i < len; i++) {
			bestSelf[i] = balance;
			balance += attack[i];
			bestOpp[i] = -balance;
			balance -= defense[i];
		}
		// With more attackers, the last entry is the balance after the last defender has been
		// used; otherwise the last defender's value is added back.
		if (attackCnt > len) {
			bestSelf[len] = balance;
			bestOpp[len] = -bestSelf[len];
		}
		else {
			bestSelf[len] = balance + defense[len - 1];
			bestOpp[len] = -bestSelf[len];
		}
		
		// Both sides stop the exchange where it suits them best
		int stopSelf = getMaxPos(bestSelf, bestSelf.length - 1);
		int stopOpp = getMaxPos(bestOpp, bestOpp.length - 1);
		double finalValue;
		// Each side in turn picks its best stop no later than the other's current stop, until one
		// side's choice is no better than what the other already secures, or until the defender's
		// best stop is at the start.
		while (true) {
			stopSelf = getMaxPos(bestSelf, stopOpp);
			if (bestSelf[stopSelf] <= -bestOpp[stopOpp]) {
				finalValue = -bestOpp[stopOpp];
				break;
			}
			if (stopSelf == 0) {
				finalValue = bestSelf[stopSelf];
				break;
			}
			stopOpp = getMaxPos(bestOpp, stopSelf - 1);
			if (-bestSelf[stopSelf] >= bestOpp[stopOpp]) {
				finalValue = bestSelf[stopSelf];
				break;
			}
		}
		
		// Example: with no loss, 3 defenders against 1 attacker give 2, and equal counts give 0.
		if (finalValue < 0) return finalValue;
		return positiveValuesOnly(defenseCnt - attackCnt);
	}

	private static int getOtherPlayer(int player) {
		// Players are 1 and -1; any input other than 1 maps to 1.
		return player == 1 ? -1 : 1;
	}
	
	// Calculates if a player has an available move that results in a mate
	private static Move getMateMove(Board board, ArrayList<Move> moves, int attackingPlayer) {
		for (Move move : moves) {
			if (board.getPieceAt(move.finalx, move.finaly) == Daltatra_2.KING) continue;
			Board b = board.clone();
			b.doMove(move);
			if (isMate(b, attackingPlayer)) {
				return move;
			}
		}
		return null;
	}
	
	/**
	 * Reads the board field, so it can only be used after think has copied the board.
	 */
	private Move getMateMove(ArrayList<Move> moves, int player) {
		return getMateMove(board, moves, player);
	}
	
    /**
     * Checks the shape of a move, with player 1 advancing toward larger x and -1 toward smaller x,
     * as the dx*player tests show. A drop has originalx above 8 and originaly as its slot; it
     * checks only that the target is empty, the x rows forbidden for the knight, lance and pawn,
     * and that no pawn of the same colour already stands on that y.
     */
    private static boolean isLegalMove(int originalx, int originaly, int finalx, int finaly, Board board, int player, boolean checkPath) {
        
    	// Drop moves
    	if (originalx > 8) {
    		if (board.getColorOf(finalx, finaly) != 0) return false;
        	switch (board.getPieceAt(originalx, originaly)) {
	        	case Daltatra_2.KNIGHT:
	        		if (finalx != 8 && finalx != 7 && player == 1 || finalx != 0 && finalx != 1 && player == -1) return true;
	        		return false;
	        	case Daltatra_2.LANCE:
	        		if (finalx != 8 && player == 1 || finalx != 0 && player == -1) return true;
	        		return false;
	        	case Daltatra_2.PAWN:
	        		if ((finalx == 8 && player == 1) || (finalx == 0 && player == -1)) return false;
	        		for (int i = 0; i < 9; i++) {
	        			if (board.getPieceAndColorOf(i, finaly) == board.getPieceAndColorOf(originalx, originaly)) {
	        				return false;
	        			}
	        		}
	        		return true;
	        	default:
	        		return true;
        	}	
        	
        }
        
        // Board coordinates out of range throw an Error through printError, so false is never
        // returned.
        if (originalx < 0 || originalx > 8 || originaly < 0 || originaly > 8 || finalx < 0 || finalx > 8 || finaly < 0 || finaly > 8) {
        	printError("QuataRen.isLegalMove(): Error: Coords {(" + originalx + "," + originaly + "),(" + finalx + "," + finaly +")} out of bounds.");
        	return false;
        }
        int dx = finalx - originalx;
        int dy = finaly - originaly;
        
        switch (board.getPieceAt(originalx, originaly)) {
            case Daltatra_2.KING:
                return (dx == 1 || dx == -1 || dx == 0) && (dy == 1 || dy == -1 || dy == 0);
            case Daltatra_2.ROOK:
                if (!(dy == 0 || dx == 0)) return false;
                // Without the path flag, any straight line passes.
                return checkPath(originalx, originaly, finalx, finaly, board, checkPath);
            case Daltatra_2.BISHOP:
                if (!(Math.abs(dx) == Math.abs(dy))) return false;
                return checkPath(originalx, originaly, finalx, finaly, board, checkPath);
            case Daltatra_2.GOLD_GENERAL:
            case Daltatra_2.PROMOTED_SILVER:
            case Daltatra_2.PROMOTED_KNIGHT:
            case Daltatra_2.PROMOTED_LANCE:
            case Daltatra_2.PROMOTED_PAWN:
                // The gold and the promoted pieces share one pattern: one step forward, sideways or
                // diagonally forward, straight back, or no step at all.
                if (dx * player >= 0 && dx * player <= 1 && Math.abs(dy) <= 1 || dx * player == -1 && dy == 0) return true;
                return false;
            case Daltatra_2.SILVER_GENERAL:
                // One step forward or diagonally forward, or one step diagonally back.
                if (dx * player == 1 && Math.abs(dy) <= 1 || dx * player == -1 && Math.abs(dy) == 1) return true;
                return false;
            case Daltatra_2.KNIGHT:
            	// Two forward and one sideways; the piece jumps, so no path check is done.
            	if (!(dy == 1 || dy == -1) || dx*player != 2 ) return false;
            	return true;
            case Daltatra_2.LANCE:
            	if (dy != 0 || dx * player <= 0) return false;
            	return checkPath(originalx, originaly, finalx, finaly, board, checkPath);
            case Daltatra_2.PAWN:
        		if (dy == 0 && dx * player == 1) return true;
                return false;
            case Daltatra_2.DRAGON:
                // The dragon and horse also allow any single step in any direction, in addition to
                // their long lines.
                if ((dx == 1 || dx == -1 || dx == 0) && (dy == 1 || dy == -1 || dy == 0)) return true;
                if (!(dy == 0 || dx == 0)) return false;
                return checkPath(originalx, originaly, finalx, finaly, board, checkPath);
            case Daltatra_2.HORSE:
                if ((dy == dx || dy == -dx) && checkPath(originalx, originaly, finalx, finaly, board, checkPath)) return true;
                return (dx == 1 || dx == -1 || dx == 0) && (dy == 1 || dy == -1 || dy == 0);
            default:
            	printError("QuataRen.isLegalMove(): No such piece (" + board.getPieceAt(originalx, originaly) + ")!");
        }
        return false;
    }
    
    private static boolean isLegalMove(int originalx, int originaly, int finalx, int finaly, Board board, int player) {
    	return isLegalMove(originalx,originaly,finalx,finaly,board,player,true);
    }
    private static boolean isLegalMoveWithoutPathCheck(int originalx, int originaly, int finalx, int finaly, Board board, int player) {
    	return isLegalMove(originalx,originaly,finalx,finaly,board,player,false);
    }

    /**
     * Visits only the squares between the start and the target and fails at the first occupied
     * one; diagonals advance x and y together, and moves with no x change use the second loop.
     * Example: (0,0) to (3,3) checks (1,1) and (2,2). Callers check first that the move is
     * straight or diagonal.
     */
    private static boolean checkPath(int originalx, int originaly, int finalx, int finaly, Board board, boolean checkPath) {
        if (!checkPath) return true;
        
        int dx = finalx - originalx;
        int dy = finaly - originaly;
        int sdx = dx == 0 ? 0 : dx / Math.abs(dx); // sign of dx
        int sdy = dy == 0 ? 0 : dy / Math.abs(dy); // sign of dy
        
        // Only the squares strictly between start and target must be empty
        int j = originaly;
        if (sdx != 0) {
            for (int i = originalx + sdx; i != finalx; i += sdx) {
                j = j + sdy;
                if (board.getPieceAt(i, j) != 0) return false;
            }
            return true;
        }
        for (int i = originaly + sdy; i != finaly; i += sdy) {
            if (board.getPieceAt(originalx, i) != 0) return false;
        }
        return true;
    }

	private static int[][][] getImportantPieceRows(int x, int y) {
		// Indexes 0 to 3 each hold one knight square at x±2, y±1; indexes 4 to 11 hold the eight
		// rays of eight squares each, nearest first. Points may fall off the board, so every
		// reader stops at the first one that does.
		int[][][] importantPieceRows = new int[12][][];
		// Knight
		for (int m = -1; m <= 1; m+=2) {
			for (int n = -1; n <= 1; n+=2) {
				int index = 2*heaviside(m) + heaviside(n);
				importantPieceRows[index] = new int[1][2];
				importantPieceRows[index][0][0] = x + m*2;
				importantPieceRows[index][0][1] = y + n;
			}
		}
		// Other pieces
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				if (i == 0 && j == 0) continue;
				
				// Not a KEI-move
				int index = 4 + (3*(i+1) + (j+1));
				if (index > 8) index--; // skip the unused centre index
				importantPieceRows[index] = new int[8][2];
				for (int n = 0; n < 8; n++) {
					importantPieceRows[index][n][0] = x + i*(n+1);
					importantPieceRows[index][n][1] = y + j*(n+1);
				}					
			}
		}
		return importantPieceRows;
	}
	
	/**
	 * Only the first occupied square on each ray can count, and only if it belongs to
	 * attackingPlayer and its shape reaches (X, Y); a defending piece or an attacker that can't
	 * reach ends the ray.
	 */
	private static boolean pieceIsAttackedBy(Board board, int X, int Y, int attackingPlayer) {

		int defendingPlayer = getOtherPlayer(attackingPlayer);
		
		int[][][] importantPieceRows = getImportantPieceRows(X, Y);
		
		// Now go on to find near pieces of the given player
		for (int[][] row : importantPieceRows) {
			for (int[] point : row) {
				int x = point[0];
				int y = point[1];
				if (x < 0 || x > 8 || y < 0 || y > 8) break;
				if (board.getColorOf(x, y) == defendingPlayer) break;
				if (board.getColorOf(x, y) != attackingPlayer) continue;
				
				// Found a piece from the attacking player,
				// Now determine if it can reach the square
				if (isLegalMoveWithoutPathCheck(x, y, X, Y, board, attackingPlayer)) return true;
				break;

			}
		}

		return false;
	}
		
	private static boolean isMate(Board board, int attackingPlayer) {
		/*
			The defending king is mated if it is attacked, cannot step to a safe square,
			the attack cannot be captured or blocked by a board piece,
			and a single attack cannot be blocked by a drop.
		*/
		
		int defendingPlayer = getOtherPlayer(attackingPlayer);

		// Find king location
		int kingPosX = -1;
		int kingPosY = -1;
		search_loop:
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				// Stops at the first square whose combined piece-and-colour value equals
				// defendingPlayer's king.
				if (board.getPieceAndColorOf(x,y) == defendingPlayer * Daltatra_2.KING) {
					kingPosX = x;
					kingPosY = y;
					break search_loop;
				}
			}
		}
		
		// Step 1: Is the King in immediate danger?
		if (!pieceIsAttackedBy(board, kingPosX, kingPosY, attackingPlayer)) {
			return false;
		}
		
		// Step 2: Check all king movement possibilities
		for (int n = -1; n <= 1; n++) {
			for (int m = -1; m <= 1; m++) {
				if (m == 0 && n == 0) continue;
				
				int x = kingPosX + m,
					y = kingPosY + n;
				
				if (x < 0 || x > 8 || y < 0 || y > 8) continue;
				if (board.getColorOf(x,y) == defendingPlayer) continue; // There can't be a defending player piece there

				// The king's step is tried on a clone, since moving it can capture an attacker or
				// step out of a line; any escape square left unattacked means no mate.
				Board b = board.clone();
				b.doMove(new Move(kingPosX,kingPosY,x,y,null,defendingPlayer,false));
				if (!pieceIsAttackedBy(b, x, y, attackingPlayer)) {
					return false;
				}
				
			}
		}
		
		// Step 3: Can the attack be captured or blocked?
		
		// Determine attack lines on King
		ArrayList<int[]> attackingPieces = new ArrayList<int[]>();
		// Only the first occupied square of each ray or knight square is tested, so these are the
		// pieces that hit the king directly.
		int[][][] importantPieceRows = getImportantPieceRows(kingPosX, kingPosY);
		
		// Now go on to find near pieces of the given player
		for (int[][] row : importantPieceRows) {
			for (int[] point : row) {
				int x = point[0];
				int y = point[1];
				if (x < 0 || x > 8 || y < 0 || y > 8) break;
				if (board.getColorOf(x, y) == defendingPlayer) break;
				if (board.getColorOf(x, y) != attackingPlayer) continue;
				
				// Found a piece from the attacking player,
				// Now determine if it threatens the king
				if (isLegalMoveWithoutPathCheck(x, y, kingPosX, kingPosY, board, attackingPlayer)) {
					attackingPieces.add(point);
				}
				break;
			}
		}
		
		// Determine critical fields: the attackers and the squares between them and the king
		
		ArrayList<int[]> piecesToCover = new ArrayList<int[]>(attackingPieces);
		// The squares between each line attacker and the king are added step by step using sign;
		// an adjacent attacker adds nothing. Example: an attacker three squares away on a diagonal
		// adds two squares.
		for (int[] point : attackingPieces) {
			int x = point[0];
			int y = point[1];
			if (board.getPieceAt(x,y) == Daltatra_2.KNIGHT) continue; // A knight's attack can't be blocked
			int dx = x - kingPosX;
			int dy = y - kingPosY;
			
			for (int n = 1; n < Math.max(Math.abs(dx),Math.abs(dy)); n++) {
				piecesToCover.add(new int[] {kingPosX + sign(dx)*n, kingPosY + sign(dy)*n});
			}
		}
		
		// Check if a defending piece can move onto a critical field and end the attack
		
		for (int[] pt : piecesToCover) {
			int X = pt[0];
			int Y = pt[1];
			int[][][] pieceRows = getImportantPieceRows(X, Y);
			
			for (int[][] row : pieceRows) {
				for (int[] point : row) {
					int x = point[0];
					int y = point[1];
					if (x < 0 || x > 8 || y < 0 || y > 8) break;
					if (board.getColorOf(x, y) == attackingPlayer) break;
					// The king is left out here because its own moves were tried in step 2.
					if (board.getPieceAt(x, y) == Daltatra_2.KING) break;
					if (board.getColorOf(x, y) != defendingPlayer) continue;
					
					// Found a piece from the defending player,
					// Now determine if it can move there
					if (!isLegalMoveWithoutPathCheck(x, y, X, Y, board, defendingPlayer)) break;
						
					// Each capture or block is tried on a clone and the king is tested again, so a
					// move that opens another line onto the king does not count.
					Board b = board.clone();
					b.doMove(new Move(x,y,X,Y,null,defendingPlayer,false));
					if (!pieceIsAttackedBy(b, kingPosX, kingPosY, attackingPlayer)) {
						return false;
					}
					
				}
			}
		}
		
		// Test for blocking the attack with a drop move
		if (attackingPieces.size() == 1 && piecesToCover.size() != 1) {
			for (int[] point : piecesToCover) {
				int x = point[0];
				int y = point[1];
				if (board.getPieceAt(x,y) != 0) continue;

				for (int i = 0; i < 38; i++) {
					if (board.getSidePieceNumber(defendingPlayer,i) == 0) continue;
					if (isLegalMove(9+(defendingPlayer == 1 ? 0 : 1), i, x, y, board, defendingPlayer)) return false;
				}
			}
			return true;
		}
		
		return true;
	}
	
	/**
	 * Starts from the framework's legal moves and removes drops of the same piece code onto the
	 * same square from another slot; the scan runs backwards, so the last-listed drop of each
	 * group is kept.
	 */
	private static ArrayList<Move> getAllPossibleLegalMoves(Board board, int player) {
		ArrayList<Move> moves = board.getAllPossibleLegalMoves(player);
		ArrayList<Move> dropMoves = new ArrayList<Move>();
		
		// Drop moves are identical if goal square & piece are the same
		for (int k = moves.size() - 1; k >= 0; k--) {
			Move move = moves.get(k);
			if (move.originalx > 8) {
	    		boolean removed = false;
				for (Move drop : dropMoves) {
					if (drop.finalx == move.finalx && drop.finaly == move.finaly) {
						if (board.getPieceAt(drop.originalx,drop.originaly) == board.getPieceAt(move.originalx,move.originaly)) {
							moves.remove(k);
							removed = true;
						}
					}
				}
				if (!removed) dropMoves.add(move);
			}
		}
		return moves;
	}

    /**
     * Fixed piece values; the king is given 999 so that losing it outweighs everything else, and an
     * unknown code, including an empty square, throws through printError.
     */
    private static double getValueOf(int piece) {
        switch (piece) {
            case Daltatra_2.KING:
                return 999;
            case Daltatra_2.ROOK:
                return 5;
            case Daltatra_2.BISHOP:
                return 3.58;
            case Daltatra_2.GOLD_GENERAL:
                return 3.02;
            case Daltatra_2.SILVER_GENERAL:
                return 2.61;
            case Daltatra_2.KNIGHT:
                return 1.18;
            case Daltatra_2.LANCE:
                return 1.04;
            case Daltatra_2.PAWN:
                return 0.53;
            case Daltatra_2.DRAGON:
                return 8.14;
            case Daltatra_2.HORSE:
                return 6.34;
            case Daltatra_2.PROMOTED_SILVER:
                return 2.61;
            case Daltatra_2.PROMOTED_KNIGHT:
                return 2.35;
            case Daltatra_2.PROMOTED_LANCE:
                return 1.51;
            case Daltatra_2.PROMOTED_PAWN:
                return 3.11;
        }
        printError("QuataRen.getValueOf(): This piece (" + piece + ") doesn't have a value");
        return 0;
    }
	
	/**
	 * Searches only indexes 0 to lastIndex; ties keep the earliest index.
	 */
	private static int getMaxPos(double[] array, int lastIndex) {
		int maxPos = 0;
		for (int i = 0; i <= lastIndex; i++) {
			if (array[i] > array[maxPos]) {
				maxPos = i;
			}
		}
		return maxPos;
	}
	
	/**
	 * Reads array[0] first, so the array must not be empty.
	 */
	private static double getMax(double[] array) {
		double max = array[0];
		for (int i = 0; i < array.length; i++) {
			if (array[i] > max) {
				max = array[i];
			}
		}
		return max;
	}
	
	private static double positiveValuesOnly(double d) {
		return d < 0 ? 0 : d;
	}
	
	/**
	 * Maps negative to 0 and zero or positive to 1, which turns the knight offsets into indexes 0
	 * to 3.
	 */
	private static int heaviside(int i) {
		return i < 0 ? 0 : 1;
	}
	
	private static int sign(int i) {
		return (i < 0 ? -1 : (i == 0 ? 0 : 1) );
	}
	
	/**
	 * Throws an Error instead of printing, so every caller stops here with an exception.
	 */
	private static void printError(String s) {
		throw new Error(s);
	}
	
	/**
	 * Timing helpers for debug output.
	 */
	private void startTimer() {
		time = System.currentTimeMillis();
		lastTime = time;
	}
	private void echoTime(String text) {
		long now = System.currentTimeMillis();
		println("Time: " + text + " - " + (time - now) + ", diff=" + (now - lastTime));
		lastTime = now;
	}
	
	/**
	 * Debug printers writing straight to System.out.
	 */
	private static void echo(double[] a) {
		for (double d : a) {
			System.out.print(d + ", ");
		}
		System.out.println("");
	}
	private static void echo(String s) {
		System.out.print(s);
	}
	private static void echo(int[][][] a) {
		for (int i = 0; i < a.length; i++) {
			final int[][] rows = a[i];
			echo(i + ". ");
			for (int[] c : rows) {
				echo("(" + c[0] + ", " + c[1] + "), ");
			}
			echo("\n");
		}
		echo("----------------------------\n");
	}
	private static void echoPoints(ArrayList<int[]> a) {
		for (int[] c : a) {
			echo("(" + c[0] + ", " + c[1] + "), ");
		}
		echo("\n");
	}
	private static void echo(ArrayList<Move> a) {
		for (Move item : a) {
			echo(item + ", ");
		}
		echo("\n");
	}
	
}
